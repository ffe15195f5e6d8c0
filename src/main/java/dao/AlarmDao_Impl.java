package dao;

import android.database.Cursor;
import android.icu.util.TimeZone;
import android.net.Uri;
import androidx.lifecycle.LiveData;
import com.dorroro.adaptativealarm.model.Background;
import com.dorroro.adaptativealarm.model.Challenges;
import com.dorroro.adaptativealarm.model.FullscreenStatus;
import com.dorroro.adaptativealarm.model.RingtoneType;
import com.dorroro.adaptativealarm.model.entity.Alarm;
import h5.DaysOfWeek;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Written in the form that Room's processor gives a DAO: one adapter per write, one cursor
 * converter for the entity.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl implements AlarmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Alarm> __insertionAdapterOfAlarm;

  private final EntityDeletionOrUpdateAdapter<Alarm> __deletionAdapterOfAlarm;

  private final EntityDeletionOrUpdateAdapter<Alarm> __updateAdapterOfAlarm;

  public AlarmDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new EntityInsertionAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `alarms` (`_id`,`enabled`,`hour`,`minutes`,`days_of_wek`,`vibrate`,`label`,`ringtone`,`music_file`,`ringtone_volume_percentage`,`tts_volume`,`progressive_ringtone`,`palette_swatch`,`palette_text_swatch`,`tts_msg_post_dismiss`,`weather`,`progressive_brightness`,`override_brightness`,`weather_tts`,`override_brightness_value`,`progressive_length`,`wear`,`challenge`,`is_nap`,`duration_for_missed`,`last_snooze_length`,`max_auto_snooze`,`auto_snooze`,`weather_wall`,`challenges_text`,`week_jump`,`disabling_calendar_id`,`calendar_id_based`,`forbid_snooze`,`max_manual_snooze`,`show_calendar_events`,`snooze_dismiss_flip`,`snooze_dismiss_hand`,`snooze_dismiss_shake`,`vibrate_on_watch`,`sound_on_watch`,`disabling_calendar_filter`,`flip_dismiss_on_last`,`blur_background_picture`,`color`,`picture_url_use`,`snooze_time`,`locked`,`snooze_degressive_length`,`ringtone_or_tts`,`tts_msg`,`tasker`,`smart_wakeup`,`silent_smart_wakeup`,`automatic_close_alarm`,`gentle_wake_up_length`,`quote_of_the_day`,`trigger_mode`,`transparent_background`,`nightmodeafterstop`,`prioritizecalendar`,`prioritizecalendarh`,`prioritizecalendarm`,`onetimeonly`,`delete_after_use`,`nfc_tag_snooze`,`nfc_tag_dismiss`,`ignevtbefrevevt`,`timeToNext`,`labelOverride`,`hasBeenCalendarOverriden`,`hasBeenOverriden`,`hasBeenCalendarPrioritizedCalendarId`,`hasBeenCalendarPrioritizedEventId`,`smartWakeUpRingtone`,`onlyFirstEvent`,`musicDirectory`,`wakeupalarm`,`wakeupalarmh`,`wakeupalarmm`,`geoloclong`,`geoloclat`,`recalrnbunit`,`recalrunit`,`recalrstarthour`,`recalrstartmin`,`recalendhour`,`recalendmin`,`gradientcode`,`liftphoneact`,`volumeact`,`begintimestamp`,`disablingcalaccount`,`synchcalaccount`,`alarmscreenlayout`,`alarmscreenlongclick`,`alarmscreenrotatepicture`,`progbrightdur`,`sync_calendar_filter`,`disgeoloc_activate`,`disgeoloc_long`,`disgeoloc_lat`,`fullscreenflag`,`calblockstarttime`,`calblockendtime`,`gphotosalbumid`,`snoozeByTapAnywhere`,`activatingCalendarId`,`activatingCalendarAccount`,`activatingCalendarFilterTag`,`gapless`,`musicSpeed`,`background_type`,`to_reschedule`,`to_reschedule_keep_manual_skipped`,`to_reschedule_enable`,`premiumAlarmAutoDisabled`,`alarmScreenSlideButtons`,`alarmScreenBannerTransparency`,`timezoneCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Alarm value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getEnabled() ? 1 : 0);
        stmt.bindLong(3, value.getHour());
        stmt.bindLong(4, value.getMinutes());
        stmt.bindLong(5, value.getDaysOfWeek().getCoded());
        stmt.bindLong(6, value.getVibrate() ? 1 : 0);
        stmt.bindString(7, value.getLabel());
        if (value.getRingtone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRingtone().toString());
        }
        if (value.getMusicFile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMusicFile().toString());
        }
        stmt.bindLong(10, value.getRingtoneVolume());
        stmt.bindLong(11, value.getTtsVolume());
        stmt.bindLong(12, value.getProgressiveRingtone() ? 1 : 0);
        stmt.bindLong(13, value.getPaletteSwatch());
        stmt.bindLong(14, value.getPaletteTextSwatch());
        if (value.getTtsMsgAfterDismiss() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTtsMsgAfterDismiss());
        }
        stmt.bindLong(16, value.getWeather() ? 1 : 0);
        stmt.bindLong(17, value.getProgressiveBrightness() ? 1 : 0);
        stmt.bindLong(18, value.getOverrideBrightness() ? 1 : 0);
        stmt.bindLong(19, value.getWeatherTts() ? 1 : 0);
        stmt.bindLong(20, value.getOverrideBrightnessValue());
        stmt.bindLong(21, value.getProgressiveLength());
        stmt.bindLong(22, value.getWear() ? 1 : 0);
        stmt.bindLong(23, value.getChallenge().getCode());
        stmt.bindLong(24, value.getNap() ? 1 : 0);
        stmt.bindLong(25, value.getDurationForMissed());
        stmt.bindLong(26, value.getLastSnoozeDuration());
        stmt.bindLong(27, value.getMaxAutoSnooze());
        stmt.bindLong(28, value.getAutoSnooze() ? 1 : 0);
        stmt.bindLong(29, value.getWeatherWall() ? 1 : 0);
        if (value.getChallengeText() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getChallengeText());
        }
        stmt.bindLong(31, value.getWeekJump());
        stmt.bindLong(32, value.getDisablingCalendarId());
        stmt.bindLong(33, value.getCalendarId());
        stmt.bindLong(34, value.getForbidSnooze() ? 1 : 0);
        stmt.bindLong(35, value.getMaxManualSnooze());
        stmt.bindLong(36, value.getShowCalendarEvents() ? 1 : 0);
        stmt.bindLong(37, value.getSnoozeDismissFlip());
        stmt.bindLong(38, value.getSnoozeDismissHand());
        stmt.bindLong(39, value.getSnoozeDismissShake());
        stmt.bindLong(40, value.getVibrateOnWatch() ? 1 : 0);
        stmt.bindLong(41, value.getSoundOnWatch() ? 1 : 0);
        if (value.getDisablingCalendarFilter() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getDisablingCalendarFilter());
        }
        stmt.bindLong(43, value.getFlipDismissOnLast() ? 1 : 0);
        stmt.bindLong(44, value.getBlurPicture() ? 1 : 0);
        stmt.bindString(45, value.getColor());
        if (value.getAlarmCardPictureUri() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getAlarmCardPictureUri().toString());
        }
        stmt.bindLong(47, value.getSnoozeTime());
        stmt.bindLong(48, value.getLocked() ? 1 : 0);
        stmt.bindLong(49, value.getSnoozeDegressiveLength());
        stmt.bindLong(50, value.getRingtoneType().getCode());
        if (value.getTtsMessage() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTtsMessage());
        }
        stmt.bindLong(52, value.getTasker() ? 1 : 0);
        stmt.bindLong(53, value.getSmartWakeUp() ? 1 : 0);
        stmt.bindLong(54, value.getSilentSmartWakeUp() ? 1 : 0);
        stmt.bindLong(55, value.getAutomaticallyCloseAlarm() ? 1 : 0);
        stmt.bindLong(56, value.getGentleWakeUpLength());
        stmt.bindLong(57, value.getQuoteOfTheDay() ? 1 : 0);
        stmt.bindLong(58, value.getTriggerMode().getCode());
        stmt.bindLong(59, value.getTransparentBackground() ? 1 : 0);
        stmt.bindLong(60, value.getNightModeAfterStop() ? 1 : 0);
        stmt.bindLong(61, value.getPrioritizeCalendarOverTime() ? 1 : 0);
        stmt.bindLong(62, value.getPrioritizeCalendarOverTimeHour());
        stmt.bindLong(63, value.getPrioritizeCalendarOverTimeMinutes());
        stmt.bindLong(64, value.getOneTimeOnly() ? 1 : 0);
        stmt.bindLong(65, value.getDoNotRepeat() ? 1 : 0);
        if (value.getNfcTagSnooze() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getNfcTagSnooze());
        }
        if (value.getNfcTagDismiss() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getNfcTagDismiss());
        }
        stmt.bindLong(68, value.getIgnoreEventsBeforePreviousEvent() ? 1 : 0);
        stmt.bindLong(69, value.getTimeToNext());
        if (value.getLabelOverride() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.getLabelOverride());
        }
        stmt.bindLong(71, value.getHasBeenCalendarOverriden() ? 1 : 0);
        stmt.bindLong(72, value.getHasBeenOverriden() ? 1 : 0);
        stmt.bindLong(73, value.getHasBeenCalendarPrioritizedCalendarId());
        stmt.bindLong(74, value.getHasBeenCalendarPrioritizedEventId());
        if (value.getSmartWakeUpRingtone() == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.getSmartWakeUpRingtone().toString());
        }
        stmt.bindLong(76, value.getOnlyFirstEvent() ? 1 : 0);
        if (value.getMusicDirectory() == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.getMusicDirectory().toString());
        }
        stmt.bindLong(78, value.getWakeUpAlarm() ? 1 : 0);
        stmt.bindLong(79, value.getWakeUpAlarmHour());
        stmt.bindLong(80, value.getWakeUpAlarmMinute());
        if (value.getGeoLocLongitude() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindDouble(81, value.getGeoLocLongitude());
        }
        if (value.getGeoLocLatitude() == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindDouble(82, value.getGeoLocLatitude());
        }
        stmt.bindLong(83, value.getRecurringAlarmNbOfUnit());
        stmt.bindLong(84, value.getRecurringAlarmUnit());
        stmt.bindLong(85, value.getRecurringAlarmStartHour());
        stmt.bindLong(86, value.getRecurringAlarmStartMinute());
        stmt.bindLong(87, value.getRecurringAlarmEndHour());
        stmt.bindLong(88, value.getRecurringAlarmEndMinute());
        stmt.bindLong(89, value.getGradient());
        stmt.bindLong(90, value.getLiftPhoneAction());
        stmt.bindLong(91, value.getVolumeButtonAction());
        stmt.bindLong(92, value.getBeginningTimestamp());
        if (value.getDisablingCalendarAccount() == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.getDisablingCalendarAccount());
        }
        if (value.getSyncCalendarAccount() == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindString(94, value.getSyncCalendarAccount());
        }
        stmt.bindLong(95, value.getAlarmScreenLayout());
        stmt.bindLong(96, value.getAlarmScreenLongClic() ? 1 : 0);
        stmt.bindLong(97, value.getAlarmScreenRotatePicture() ? 1 : 0);
        stmt.bindLong(98, value.getProgressiveBrightnessDuration());
        if (value.getSyncCalendarFilter() == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindString(99, value.getSyncCalendarFilter());
        }
        stmt.bindLong(100, value.getDisablingGeoLocActivate() ? 1 : 0);
        if (value.getDisablingGeoLocLongitude() == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindDouble(101, value.getDisablingGeoLocLongitude());
        }
        if (value.getDisablingGeoLocLatitude() == null) {
          stmt.bindNull(102);
        } else {
          stmt.bindDouble(102, value.getDisablingGeoLocLatitude());
        }
        stmt.bindLong(103, value.getFullScreenFlag().getCode());
        stmt.bindLong(104, value.getCalendarBlockStartTime());
        stmt.bindLong(105, value.getCalendarBlockEndTime());
        if (value.getGooglePhotosAlbumId() == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.getGooglePhotosAlbumId());
        }
        stmt.bindLong(107, value.getSnoozeByTapAnywhere() ? 1 : 0);
        stmt.bindLong(108, value.getActivatingCalendarId());
        if (value.getActivatingCalendarAccount() == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindString(109, value.getActivatingCalendarAccount());
        }
        if (value.getActivatingCalendarFilterTag() == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindString(110, value.getActivatingCalendarFilterTag());
        }
        stmt.bindLong(111, value.getGaplessRingtone() ? 1 : 0);
        stmt.bindDouble(112, value.getMusicSpeed());
        stmt.bindLong(113, value.getBackgroundType().getCode());
        stmt.bindLong(114, value.getToReschedule() ? 1 : 0);
        stmt.bindLong(115, value.getToRescheduleKeepManuallySkipped() ? 1 : 0);
        if (value.getToRescheduleEnable() == null) {
          stmt.bindNull(116);
        } else {
          stmt.bindLong(116, value.getToRescheduleEnable() ? 1 : 0);
        }
        stmt.bindLong(117, value.getPremiumAlarmAutomaticallyDisabled() ? 1 : 0);
        stmt.bindLong(118, value.getAlarmScreenSlideButtons() ? 1 : 0);
        stmt.bindDouble(119, value.getAlarmScreenBannerTransparency());
        if (value.getTimezone() == null) {
          stmt.bindNull(120);
        } else {
          stmt.bindString(120, value.getTimezone().getID());
        }
      }
    };
    this.__deletionAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarms` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Alarm value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `alarms` SET `_id` = ?,`enabled` = ?,`hour` = ?,`minutes` = ?,`days_of_wek` = ?,`vibrate` = ?,`label` = ?,`ringtone` = ?,`music_file` = ?,`ringtone_volume_percentage` = ?,`tts_volume` = ?,`progressive_ringtone` = ?,`palette_swatch` = ?,`palette_text_swatch` = ?,`tts_msg_post_dismiss` = ?,`weather` = ?,`progressive_brightness` = ?,`override_brightness` = ?,`weather_tts` = ?,`override_brightness_value` = ?,`progressive_length` = ?,`wear` = ?,`challenge` = ?,`is_nap` = ?,`duration_for_missed` = ?,`last_snooze_length` = ?,`max_auto_snooze` = ?,`auto_snooze` = ?,`weather_wall` = ?,`challenges_text` = ?,`week_jump` = ?,`disabling_calendar_id` = ?,`calendar_id_based` = ?,`forbid_snooze` = ?,`max_manual_snooze` = ?,`show_calendar_events` = ?,`snooze_dismiss_flip` = ?,`snooze_dismiss_hand` = ?,`snooze_dismiss_shake` = ?,`vibrate_on_watch` = ?,`sound_on_watch` = ?,`disabling_calendar_filter` = ?,`flip_dismiss_on_last` = ?,`blur_background_picture` = ?,`color` = ?,`picture_url_use` = ?,`snooze_time` = ?,`locked` = ?,`snooze_degressive_length` = ?,`ringtone_or_tts` = ?,`tts_msg` = ?,`tasker` = ?,`smart_wakeup` = ?,`silent_smart_wakeup` = ?,`automatic_close_alarm` = ?,`gentle_wake_up_length` = ?,`quote_of_the_day` = ?,`trigger_mode` = ?,`transparent_background` = ?,`nightmodeafterstop` = ?,`prioritizecalendar` = ?,`prioritizecalendarh` = ?,`prioritizecalendarm` = ?,`onetimeonly` = ?,`delete_after_use` = ?,`nfc_tag_snooze` = ?,`nfc_tag_dismiss` = ?,`ignevtbefrevevt` = ?,`timeToNext` = ?,`labelOverride` = ?,`hasBeenCalendarOverriden` = ?,`hasBeenOverriden` = ?,`hasBeenCalendarPrioritizedCalendarId` = ?,`hasBeenCalendarPrioritizedEventId` = ?,`smartWakeUpRingtone` = ?,`onlyFirstEvent` = ?,`musicDirectory` = ?,`wakeupalarm` = ?,`wakeupalarmh` = ?,`wakeupalarmm` = ?,`geoloclong` = ?,`geoloclat` = ?,`recalrnbunit` = ?,`recalrunit` = ?,`recalrstarthour` = ?,`recalrstartmin` = ?,`recalendhour` = ?,`recalendmin` = ?,`gradientcode` = ?,`liftphoneact` = ?,`volumeact` = ?,`begintimestamp` = ?,`disablingcalaccount` = ?,`synchcalaccount` = ?,`alarmscreenlayout` = ?,`alarmscreenlongclick` = ?,`alarmscreenrotatepicture` = ?,`progbrightdur` = ?,`sync_calendar_filter` = ?,`disgeoloc_activate` = ?,`disgeoloc_long` = ?,`disgeoloc_lat` = ?,`fullscreenflag` = ?,`calblockstarttime` = ?,`calblockendtime` = ?,`gphotosalbumid` = ?,`snoozeByTapAnywhere` = ?,`activatingCalendarId` = ?,`activatingCalendarAccount` = ?,`activatingCalendarFilterTag` = ?,`gapless` = ?,`musicSpeed` = ?,`background_type` = ?,`to_reschedule` = ?,`to_reschedule_keep_manual_skipped` = ?,`to_reschedule_enable` = ?,`premiumAlarmAutoDisabled` = ?,`alarmScreenSlideButtons` = ?,`alarmScreenBannerTransparency` = ?,`timezoneCode` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Alarm value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getEnabled() ? 1 : 0);
        stmt.bindLong(3, value.getHour());
        stmt.bindLong(4, value.getMinutes());
        stmt.bindLong(5, value.getDaysOfWeek().getCoded());
        stmt.bindLong(6, value.getVibrate() ? 1 : 0);
        stmt.bindString(7, value.getLabel());
        if (value.getRingtone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRingtone().toString());
        }
        if (value.getMusicFile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMusicFile().toString());
        }
        stmt.bindLong(10, value.getRingtoneVolume());
        stmt.bindLong(11, value.getTtsVolume());
        stmt.bindLong(12, value.getProgressiveRingtone() ? 1 : 0);
        stmt.bindLong(13, value.getPaletteSwatch());
        stmt.bindLong(14, value.getPaletteTextSwatch());
        if (value.getTtsMsgAfterDismiss() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTtsMsgAfterDismiss());
        }
        stmt.bindLong(16, value.getWeather() ? 1 : 0);
        stmt.bindLong(17, value.getProgressiveBrightness() ? 1 : 0);
        stmt.bindLong(18, value.getOverrideBrightness() ? 1 : 0);
        stmt.bindLong(19, value.getWeatherTts() ? 1 : 0);
        stmt.bindLong(20, value.getOverrideBrightnessValue());
        stmt.bindLong(21, value.getProgressiveLength());
        stmt.bindLong(22, value.getWear() ? 1 : 0);
        stmt.bindLong(23, value.getChallenge().getCode());
        stmt.bindLong(24, value.getNap() ? 1 : 0);
        stmt.bindLong(25, value.getDurationForMissed());
        stmt.bindLong(26, value.getLastSnoozeDuration());
        stmt.bindLong(27, value.getMaxAutoSnooze());
        stmt.bindLong(28, value.getAutoSnooze() ? 1 : 0);
        stmt.bindLong(29, value.getWeatherWall() ? 1 : 0);
        if (value.getChallengeText() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getChallengeText());
        }
        stmt.bindLong(31, value.getWeekJump());
        stmt.bindLong(32, value.getDisablingCalendarId());
        stmt.bindLong(33, value.getCalendarId());
        stmt.bindLong(34, value.getForbidSnooze() ? 1 : 0);
        stmt.bindLong(35, value.getMaxManualSnooze());
        stmt.bindLong(36, value.getShowCalendarEvents() ? 1 : 0);
        stmt.bindLong(37, value.getSnoozeDismissFlip());
        stmt.bindLong(38, value.getSnoozeDismissHand());
        stmt.bindLong(39, value.getSnoozeDismissShake());
        stmt.bindLong(40, value.getVibrateOnWatch() ? 1 : 0);
        stmt.bindLong(41, value.getSoundOnWatch() ? 1 : 0);
        if (value.getDisablingCalendarFilter() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getDisablingCalendarFilter());
        }
        stmt.bindLong(43, value.getFlipDismissOnLast() ? 1 : 0);
        stmt.bindLong(44, value.getBlurPicture() ? 1 : 0);
        stmt.bindString(45, value.getColor());
        if (value.getAlarmCardPictureUri() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getAlarmCardPictureUri().toString());
        }
        stmt.bindLong(47, value.getSnoozeTime());
        stmt.bindLong(48, value.getLocked() ? 1 : 0);
        stmt.bindLong(49, value.getSnoozeDegressiveLength());
        stmt.bindLong(50, value.getRingtoneType().getCode());
        if (value.getTtsMessage() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTtsMessage());
        }
        stmt.bindLong(52, value.getTasker() ? 1 : 0);
        stmt.bindLong(53, value.getSmartWakeUp() ? 1 : 0);
        stmt.bindLong(54, value.getSilentSmartWakeUp() ? 1 : 0);
        stmt.bindLong(55, value.getAutomaticallyCloseAlarm() ? 1 : 0);
        stmt.bindLong(56, value.getGentleWakeUpLength());
        stmt.bindLong(57, value.getQuoteOfTheDay() ? 1 : 0);
        stmt.bindLong(58, value.getTriggerMode().getCode());
        stmt.bindLong(59, value.getTransparentBackground() ? 1 : 0);
        stmt.bindLong(60, value.getNightModeAfterStop() ? 1 : 0);
        stmt.bindLong(61, value.getPrioritizeCalendarOverTime() ? 1 : 0);
        stmt.bindLong(62, value.getPrioritizeCalendarOverTimeHour());
        stmt.bindLong(63, value.getPrioritizeCalendarOverTimeMinutes());
        stmt.bindLong(64, value.getOneTimeOnly() ? 1 : 0);
        stmt.bindLong(65, value.getDoNotRepeat() ? 1 : 0);
        if (value.getNfcTagSnooze() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getNfcTagSnooze());
        }
        if (value.getNfcTagDismiss() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getNfcTagDismiss());
        }
        stmt.bindLong(68, value.getIgnoreEventsBeforePreviousEvent() ? 1 : 0);
        stmt.bindLong(69, value.getTimeToNext());
        if (value.getLabelOverride() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.getLabelOverride());
        }
        stmt.bindLong(71, value.getHasBeenCalendarOverriden() ? 1 : 0);
        stmt.bindLong(72, value.getHasBeenOverriden() ? 1 : 0);
        stmt.bindLong(73, value.getHasBeenCalendarPrioritizedCalendarId());
        stmt.bindLong(74, value.getHasBeenCalendarPrioritizedEventId());
        if (value.getSmartWakeUpRingtone() == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.getSmartWakeUpRingtone().toString());
        }
        stmt.bindLong(76, value.getOnlyFirstEvent() ? 1 : 0);
        if (value.getMusicDirectory() == null) {
          stmt.bindNull(77);
        } else {
          stmt.bindString(77, value.getMusicDirectory().toString());
        }
        stmt.bindLong(78, value.getWakeUpAlarm() ? 1 : 0);
        stmt.bindLong(79, value.getWakeUpAlarmHour());
        stmt.bindLong(80, value.getWakeUpAlarmMinute());
        if (value.getGeoLocLongitude() == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindDouble(81, value.getGeoLocLongitude());
        }
        if (value.getGeoLocLatitude() == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindDouble(82, value.getGeoLocLatitude());
        }
        stmt.bindLong(83, value.getRecurringAlarmNbOfUnit());
        stmt.bindLong(84, value.getRecurringAlarmUnit());
        stmt.bindLong(85, value.getRecurringAlarmStartHour());
        stmt.bindLong(86, value.getRecurringAlarmStartMinute());
        stmt.bindLong(87, value.getRecurringAlarmEndHour());
        stmt.bindLong(88, value.getRecurringAlarmEndMinute());
        stmt.bindLong(89, value.getGradient());
        stmt.bindLong(90, value.getLiftPhoneAction());
        stmt.bindLong(91, value.getVolumeButtonAction());
        stmt.bindLong(92, value.getBeginningTimestamp());
        if (value.getDisablingCalendarAccount() == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.getDisablingCalendarAccount());
        }
        if (value.getSyncCalendarAccount() == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindString(94, value.getSyncCalendarAccount());
        }
        stmt.bindLong(95, value.getAlarmScreenLayout());
        stmt.bindLong(96, value.getAlarmScreenLongClic() ? 1 : 0);
        stmt.bindLong(97, value.getAlarmScreenRotatePicture() ? 1 : 0);
        stmt.bindLong(98, value.getProgressiveBrightnessDuration());
        if (value.getSyncCalendarFilter() == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindString(99, value.getSyncCalendarFilter());
        }
        stmt.bindLong(100, value.getDisablingGeoLocActivate() ? 1 : 0);
        if (value.getDisablingGeoLocLongitude() == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindDouble(101, value.getDisablingGeoLocLongitude());
        }
        if (value.getDisablingGeoLocLatitude() == null) {
          stmt.bindNull(102);
        } else {
          stmt.bindDouble(102, value.getDisablingGeoLocLatitude());
        }
        stmt.bindLong(103, value.getFullScreenFlag().getCode());
        stmt.bindLong(104, value.getCalendarBlockStartTime());
        stmt.bindLong(105, value.getCalendarBlockEndTime());
        if (value.getGooglePhotosAlbumId() == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.getGooglePhotosAlbumId());
        }
        stmt.bindLong(107, value.getSnoozeByTapAnywhere() ? 1 : 0);
        stmt.bindLong(108, value.getActivatingCalendarId());
        if (value.getActivatingCalendarAccount() == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindString(109, value.getActivatingCalendarAccount());
        }
        if (value.getActivatingCalendarFilterTag() == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindString(110, value.getActivatingCalendarFilterTag());
        }
        stmt.bindLong(111, value.getGaplessRingtone() ? 1 : 0);
        stmt.bindDouble(112, value.getMusicSpeed());
        stmt.bindLong(113, value.getBackgroundType().getCode());
        stmt.bindLong(114, value.getToReschedule() ? 1 : 0);
        stmt.bindLong(115, value.getToRescheduleKeepManuallySkipped() ? 1 : 0);
        if (value.getToRescheduleEnable() == null) {
          stmt.bindNull(116);
        } else {
          stmt.bindLong(116, value.getToRescheduleEnable() ? 1 : 0);
        }
        stmt.bindLong(117, value.getPremiumAlarmAutomaticallyDisabled() ? 1 : 0);
        stmt.bindLong(118, value.getAlarmScreenSlideButtons() ? 1 : 0);
        stmt.bindDouble(119, value.getAlarmScreenBannerTransparency());
        if (value.getTimezone() == null) {
          stmt.bindNull(120);
        } else {
          stmt.bindString(120, value.getTimezone().getID());
        }
        if (value.getId() == null) {
          stmt.bindNull(121);
        } else {
          stmt.bindLong(121, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Alarm value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAlarm.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Alarm value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfAlarm.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Alarm value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfAlarm.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Alarm> getAll() {
    final String _sql = "SELECT * FROM alarms ORDER BY hour, minutes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Alarm(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Alarm>> observeAll() {
    final String _sql = "SELECT * FROM alarms ORDER BY hour, minutes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return __db.getInvalidationTracker().createLiveData(new String[] {"alarms"}, false, new Callable<List<Alarm>>() {
      @Override
      public List<Alarm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Alarm(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Alarm findById(final long id) {
    final String _sql = "SELECT * FROM alarms WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_Alarm(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> create() {
    return Collections.emptyList();
  }

  private Alarm __entityCursorConverter_Alarm(final Cursor _cursor) {
    final Alarm _item = new Alarm();
    int _c;
    _c = _cursor.getColumnIndexOrThrow("_id");
    _item.setId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("enabled");
    _item.setEnabled(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("hour");
    _item.setHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("minutes");
    _item.setMinutes(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("days_of_wek");
    _item.setDaysOfWeek(new DaysOfWeek(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("vibrate");
    _item.setVibrate(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("label");
    _item.setLabel(_cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("ringtone");
    _item.setRingtone(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("music_file");
    _item.setMusicFile(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("ringtone_volume_percentage");
    _item.setRingtoneVolume(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("tts_volume");
    _item.setTtsVolume(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("progressive_ringtone");
    _item.setProgressiveRingtone(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("palette_swatch");
    _item.setPaletteSwatch(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("palette_text_swatch");
    _item.setPaletteTextSwatch(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("tts_msg_post_dismiss");
    _item.setTtsMsgAfterDismiss(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("weather");
    _item.setWeather(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("progressive_brightness");
    _item.setProgressiveBrightness(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("override_brightness");
    _item.setOverrideBrightness(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("weather_tts");
    _item.setWeatherTts(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("override_brightness_value");
    _item.setOverrideBrightnessValue(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("progressive_length");
    _item.setProgressiveLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("wear");
    _item.setWear(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("challenge");
    _item.setChallenge(Challenges.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("is_nap");
    _item.setNap(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("duration_for_missed");
    _item.setDurationForMissed(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("last_snooze_length");
    _item.setLastSnoozeDuration(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("max_auto_snooze");
    _item.setMaxAutoSnooze(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("auto_snooze");
    _item.setAutoSnooze(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("weather_wall");
    _item.setWeatherWall(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("challenges_text");
    _item.setChallengeText(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("week_jump");
    _item.setWeekJump(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("disabling_calendar_id");
    _item.setDisablingCalendarId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("calendar_id_based");
    _item.setCalendarId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("forbid_snooze");
    _item.setForbidSnooze(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("max_manual_snooze");
    _item.setMaxManualSnooze(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("show_calendar_events");
    _item.setShowCalendarEvents(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("snooze_dismiss_flip");
    _item.setSnoozeDismissFlip(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("snooze_dismiss_hand");
    _item.setSnoozeDismissHand(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("snooze_dismiss_shake");
    _item.setSnoozeDismissShake(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("vibrate_on_watch");
    _item.setVibrateOnWatch(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("sound_on_watch");
    _item.setSoundOnWatch(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("disabling_calendar_filter");
    _item.setDisablingCalendarFilter(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("flip_dismiss_on_last");
    _item.setFlipDismissOnLast(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("blur_background_picture");
    _item.setBlurPicture(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("color");
    _item.setColor(_cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("picture_url_use");
    _item.setAlarmCardPictureUri(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("snooze_time");
    _item.setSnoozeTime(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("locked");
    _item.setLocked(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("snooze_degressive_length");
    _item.setSnoozeDegressiveLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("ringtone_or_tts");
    _item.setRingtoneType(RingtoneType.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("tts_msg");
    _item.setTtsMessage(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("tasker");
    _item.setTasker(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("smart_wakeup");
    _item.setSmartWakeUp(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("silent_smart_wakeup");
    _item.setSilentSmartWakeUp(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("automatic_close_alarm");
    _item.setAutomaticallyCloseAlarm(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("gentle_wake_up_length");
    _item.setGentleWakeUpLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("quote_of_the_day");
    _item.setQuoteOfTheDay(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("trigger_mode");
    _item.setTriggerMode(Alarm.TriggerMode.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("transparent_background");
    _item.setTransparentBackground(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("nightmodeafterstop");
    _item.setNightModeAfterStop(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("prioritizecalendar");
    _item.setPrioritizeCalendarOverTime(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("prioritizecalendarh");
    _item.setPrioritizeCalendarOverTimeHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("prioritizecalendarm");
    _item.setPrioritizeCalendarOverTimeMinutes(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("onetimeonly");
    _item.setOneTimeOnly(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("delete_after_use");
    _item.setDoNotRepeat(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("nfc_tag_snooze");
    _item.setNfcTagSnooze(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("nfc_tag_dismiss");
    _item.setNfcTagDismiss(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("ignevtbefrevevt");
    _item.setIgnoreEventsBeforePreviousEvent(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("timeToNext");
    _item.setTimeToNext(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("labelOverride");
    _item.setLabelOverride(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("hasBeenCalendarOverriden");
    _item.setHasBeenCalendarOverriden(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("hasBeenOverriden");
    _item.setHasBeenOverriden(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("hasBeenCalendarPrioritizedCalendarId");
    _item.setHasBeenCalendarPrioritizedCalendarId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("hasBeenCalendarPrioritizedEventId");
    _item.setHasBeenCalendarPrioritizedEventId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("smartWakeUpRingtone");
    _item.setSmartWakeUpRingtone(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("onlyFirstEvent");
    _item.setOnlyFirstEvent(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("musicDirectory");
    _item.setMusicDirectory(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("wakeupalarm");
    _item.setWakeUpAlarm(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("wakeupalarmh");
    _item.setWakeUpAlarmHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("wakeupalarmm");
    _item.setWakeUpAlarmMinute(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("geoloclong");
    _item.setGeoLocLongitude(_cursor.isNull(_c) ? null : _cursor.getDouble(_c));
    _c = _cursor.getColumnIndexOrThrow("geoloclat");
    _item.setGeoLocLatitude(_cursor.isNull(_c) ? null : _cursor.getDouble(_c));
    _c = _cursor.getColumnIndexOrThrow("recalrnbunit");
    _item.setRecurringAlarmNbOfUnit(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("recalrunit");
    _item.setRecurringAlarmUnit(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("recalrstarthour");
    _item.setRecurringAlarmStartHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("recalrstartmin");
    _item.setRecurringAlarmStartMinute(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("recalendhour");
    _item.setRecurringAlarmEndHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("recalendmin");
    _item.setRecurringAlarmEndMinute(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("gradientcode");
    _item.setGradient(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("liftphoneact");
    _item.setLiftPhoneAction(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("volumeact");
    _item.setVolumeButtonAction(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("begintimestamp");
    _item.setBeginningTimestamp(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("disablingcalaccount");
    _item.setDisablingCalendarAccount(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("synchcalaccount");
    _item.setSyncCalendarAccount(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("alarmscreenlayout");
    _item.setAlarmScreenLayout(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("alarmscreenlongclick");
    _item.setAlarmScreenLongClic(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("alarmscreenrotatepicture");
    _item.setAlarmScreenRotatePicture(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("progbrightdur");
    _item.setProgressiveBrightnessDuration(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("sync_calendar_filter");
    _item.setSyncCalendarFilter(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("disgeoloc_activate");
    _item.setDisablingGeoLocActivate(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("disgeoloc_long");
    _item.setDisablingGeoLocLongitude(_cursor.isNull(_c) ? null : _cursor.getDouble(_c));
    _c = _cursor.getColumnIndexOrThrow("disgeoloc_lat");
    _item.setDisablingGeoLocLatitude(_cursor.isNull(_c) ? null : _cursor.getDouble(_c));
    _c = _cursor.getColumnIndexOrThrow("fullscreenflag");
    _item.setFullScreenFlag(FullscreenStatus.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("calblockstarttime");
    _item.setCalendarBlockStartTime(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("calblockendtime");
    _item.setCalendarBlockEndTime(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("gphotosalbumid");
    _item.setGooglePhotosAlbumId(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("snoozeByTapAnywhere");
    _item.setSnoozeByTapAnywhere(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("activatingCalendarId");
    _item.setActivatingCalendarId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("activatingCalendarAccount");
    _item.setActivatingCalendarAccount(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("activatingCalendarFilterTag");
    _item.setActivatingCalendarFilterTag(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("gapless");
    _item.setGaplessRingtone(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("musicSpeed");
    _item.setMusicSpeed(_cursor.getFloat(_c));
    _c = _cursor.getColumnIndexOrThrow("background_type");
    _item.setBackgroundType(Background.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("to_reschedule");
    _item.setToReschedule(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("to_reschedule_keep_manual_skipped");
    _item.setToRescheduleKeepManuallySkipped(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("to_reschedule_enable");
    _item.setToRescheduleEnable(_cursor.isNull(_c) ? null : _cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("premiumAlarmAutoDisabled");
    _item.setPremiumAlarmAutomaticallyDisabled(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("alarmScreenSlideButtons");
    _item.setAlarmScreenSlideButtons(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("alarmScreenBannerTransparency");
    _item.setAlarmScreenBannerTransparency(_cursor.getFloat(_c));
    _c = _cursor.getColumnIndexOrThrow("timezoneCode");
    _item.setTimezone(_cursor.isNull(_c) ? null : TimeZone.getTimeZone(_cursor.getString(_c)));
    return _item;
  }
}
