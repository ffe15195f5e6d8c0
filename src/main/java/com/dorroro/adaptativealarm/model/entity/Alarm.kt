package com.dorroro.adaptativealarm.model.entity

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.dorroro.adaptativealarm.sql.model.AlarmContract

/**
 * entity to handle database representation of the alarm
 * those constants are also used to map database column in the alarmTable
 */

const val DISGEOLOC_ALARM_LATITUDE = "disgeoloc_lat"
/**
 * These strings are persisted keys. Changing a string value, not the Kotlin name, breaks reading
 * alarms already stored.
 */
const val DISGEOLOC_ALARM_LONGITUDE = "disgeoloc_long"
const val GEOLOC_ALARM_LATITUDE = "geoloclat"
const val GEOLOC_ALARM_LONGITUDE = "geoloclong"
const val PREMIUM_ALARM_AUTO_DISABLED = "premiumAlarmAutoDisabled"
const val GEOLOC_INVALID_COORD = -1.0

/**
 * Trigger mode codes are stored in the TRIGGER_MODE column, so their values must stay as they are.
 * The codes 9 and 100 are defined further down.
 */
const val TRIGGER_MODE_TIME_CODE = 0
const val TRIGGER_MODE_TASKER_CODE = 1
const val TRIGGER_MODE_CALENDAR_EVENT = 4
const val TRIGGER_MODE_GEOLOC = 8
const val TIMEZONE_CODE = "timezoneCode"
const val MUSIC_URI = "music_file"
const val MUSIC_DIRECTORY_URI = "musicDirectory"
const val MUSIC_SPEED = "musicSpeed"
const val PROGRESSIVE_BRIGHTNESS = "progressive_brightness"
const val PROGRESSIVE_BRIGHTNESS_DURATION = "progbrightdur"
/**
 * Sentinels below are fixed offsets from this value, so each stays distinct and they keep one
 * order: tasker, geoloc (-10), calendar with no event (-20), calendar-activated (-30). For
 * example, -30 gives 9_223_372_036_854_47.
 */
private const val MAX_VALUE = 9_223_372_036_854_77L
const val TIME_TO_NEXT_TASKER_ALARM = MAX_VALUE
const val TIME_TO_NEXT_GEO_LOCALIZED_ALARM = MAX_VALUE - 10L
const val TIME_TO_NEXT_ENABLED_BUT_ACTIVATED_BY_CALENDAR = MAX_VALUE - 30L
const val TIME_TO_NEXT_CALENDAR_NO_EVENT = MAX_VALUE - 20L
/**
 * Disabled (0) and not-populated (-99) sit below every sentinel above. The -99 tells an alarm
 * whose time-to-next was never computed apart from a disabled one.
 */
const val TIME_TO_NEXT_DISABLED_TIME = 0L
const val TIME_TO_NEXT_NOT_POPULATED = -99L
const val ALARM_BACKGROUND_SOLID_COLOR_FROM_PALETTE = "palette_swatch"

const val ALARM_TINT_TEXT = "palette_text_swatch"
const val ALARM_BACKGROUND_BLUR_PICTURE = "blur_background_picture"
const val ALARM_BACKGROUND_ROTATE_PICTURE = "alarmscreenrotatepicture"
const val ALARM_SCREEN_FULLSCREEN_STATUS = "fullscreenflag"
const val ALARM_SCREEN_LONGCLIC = "alarmscreenlongclick"
const val ALARM_SCREEN_LAYOUT = "alarmscreenlayout"
const val ALARM_BACKGROUND_SOLID_COLOR_THEME = "color"
const val ALARM_SCREEN_BANNER_TRANSPARENCY = "alarmScreenBannerTransparency"
const val ALARM_SCREEN_SLIDE_BUTTONS = "alarmScreenSlideButtons"
const val ALARM_SCREEN_BACKGROUND_WEATHER = "weather_wall"
const val ALARM_SCREEN_BACKGROUND_GOOGLE_PHOTOS_ALBUM_ID = "gphotosalbumid"
const val ALARM_SCREEN_BACKGROUND_GRANDIENT = "gradientcode"
const val ALARM_SCREEN_BACKGROUND_PICTURE_URI = "picture_url_use"
const val BACKGROUND_TYPE = "background_type"

// following constants are used to define the database table Alarm
const val LABEL = "label"
/**
 * Column name strings are part of the stored schema. The Kotlin names can change, but the quoted
 * strings cannot change without a migration, including spellings that differ from the constant
 * name.
 */
const val HOUR = "hour"
const val MINUTES = "minutes"
const val TASKER_COLUMN_NAME = "tasker"
const val DAYS_OF_WEEK = "days_of_wek"
const val VIBRATE = "vibrate"
const val RINGTONE_URI = "ringtone"
const val RINGTONE_VOLUME = "ringtone_volume_percentage"
const val PROGRESSIVE_RINGTONE = "progressive_ringtone"
const val TRANSPARENT_BACKGROUND = "transparent_background"
const val TTS_MSG = "tts_msg"
const val RINGTONE_TYPE = "ringtone_or_tts"
const val SNOOZE_DURATION = "snooze_time"
const val LAST_SNOOZE_DURATION = "last_snooze_length"
const val DURATION_FOR_MISSED = "duration_for_missed"
const val BEGINNING_TIMESTAMP = "begintimestamp"
const val LIFT_PHONE_ACTION = "liftphoneact"
const val WEAR_OS_ACTIVATE = "wear"
const val VOLUME_BUTTON_ACTION = "volumeact"
const val MOVEMENT_ON_SHAKE = "snooze_dismiss_shake"
const val MOVEMENT_ON_WAVE_HAND = "snooze_dismiss_hand"
const val MOVEMENT_ON_FLIP = "snooze_dismiss_flip"
const val NFC_TAG_SNOOZE = "nfc_tag_snooze"
const val FORBID_SNOOZE = "forbid_snooze"
const val AUTO_SNOOZE = "auto_snooze"

const val MAX_NB_AUTO_SNOOZE = "max_auto_snooze"
const val MAX_NB_MANUAL_SNOOZE = "max_manual_snooze"
const val LOCKED = "locked"
const val PROGRESSIVE_RINGTONE_DURATION = "progressive_length"
const val DECREASING_SNOOZE_DURATION = "snooze_degressive_length"
const val GENTLE_WAKE_UP = "smart_wakeup"
const val GENTLE_WAKE_UP_DURATION = "gentle_wake_up_length"
const val GENTLE_WAKE_UP_SILENT_RINGTONE = "silent_smart_wakeup"
const val GENTLE_WAKE_UP_RINGTONE_URI = "smartWakeUpRingtone"
const val CHALLENGE = "challenge"
const val CHALLENGE_TEXT = "challenges_text"
const val DO_NOT_REPEAT = "delete_after_use"
const val DELETE_AFTER_LAST_REPEAT = "onetimeonly"
const val DEACTIVATE_GEOLOC_ACTIVATE = "disgeoloc_activate"
const val TTS_VOLUME = "tts_volume"
const val SNOOZE_BY_TAPPING_ANYWHERE = "snoozeByTapAnywhere"
const val ONLY_FIRST_EVENT = "onlyFirstEvent"
const val TO_RESCHEDULE = "to_reschedule"
const val TO_RESCHEDULE_ENABLE = "to_reschedule_enable"
const val TO_RESCHEDULE_KEEP_MANUALLY_SKIPPED_DATES = "to_reschedule_keep_manual_skipped"
const val INFO_AFTER_DISMISS_EVENTS = "show_calendar_events"
const val INFO_AFTER_DISMISS_TTS_MESSAGE = "tts_msg_post_dismiss"
const val INFO_AFTER_DISMISS_QUOTE = "quote_of_the_day"
const val INFO_AFTER_DISMISS_WEATHER = "weather"
const val INFO_AFTER_DISMISS_NIGHT_MODE = "nightmodeafterstop"
const val INFO_AFTER_DISMISS_AUTOMATICALLY_CLOSE = "automatic_close_alarm"
const val EVERY_X_WEEKS = "week_jump"
const val IGNORE_EVENTS_BEFORE_PREVIOUS_EVENTS = "ignevtbefrevevt"
const val RECURRING_ALARM_UNIT = "recalrunit"
const val RECURRING_ALARM_NB_OF_UNIT = "recalrnbunit"
const val FREQUENT_ALARM_START_HOUR = "recalrstarthour"
const val FREQUENT_ALARM_START_MINUTES = "recalrstartmin"
const val FREQUENT_ALARM_END_HOUR = "recalendhour"
const val FREQUENT_ALARM_END_MINUTES = "recalendmin"
const val WAKE_UP_ALARM = "wakeupalarm"
const val WAKE_UP_ALARM_HOUR = "wakeupalarmh"
const val WAKE_UP_ALARM_MINUTE = "wakeupalarmm"
const val PRIORITIZE_CALENDAR_OVER_TIME = "prioritizecalendar"
const val PRIORITIZE_CALENDAR_OVER_TIME_HOUR = "prioritizecalendarh"
const val PRIORITIZE_CALENDAR_OVER_TIME_MINUTES = "prioritizecalendarm"
const val OVERRIDE_BRIGHTNESS = "override_brightness"
const val OVERRIDE_BRIGHTNESS_VALUE = "override_brightness_value"

const val WEAR_OS_VIBRATE = "vibrate_on_watch"
const val WEAR_OS_PLAY_SOUND = "sound_on_watch"
const val CALENDAR_BLOCK_EVENT_START_TIME = "calblockstarttime"
const val CALENDAR_BLOCK_EVENT_END_TIME = "calblockendtime"



/**
 * NO_TRIGGER_MODE (100) lies outside the real codes 0, 1, 4, 8 and 9.
 */
const val TRIGGER_MODE_FREQUENT_ALARM = 9
const val TRIGGER_MODE = "trigger_mode"
const val NO_TRIGGER_MODE = 100

/**
 * Row URI for one alarm, for example id 42 gives CONTENT_URI/42.
 */
fun getUriFromAlarm(alarmId: Long): Uri {
    return ContentUris.withAppendedId(AlarmContract.AlarmsColumns.CONTENT_URI, alarmId)
}

/**
 * The alarm URI is set as data, so intents for different alarms differ under Intent.filterEquals
 * and their PendingIntents do not replace each other.
 */
fun createIntentFromAlarmId(context: Context, cls: Class<*>, alarmId: Long): Intent {
    return Intent(context, cls).setData(getUriFromAlarm(alarmId))
}
