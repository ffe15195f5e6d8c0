/*
 * Creates, drops, checks and opens a SQLite file holding ten tables: alarms, alarm_instances,
 * alarm_calendars, skipped, alarm_holidays, alarm_exception_time, stopwatch_db, stopwatch_lap_db,
 * preferences and timers. Work starts in createOpenHelper. Its RoomOpenHelper delegate creates the
 * schema on a fresh file, runs the registered callbacks, and compares every table against a
 * hard-coded expected description. Several places must describe the same schema and change
 * together: the CREATE statements, the expected column maps, the stored identity hash and the
 * invalidation tracker's table list. Each DAO getter builds its DAO lazily under the shared lock
 * on this instance and passes the database to it.
 */
package com.dorroro.adaptativealarm.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.AlarmCalendarDao;
import dao.AlarmCalendarDao_Impl;
import dao.AlarmDao;
import dao.AlarmDao_Impl;
import dao.AlarmExceptionTimeDao;
import dao.AlarmExceptionTimeDao_Impl;
import dao.AlarmHolidaysDao;
import dao.AlarmHolidaysDao_Impl;
import dao.AlarmInstanceDao;
import dao.AlarmInstanceDao_Impl;
import dao.PreferenceDao;
import dao.PreferenceDao_Impl;
import dao.SkippedDao;
import dao.SkippedDao_Impl;
import dao.StopwatchDao;
import dao.StopwatchDao_Impl;
import dao.TimerDao;
import dao.TimerDao_Impl;
import dao.StopwatchLapDao;
import dao.StopwatchLapDao_Impl;

@SuppressWarnings("unchecked")
public final class WMUDatabase_Impl extends WMUDatabase {
  /**
   * Cached alarm DAO, null until getAlarmDao first runs and never reset by this class afterwards.
   * It is volatile so that a thread reading it on the unlocked fast path, and finding it non-null,
   * also sees the fully constructed object written inside the synchronized block.
   */
  private volatile AlarmDao alarmDao;

  /**
   * Filled once by getAlarmInstanceDao under the instance lock. volatile is what makes the
   * unlocked first read in that getter safe to return.
   */
  private volatile AlarmInstanceDao alarmInstanceDao;

  /**
   * Cache for getAlarmHolidaysDao, following the same null-means-not-built rule. No code in this
   * class ever writes null back into it.
   */
  private volatile AlarmHolidaysDao alarmHolidaysDao;

  /**
   * Holds the stopwatch DAO after its first request. Volatile publication lets later callers skip
   * the lock entirely.
   */
  private volatile StopwatchDao stopwatchDao;

  /**
   * Lazily set by getAlarmExceptionTimeDao. A null value only means the getter has not run yet on
   * this database instance.
   */
  private volatile AlarmExceptionTimeDao alarmExceptionTimeDao;

  /**
   * Cache for the skipped-table DAO. It follows the same volatile double-checked rule as the other
   * nine DAO fields.
   */
  private volatile SkippedDao skippedDao;

  /**
   * Lap DAO cache, set at most once per database instance, by getStopwatchLapDao.
   */
  private volatile StopwatchLapDao stopwatchLapDao;

  /**
   * Alarm calendar DAO cache. The write happens only inside synchronized(this), and reads outside
   * the lock rely on volatile.
   */
  private volatile AlarmCalendarDao alarmCalendarDao;

  /**
   * Preference DAO cache, built on first use by getPreferenceDao and then returned unchanged to
   * every caller.
   */
  private volatile PreferenceDao preferenceDao;

  /**
   * Timer DAO cache. Like the other nine DAO fields, each database instance keeps its own copy, so
   * two database objects never share a DAO.
   */
  private volatile TimerDao timerDao;

  /**
   * Builds the SupportSQLiteOpenHelper that the base class uses to reach the file. It wraps the
   * schema delegate in a RoomOpenHelper callback and then asks the configured factory for a
   * helper. The delegate methods below run from that callback when the helper opens the file, not
   * from this method itself.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is given 118 as its version. RoomOpenHelper uses that version, together with
    // the two hash strings passed after the delegate body, to decide whether to create the file,
    // migrate it or accept it as it is. The first of those strings must equal the hash that
    // createAllTables writes into room_master_table. Changing any table here without changing the
    // version and hash leaves installed files described by an out-of-date schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(118) {
      // Runs on a file that has none of these tables yet. Parent tables are created before their
      // children: alarms comes before its five alarm_id tables, and stopwatch_db comes before
      // stopwatch_lap_db. Every statement uses IF NOT EXISTS, so a table that is already present
      // is left as it is, columns included.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // alarms is the parent of alarm_instances, alarm_calendars, skipped, alarm_holidays and
        // alarm_exception_time, and has no foreign keys of its own. It has 120 columns. Every one
        // needs a matching entry in _columnsAlarm with the same declared type and NOT NULL flag.
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite does not hand the id of a deleted
        // alarm to a later one. Child rows that still carry an old id cannot silently attach to a
        // new alarm.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `enabled` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `days_of_wek` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `label` TEXT NOT NULL, `ringtone` TEXT, `music_file` TEXT, `ringtone_volume_percentage` INTEGER NOT NULL, `tts_volume` INTEGER NOT NULL, `progressive_ringtone` INTEGER NOT NULL, `palette_swatch` INTEGER NOT NULL, `palette_text_swatch` INTEGER NOT NULL, `tts_msg_post_dismiss` TEXT, `weather` INTEGER NOT NULL, `progressive_brightness` INTEGER NOT NULL, `override_brightness` INTEGER NOT NULL, `weather_tts` INTEGER NOT NULL, `override_brightness_value` INTEGER NOT NULL, `progressive_length` INTEGER NOT NULL, `wear` INTEGER NOT NULL, `challenge` INTEGER NOT NULL, `is_nap` INTEGER NOT NULL, `duration_for_missed` INTEGER NOT NULL, `last_snooze_length` INTEGER NOT NULL, `max_auto_snooze` INTEGER NOT NULL, `auto_snooze` INTEGER NOT NULL, `weather_wall` INTEGER NOT NULL, `challenges_text` TEXT, `week_jump` INTEGER NOT NULL, `disabling_calendar_id` INTEGER NOT NULL, `calendar_id_based` INTEGER NOT NULL, `forbid_snooze` INTEGER NOT NULL, `max_manual_snooze` INTEGER NOT NULL, `show_calendar_events` INTEGER NOT NULL, `snooze_dismiss_flip` INTEGER NOT NULL, `snooze_dismiss_hand` INTEGER NOT NULL, `snooze_dismiss_shake` INTEGER NOT NULL, `vibrate_on_watch` INTEGER NOT NULL, `sound_on_watch` INTEGER NOT NULL, `disabling_calendar_filter` TEXT, `flip_dismiss_on_last` INTEGER NOT NULL, `blur_background_picture` INTEGER NOT NULL, `color` TEXT NOT NULL, `picture_url_use` TEXT, `snooze_time` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `snooze_degressive_length` INTEGER NOT NULL, `ringtone_or_tts` INTEGER NOT NULL, `tts_msg` TEXT, `tasker` INTEGER NOT NULL, `smart_wakeup` INTEGER NOT NULL, `silent_smart_wakeup` INTEGER NOT NULL, `automatic_close_alarm` INTEGER NOT NULL, `gentle_wake_up_length` INTEGER NOT NULL, `quote_of_the_day` INTEGER NOT NULL, `trigger_mode` INTEGER NOT NULL, `transparent_background` INTEGER NOT NULL, `nightmodeafterstop` INTEGER NOT NULL, `prioritizecalendar` INTEGER NOT NULL, `prioritizecalendarh` INTEGER NOT NULL, `prioritizecalendarm` INTEGER NOT NULL, `onetimeonly` INTEGER NOT NULL, `delete_after_use` INTEGER NOT NULL, `nfc_tag_snooze` TEXT, `nfc_tag_dismiss` TEXT, `ignevtbefrevevt` INTEGER NOT NULL, `timeToNext` INTEGER NOT NULL, `labelOverride` TEXT, `hasBeenCalendarOverriden` INTEGER NOT NULL, `hasBeenOverriden` INTEGER NOT NULL, `hasBeenCalendarPrioritizedCalendarId` INTEGER NOT NULL, `hasBeenCalendarPrioritizedEventId` INTEGER NOT NULL, `smartWakeUpRingtone` TEXT, `onlyFirstEvent` INTEGER NOT NULL, `musicDirectory` TEXT, `wakeupalarm` INTEGER NOT NULL, `wakeupalarmh` INTEGER NOT NULL, `wakeupalarmm` INTEGER NOT NULL, `geoloclong` REAL, `geoloclat` REAL, `recalrnbunit` INTEGER NOT NULL, `recalrunit` INTEGER NOT NULL, `recalrstarthour` INTEGER NOT NULL, `recalrstartmin` INTEGER NOT NULL, `recalendhour` INTEGER NOT NULL, `recalendmin` INTEGER NOT NULL, `gradientcode` INTEGER NOT NULL, `liftphoneact` INTEGER NOT NULL, `volumeact` INTEGER NOT NULL, `begintimestamp` INTEGER NOT NULL, `disablingcalaccount` TEXT, `synchcalaccount` TEXT, `alarmscreenlayout` INTEGER NOT NULL, `alarmscreenlongclick` INTEGER NOT NULL, `alarmscreenrotatepicture` INTEGER NOT NULL, `progbrightdur` INTEGER NOT NULL, `sync_calendar_filter` TEXT, `disgeoloc_activate` INTEGER NOT NULL, `disgeoloc_long` REAL, `disgeoloc_lat` REAL, `fullscreenflag` INTEGER NOT NULL, `calblockstarttime` INTEGER NOT NULL, `calblockendtime` INTEGER NOT NULL, `gphotosalbumid` TEXT, `snoozeByTapAnywhere` INTEGER NOT NULL, `activatingCalendarId` INTEGER NOT NULL, `activatingCalendarAccount` TEXT, `activatingCalendarFilterTag` TEXT, `gapless` INTEGER NOT NULL, `musicSpeed` REAL NOT NULL, `background_type` INTEGER NOT NULL, `to_reschedule` INTEGER NOT NULL, `to_reschedule_keep_manual_skipped` INTEGER NOT NULL, `to_reschedule_enable` INTEGER, `premiumAlarmAutoDisabled` INTEGER NOT NULL, `alarmScreenSlideButtons` INTEGER NOT NULL, `alarmScreenBannerTransparency` REAL NOT NULL, `timezoneCode` TEXT)");
        // onValidateSchema expects this index by the exact name ALARM_IDX, as unique, over _id in
        // ascending order. Renaming it or changing its flag here without updating the expectation
        // makes validation report the alarms table as mismatched.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `ALARM_IDX` ON `alarms` (`_id`)");
        // alarm_instances points at alarms through a nullable alarm_id, with CASCADE on both
        // delete and update. Deleting alarm 5 removes every instance row whose alarm_id is 5, and
        // changing alarms._id from 5 to 6 rewrites those rows to 6. SQLite does not check a NULL
        // alarm_id against alarms, so such a row has no parent. Note that color is INTEGER here
        // but TEXT in alarms.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_instances` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `label` TEXT NOT NULL, `ringtone` TEXT, `alarm_state` INTEGER NOT NULL, `color` INTEGER NOT NULL, `disable` INTEGER NOT NULL, `progressive_ringtone` INTEGER NOT NULL, `ringtone_volume` INTEGER NOT NULL, `snooze_length` INTEGER NOT NULL, `tts_msg` TEXT, `weather` INTEGER NOT NULL, `smart_wakeup` INTEGER NOT NULL, `weather_wall` INTEGER NOT NULL, `progressive_length` INTEGER NOT NULL, `wear` INTEGER NOT NULL, `progressive_brightness` INTEGER NOT NULL, `tts_volume` INTEGER NOT NULL, `tts_msg_post_dismiss` TEXT, `silent_smart_wakeup` INTEGER NOT NULL, `greets_then_ringtone` INTEGER NOT NULL, `override_brightness` INTEGER NOT NULL, `override_brightness_value` INTEGER NOT NULL, `challenge` INTEGER NOT NULL, `duration_for_missed` INTEGER NOT NULL, `last_snooze_length` INTEGER NOT NULL, `is_nap` INTEGER NOT NULL, `max_auto_snooze` INTEGER NOT NULL, `ringtone_or_tts` INTEGER NOT NULL, `auto_snooze` INTEGER NOT NULL, `forbid_snooze` INTEGER NOT NULL, `challenges_text` TEXT, `max_manual_snooze` INTEGER NOT NULL, `forbid_snooze_after_max_manual_snooze` INTEGER NOT NULL, `vibrate_on_watch` INTEGER NOT NULL, `sound_on_watch` INTEGER NOT NULL, `flip_dismiss_on_last` INTEGER NOT NULL, `tasker` INTEGER NOT NULL, `trigger_mode` INTEGER NOT NULL, `gentle_wake_up_length` INTEGER NOT NULL, `transparent_background` INTEGER NOT NULL, `nightmodeafterstop` INTEGER NOT NULL, `snooze_degressive_length` INTEGER NOT NULL, `hasBeenCalendarPrioritzed` INTEGER NOT NULL, `hasBeenOverridden` INTEGER NOT NULL, `hasBeenCalendarPrioCalId` INTEGER NOT NULL, `hasBeenCalendarPrioEvtId` INTEGER NOT NULL, `alarm_id` INTEGER, `nfc_tag_snooze` TEXT, `nfc_tag_dismiss` TEXT, `ignevtbefrevevt` INTEGER NOT NULL, `smartWakeUpRingtone` TEXT, `onlyFirstEvent` INTEGER NOT NULL, `musicDirectory` TEXT, `progbrightdur` INTEGER NOT NULL, `gapless` INTEGER NOT NULL, `musicSpeed` REAL NOT NULL, `timezoneCode` TEXT, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Non-unique because many instances may share one alarm. The index on the child key also
        // lets SQLite find the rows a cascade must touch without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `INSTANCES_ALARM_IDX` ON `alarm_instances` (`alarm_id`)");
        // Unlike the other alarm children, alarm_calendars declares alarm_id NOT NULL. With
        // foreign keys on, every row must name an alarm that exists, and inserting one for an
        // unknown alarm fails with a constraint error. filterTag, excludingFilterTag and
        // accountName are NOT NULL too, so writers must always supply a string for them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_calendars` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `calendarId` INTEGER NOT NULL, `filterTag` TEXT NOT NULL, `excludingFilterTag` TEXT NOT NULL, `accountName` TEXT NOT NULL, `alarm_id` INTEGER NOT NULL, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Non-unique index on alarm_id, so one alarm can own several calendar rows and cascades
        // reach them through the index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `CALENDARS_ALARM_IDX` ON `alarm_calendars` (`alarm_id`)");
        // skipped stores a date and time as five integers plus a why code, all NOT NULL. alarm_id,
        // skipped_calendar_id, skipped_event_id and timezoneCode may be NULL. Only alarm_id
        // carries a foreign key, so the calendar and event ids are never checked against any
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skipped` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `why` INTEGER NOT NULL, `alarm_id` INTEGER, `skipped_calendar_id` INTEGER, `skipped_event_id` INTEGER, `timezoneCode` TEXT, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index on the nullable alarm_id that cascades from alarms use. Its name, column and
        // non-unique flag must match the SKIPPED_ALARM_IDX expectation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `SKIPPED_ALARM_IDX` ON `skipped` (`alarm_id`)");
        // alarm_holidays keeps the start and end dates as six separate NOT NULL integers. The
        // schema adds no check that the end follows the start or that days and months are in
        // range, so those rules rest entirely on the code that writes the rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_holidays` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `holiday_start_day_of_month` INTEGER NOT NULL, `holiday_start_month` INTEGER NOT NULL, `holiday_start_year` INTEGER NOT NULL, `holiday_end_day_of_month` INTEGER NOT NULL, `holiday_end_month` INTEGER NOT NULL, `holiday_end_year` INTEGER NOT NULL, `alarm_id` INTEGER, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Non-unique index on alarm_id, matched by name against HOLIDAYS_ALARM_IDX during
        // validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `HOLIDAYS_ALARM_IDX` ON `alarm_holidays` (`alarm_id`)");
        // alarm_exception_time stores one date and time per row as five NOT NULL integers, tied to
        // an alarm through a nullable, cascading alarm_id. Several rows may hold identical times
        // for the same alarm, because no uniqueness rule covers them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_exception_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `exception_times_day_of_month` INTEGER NOT NULL, `exception_times_month` INTEGER NOT NULL, `exception_times_year` INTEGER NOT NULL, `exception_times_hour` INTEGER NOT NULL, `exception_times_minutes` INTEGER NOT NULL, `alarm_id` INTEGER, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Child-key index for exception rows. It must stay named EXCEPTIONS_ALARM_IDX and
        // non-unique to pass validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `EXCEPTIONS_ALARM_IDX` ON `alarm_exception_time` (`alarm_id`)");
        // stopwatch_db has no foreign keys and is the parent of stopwatch_lap_db. Its timing
        // columns are INTEGER, which in SQLite holds up to 64-bit values, so Java long millisecond
        // or nanosecond counts fit without truncation. state here is INTEGER, whereas timers.state
        // is TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stopwatch_db` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `state` INTEGER NOT NULL, `label` TEXT NOT NULL, `lastStartTime` INTEGER NOT NULL, `lastWallClockTime` INTEGER NOT NULL, `accumulatedTime` INTEGER NOT NULL)");
        // Non-unique index on the primary key column. Validation expects exactly this definition,
        // so the unique flag must stay false.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `STOPWATCH_IDX` ON `stopwatch_db` (`_id`)");
        // Each lap must name an existing stopwatch through stopwatchId, which is NOT NULL and
        // cascades. Deleting stopwatch 3 deletes all of its laps, and renumbering it moves them
        // along. Nothing makes lapNumber unique, so two laps of one stopwatch may share a number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stopwatch_lap_db` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `lapNumber` INTEGER NOT NULL, `lapTime` INTEGER NOT NULL, `accumulatedTime` INTEGER NOT NULL, `stopwatchId` INTEGER NOT NULL, FOREIGN KEY(`stopwatchId`) REFERENCES `stopwatch_db`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // STOPWATCH_LAP_IDX covers _id, and the expected index in onValidateSchema lists _id as
        // well. Changing the column on one side only makes the stopwatch_lap_db check fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `STOPWATCH_LAP_IDX` ON `stopwatch_lap_db` (`_id`)");
        // preferences is keyed by a TEXT primary key rather than a row id, so a second row with
        // the same key fails unless the writing statement resolves the conflict, for example with
        // OR REPLACE. Every row must fill all four value columns, because each is NOT NULL
        // whatever the type column says.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`key` TEXT NOT NULL, `type` INTEGER NOT NULL, `stringValue` TEXT NOT NULL, `longValue` INTEGER NOT NULL, `booleanValue` INTEGER NOT NULL, `floatValue` REAL NOT NULL, PRIMARY KEY(`key`))");
        // Non-unique index on key, expected under the name PREFERENCE_IDX. It sits alongside the
        // primary key's own index on the same column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `PREFERENCE_IDX` ON `preferences` (`key`)");
        // timers records state as TEXT, unlike stopwatch_db. Lengths and clock readings are NOT
        // NULL INTEGER, and deleteAfterUse is an INTEGER because SQLite has no separate boolean
        // type. There are no foreign keys, so deleting a timer affects no other table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `state` TEXT NOT NULL, `length` INTEGER NOT NULL, `totalLength` INTEGER NOT NULL, `lastStartTime` INTEGER NOT NULL, `lastWallClockTime` INTEGER NOT NULL, `lastRemainingTime` INTEGER NOT NULL, `label` TEXT NOT NULL, `deleteAfterUse` INTEGER NOT NULL)");
        // Unique index on _id, and the validator's TIMER_IDX entry is marked unique to match.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `TIMER_IDX` ON `timers` (`_id`)");
        // Table that keeps the schema identity hash. It is not in the invalidation tracker's list
        // and dropAllTables does not drop it, so it survives a rebuild and is simply overwritten
        // by the next statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one identity row. Running
        // createAllTables again overwrites the hash instead of adding a second row. The quoted
        // hash must equal the first hash string passed to RoomOpenHelper with this delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bd5cc113c0edb019b355f9fd4499121c')");
      }

      // RoomOpenHelper calls this when it rebuilds the file instead of migrating it, and
      // createAllTables then recreates the schema. All ten tables are dropped, and with them every
      // row in them.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS makes each drop a no-op for a table that an older file never had, so a partial
        // schema can still be cleared without an error.
        _db.execSQL("DROP TABLE IF EXISTS `alarms`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_instances`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_calendars`");
        _db.execSQL("DROP TABLE IF EXISTS `skipped`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_holidays`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_exception_time`");
        _db.execSQL("DROP TABLE IF EXISTS `stopwatch_db`");
        _db.execSQL("DROP TABLE IF EXISTS `stopwatch_lap_db`");
        _db.execSQL("DROP TABLE IF EXISTS `preferences`");
        _db.execSQL("DROP TABLE IF EXISTS `timers`");
        // mCallbacks is the base class's callback list and is null when none were registered,
        // hence the check. Each callback receives onDestructiveMigration, in list order, after all
        // ten tables are already gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once the tables of a new file exist. It only forwards to the registered callbacks, so
      // any seeding of initial rows has to happen in one of them.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // A null list means no callbacks were registered. The size is read once before the loop,
        // so the loop walks the list as it stood at that moment.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open. Its order matters: the connection is stored, foreign keys are switched
      // on and the invalidation tracker is prepared, and only then are the callbacks called, so
      // they get a fully configured connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class field before anything else in this method
        // uses it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so that changes to the ten tables
        // listed in createInvalidationTracker can reach observers before any callback writes data.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps are applied to an older file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS synchronisation triggers left in the file before migrations touch the
        // tables. None of the tables created above is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after migrations. No triggers are recreated, which matches the empty
      // shadow-table map given to the invalidation tracker.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in a fixed order: alarms, alarm_instances, alarm_calendars, skipped,
      // alarm_holidays, alarm_exception_time, stopwatch_db, stopwatch_lap_db, preferences, timers.
      // For each, it builds the expected TableInfo, reads the real one with TableInfo.read and
      // compares them with equals. The first mismatch returns at once with a failed result, so
      // later tables are not checked. For example, a file whose alarms table lacks timezoneCode
      // yields 119 columns against 120 expected, the alarms message, and no look at
      // alarm_instances.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 120 equals the number of alarms columns put below. It is only a
        // sizing hint, so a new column works without changing it, but the put for that column must
        // still be added.
        final HashMap<String, TableInfo.Column> _columnsAlarm = new HashMap<String, TableInfo.Column>(120);
        // Column arguments are name, declared type, NOT NULL flag, primary-key position (1 for the
        // first key column, 0 for none), default value and origin. _id has the flag false because
        // the CREATE statement declares it INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL.
        _columnsAlarm.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Plain columns use position 0 and a null default, matching the CREATE statement, which
        // gives no column a DEFAULT clause. Adding a default there would need the same value here.
        _columnsAlarm.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("days_of_wek", new TableInfo.Column("days_of_wek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("ringtone", new TableInfo.Column("ringtone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("music_file", new TableInfo.Column("music_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("ringtone_volume_percentage", new TableInfo.Column("ringtone_volume_percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("tts_volume", new TableInfo.Column("tts_volume", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("progressive_ringtone", new TableInfo.Column("progressive_ringtone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("palette_swatch", new TableInfo.Column("palette_swatch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("palette_text_swatch", new TableInfo.Column("palette_text_swatch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("tts_msg_post_dismiss", new TableInfo.Column("tts_msg_post_dismiss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("weather", new TableInfo.Column("weather", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("progressive_brightness", new TableInfo.Column("progressive_brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("override_brightness", new TableInfo.Column("override_brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("weather_tts", new TableInfo.Column("weather_tts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("override_brightness_value", new TableInfo.Column("override_brightness_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("progressive_length", new TableInfo.Column("progressive_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("wear", new TableInfo.Column("wear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("challenge", new TableInfo.Column("challenge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("is_nap", new TableInfo.Column("is_nap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("duration_for_missed", new TableInfo.Column("duration_for_missed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("last_snooze_length", new TableInfo.Column("last_snooze_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("max_auto_snooze", new TableInfo.Column("max_auto_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("auto_snooze", new TableInfo.Column("auto_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("weather_wall", new TableInfo.Column("weather_wall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("challenges_text", new TableInfo.Column("challenges_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("week_jump", new TableInfo.Column("week_jump", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("disabling_calendar_id", new TableInfo.Column("disabling_calendar_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("calendar_id_based", new TableInfo.Column("calendar_id_based", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("forbid_snooze", new TableInfo.Column("forbid_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("max_manual_snooze", new TableInfo.Column("max_manual_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("show_calendar_events", new TableInfo.Column("show_calendar_events", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snooze_dismiss_flip", new TableInfo.Column("snooze_dismiss_flip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snooze_dismiss_hand", new TableInfo.Column("snooze_dismiss_hand", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snooze_dismiss_shake", new TableInfo.Column("snooze_dismiss_shake", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("vibrate_on_watch", new TableInfo.Column("vibrate_on_watch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("sound_on_watch", new TableInfo.Column("sound_on_watch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("disabling_calendar_filter", new TableInfo.Column("disabling_calendar_filter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("flip_dismiss_on_last", new TableInfo.Column("flip_dismiss_on_last", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("blur_background_picture", new TableInfo.Column("blur_background_picture", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // color is expected as TEXT NOT NULL here, while the alarm_instances expectation has color
        // as INTEGER. Each map mirrors its own table's CREATE statement, not the other table's.
        _columnsAlarm.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("picture_url_use", new TableInfo.Column("picture_url_use", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snooze_time", new TableInfo.Column("snooze_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snooze_degressive_length", new TableInfo.Column("snooze_degressive_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("ringtone_or_tts", new TableInfo.Column("ringtone_or_tts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("tts_msg", new TableInfo.Column("tts_msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("tasker", new TableInfo.Column("tasker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("smart_wakeup", new TableInfo.Column("smart_wakeup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("silent_smart_wakeup", new TableInfo.Column("silent_smart_wakeup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("automatic_close_alarm", new TableInfo.Column("automatic_close_alarm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("gentle_wake_up_length", new TableInfo.Column("gentle_wake_up_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("quote_of_the_day", new TableInfo.Column("quote_of_the_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("trigger_mode", new TableInfo.Column("trigger_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("transparent_background", new TableInfo.Column("transparent_background", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("nightmodeafterstop", new TableInfo.Column("nightmodeafterstop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("prioritizecalendar", new TableInfo.Column("prioritizecalendar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("prioritizecalendarh", new TableInfo.Column("prioritizecalendarh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("prioritizecalendarm", new TableInfo.Column("prioritizecalendarm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("onetimeonly", new TableInfo.Column("onetimeonly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("delete_after_use", new TableInfo.Column("delete_after_use", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("nfc_tag_snooze", new TableInfo.Column("nfc_tag_snooze", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("nfc_tag_dismiss", new TableInfo.Column("nfc_tag_dismiss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("ignevtbefrevevt", new TableInfo.Column("ignevtbefrevevt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("timeToNext", new TableInfo.Column("timeToNext", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("labelOverride", new TableInfo.Column("labelOverride", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hasBeenCalendarOverriden", new TableInfo.Column("hasBeenCalendarOverriden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hasBeenOverriden", new TableInfo.Column("hasBeenOverriden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hasBeenCalendarPrioritizedCalendarId", new TableInfo.Column("hasBeenCalendarPrioritizedCalendarId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hasBeenCalendarPrioritizedEventId", new TableInfo.Column("hasBeenCalendarPrioritizedEventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("smartWakeUpRingtone", new TableInfo.Column("smartWakeUpRingtone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("onlyFirstEvent", new TableInfo.Column("onlyFirstEvent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("musicDirectory", new TableInfo.Column("musicDirectory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("wakeupalarm", new TableInfo.Column("wakeupalarm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("wakeupalarmh", new TableInfo.Column("wakeupalarmh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("wakeupalarmm", new TableInfo.Column("wakeupalarmm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The location coordinates are nullable REAL, so an alarm can have no stored location at
        // all. The same holds for disgeoloc_long and disgeoloc_lat further down.
        _columnsAlarm.put("geoloclong", new TableInfo.Column("geoloclong", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("geoloclat", new TableInfo.Column("geoloclat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("recalrnbunit", new TableInfo.Column("recalrnbunit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("recalrunit", new TableInfo.Column("recalrunit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("recalrstarthour", new TableInfo.Column("recalrstarthour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("recalrstartmin", new TableInfo.Column("recalrstartmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("recalendhour", new TableInfo.Column("recalendhour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("recalendmin", new TableInfo.Column("recalendmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("gradientcode", new TableInfo.Column("gradientcode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("liftphoneact", new TableInfo.Column("liftphoneact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("volumeact", new TableInfo.Column("volumeact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("begintimestamp", new TableInfo.Column("begintimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("disablingcalaccount", new TableInfo.Column("disablingcalaccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("synchcalaccount", new TableInfo.Column("synchcalaccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmscreenlayout", new TableInfo.Column("alarmscreenlayout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmscreenlongclick", new TableInfo.Column("alarmscreenlongclick", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmscreenrotatepicture", new TableInfo.Column("alarmscreenrotatepicture", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("progbrightdur", new TableInfo.Column("progbrightdur", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("sync_calendar_filter", new TableInfo.Column("sync_calendar_filter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("disgeoloc_activate", new TableInfo.Column("disgeoloc_activate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("disgeoloc_long", new TableInfo.Column("disgeoloc_long", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("disgeoloc_lat", new TableInfo.Column("disgeoloc_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("fullscreenflag", new TableInfo.Column("fullscreenflag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("calblockstarttime", new TableInfo.Column("calblockstarttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("calblockendtime", new TableInfo.Column("calblockendtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("gphotosalbumid", new TableInfo.Column("gphotosalbumid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snoozeByTapAnywhere", new TableInfo.Column("snoozeByTapAnywhere", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("activatingCalendarId", new TableInfo.Column("activatingCalendarId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("activatingCalendarAccount", new TableInfo.Column("activatingCalendarAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("activatingCalendarFilterTag", new TableInfo.Column("activatingCalendarFilterTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("gapless", new TableInfo.Column("gapless", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // musicSpeed is REAL NOT NULL, so every alarm row must carry a numeric speed.
        // alarmScreenBannerTransparency follows the same rule.
        _columnsAlarm.put("musicSpeed", new TableInfo.Column("musicSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("background_type", new TableInfo.Column("background_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("to_reschedule", new TableInfo.Column("to_reschedule", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("to_reschedule_keep_manual_skipped", new TableInfo.Column("to_reschedule_keep_manual_skipped", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // to_reschedule_enable is the only nullable INTEGER among the reschedule columns. NULL is
        // a value distinct from 0 and 1 in SQL, so readers of this column get three possible
        // states.
        _columnsAlarm.put("to_reschedule_enable", new TableInfo.Column("to_reschedule_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("premiumAlarmAutoDisabled", new TableInfo.Column("premiumAlarmAutoDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmScreenSlideButtons", new TableInfo.Column("alarmScreenSlideButtons", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmScreenBannerTransparency", new TableInfo.Column("alarmScreenBannerTransparency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("timezoneCode", new TableInfo.Column("timezoneCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // alarms declares no foreign keys, so the expected set is empty. If one were added to the
        // CREATE statement, the set read from the file would contain it and this comparison would
        // fail until it is added here as well.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarm = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, column list and sort orders. ASC matches the
        // CREATE INDEX statement, which names no order, because SQLite defaults to ascending.
        _indicesAlarm.add(new TableInfo.Index("ALARM_IDX", true, Arrays.asList("_id"), Arrays.asList("ASC")));
        final TableInfo _infoAlarm = new TableInfo("alarms", _columnsAlarm, _foreignKeysAlarm, _indicesAlarm);
        // Reads the table's actual columns, foreign keys and indices from the open file, so the
        // check reflects what migrations really produced and not what they were meant to produce.
        final TableInfo _existingAlarm = TableInfo.read(_db, "alarms");
        if (!_infoAlarm.equals(_existingAlarm)) {
          // The message names the table and entity class, then prints the expected and the found
          // descriptions on separate lines. This lets a failed open show the two descriptions side
          // by side.
          return new RoomOpenHelper.ValidationResult(false, "alarms(com.dorroro.adaptativealarm.model.entity.Alarm).\n"
                  + " Expected:\n" + _infoAlarm + "\n"
                  + " Found:\n" + _existingAlarm);
        }
        // 63 matches the number of alarm_instances columns put below.
        final HashMap<String, TableInfo.Column> _columnsAlarmInstance = new HashMap<String, TableInfo.Column>(63);
        _columnsAlarmInstance.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("ringtone", new TableInfo.Column("ringtone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("alarm_state", new TableInfo.Column("alarm_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("disable", new TableInfo.Column("disable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("progressive_ringtone", new TableInfo.Column("progressive_ringtone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("ringtone_volume", new TableInfo.Column("ringtone_volume", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("snooze_length", new TableInfo.Column("snooze_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("tts_msg", new TableInfo.Column("tts_msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("weather", new TableInfo.Column("weather", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("smart_wakeup", new TableInfo.Column("smart_wakeup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("weather_wall", new TableInfo.Column("weather_wall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("progressive_length", new TableInfo.Column("progressive_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("wear", new TableInfo.Column("wear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("progressive_brightness", new TableInfo.Column("progressive_brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("tts_volume", new TableInfo.Column("tts_volume", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("tts_msg_post_dismiss", new TableInfo.Column("tts_msg_post_dismiss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("silent_smart_wakeup", new TableInfo.Column("silent_smart_wakeup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("greets_then_ringtone", new TableInfo.Column("greets_then_ringtone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("override_brightness", new TableInfo.Column("override_brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("override_brightness_value", new TableInfo.Column("override_brightness_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("challenge", new TableInfo.Column("challenge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("duration_for_missed", new TableInfo.Column("duration_for_missed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("last_snooze_length", new TableInfo.Column("last_snooze_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("is_nap", new TableInfo.Column("is_nap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("max_auto_snooze", new TableInfo.Column("max_auto_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("ringtone_or_tts", new TableInfo.Column("ringtone_or_tts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("auto_snooze", new TableInfo.Column("auto_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("forbid_snooze", new TableInfo.Column("forbid_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("challenges_text", new TableInfo.Column("challenges_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("max_manual_snooze", new TableInfo.Column("max_manual_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("forbid_snooze_after_max_manual_snooze", new TableInfo.Column("forbid_snooze_after_max_manual_snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("vibrate_on_watch", new TableInfo.Column("vibrate_on_watch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("sound_on_watch", new TableInfo.Column("sound_on_watch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("flip_dismiss_on_last", new TableInfo.Column("flip_dismiss_on_last", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("tasker", new TableInfo.Column("tasker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("trigger_mode", new TableInfo.Column("trigger_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("gentle_wake_up_length", new TableInfo.Column("gentle_wake_up_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("transparent_background", new TableInfo.Column("transparent_background", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("nightmodeafterstop", new TableInfo.Column("nightmodeafterstop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("snooze_degressive_length", new TableInfo.Column("snooze_degressive_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("hasBeenCalendarPrioritzed", new TableInfo.Column("hasBeenCalendarPrioritzed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("hasBeenOverridden", new TableInfo.Column("hasBeenOverridden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("hasBeenCalendarPrioCalId", new TableInfo.Column("hasBeenCalendarPrioCalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("hasBeenCalendarPrioEvtId", new TableInfo.Column("hasBeenCalendarPrioEvtId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // alarm_id is expected nullable here, matching the CREATE statement. In alarm_calendars
        // the same column name is expected NOT NULL.
        _columnsAlarmInstance.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("nfc_tag_snooze", new TableInfo.Column("nfc_tag_snooze", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("nfc_tag_dismiss", new TableInfo.Column("nfc_tag_dismiss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("ignevtbefrevevt", new TableInfo.Column("ignevtbefrevevt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("smartWakeUpRingtone", new TableInfo.Column("smartWakeUpRingtone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("onlyFirstEvent", new TableInfo.Column("onlyFirstEvent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("musicDirectory", new TableInfo.Column("musicDirectory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("progbrightdur", new TableInfo.Column("progbrightdur", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("gapless", new TableInfo.Column("gapless", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("musicSpeed", new TableInfo.Column("musicSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmInstance.put("timezoneCode", new TableInfo.Column("timezoneCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmInstance = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns. Both actions must read CASCADE to agree with the CREATE statement.
        _foreignKeysAlarmInstance.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAlarmInstance = new HashSet<TableInfo.Index>(1);
        // Non-unique expectation for INSTANCES_ALARM_IDX over alarm_id, ascending.
        _indicesAlarmInstance.add(new TableInfo.Index("INSTANCES_ALARM_IDX", false, Arrays.asList("alarm_id"), Arrays.asList("ASC")));
        final TableInfo _infoAlarmInstance = new TableInfo("alarm_instances", _columnsAlarmInstance, _foreignKeysAlarmInstance, _indicesAlarmInstance);
        final TableInfo _existingAlarmInstance = TableInfo.read(_db, "alarm_instances");
        if (!_infoAlarmInstance.equals(_existingAlarmInstance)) {
          return new RoomOpenHelper.ValidationResult(false, "alarm_instances(com.dorroro.adaptativealarm.model.entity.AlarmInstance).\n"
                  + " Expected:\n" + _infoAlarmInstance + "\n"
                  + " Found:\n" + _existingAlarmInstance);
        }
        // Seven alarm_calendars columns follow, matching the capacity.
        final HashMap<String, TableInfo.Column> _columnsAlarmCalendar = new HashMap<String, TableInfo.Column>(7);
        _columnsAlarmCalendar.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmCalendar.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmCalendar.put("calendarId", new TableInfo.Column("calendarId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmCalendar.put("filterTag", new TableInfo.Column("filterTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmCalendar.put("excludingFilterTag", new TableInfo.Column("excludingFilterTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmCalendar.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected NOT NULL, the one alarm_id expectation with that flag. It must stay in step
        // with the CREATE statement, or alarm_calendars fails validation.
        _columnsAlarmCalendar.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmCalendar = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAlarmCalendar.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAlarmCalendar = new HashSet<TableInfo.Index>(1);
        _indicesAlarmCalendar.add(new TableInfo.Index("CALENDARS_ALARM_IDX", false, Arrays.asList("alarm_id"), Arrays.asList("ASC")));
        final TableInfo _infoAlarmCalendar = new TableInfo("alarm_calendars", _columnsAlarmCalendar, _foreignKeysAlarmCalendar, _indicesAlarmCalendar);
        final TableInfo _existingAlarmCalendar = TableInfo.read(_db, "alarm_calendars");
        if (!_infoAlarmCalendar.equals(_existingAlarmCalendar)) {
          return new RoomOpenHelper.ValidationResult(false, "alarm_calendars(com.dorroro.adaptativealarm.model.entity.AlarmCalendar).\n"
                  + " Expected:\n" + _infoAlarmCalendar + "\n"
                  + " Found:\n" + _existingAlarmCalendar);
        }
        // Describes the skipped table. The failure message names its entity class
        // SkippedAlarmInstanceDate. Eleven columns follow.
        final HashMap<String, TableInfo.Column> _columnsSkippedAlarmInstanceDate = new HashMap<String, TableInfo.Column>(11);
        _columnsSkippedAlarmInstanceDate.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("why", new TableInfo.Column("why", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both skipped ids are nullable INTEGERs with no foreign-key entry in the set below,
        // matching the CREATE statement, where only alarm_id references another table.
        _columnsSkippedAlarmInstanceDate.put("skipped_calendar_id", new TableInfo.Column("skipped_calendar_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("skipped_event_id", new TableInfo.Column("skipped_event_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkippedAlarmInstanceDate.put("timezoneCode", new TableInfo.Column("timezoneCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Only the alarm_id reference is expected. Adding a foreign key for the calendar or event
        // id in SQL alone would make this check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkippedAlarmInstanceDate = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSkippedAlarmInstanceDate.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesSkippedAlarmInstanceDate = new HashSet<TableInfo.Index>(1);
        _indicesSkippedAlarmInstanceDate.add(new TableInfo.Index("SKIPPED_ALARM_IDX", false, Arrays.asList("alarm_id"), Arrays.asList("ASC")));
        final TableInfo _infoSkippedAlarmInstanceDate = new TableInfo("skipped", _columnsSkippedAlarmInstanceDate, _foreignKeysSkippedAlarmInstanceDate, _indicesSkippedAlarmInstanceDate);
        final TableInfo _existingSkippedAlarmInstanceDate = TableInfo.read(_db, "skipped");
        if (!_infoSkippedAlarmInstanceDate.equals(_existingSkippedAlarmInstanceDate)) {
          return new RoomOpenHelper.ValidationResult(false, "skipped(com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate).\n"
                  + " Expected:\n" + _infoSkippedAlarmInstanceDate + "\n"
                  + " Found:\n" + _existingSkippedAlarmInstanceDate);
        }
        // Eight alarm_holidays columns: the key, six date parts and alarm_id.
        final HashMap<String, TableInfo.Column> _columnsAlarmHolidays = new HashMap<String, TableInfo.Column>(8);
        _columnsAlarmHolidays.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("holiday_start_day_of_month", new TableInfo.Column("holiday_start_day_of_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("holiday_start_month", new TableInfo.Column("holiday_start_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("holiday_start_year", new TableInfo.Column("holiday_start_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("holiday_end_day_of_month", new TableInfo.Column("holiday_end_day_of_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("holiday_end_month", new TableInfo.Column("holiday_end_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("holiday_end_year", new TableInfo.Column("holiday_end_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmHolidays.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmHolidays = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAlarmHolidays.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAlarmHolidays = new HashSet<TableInfo.Index>(1);
        _indicesAlarmHolidays.add(new TableInfo.Index("HOLIDAYS_ALARM_IDX", false, Arrays.asList("alarm_id"), Arrays.asList("ASC")));
        final TableInfo _infoAlarmHolidays = new TableInfo("alarm_holidays", _columnsAlarmHolidays, _foreignKeysAlarmHolidays, _indicesAlarmHolidays);
        final TableInfo _existingAlarmHolidays = TableInfo.read(_db, "alarm_holidays");
        if (!_infoAlarmHolidays.equals(_existingAlarmHolidays)) {
          return new RoomOpenHelper.ValidationResult(false, "alarm_holidays(com.dorroro.adaptativealarm.model.entity.AlarmHolidays).\n"
                  + " Expected:\n" + _infoAlarmHolidays + "\n"
                  + " Found:\n" + _existingAlarmHolidays);
        }
        // Seven alarm_exception_time columns: the key, five date and time parts and alarm_id.
        final HashMap<String, TableInfo.Column> _columnsAlarmExceptionTimes = new HashMap<String, TableInfo.Column>(7);
        _columnsAlarmExceptionTimes.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmExceptionTimes.put("exception_times_day_of_month", new TableInfo.Column("exception_times_day_of_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmExceptionTimes.put("exception_times_month", new TableInfo.Column("exception_times_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmExceptionTimes.put("exception_times_year", new TableInfo.Column("exception_times_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmExceptionTimes.put("exception_times_hour", new TableInfo.Column("exception_times_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmExceptionTimes.put("exception_times_minutes", new TableInfo.Column("exception_times_minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarmExceptionTimes.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmExceptionTimes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAlarmExceptionTimes.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAlarmExceptionTimes = new HashSet<TableInfo.Index>(1);
        _indicesAlarmExceptionTimes.add(new TableInfo.Index("EXCEPTIONS_ALARM_IDX", false, Arrays.asList("alarm_id"), Arrays.asList("ASC")));
        final TableInfo _infoAlarmExceptionTimes = new TableInfo("alarm_exception_time", _columnsAlarmExceptionTimes, _foreignKeysAlarmExceptionTimes, _indicesAlarmExceptionTimes);
        final TableInfo _existingAlarmExceptionTimes = TableInfo.read(_db, "alarm_exception_time");
        if (!_infoAlarmExceptionTimes.equals(_existingAlarmExceptionTimes)) {
          return new RoomOpenHelper.ValidationResult(false, "alarm_exception_time(com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime).\n"
                  + " Expected:\n" + _infoAlarmExceptionTimes + "\n"
                  + " Found:\n" + _existingAlarmExceptionTimes);
        }
        // Six stopwatch_db columns. The empty foreign-key set below reflects that the stopwatch
        // table references nothing.
        final HashMap<String, TableInfo.Column> _columnsStopwatch = new HashMap<String, TableInfo.Column>(6);
        _columnsStopwatch.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatch.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatch.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatch.put("lastStartTime", new TableInfo.Column("lastStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatch.put("lastWallClockTime", new TableInfo.Column("lastWallClockTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatch.put("accumulatedTime", new TableInfo.Column("accumulatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStopwatch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStopwatch = new HashSet<TableInfo.Index>(1);
        _indicesStopwatch.add(new TableInfo.Index("STOPWATCH_IDX", false, Arrays.asList("_id"), Arrays.asList("ASC")));
        final TableInfo _infoStopwatch = new TableInfo("stopwatch_db", _columnsStopwatch, _foreignKeysStopwatch, _indicesStopwatch);
        final TableInfo _existingStopwatch = TableInfo.read(_db, "stopwatch_db");
        if (!_infoStopwatch.equals(_existingStopwatch)) {
          return new RoomOpenHelper.ValidationResult(false, "stopwatch_db(com.dorroro.adaptativealarm.model.entity.Stopwatch).\n"
                  + " Expected:\n" + _infoStopwatch + "\n"
                  + " Found:\n" + _existingStopwatch);
        }
        // Five stopwatch_lap_db columns, with stopwatchId expected NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStopwatchLap = new HashMap<String, TableInfo.Column>(5);
        _columnsStopwatchLap.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchLap.put("lapNumber", new TableInfo.Column("lapNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchLap.put("lapTime", new TableInfo.Column("lapTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchLap.put("accumulatedTime", new TableInfo.Column("accumulatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopwatchLap.put("stopwatchId", new TableInfo.Column("stopwatchId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStopwatchLap = new HashSet<TableInfo.ForeignKey>(1);
        // The lap table references stopwatch_db, not alarms. Delete and update both cascade,
        // mapping stopwatchId to stopwatch_db._id.
        _foreignKeysStopwatchLap.add(new TableInfo.ForeignKey("stopwatch_db", "CASCADE", "CASCADE", Arrays.asList("stopwatchId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesStopwatchLap = new HashSet<TableInfo.Index>(1);
        // Expected lap index over _id, non-unique, the same as the CREATE INDEX statement.
        _indicesStopwatchLap.add(new TableInfo.Index("STOPWATCH_LAP_IDX", false, Arrays.asList("_id"), Arrays.asList("ASC")));
        final TableInfo _infoStopwatchLap = new TableInfo("stopwatch_lap_db", _columnsStopwatchLap, _foreignKeysStopwatchLap, _indicesStopwatchLap);
        final TableInfo _existingStopwatchLap = TableInfo.read(_db, "stopwatch_lap_db");
        if (!_infoStopwatchLap.equals(_existingStopwatchLap)) {
          return new RoomOpenHelper.ValidationResult(false, "stopwatch_lap_db(com.dorroro.adaptativealarm.model.entity.StopwatchLap).\n"
                  + " Expected:\n" + _infoStopwatchLap + "\n"
                  + " Found:\n" + _existingStopwatchLap);
        }
        // Six preferences columns.
        final HashMap<String, TableInfo.Column> _columnsPreference = new HashMap<String, TableInfo.Column>(6);
        // key is NOT NULL with primary-key position 1. It is the only expected primary key that is
        // TEXT, and the only one with the NOT NULL flag set.
        _columnsPreference.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("stringValue", new TableInfo.Column("stringValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("longValue", new TableInfo.Column("longValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("booleanValue", new TableInfo.Column("booleanValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreference.put("floatValue", new TableInfo.Column("floatValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreference = new HashSet<TableInfo.Index>(1);
        // PREFERENCE_IDX is expected non-unique even though key is the primary key. The flag must
        // match the CREATE INDEX statement, which omits UNIQUE.
        _indicesPreference.add(new TableInfo.Index("PREFERENCE_IDX", false, Arrays.asList("key"), Arrays.asList("ASC")));
        final TableInfo _infoPreference = new TableInfo("preferences", _columnsPreference, _foreignKeysPreference, _indicesPreference);
        final TableInfo _existingPreference = TableInfo.read(_db, "preferences");
        if (!_infoPreference.equals(_existingPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "preferences(com.dorroro.adaptativealarm.model.entity.Preference).\n"
                  + " Expected:\n" + _infoPreference + "\n"
                  + " Found:\n" + _existingPreference);
        }
        // Nine timers columns.
        final HashMap<String, TableInfo.Column> _columnsTimer = new HashMap<String, TableInfo.Column>(9);
        _columnsTimer.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // timers.state is expected as TEXT, while stopwatch_db.state is expected as INTEGER.
        // Swapping either one fails validation.
        _columnsTimer.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("lastStartTime", new TableInfo.Column("lastStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("lastWallClockTime", new TableInfo.Column("lastWallClockTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("lastRemainingTime", new TableInfo.Column("lastRemainingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimer.put("deleteAfterUse", new TableInfo.Column("deleteAfterUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimer = new HashSet<TableInfo.Index>(1);
        // TIMER_IDX is expected unique, like ALARM_IDX and unlike the other _id indexes.
        _indicesTimer.add(new TableInfo.Index("TIMER_IDX", true, Arrays.asList("_id"), Arrays.asList("ASC")));
        final TableInfo _infoTimer = new TableInfo("timers", _columnsTimer, _foreignKeysTimer, _indicesTimer);
        final TableInfo _existingTimer = TableInfo.read(_db, "timers");
        if (!_infoTimer.equals(_existingTimer)) {
          return new RoomOpenHelper.ValidationResult(false, "timers(com.dorroro.adaptativealarm.model.entity.Timer).\n"
                  + " Expected:\n" + _infoTimer + "\n"
                  + " Found:\n" + _existingTimer);
        }
        // Reached only when all ten tables matched. The success result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bd5cc113c0edb019b355f9fd4499121c", "c7bc555a948de42a4464df69c033f01a");
    // The helper configuration takes the context and file name from the Room configuration and
    // installs the RoomOpenHelper as its callback, which links the delegate above to every open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The SQLite implementation comes from the factory in the configuration, so this class works
    // with whatever factory the builder was given.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the ten table names exactly as created. The shadow-table map is empty because no table
   * is FTS, and the view map is empty because the schema declares no views. A table missing from
   * this list would not notify observers when its rows change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "alarms","alarm_instances","alarm_calendars","skipped","alarm_holidays","alarm_exception_time","stopwatch_db","stopwatch_lap_db","preferences","timers");
  }

  /**
   * Returns an empty list whatever specs map is passed in, so upgrades between versions depend on
   * migrations supplied elsewhere or on dropAllTables.
   */
  @Override
  public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
    // Arrays.asList over a zero-length array gives a fixed-size empty list, so adding to it throws
    // UnsupportedOperationException.
    return Arrays.asList(new Migration[0]);
  }

  /**
   * No auto-migration specs are required. A new empty set is returned on each call, so callers
   * never share one.
   */
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each of the ten DAO interfaces to the list that its implementation's static create()
   * returns, one entry per DAO getter below. The base class reads this map when checking type
   * converters.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlarmDao.class, AlarmDao_Impl.create());
    _typeConvertersMap.put(AlarmInstanceDao.class, AlarmInstanceDao_Impl.create());
    _typeConvertersMap.put(AlarmHolidaysDao.class, AlarmHolidaysDao_Impl.create());
    _typeConvertersMap.put(StopwatchDao.class, StopwatchDao_Impl.create());
    _typeConvertersMap.put(AlarmExceptionTimeDao.class, AlarmExceptionTimeDao_Impl.create());
    _typeConvertersMap.put(SkippedDao.class, SkippedDao_Impl.create());
    _typeConvertersMap.put(StopwatchLapDao.class, StopwatchLapDao_Impl.create());
    _typeConvertersMap.put(AlarmCalendarDao.class, AlarmCalendarDao_Impl.create());
    _typeConvertersMap.put(PreferenceDao.class, PreferenceDao_Impl.create());
    _typeConvertersMap.put(TimerDao.class, TimerDao_Impl.create());
    return _typeConvertersMap;
  }

  /**
   * Lazily builds one PreferenceDao per database with double-checked locking. For example, threads
   * A and B both find the field null; A takes the lock and builds the DAO. B then enters, sees the
   * field is non-null on the second check, and returns A's instance.
   */
  @Override
  public PreferenceDao getPreferenceDao() {
    // Fast path: once the DAO exists, callers return it without locking. The volatile field keeps
    // this read safe.
    if (preferenceDao != null) {
      return preferenceDao;
    }
    // The lock is this database object, shared by all ten getters. Building two different DAOs for
    // the first time therefore happens one after the other, never at the same moment.
    synchronized(this) {
      // The second check is needed because another thread may have built the DAO while this one
      // waited for the lock. Skipping it would create a second instance and overwrite the first.
      if(preferenceDao == null) {
        // The DAO gets this database, so its statements run through this instance's open helper
        // and invalidation tracker.
        preferenceDao = new PreferenceDao_Impl(this);
      }
      return preferenceDao;
    }
  }

  /**
   * Same lazy, double-checked pattern, producing one AlarmDao per database instance.
   */
  @Override
  public AlarmDao getAlarmDao() {
    if (alarmDao != null) {
      return alarmDao;
    }
    // A thread that lost the race to build the DAO waits here and then reuses the winner's
    // instance.
    synchronized(this) {
      if(alarmDao == null) {
        alarmDao = new AlarmDao_Impl(this);
      }
      return alarmDao;
    }
  }

  /**
   * One AlarmExceptionTimeDao per database, created on first request under the shared instance
   * lock.
   */
  @Override
  public AlarmExceptionTimeDao getAlarmExceptionTimeDao() {
    if (alarmExceptionTimeDao != null) {
      return alarmExceptionTimeDao;
    }
    synchronized(this) {
      if(alarmExceptionTimeDao == null) {
        alarmExceptionTimeDao = new AlarmExceptionTimeDao_Impl(this);
      }
      return alarmExceptionTimeDao;
    }
  }

  /**
   * Stopwatch DAO getter. After the first call every call returns the same object without taking
   * the lock.
   */
  @Override
  public StopwatchDao getStopwatchDao() {
    if (stopwatchDao != null) {
      return stopwatchDao;
    }
    synchronized(this) {
      if(stopwatchDao == null) {
        stopwatchDao = new StopwatchDao_Impl(this);
      }
      return stopwatchDao;
    }
  }

  /**
   * Alarm instance DAO getter, built against this database on first use and cached in its volatile
   * field.
   */
  @Override
  public AlarmInstanceDao getAlarmInstanceDao() {
    if (alarmInstanceDao != null) {
      return alarmInstanceDao;
    }
    synchronized(this) {
      if(alarmInstanceDao == null) {
        alarmInstanceDao = new AlarmInstanceDao_Impl(this);
      }
      return alarmInstanceDao;
    }
  }

  /**
   * Alarm calendar DAO getter. Its null check and construction happen under the same lock as the
   * other DAO getters.
   */
  @Override
  public AlarmCalendarDao getAlarmCalendarDao() {
    if (alarmCalendarDao != null) {
      return alarmCalendarDao;
    }
    synchronized(this) {
      if(alarmCalendarDao == null) {
        alarmCalendarDao = new AlarmCalendarDao_Impl(this);
      }
      return alarmCalendarDao;
    }
  }

  /**
   * Holiday DAO getter. The unlocked read returns a fully built DAO because the field is volatile.
   */
  @Override
  public AlarmHolidaysDao getAlarmHolidaysDao() {
    if (alarmHolidaysDao != null) {
      return alarmHolidaysDao;
    }
    synchronized(this) {
      if(alarmHolidaysDao == null) {
        alarmHolidaysDao = new AlarmHolidaysDao_Impl(this);
      }
      return alarmHolidaysDao;
    }
  }

  /**
   * Skipped DAO getter, created once per database instance and never replaced.
   */
  @Override
  public SkippedDao getSkippedDao() {
    if (skippedDao != null) {
      return skippedDao;
    }
    synchronized(this) {
      if(skippedDao == null) {
        skippedDao = new SkippedDao_Impl(this);
      }
      return skippedDao;
    }
  }

  /**
   * Lap DAO getter. It builds a StopwatchLapDao_Impl bound to this database on first call.
   */
  @Override
  public StopwatchLapDao getStopwatchLapDao() {
    if (stopwatchLapDao != null) {
      return stopwatchLapDao;
    }
    synchronized(this) {
      if(stopwatchLapDao == null) {
        stopwatchLapDao = new StopwatchLapDao_Impl(this);
      }
      return stopwatchLapDao;
    }
  }

  /**
   * Timer DAO getter, the last of the ten lazily cached DAOs, with the same fast path and locked
   * second check.
   */
  @Override
  public TimerDao getTimerDao() {
    if (timerDao != null) {
      return timerDao;
    }
    synchronized(this) {
      if(timerDao == null) {
        timerDao = new TimerDao_Impl(this);
      }
      return timerDao;
    }
  }
}
