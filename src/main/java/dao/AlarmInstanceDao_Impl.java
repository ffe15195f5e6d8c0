/*
 * Persists AlarmInstance objects in alarm_instances, a wide row of 63 columns holding a date and
 * time, ringtone and snooze settings, many flags, and alarm_id. Writes go through three adapters
 * built in the constructor: the insert and update binders fill the same 63 values in the same
 * order, update adding the key again for its WHERE, and each public write wraps one adapter call
 * in a transaction on __db. getAll, findById and findByAlarmId query synchronously, while
 * observeById returns LiveData that runs its query again whenever the table changes. Every row is
 * rebuilt by one private converter that reverses the binders' encodings.
 */
package dao;

import android.database.Cursor;
import android.icu.util.TimeZone;
import android.net.Uri;
import com.dorroro.adaptativealarm.model.Challenges;
import com.dorroro.adaptativealarm.model.RingtoneType;
import com.dorroro.adaptativealarm.model.entity.Alarm;
import com.dorroro.adaptativealarm.model.entity.AlarmInstance;
import states.AlarmState;
import androidx.lifecycle.LiveData;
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
public final class AlarmInstanceDao_Impl implements AlarmInstanceDao {
  // The database shared by every adapter, query and LiveData here; all transactions begin and end
  // on it.
  private final RoomDatabase __db;

  // Holds the 63-column INSERT; the compiled statement is reused across inserts while no other
  // call holds it.
  private final EntityInsertionAdapter<AlarmInstance> __insertionAdapterOfAlarmInstance;

  // Holds the DELETE keyed only on _id.
  private final EntityDeletionOrUpdateAdapter<AlarmInstance> __deletionAdapterOfAlarmInstance;

  // Holds the UPDATE whose SET list repeats every insert column and whose WHERE takes the key as a
  // 64th slot.
  private final EntityDeletionOrUpdateAdapter<AlarmInstance> __updateAdapterOfAlarmInstance;

  public AlarmInstanceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmInstance = new EntityInsertionAdapter<AlarmInstance>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key clash throw. The column list fixes slot numbers 1 to 63, which bind
        // must follow exactly, so adding a column means changing this string, the UPDATE string,
        // both binders and the converter together.
        return "INSERT OR ABORT INTO `alarm_instances` (`_id`,`year`,`month`,`day`,`hour`,`minutes`,`vibrate`,`label`,`ringtone`,`alarm_state`,`color`,`disable`,`progressive_ringtone`,`ringtone_volume`,`snooze_length`,`tts_msg`,`weather`,`smart_wakeup`,`weather_wall`,`progressive_length`,`wear`,`progressive_brightness`,`tts_volume`,`tts_msg_post_dismiss`,`silent_smart_wakeup`,`greets_then_ringtone`,`override_brightness`,`override_brightness_value`,`challenge`,`duration_for_missed`,`last_snooze_length`,`is_nap`,`max_auto_snooze`,`ringtone_or_tts`,`auto_snooze`,`forbid_snooze`,`challenges_text`,`max_manual_snooze`,`forbid_snooze_after_max_manual_snooze`,`vibrate_on_watch`,`sound_on_watch`,`flip_dismiss_on_last`,`tasker`,`trigger_mode`,`gentle_wake_up_length`,`transparent_background`,`nightmodeafterstop`,`snooze_degressive_length`,`hasBeenCalendarPrioritzed`,`hasBeenOverridden`,`hasBeenCalendarPrioCalId`,`hasBeenCalendarPrioEvtId`,`alarm_id`,`nfc_tag_snooze`,`nfc_tag_dismiss`,`ignevtbefrevevt`,`smartWakeUpRingtone`,`onlyFirstEvent`,`musicDirectory`,`progbrightdur`,`gapless`,`musicSpeed`,`timezoneCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmInstance value) {
        // A null id goes in as SQL NULL, so SQLite picks the key when _id is an integer primary
        // key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getYear());
        stmt.bindLong(3, value.getMonth());
        stmt.bindLong(4, value.getDay());
        stmt.bindLong(5, value.getHour());
        stmt.bindLong(6, value.getMinute());
        // Booleans are stored as 1 or 0; the converter turns them back with != 0, so any non-zero
        // value reads as true.
        stmt.bindLong(7, value.getVibrate() ? 1 : 0);
        stmt.bindString(8, value.getLabel());
        // A Uri is stored as its toString text and rebuilt with Uri.parse on read; a null Uri
        // stays NULL.
        if (value.getRingtone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRingtone().toString());
        }
        // The state is stored as the integer from getCode and restored by
        // AlarmState.Companion.fromCode in the converter.
        stmt.bindLong(10, value.getAlarmState().getCode());
        stmt.bindLong(11, value.getColor());
        stmt.bindLong(12, value.getDisable() ? 1 : 0);
        stmt.bindLong(13, value.getProgressiveRingtone() ? 1 : 0);
        stmt.bindLong(14, value.getRingtoneVolume());
        stmt.bindLong(15, value.getSnoozeLength());
        // Nullable strings take a NULL branch; the converter checks isNull so the null comes back
        // as null.
        if (value.getTts() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTts());
        }
        stmt.bindLong(17, value.getWeather() ? 1 : 0);
        stmt.bindLong(18, value.getSmartWakeUp() ? 1 : 0);
        stmt.bindLong(19, value.getWeatherWall() ? 1 : 0);
        stmt.bindLong(20, value.getProgressiveLength());
        stmt.bindLong(21, value.getWear() ? 1 : 0);
        stmt.bindLong(22, value.getProgressiveBrightness() ? 1 : 0);
        stmt.bindLong(23, value.getTtsVolume());
        if (value.getTtsAfterDismiss() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTtsAfterDismiss());
        }
        stmt.bindLong(25, value.getSilentSmartWakeUp() ? 1 : 0);
        stmt.bindLong(26, value.getGreetsThenRingtone() ? 1 : 0);
        stmt.bindLong(27, value.getOverrideBrightness() ? 1 : 0);
        stmt.bindLong(28, value.getOverrideBrightnessValue());
        // The challenge is stored as its getCode integer and restored by
        // Challenges.Companion.fromCode.
        stmt.bindLong(29, value.getChallenge().getCode());
        stmt.bindLong(30, value.getDurationForMissed());
        stmt.bindLong(31, value.getLastSnoozeDuration());
        stmt.bindLong(32, value.getNap() ? 1 : 0);
        stmt.bindLong(33, value.getMaxAutoSnooze());
        // The ringtone type goes to column ringtone_or_tts as its getCode integer;
        // RingtoneType.Companion.fromCode reverses it.
        stmt.bindLong(34, value.getRingtoneType().getCode());
        stmt.bindLong(35, value.getAutoSnooze() ? 1 : 0);
        stmt.bindLong(36, value.getForbidSnooze() ? 1 : 0);
        // The challenge text is nullable and goes to column challenges_text.
        if (value.getChallengeText() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getChallengeText());
        }
        stmt.bindLong(38, value.getMaxManualSnooze());
        // hasMaxManualSnooze fills column forbid_snooze_after_max_manual_snooze; entity names and
        // column names differ in several slots, so binder and SQL must be matched by slot number,
        // not by name.
        stmt.bindLong(39, value.getHasMaxManualSnooze() ? 1 : 0);
        stmt.bindLong(40, value.getVibrateOnWatch() ? 1 : 0);
        stmt.bindLong(41, value.getSoundOnWatch() ? 1 : 0);
        stmt.bindLong(42, value.getFlipDismissOnLast() ? 1 : 0);
        stmt.bindLong(43, value.getTasker() ? 1 : 0);
        // The trigger mode is stored as its getCode integer and restored by
        // Alarm.TriggerMode.Companion.fromCode.
        stmt.bindLong(44, value.getTriggerMode().getCode());
        stmt.bindLong(45, value.getGentleWakeUpLength());
        stmt.bindLong(46, value.getTransparentBackground() ? 1 : 0);
        stmt.bindLong(47, value.getNightModeAfterStop() ? 1 : 0);
        stmt.bindLong(48, value.getSnoozeDegressiveLength());
        // The column is named hasBeenCalendarPrioritzed in both SQL strings and the converter; all
        // three must keep that exact spelling to stay in step.
        stmt.bindLong(49, value.getHasBeenCalendarPrioritized() ? 1 : 0);
        stmt.bindLong(50, value.getHasBeenOverridden() ? 1 : 0);
        // Calendar and event ids are bound as longs with no null branch and read back with
        // getLong.
        stmt.bindLong(51, value.getHasBeenCalendarPrioritizedCalendarId());
        stmt.bindLong(52, value.getHasBeenCalendarPrioritizedEventId());
        // A null alarmId is written as NULL and read back as null.
        if (value.getAlarmId() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindLong(53, value.getAlarmId());
        }
        // Both tag strings are nullable and take the NULL branch when absent.
        if (value.getNfcTagSnooze() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getNfcTagSnooze());
        }
        if (value.getNfcTagDismiss() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getNfcTagDismiss());
        }
        // Stored in column ignevtbefrevevt as 1 or 0.
        stmt.bindLong(56, value.getIgnoreEventsBeforePreviousEvent() ? 1 : 0);
        // The smart wake-up ringtone is stored as Uri text, or NULL, in column
        // smartWakeUpRingtone.
        if (value.getSmartWakeUpRingtone() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getSmartWakeUpRingtone().toString());
        }
        stmt.bindLong(58, value.getOnlyFirstEvent() ? 1 : 0);
        // The music directory is stored as Uri text, or NULL, and rebuilt with Uri.parse.
        if (value.getMusicDirectory() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getMusicDirectory().toString());
        }
        // The brightness duration goes to column progbrightdur as an integer.
        stmt.bindLong(60, value.getProgressiveBrightnessDuration());
        stmt.bindLong(61, value.getGaplessRingtone() ? 1 : 0);
        // The speed is widened to double for bindDouble and read back with getFloat; for example
        // 1.25 comes back unchanged, as it is exact in binary.
        stmt.bindDouble(62, value.getMusicSpeed());
        // A time zone is stored as its getID string and restored with TimeZone.getTimeZone; null
        // stays NULL.
        if (value.getTimezone() == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.getTimezone().getID());
        }
      }
    };
    this.__deletionAdapterOfAlarmInstance = new EntityDeletionOrUpdateAdapter<AlarmInstance>(__db) {
      @Override
      public String createQuery() {
        // Deletes by key alone; none of the other 62 fields are compared.
        return "DELETE FROM `alarm_instances` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmInstance value) {
        // With a null id the WHERE becomes _id = NULL, which matches no row, so delete returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlarmInstance = new EntityDeletionOrUpdateAdapter<AlarmInstance>(__db) {
      @Override
      public String createQuery() {
        // SET writes _id as well; slot 1 and the WHERE slot 64 get the same id, so the key stays
        // as it was.
        return "UPDATE OR ABORT `alarm_instances` SET `_id` = ?,`year` = ?,`month` = ?,`day` = ?,`hour` = ?,`minutes` = ?,`vibrate` = ?,`label` = ?,`ringtone` = ?,`alarm_state` = ?,`color` = ?,`disable` = ?,`progressive_ringtone` = ?,`ringtone_volume` = ?,`snooze_length` = ?,`tts_msg` = ?,`weather` = ?,`smart_wakeup` = ?,`weather_wall` = ?,`progressive_length` = ?,`wear` = ?,`progressive_brightness` = ?,`tts_volume` = ?,`tts_msg_post_dismiss` = ?,`silent_smart_wakeup` = ?,`greets_then_ringtone` = ?,`override_brightness` = ?,`override_brightness_value` = ?,`challenge` = ?,`duration_for_missed` = ?,`last_snooze_length` = ?,`is_nap` = ?,`max_auto_snooze` = ?,`ringtone_or_tts` = ?,`auto_snooze` = ?,`forbid_snooze` = ?,`challenges_text` = ?,`max_manual_snooze` = ?,`forbid_snooze_after_max_manual_snooze` = ?,`vibrate_on_watch` = ?,`sound_on_watch` = ?,`flip_dismiss_on_last` = ?,`tasker` = ?,`trigger_mode` = ?,`gentle_wake_up_length` = ?,`transparent_background` = ?,`nightmodeafterstop` = ?,`snooze_degressive_length` = ?,`hasBeenCalendarPrioritzed` = ?,`hasBeenOverridden` = ?,`hasBeenCalendarPrioCalId` = ?,`hasBeenCalendarPrioEvtId` = ?,`alarm_id` = ?,`nfc_tag_snooze` = ?,`nfc_tag_dismiss` = ?,`ignevtbefrevevt` = ?,`smartWakeUpRingtone` = ?,`onlyFirstEvent` = ?,`musicDirectory` = ?,`progbrightdur` = ?,`gapless` = ?,`musicSpeed` = ?,`timezoneCode` = ? WHERE `_id` = ?";
      }

      // Slots 1 to 63 are bound exactly as in the insert binder; only slot 64, the WHERE key, is
      // extra.
      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmInstance value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getYear());
        stmt.bindLong(3, value.getMonth());
        stmt.bindLong(4, value.getDay());
        stmt.bindLong(5, value.getHour());
        stmt.bindLong(6, value.getMinute());
        stmt.bindLong(7, value.getVibrate() ? 1 : 0);
        stmt.bindString(8, value.getLabel());
        if (value.getRingtone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRingtone().toString());
        }
        stmt.bindLong(10, value.getAlarmState().getCode());
        stmt.bindLong(11, value.getColor());
        stmt.bindLong(12, value.getDisable() ? 1 : 0);
        stmt.bindLong(13, value.getProgressiveRingtone() ? 1 : 0);
        stmt.bindLong(14, value.getRingtoneVolume());
        stmt.bindLong(15, value.getSnoozeLength());
        if (value.getTts() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTts());
        }
        stmt.bindLong(17, value.getWeather() ? 1 : 0);
        stmt.bindLong(18, value.getSmartWakeUp() ? 1 : 0);
        stmt.bindLong(19, value.getWeatherWall() ? 1 : 0);
        stmt.bindLong(20, value.getProgressiveLength());
        stmt.bindLong(21, value.getWear() ? 1 : 0);
        stmt.bindLong(22, value.getProgressiveBrightness() ? 1 : 0);
        stmt.bindLong(23, value.getTtsVolume());
        if (value.getTtsAfterDismiss() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTtsAfterDismiss());
        }
        stmt.bindLong(25, value.getSilentSmartWakeUp() ? 1 : 0);
        stmt.bindLong(26, value.getGreetsThenRingtone() ? 1 : 0);
        stmt.bindLong(27, value.getOverrideBrightness() ? 1 : 0);
        stmt.bindLong(28, value.getOverrideBrightnessValue());
        stmt.bindLong(29, value.getChallenge().getCode());
        stmt.bindLong(30, value.getDurationForMissed());
        stmt.bindLong(31, value.getLastSnoozeDuration());
        stmt.bindLong(32, value.getNap() ? 1 : 0);
        stmt.bindLong(33, value.getMaxAutoSnooze());
        stmt.bindLong(34, value.getRingtoneType().getCode());
        stmt.bindLong(35, value.getAutoSnooze() ? 1 : 0);
        stmt.bindLong(36, value.getForbidSnooze() ? 1 : 0);
        if (value.getChallengeText() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getChallengeText());
        }
        stmt.bindLong(38, value.getMaxManualSnooze());
        stmt.bindLong(39, value.getHasMaxManualSnooze() ? 1 : 0);
        stmt.bindLong(40, value.getVibrateOnWatch() ? 1 : 0);
        stmt.bindLong(41, value.getSoundOnWatch() ? 1 : 0);
        stmt.bindLong(42, value.getFlipDismissOnLast() ? 1 : 0);
        stmt.bindLong(43, value.getTasker() ? 1 : 0);
        stmt.bindLong(44, value.getTriggerMode().getCode());
        stmt.bindLong(45, value.getGentleWakeUpLength());
        stmt.bindLong(46, value.getTransparentBackground() ? 1 : 0);
        stmt.bindLong(47, value.getNightModeAfterStop() ? 1 : 0);
        stmt.bindLong(48, value.getSnoozeDegressiveLength());
        stmt.bindLong(49, value.getHasBeenCalendarPrioritized() ? 1 : 0);
        stmt.bindLong(50, value.getHasBeenOverridden() ? 1 : 0);
        stmt.bindLong(51, value.getHasBeenCalendarPrioritizedCalendarId());
        stmt.bindLong(52, value.getHasBeenCalendarPrioritizedEventId());
        if (value.getAlarmId() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindLong(53, value.getAlarmId());
        }
        if (value.getNfcTagSnooze() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getNfcTagSnooze());
        }
        if (value.getNfcTagDismiss() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getNfcTagDismiss());
        }
        stmt.bindLong(56, value.getIgnoreEventsBeforePreviousEvent() ? 1 : 0);
        if (value.getSmartWakeUpRingtone() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getSmartWakeUpRingtone().toString());
        }
        stmt.bindLong(58, value.getOnlyFirstEvent() ? 1 : 0);
        if (value.getMusicDirectory() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getMusicDirectory().toString());
        }
        stmt.bindLong(60, value.getProgressiveBrightnessDuration());
        stmt.bindLong(61, value.getGaplessRingtone() ? 1 : 0);
        stmt.bindDouble(62, value.getMusicSpeed());
        if (value.getTimezone() == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.getTimezone().getID());
        }
        // Slot 64 is the WHERE key, last because ? slots are numbered left to right across SET and
        // WHERE.
        if (value.getId() == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindLong(64, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final AlarmInstance value) {
    // Room's check that fails fast if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      // Gives the row id of the row just inserted.
      final long _result = __insertionAdapterOfAlarmInstance.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AlarmInstance value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds the count of changed rows: 1 when the _id exists, 0 when it does not.
      _total += __updateAdapterOfAlarmInstance.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AlarmInstance value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Count of deleted rows; repeating the delete gives 0.
      _total += __deletionAdapterOfAlarmInstance.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AlarmInstance> getAll() {
    // No filter and no ORDER BY, so every row comes back in whatever order SQLite yields.
    final String _sql = "SELECT * FROM alarm_instances";
    // Zero argument slots, since the SQL has no ?.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<AlarmInstance> _result = new ArrayList<AlarmInstance>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlarmInstance(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AlarmInstance findById(final long id) {
    // Looks up one row by key with a one-slot pooled query, released in finally.
    final String _sql = "SELECT * FROM alarm_instances WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false when no row has this id, giving null; otherwise only the first row is
      // converted.
      return _cursor.moveToFirst() ? __entityCursorConverter_AlarmInstance(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AlarmInstance> findByAlarmId(final long alarmId) {
    // Filters by the alarm_id column and may match any number of rows.
    final String _sql = "SELECT * FROM alarm_instances WHERE alarm_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No matching rows give an empty list rather than null.
      final List<AlarmInstance> _result = new ArrayList<AlarmInstance>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlarmInstance(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<AlarmInstance> observeById(final long id) {
    // Same lookup as findById, but wrapped so that its result is delivered as LiveData.
    final String _sql = "SELECT * FROM alarm_instances WHERE _id = ?";
    // This statement is bound once here and kept for the LiveData's whole life, since every
    // re-query reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // createLiveData watches the table name alarm_instances: any change to that table, even to
    // another row, makes Room run the Callable again while the LiveData is observed; false means
    // the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"alarm_instances"}, false, new Callable<AlarmInstance>() {
      @Override
      public AlarmInstance call() throws Exception {
        // Runs on Room's background executor, not on the thread that called observeById.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing row yields null, which the LiveData passes on to its observers, for example
          // after the row is deleted.
          return _cursor.moveToFirst() ? __entityCursorConverter_AlarmInstance(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned only when the Callable is garbage-collected, because each
      // re-query needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the shared immutable empty list, which callers cannot add to.
  public static List<Class<?>> create() {
    return Collections.emptyList();
  }

  // Columns are found by name, so the column order of SELECT * does not matter; a missing column
  // makes getColumnIndexOrThrow throw IllegalArgumentException.
  private AlarmInstance __entityCursorConverter_AlarmInstance(final Cursor _cursor) {
    final AlarmInstance _item = new AlarmInstance();
    int _c;
    _c = _cursor.getColumnIndexOrThrow("_id");
    // isNull is checked first because getLong alone cannot yield null for the nullable key.
    _item.setId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("year");
    // Date and time parts come back through getInt, reversing the bindLong writes.
    _item.setYear(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("month");
    _item.setMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("day");
    _item.setDay(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("hour");
    _item.setHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("minutes");
    _item.setMinute(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("vibrate");
    // != 0 turns the stored integer into a boolean, so both 1 and 2 would give true.
    _item.setVibrate(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("label");
    _item.setLabel(_cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("ringtone");
    // Rebuilds the ringtone with Uri.parse from the stored text; NULL gives a null Uri.
    _item.setRingtone(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("alarm_state");
    // Turns the stored integer back into a state, reversing the getCode used when binding.
    _item.setAlarmState(AlarmState.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("color");
    _item.setColor(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("disable");
    _item.setDisable(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("progressive_ringtone");
    _item.setProgressiveRingtone(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("ringtone_volume");
    _item.setRingtoneVolume(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("snooze_length");
    _item.setSnoozeLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("tts_msg");
    // Nullable strings check isNull first, so NULL comes back as null.
    _item.setTts(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("weather");
    _item.setWeather(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("smart_wakeup");
    _item.setSmartWakeUp(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("weather_wall");
    _item.setWeatherWall(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("progressive_length");
    _item.setProgressiveLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("wear");
    _item.setWear(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("progressive_brightness");
    _item.setProgressiveBrightness(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("tts_volume");
    _item.setTtsVolume(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("tts_msg_post_dismiss");
    _item.setTtsAfterDismiss(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("silent_smart_wakeup");
    _item.setSilentSmartWakeUp(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("greets_then_ringtone");
    _item.setGreetsThenRingtone(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("override_brightness");
    _item.setOverrideBrightness(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("override_brightness_value");
    _item.setOverrideBrightnessValue(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("challenge");
    // Turns the stored integer back into a challenge, reversing getCode.
    _item.setChallenge(Challenges.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("duration_for_missed");
    _item.setDurationForMissed(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("last_snooze_length");
    _item.setLastSnoozeDuration(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("is_nap");
    _item.setNap(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("max_auto_snooze");
    _item.setMaxAutoSnooze(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("ringtone_or_tts");
    // Column ringtone_or_tts fills the ringtone type through RingtoneType.Companion.fromCode.
    _item.setRingtoneType(RingtoneType.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("auto_snooze");
    _item.setAutoSnooze(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("forbid_snooze");
    _item.setForbidSnooze(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("challenges_text");
    _item.setChallengeText(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("max_manual_snooze");
    _item.setMaxManualSnooze(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("forbid_snooze_after_max_manual_snooze");
    // Column forbid_snooze_after_max_manual_snooze fills hasMaxManualSnooze, matching slot 39 of
    // the binders.
    _item.setHasMaxManualSnooze(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("vibrate_on_watch");
    _item.setVibrateOnWatch(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("sound_on_watch");
    _item.setSoundOnWatch(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("flip_dismiss_on_last");
    _item.setFlipDismissOnLast(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("tasker");
    _item.setTasker(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("trigger_mode");
    // The trigger mode is restored through the companion nested in Alarm.TriggerMode.
    _item.setTriggerMode(Alarm.TriggerMode.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("gentle_wake_up_length");
    _item.setGentleWakeUpLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("transparent_background");
    _item.setTransparentBackground(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("nightmodeafterstop");
    _item.setNightModeAfterStop(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("snooze_degressive_length");
    _item.setSnoozeDegressiveLength(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("hasBeenCalendarPrioritzed");
    _item.setHasBeenCalendarPrioritized(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("hasBeenOverridden");
    _item.setHasBeenOverridden(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("hasBeenCalendarPrioCalId");
    // Both calendar ids are read with getLong to keep their full 64-bit range.
    _item.setHasBeenCalendarPrioritizedCalendarId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("hasBeenCalendarPrioEvtId");
    _item.setHasBeenCalendarPrioritizedEventId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("alarm_id");
    // alarm_id keeps its null through the isNull check.
    _item.setAlarmId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("nfc_tag_snooze");
    _item.setNfcTagSnooze(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("nfc_tag_dismiss");
    _item.setNfcTagDismiss(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("ignevtbefrevevt");
    // Column ignevtbefrevevt fills ignoreEventsBeforePreviousEvent.
    _item.setIgnoreEventsBeforePreviousEvent(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("smartWakeUpRingtone");
    _item.setSmartWakeUpRingtone(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("onlyFirstEvent");
    _item.setOnlyFirstEvent(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("musicDirectory");
    // The music directory comes back through Uri.parse, or as null when the column is NULL.
    _item.setMusicDirectory(_cursor.isNull(_c) ? null : Uri.parse(_cursor.getString(_c)));
    _c = _cursor.getColumnIndexOrThrow("progbrightdur");
    _item.setProgressiveBrightnessDuration(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("gapless");
    _item.setGaplessRingtone(_cursor.getInt(_c) != 0);
    _c = _cursor.getColumnIndexOrThrow("musicSpeed");
    // getFloat narrows the value stored through bindDouble back to the entity's speed.
    _item.setMusicSpeed(_cursor.getFloat(_c));
    _c = _cursor.getColumnIndexOrThrow("timezoneCode");
    // TimeZone.getTimeZone rebuilds the zone from its stored ID; NULL gives a null zone.
    _item.setTimezone(_cursor.isNull(_c) ? null : TimeZone.getTimeZone(_cursor.getString(_c)));
    return _item;
  }
}
