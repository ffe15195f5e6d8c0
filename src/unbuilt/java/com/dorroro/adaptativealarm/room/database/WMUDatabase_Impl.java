/*
 * Defines the SQLite schema for the alarm database and hands out its data-access objects.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, opens and validates five
 * tables: alarms as the parent, and alarm_instances, skipped, alarm_holidays and
 * alarm_exception_time as children whose alarm_id points at alarms._id with cascading update and
 * delete. onOpen turns on SQLite foreign-key enforcement and prepares the invalidation tracker,
 * which watches the five tables named in createInvalidationTracker. Each DAO getter builds one
 * implementation bound to this database on first use and caches it, so every caller of the same
 * database object shares it. The CREATE statements, the expected descriptions in validateMigration
 * and the identity hash must all describe the same schema, or opening or migrating the file fails.
 */
package com.dorroro.adaptativealarm.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dorroro.adaptativealarm.room.dao.AlarmDao;
import com.dorroro.adaptativealarm.room.dao.AlarmDaoImpl;
import com.dorroro.adaptativealarm.room.dao.AlarmInstanceDao;
import com.dorroro.adaptativealarm.room.dao.AlarmInstanceDaoImpl;
import com.dorroro.adaptativealarm.room.dao.ExceptionTimeDao;
import com.dorroro.adaptativealarm.room.dao.ExceptionTimeDaoImpl;
import com.dorroro.adaptativealarm.room.dao.HolidayDao;
import com.dorroro.adaptativealarm.room.dao.HolidayDaoImpl;
import com.dorroro.adaptativealarm.room.dao.SkippedDao;
import com.dorroro.adaptativealarm.room.dao.SkippedDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies the concrete hooks WMUDatabase leaves abstract: the RoomDatabase base type calls
 * createOpenHelper and createInvalidationTracker itself, and application code reaches the tables
 * only through the five DAO getters at the end.
 */
public class WMUDatabase_Impl extends WMUDatabase {
  /**
   * Cached DAO, null until its getter first runs. volatile makes a thread that reads a non-null
   * value outside the lock also see the fully built object written inside it.
   */
  private volatile AlarmDao _alarmDao;

  /**
   * Written only by getAlarmInstanceDao, inside the lock on this database.
   */
  private volatile AlarmInstanceDao _alarmInstanceDao;

  /**
   * Written only by getSkippedDateDao; the getter's name differs from the field's, so search by
   * type when tracing its use.
   */
  private volatile SkippedDao _skippedDao;

  /**
   * Written only by getAlarmHolidayDao, inside the same lock as the other DAO fields.
   */
  private volatile HolidayDao _holidayDao;

  /**
   * Like the other four fields it is assigned once and never cleared, so the cached DAO lives as
   * long as this database object.
   */
  private volatile ExceptionTimeDao _exceptionTimeDao;

  /**
   * Joins the schema to an open helper: the delegate below carries the version, the table
   * statements and the validation, RoomOpenHelper decides which of them to run when the file is
   * opened, and the factory from the configuration produces the SupportSQLiteOpenHelper. Nothing
   * is opened here; the file is touched only when the helper is first asked for a database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 77; the two hashes are the current and legacy identity hashes of the schema
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(77) {
      // Runs only when the file holds no database yet: builds every table and index in one pass,
      // parent table first, then stores the identity hash. Any change to these statements must be
      // mirrored in validateMigration and in the hash, or a later open rejects the file.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is an AUTOINCREMENT rowid, so SQLite hands out ids larger than any used before and
        // does not reuse the id of a deleted alarm. Every INTEGER column except _id is NOT NULL;
        // only some TEXT columns, such as music_file or tts_msg, may hold null, and
        // validateMigration marks exactly those as nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `enabled` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `days_of_wek` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `label` TEXT NOT NULL, `ringtone` TEXT NOT NULL, `music_file` TEXT, `ringtone_volume_percentage` INTEGER NOT NULL, `tts_volume` INTEGER NOT NULL, `progressive_ringtone` INTEGER NOT NULL, `palette_swatch` INTEGER NOT NULL, `palette_text_swatch` INTEGER NOT NULL, `tts_msg_post_dismiss` TEXT, `weather` INTEGER NOT NULL, `progressive_brightness` INTEGER NOT NULL, `override_brightness` INTEGER NOT NULL, `weather_tts` INTEGER NOT NULL, `override_brightness_value` INTEGER NOT NULL, `progressive_length` INTEGER NOT NULL, `wear` INTEGER NOT NULL, `challenge` INTEGER NOT NULL, `is_nap` INTEGER NOT NULL, `duration_for_missed` INTEGER NOT NULL, `last_snooze_length` INTEGER NOT NULL, `max_auto_snooze` INTEGER NOT NULL, `auto_snooze` INTEGER NOT NULL, `weather_wall` INTEGER NOT NULL, `challenges_text` TEXT, `week_jump` INTEGER NOT NULL, `disabling_calendar_id` INTEGER NOT NULL, `calendar_id_based` INTEGER NOT NULL, `forbid_snooze` INTEGER NOT NULL, `max_manual_snooze` INTEGER NOT NULL, `show_calendar_events` INTEGER NOT NULL, `snooze_dismiss_flip` INTEGER NOT NULL, `snooze_dismiss_hand` INTEGER NOT NULL, `snooze_dismiss_shake` INTEGER NOT NULL, `vibrate_on_watch` INTEGER NOT NULL, `sound_on_watch` INTEGER NOT NULL, `disabling_calendar_filter` TEXT, `flip_dismiss_on_last` INTEGER NOT NULL, `blur_background_picture` INTEGER NOT NULL, `color` TEXT NOT NULL, `picture_url_use` TEXT, `snooze_time` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `snooze_degressive_length` INTEGER NOT NULL, `ringtone_or_tts` INTEGER NOT NULL, `tts_msg` TEXT, `tasker` INTEGER NOT NULL, `smart_wakeup` INTEGER NOT NULL, `silent_smart_wakeup` INTEGER NOT NULL, `automatic_close_alarm` INTEGER NOT NULL, `gentle_wake_up_length` INTEGER NOT NULL, `quote_of_the_day` INTEGER NOT NULL, `trigger_mode` INTEGER NOT NULL, `transparent_background` INTEGER NOT NULL, `nightmodeafterstop` INTEGER NOT NULL, `prioritizecalendar` INTEGER NOT NULL, `prioritizecalendarh` INTEGER NOT NULL, `prioritizecalendarm` INTEGER NOT NULL, `onetimeonly` INTEGER NOT NULL, `delete_after_use` INTEGER NOT NULL, `nfc_tag_snooze` TEXT, `nfc_tag_dismiss` TEXT, `ignevtbefrevevt` INTEGER NOT NULL, `timeToNext` INTEGER NOT NULL, `labelOverride` TEXT, `hasBeenCalendarOverriden` INTEGER NOT NULL, `hasBeenOverriden` INTEGER NOT NULL, `hasBeenCalendarPrioritizedCalendarId` INTEGER NOT NULL, `hasBeenCalendarPrioritizedEventId` INTEGER NOT NULL, `smartWakeUpRingtone` TEXT, `onlyFirstEvent` INTEGER NOT NULL, `musicDirectory` TEXT)");
        // Its name, its unique flag and its single column _id are checked again in
        // validateMigration, so renaming or changing it here alone makes every later migration
        // check fail.
        _db.execSQL("CREATE UNIQUE INDEX `ALARM_IDX` ON `alarms` (`_id`)");
        // Shares many setting columns with alarms, but not with the same rules: here ringtone is
        // nullable and color is INTEGER, whereas in alarms ringtone is NOT NULL and color is TEXT.
        // alarm_id may be NULL, and SQLite skips the foreign-key check for such rows, so an
        // instance can exist with no parent. With enforcement on, deleting alarm 5 deletes every
        // instance whose alarm_id is 5, and changing that alarm's _id from 5 to 9 rewrites those
        // alarm_id values to 9.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_instances` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `label` TEXT NOT NULL, `ringtone` TEXT, `alarm_state` INTEGER NOT NULL, `color` INTEGER NOT NULL, `disable` INTEGER NOT NULL, `progressive_ringtone` INTEGER NOT NULL, `ringtone_volume` INTEGER NOT NULL, `snooze_length` INTEGER NOT NULL, `tts_msg` TEXT, `weather` INTEGER NOT NULL, `smart_wakeup` INTEGER NOT NULL, `weather_wall` INTEGER NOT NULL, `progressive_length` INTEGER NOT NULL, `wear` INTEGER NOT NULL, `progressive_brightness` INTEGER NOT NULL, `tts_volume` INTEGER NOT NULL, `tts_msg_post_dismiss` TEXT, `silent_smart_wakeup` INTEGER NOT NULL, `greets_then_ringtone` INTEGER NOT NULL, `override_brightness` INTEGER NOT NULL, `override_brightness_value` INTEGER NOT NULL, `challenge` INTEGER NOT NULL, `duration_for_missed` INTEGER NOT NULL, `last_snooze_length` INTEGER NOT NULL, `is_nap` INTEGER NOT NULL, `max_auto_snooze` INTEGER NOT NULL, `ringtone_or_tts` INTEGER NOT NULL, `auto_snooze` INTEGER NOT NULL, `forbid_snooze` INTEGER NOT NULL, `challenges_text` TEXT, `max_manual_snooze` INTEGER NOT NULL, `forbid_snooze_after_max_manual_snooze` INTEGER NOT NULL, `vibrate_on_watch` INTEGER NOT NULL, `sound_on_watch` INTEGER NOT NULL, `flip_dismiss_on_last` INTEGER NOT NULL, `tasker` INTEGER NOT NULL, `trigger_mode` INTEGER NOT NULL, `gentle_wake_up_length` INTEGER NOT NULL, `transparent_background` INTEGER NOT NULL, `nightmodeafterstop` INTEGER NOT NULL, `snooze_degressive_length` INTEGER NOT NULL, `hasBeenCalendarPrioritzed` INTEGER NOT NULL, `hasBeenOverridden` INTEGER NOT NULL, `hasBeenCalendarPrioCalId` INTEGER NOT NULL, `hasBeenCalendarPrioEvtId` INTEGER NOT NULL, `alarm_id` INTEGER, `nfc_tag_snooze` TEXT, `nfc_tag_dismiss` TEXT, `ignevtbefrevevt` INTEGER NOT NULL, `smartWakeUpRingtone` TEXT, `onlyFirstEvent` INTEGER NOT NULL, `musicDirectory` TEXT, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Non-unique index on the child key, so the cascades and lookups by alarm_id can find
        // matching rows without scanning the whole table; many instances may share one alarm_id.
        _db.execSQL("CREATE  INDEX `INSTANCES_ALARM_IDX` ON `alarm_instances` (`alarm_id`)");
        // Each row holds a date, an hour and minute, a why code that cannot be null, and two
        // nullable calendar references; it cascades from alarms the same way alarm_instances does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skipped` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `why` INTEGER NOT NULL, `alarm_id` INTEGER, `skipped_calendar_id` INTEGER, `skipped_event_id` INTEGER, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `SKIPPED_ALARM_IDX` ON `skipped` (`alarm_id`)");
        // Stores a start and an end date as separate day, month and year integers, with no time of
        // day; all six are NOT NULL while alarm_id stays nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_holidays` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `holiday_start_day_of_month` INTEGER NOT NULL, `holiday_start_month` INTEGER NOT NULL, `holiday_start_year` INTEGER NOT NULL, `holiday_end_day_of_month` INTEGER NOT NULL, `holiday_end_month` INTEGER NOT NULL, `holiday_end_year` INTEGER NOT NULL, `alarm_id` INTEGER, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `HOLIDAYS_ALARM_IDX` ON `alarm_holidays` (`alarm_id`)");
        // Stores one date plus hour and minute per row as five NOT NULL integers; apart from its
        // columns it is built like alarm_holidays, with its own index on alarm_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm_exception_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `exception_times_day_of_month` INTEGER NOT NULL, `exception_times_month` INTEGER NOT NULL, `exception_times_year` INTEGER NOT NULL, `exception_times_hour` INTEGER NOT NULL, `exception_times_minutes` INTEGER NOT NULL, `alarm_id` INTEGER, FOREIGN KEY(`alarm_id`) REFERENCES `alarms`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `EXCEPTIONS_ALARM_IDX` ON `alarm_exception_time` (`alarm_id`)");
        // Holds the identity hash that RoomOpenHelper reads back on each open to confirm that the
        // file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a constant id keeps a single row, so running it again overwrites
        // the hash instead of adding a second row. The string must equal the first hash handed to
        // RoomOpenHelper below; if the stored value differs on a later open, Room refuses the
        // file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5aff8bbf63ab1ecaf6f7f65e71ad4e68\")");
      }

      // Used when Room discards the data instead of migrating it, after which createAllTables runs
      // again. room_master_table is left in place; the INSERT OR REPLACE in createAllTables
      // overwrites its single row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Each statement uses IF EXISTS, so dropping a file that lacks some of these tables still
        // succeeds and the remaining drops still run.
        _db.execSQL("DROP TABLE IF EXISTS `alarms`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_instances`");
        _db.execSQL("DROP TABLE IF EXISTS `skipped`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_holidays`");
        _db.execSQL("DROP TABLE IF EXISTS `alarm_exception_time`");
      }

      // Called right after createAllTables has built a new database, so registered callbacks can
      // add their own setup on top of the empty tables; opening an existing file skips it.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when none were registered; the indexed loop calls each one in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step, so per-connection settings belong
      // here.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection on the database object first, so the tracker setup and callbacks
        // below can already use it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection, so later writes to the tables named in
        // createInvalidationTracker can be reported to observers.
        WMUDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Compares the expected schema of each table with the one found on disk after a migration
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table's expected columns, foreign keys and indices are built by hand and compared
        // with what TableInfo.read finds in the file; the first table that differs throws, so
        // tables after it are not checked. The map capacity equals the column count, 77 for
        // alarms.
        final HashMap<String, TableInfo.Column> _columnsAlarms = new HashMap<String, TableInfo.Column>(77);
        // Column arguments are name, declared type, NOT NULL flag and primary-key position. _id is
        // the only column at position 1, and its flag is false because the CREATE statement gives
        // it no NOT NULL, even though SQLite never stores a null rowid.
        _columnsAlarms.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsAlarms.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
        _columnsAlarms.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0));
        _columnsAlarms.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0));
        _columnsAlarms.put("days_of_wek", new TableInfo.Column("days_of_wek", "INTEGER", true, 0));
        _columnsAlarms.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0));
        _columnsAlarms.put("label", new TableInfo.Column("label", "TEXT", true, 0));
        _columnsAlarms.put("ringtone", new TableInfo.Column("ringtone", "TEXT", true, 0));
        // music_file is false here because it is TEXT without NOT NULL; every entry must copy the
        // nullability of its CREATE column exactly.
        _columnsAlarms.put("music_file", new TableInfo.Column("music_file", "TEXT", false, 0));
        _columnsAlarms.put("ringtone_volume_percentage", new TableInfo.Column("ringtone_volume_percentage", "INTEGER", true, 0));
        _columnsAlarms.put("tts_volume", new TableInfo.Column("tts_volume", "INTEGER", true, 0));
        _columnsAlarms.put("progressive_ringtone", new TableInfo.Column("progressive_ringtone", "INTEGER", true, 0));
        _columnsAlarms.put("palette_swatch", new TableInfo.Column("palette_swatch", "INTEGER", true, 0));
        _columnsAlarms.put("palette_text_swatch", new TableInfo.Column("palette_text_swatch", "INTEGER", true, 0));
        _columnsAlarms.put("tts_msg_post_dismiss", new TableInfo.Column("tts_msg_post_dismiss", "TEXT", false, 0));
        _columnsAlarms.put("weather", new TableInfo.Column("weather", "INTEGER", true, 0));
        _columnsAlarms.put("progressive_brightness", new TableInfo.Column("progressive_brightness", "INTEGER", true, 0));
        _columnsAlarms.put("override_brightness", new TableInfo.Column("override_brightness", "INTEGER", true, 0));
        _columnsAlarms.put("weather_tts", new TableInfo.Column("weather_tts", "INTEGER", true, 0));
        _columnsAlarms.put("override_brightness_value", new TableInfo.Column("override_brightness_value", "INTEGER", true, 0));
        _columnsAlarms.put("progressive_length", new TableInfo.Column("progressive_length", "INTEGER", true, 0));
        _columnsAlarms.put("wear", new TableInfo.Column("wear", "INTEGER", true, 0));
        _columnsAlarms.put("challenge", new TableInfo.Column("challenge", "INTEGER", true, 0));
        _columnsAlarms.put("is_nap", new TableInfo.Column("is_nap", "INTEGER", true, 0));
        _columnsAlarms.put("duration_for_missed", new TableInfo.Column("duration_for_missed", "INTEGER", true, 0));
        _columnsAlarms.put("last_snooze_length", new TableInfo.Column("last_snooze_length", "INTEGER", true, 0));
        _columnsAlarms.put("max_auto_snooze", new TableInfo.Column("max_auto_snooze", "INTEGER", true, 0));
        _columnsAlarms.put("auto_snooze", new TableInfo.Column("auto_snooze", "INTEGER", true, 0));
        _columnsAlarms.put("weather_wall", new TableInfo.Column("weather_wall", "INTEGER", true, 0));
        _columnsAlarms.put("challenges_text", new TableInfo.Column("challenges_text", "TEXT", false, 0));
        _columnsAlarms.put("week_jump", new TableInfo.Column("week_jump", "INTEGER", true, 0));
        _columnsAlarms.put("disabling_calendar_id", new TableInfo.Column("disabling_calendar_id", "INTEGER", true, 0));
        _columnsAlarms.put("calendar_id_based", new TableInfo.Column("calendar_id_based", "INTEGER", true, 0));
        _columnsAlarms.put("forbid_snooze", new TableInfo.Column("forbid_snooze", "INTEGER", true, 0));
        _columnsAlarms.put("max_manual_snooze", new TableInfo.Column("max_manual_snooze", "INTEGER", true, 0));
        _columnsAlarms.put("show_calendar_events", new TableInfo.Column("show_calendar_events", "INTEGER", true, 0));
        _columnsAlarms.put("snooze_dismiss_flip", new TableInfo.Column("snooze_dismiss_flip", "INTEGER", true, 0));
        _columnsAlarms.put("snooze_dismiss_hand", new TableInfo.Column("snooze_dismiss_hand", "INTEGER", true, 0));
        _columnsAlarms.put("snooze_dismiss_shake", new TableInfo.Column("snooze_dismiss_shake", "INTEGER", true, 0));
        _columnsAlarms.put("vibrate_on_watch", new TableInfo.Column("vibrate_on_watch", "INTEGER", true, 0));
        _columnsAlarms.put("sound_on_watch", new TableInfo.Column("sound_on_watch", "INTEGER", true, 0));
        _columnsAlarms.put("disabling_calendar_filter", new TableInfo.Column("disabling_calendar_filter", "TEXT", false, 0));
        _columnsAlarms.put("flip_dismiss_on_last", new TableInfo.Column("flip_dismiss_on_last", "INTEGER", true, 0));
        _columnsAlarms.put("blur_background_picture", new TableInfo.Column("blur_background_picture", "INTEGER", true, 0));
        // color is TEXT here but INTEGER in the alarm_instances map, so each map must follow its
        // own CREATE statement rather than a shared list.
        _columnsAlarms.put("color", new TableInfo.Column("color", "TEXT", true, 0));
        _columnsAlarms.put("picture_url_use", new TableInfo.Column("picture_url_use", "TEXT", false, 0));
        _columnsAlarms.put("snooze_time", new TableInfo.Column("snooze_time", "INTEGER", true, 0));
        _columnsAlarms.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsAlarms.put("snooze_degressive_length", new TableInfo.Column("snooze_degressive_length", "INTEGER", true, 0));
        _columnsAlarms.put("ringtone_or_tts", new TableInfo.Column("ringtone_or_tts", "INTEGER", true, 0));
        _columnsAlarms.put("tts_msg", new TableInfo.Column("tts_msg", "TEXT", false, 0));
        _columnsAlarms.put("tasker", new TableInfo.Column("tasker", "INTEGER", true, 0));
        _columnsAlarms.put("smart_wakeup", new TableInfo.Column("smart_wakeup", "INTEGER", true, 0));
        _columnsAlarms.put("silent_smart_wakeup", new TableInfo.Column("silent_smart_wakeup", "INTEGER", true, 0));
        _columnsAlarms.put("automatic_close_alarm", new TableInfo.Column("automatic_close_alarm", "INTEGER", true, 0));
        _columnsAlarms.put("gentle_wake_up_length", new TableInfo.Column("gentle_wake_up_length", "INTEGER", true, 0));
        _columnsAlarms.put("quote_of_the_day", new TableInfo.Column("quote_of_the_day", "INTEGER", true, 0));
        _columnsAlarms.put("trigger_mode", new TableInfo.Column("trigger_mode", "INTEGER", true, 0));
        _columnsAlarms.put("transparent_background", new TableInfo.Column("transparent_background", "INTEGER", true, 0));
        _columnsAlarms.put("nightmodeafterstop", new TableInfo.Column("nightmodeafterstop", "INTEGER", true, 0));
        _columnsAlarms.put("prioritizecalendar", new TableInfo.Column("prioritizecalendar", "INTEGER", true, 0));
        _columnsAlarms.put("prioritizecalendarh", new TableInfo.Column("prioritizecalendarh", "INTEGER", true, 0));
        _columnsAlarms.put("prioritizecalendarm", new TableInfo.Column("prioritizecalendarm", "INTEGER", true, 0));
        _columnsAlarms.put("onetimeonly", new TableInfo.Column("onetimeonly", "INTEGER", true, 0));
        _columnsAlarms.put("delete_after_use", new TableInfo.Column("delete_after_use", "INTEGER", true, 0));
        _columnsAlarms.put("nfc_tag_snooze", new TableInfo.Column("nfc_tag_snooze", "TEXT", false, 0));
        _columnsAlarms.put("nfc_tag_dismiss", new TableInfo.Column("nfc_tag_dismiss", "TEXT", false, 0));
        _columnsAlarms.put("ignevtbefrevevt", new TableInfo.Column("ignevtbefrevevt", "INTEGER", true, 0));
        _columnsAlarms.put("timeToNext", new TableInfo.Column("timeToNext", "INTEGER", true, 0));
        _columnsAlarms.put("labelOverride", new TableInfo.Column("labelOverride", "TEXT", false, 0));
        _columnsAlarms.put("hasBeenCalendarOverriden", new TableInfo.Column("hasBeenCalendarOverriden", "INTEGER", true, 0));
        _columnsAlarms.put("hasBeenOverriden", new TableInfo.Column("hasBeenOverriden", "INTEGER", true, 0));
        _columnsAlarms.put("hasBeenCalendarPrioritizedCalendarId", new TableInfo.Column("hasBeenCalendarPrioritizedCalendarId", "INTEGER", true, 0));
        _columnsAlarms.put("hasBeenCalendarPrioritizedEventId", new TableInfo.Column("hasBeenCalendarPrioritizedEventId", "INTEGER", true, 0));
        _columnsAlarms.put("smartWakeUpRingtone", new TableInfo.Column("smartWakeUpRingtone", "TEXT", false, 0));
        _columnsAlarms.put("onlyFirstEvent", new TableInfo.Column("onlyFirstEvent", "INTEGER", true, 0));
        // Worked case: if a migration adds musicDirectory as TEXT NOT NULL, TableInfo.read reports
        // notNull true while this entry says false, the two descriptions differ, and the check
        // below throws for alarms.
        _columnsAlarms.put("musicDirectory", new TableInfo.Column("musicDirectory", "TEXT", false, 0));
        // alarms references no other table, so its expected foreign-key set is empty; a migration
        // that adds one to alarms fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarms = new HashSet<TableInfo.Index>(1);
        // The index must match by name, uniqueness and column list; ALARM_IDX is the only unique
        // index among the five tables.
        _indicesAlarms.add(new TableInfo.Index("ALARM_IDX", true, Arrays.asList("_id")));
        final TableInfo _infoAlarms = new TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms);
        // Reads the live table's columns, foreign keys and indices from the open file.
        final TableInfo _existingAlarms = TableInfo.read(_db, "alarms");
        // The message prints both descriptions, which shows which column, key or index the
        // migration got wrong; the exception aborts the open.
        if (! _infoAlarms.equals(_existingAlarms)) {
          throw new IllegalStateException("Migration didn't properly handle alarms(com.dorroro.adaptativealarm.room.entity.Alarm).\n"
                  + " Expected:\n" + _infoAlarms + "\n"
                  + " Found:\n" + _existingAlarms);
        }
        // 59 columns, hence the capacity. greets_then_ringtone and
        // forbid_snooze_after_max_manual_snooze exist only in this table, while weather_tts and
        // week_jump exist only in alarms.
        final HashMap<String, TableInfo.Column> _columnsAlarmInstances = new HashMap<String, TableInfo.Column>(59);
        _columnsAlarmInstances.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsAlarmInstances.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsAlarmInstances.put("month", new TableInfo.Column("month", "INTEGER", true, 0));
        _columnsAlarmInstances.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
        _columnsAlarmInstances.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0));
        _columnsAlarmInstances.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0));
        _columnsAlarmInstances.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0));
        _columnsAlarmInstances.put("label", new TableInfo.Column("label", "TEXT", true, 0));
        _columnsAlarmInstances.put("ringtone", new TableInfo.Column("ringtone", "TEXT", false, 0));
        _columnsAlarmInstances.put("alarm_state", new TableInfo.Column("alarm_state", "INTEGER", true, 0));
        _columnsAlarmInstances.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsAlarmInstances.put("disable", new TableInfo.Column("disable", "INTEGER", true, 0));
        _columnsAlarmInstances.put("progressive_ringtone", new TableInfo.Column("progressive_ringtone", "INTEGER", true, 0));
        _columnsAlarmInstances.put("ringtone_volume", new TableInfo.Column("ringtone_volume", "INTEGER", true, 0));
        _columnsAlarmInstances.put("snooze_length", new TableInfo.Column("snooze_length", "INTEGER", true, 0));
        _columnsAlarmInstances.put("tts_msg", new TableInfo.Column("tts_msg", "TEXT", false, 0));
        _columnsAlarmInstances.put("weather", new TableInfo.Column("weather", "INTEGER", true, 0));
        _columnsAlarmInstances.put("smart_wakeup", new TableInfo.Column("smart_wakeup", "INTEGER", true, 0));
        _columnsAlarmInstances.put("weather_wall", new TableInfo.Column("weather_wall", "INTEGER", true, 0));
        _columnsAlarmInstances.put("progressive_length", new TableInfo.Column("progressive_length", "INTEGER", true, 0));
        _columnsAlarmInstances.put("wear", new TableInfo.Column("wear", "INTEGER", true, 0));
        _columnsAlarmInstances.put("progressive_brightness", new TableInfo.Column("progressive_brightness", "INTEGER", true, 0));
        _columnsAlarmInstances.put("tts_volume", new TableInfo.Column("tts_volume", "INTEGER", true, 0));
        _columnsAlarmInstances.put("tts_msg_post_dismiss", new TableInfo.Column("tts_msg_post_dismiss", "TEXT", false, 0));
        _columnsAlarmInstances.put("silent_smart_wakeup", new TableInfo.Column("silent_smart_wakeup", "INTEGER", true, 0));
        _columnsAlarmInstances.put("greets_then_ringtone", new TableInfo.Column("greets_then_ringtone", "INTEGER", true, 0));
        _columnsAlarmInstances.put("override_brightness", new TableInfo.Column("override_brightness", "INTEGER", true, 0));
        _columnsAlarmInstances.put("override_brightness_value", new TableInfo.Column("override_brightness_value", "INTEGER", true, 0));
        _columnsAlarmInstances.put("challenge", new TableInfo.Column("challenge", "INTEGER", true, 0));
        _columnsAlarmInstances.put("duration_for_missed", new TableInfo.Column("duration_for_missed", "INTEGER", true, 0));
        _columnsAlarmInstances.put("last_snooze_length", new TableInfo.Column("last_snooze_length", "INTEGER", true, 0));
        _columnsAlarmInstances.put("is_nap", new TableInfo.Column("is_nap", "INTEGER", true, 0));
        _columnsAlarmInstances.put("max_auto_snooze", new TableInfo.Column("max_auto_snooze", "INTEGER", true, 0));
        _columnsAlarmInstances.put("ringtone_or_tts", new TableInfo.Column("ringtone_or_tts", "INTEGER", true, 0));
        _columnsAlarmInstances.put("auto_snooze", new TableInfo.Column("auto_snooze", "INTEGER", true, 0));
        _columnsAlarmInstances.put("forbid_snooze", new TableInfo.Column("forbid_snooze", "INTEGER", true, 0));
        _columnsAlarmInstances.put("challenges_text", new TableInfo.Column("challenges_text", "TEXT", false, 0));
        _columnsAlarmInstances.put("max_manual_snooze", new TableInfo.Column("max_manual_snooze", "INTEGER", true, 0));
        _columnsAlarmInstances.put("forbid_snooze_after_max_manual_snooze", new TableInfo.Column("forbid_snooze_after_max_manual_snooze", "INTEGER", true, 0));
        _columnsAlarmInstances.put("vibrate_on_watch", new TableInfo.Column("vibrate_on_watch", "INTEGER", true, 0));
        _columnsAlarmInstances.put("sound_on_watch", new TableInfo.Column("sound_on_watch", "INTEGER", true, 0));
        _columnsAlarmInstances.put("flip_dismiss_on_last", new TableInfo.Column("flip_dismiss_on_last", "INTEGER", true, 0));
        _columnsAlarmInstances.put("tasker", new TableInfo.Column("tasker", "INTEGER", true, 0));
        _columnsAlarmInstances.put("trigger_mode", new TableInfo.Column("trigger_mode", "INTEGER", true, 0));
        _columnsAlarmInstances.put("gentle_wake_up_length", new TableInfo.Column("gentle_wake_up_length", "INTEGER", true, 0));
        _columnsAlarmInstances.put("transparent_background", new TableInfo.Column("transparent_background", "INTEGER", true, 0));
        _columnsAlarmInstances.put("nightmodeafterstop", new TableInfo.Column("nightmodeafterstop", "INTEGER", true, 0));
        _columnsAlarmInstances.put("snooze_degressive_length", new TableInfo.Column("snooze_degressive_length", "INTEGER", true, 0));
        _columnsAlarmInstances.put("hasBeenCalendarPrioritzed", new TableInfo.Column("hasBeenCalendarPrioritzed", "INTEGER", true, 0));
        _columnsAlarmInstances.put("hasBeenOverridden", new TableInfo.Column("hasBeenOverridden", "INTEGER", true, 0));
        _columnsAlarmInstances.put("hasBeenCalendarPrioCalId", new TableInfo.Column("hasBeenCalendarPrioCalId", "INTEGER", true, 0));
        _columnsAlarmInstances.put("hasBeenCalendarPrioEvtId", new TableInfo.Column("hasBeenCalendarPrioEvtId", "INTEGER", true, 0));
        // alarm_id is nullable with primary-key position 0, matching its bare INTEGER declaration,
        // which lets an instance exist with no parent alarm.
        _columnsAlarmInstances.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0));
        _columnsAlarmInstances.put("nfc_tag_snooze", new TableInfo.Column("nfc_tag_snooze", "TEXT", false, 0));
        _columnsAlarmInstances.put("nfc_tag_dismiss", new TableInfo.Column("nfc_tag_dismiss", "TEXT", false, 0));
        _columnsAlarmInstances.put("ignevtbefrevevt", new TableInfo.Column("ignevtbefrevevt", "INTEGER", true, 0));
        _columnsAlarmInstances.put("smartWakeUpRingtone", new TableInfo.Column("smartWakeUpRingtone", "TEXT", false, 0));
        _columnsAlarmInstances.put("onlyFirstEvent", new TableInfo.Column("onlyFirstEvent", "INTEGER", true, 0));
        _columnsAlarmInstances.put("musicDirectory", new TableInfo.Column("musicDirectory", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmInstances = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, then the local and referenced column lists in matching order; both actions must
        // stay CASCADE to match the CREATE statement.
        _foreignKeysAlarmInstances.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAlarmInstances = new HashSet<TableInfo.Index>(1);
        // false marks the index non-unique, so several instances may point at the same alarm.
        _indicesAlarmInstances.add(new TableInfo.Index("INSTANCES_ALARM_IDX", false, Arrays.asList("alarm_id")));
        final TableInfo _infoAlarmInstances = new TableInfo("alarm_instances", _columnsAlarmInstances, _foreignKeysAlarmInstances, _indicesAlarmInstances);
        final TableInfo _existingAlarmInstances = TableInfo.read(_db, "alarm_instances");
        if (! _infoAlarmInstances.equals(_existingAlarmInstances)) {
          throw new IllegalStateException("Migration didn't properly handle alarm_instances(com.dorroro.adaptativealarm.room.entity.AlarmInstance).\n"
                  + " Expected:\n" + _infoAlarmInstances + "\n"
                  + " Found:\n" + _existingAlarmInstances);
        }
        // Ten columns; skipped_calendar_id and skipped_event_id are the only nullable ones besides
        // _id and alarm_id.
        final HashMap<String, TableInfo.Column> _columnsSkipped = new HashMap<String, TableInfo.Column>(10);
        _columnsSkipped.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsSkipped.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsSkipped.put("month", new TableInfo.Column("month", "INTEGER", true, 0));
        _columnsSkipped.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
        _columnsSkipped.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0));
        _columnsSkipped.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0));
        _columnsSkipped.put("why", new TableInfo.Column("why", "INTEGER", true, 0));
        _columnsSkipped.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0));
        _columnsSkipped.put("skipped_calendar_id", new TableInfo.Column("skipped_calendar_id", "INTEGER", false, 0));
        _columnsSkipped.put("skipped_event_id", new TableInfo.Column("skipped_event_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkipped = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSkipped.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesSkipped = new HashSet<TableInfo.Index>(1);
        _indicesSkipped.add(new TableInfo.Index("SKIPPED_ALARM_IDX", false, Arrays.asList("alarm_id")));
        final TableInfo _infoSkipped = new TableInfo("skipped", _columnsSkipped, _foreignKeysSkipped, _indicesSkipped);
        final TableInfo _existingSkipped = TableInfo.read(_db, "skipped");
        if (! _infoSkipped.equals(_existingSkipped)) {
          throw new IllegalStateException("Migration didn't properly handle skipped(com.dorroro.adaptativealarm.room.entity.SkippedAlarmInstanceDate).\n"
                  + " Expected:\n" + _infoSkipped + "\n"
                  + " Found:\n" + _existingSkipped);
        }
        // Eight columns, with the same foreign-key and index shape as the other child tables.
        final HashMap<String, TableInfo.Column> _columnsHolidays = new HashMap<String, TableInfo.Column>(8);
        _columnsHolidays.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsHolidays.put("holiday_start_day_of_month", new TableInfo.Column("holiday_start_day_of_month", "INTEGER", true, 0));
        _columnsHolidays.put("holiday_start_month", new TableInfo.Column("holiday_start_month", "INTEGER", true, 0));
        _columnsHolidays.put("holiday_start_year", new TableInfo.Column("holiday_start_year", "INTEGER", true, 0));
        _columnsHolidays.put("holiday_end_day_of_month", new TableInfo.Column("holiday_end_day_of_month", "INTEGER", true, 0));
        _columnsHolidays.put("holiday_end_month", new TableInfo.Column("holiday_end_month", "INTEGER", true, 0));
        _columnsHolidays.put("holiday_end_year", new TableInfo.Column("holiday_end_year", "INTEGER", true, 0));
        _columnsHolidays.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHolidays = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHolidays.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesHolidays = new HashSet<TableInfo.Index>(1);
        _indicesHolidays.add(new TableInfo.Index("HOLIDAYS_ALARM_IDX", false, Arrays.asList("alarm_id")));
        final TableInfo _infoHolidays = new TableInfo("alarm_holidays", _columnsHolidays, _foreignKeysHolidays, _indicesHolidays);
        final TableInfo _existingHolidays = TableInfo.read(_db, "alarm_holidays");
        if (! _infoHolidays.equals(_existingHolidays)) {
          throw new IllegalStateException("Migration didn't properly handle alarm_holidays(com.dorroro.adaptativealarm.room.entity.AlarmHolidays).\n"
                  + " Expected:\n" + _infoHolidays + "\n"
                  + " Found:\n" + _existingHolidays);
        }
        // Seven columns; alarm_exception_time is checked last.
        final HashMap<String, TableInfo.Column> _columnsExceptionTime = new HashMap<String, TableInfo.Column>(7);
        _columnsExceptionTime.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsExceptionTime.put("exception_times_day_of_month", new TableInfo.Column("exception_times_day_of_month", "INTEGER", true, 0));
        _columnsExceptionTime.put("exception_times_month", new TableInfo.Column("exception_times_month", "INTEGER", true, 0));
        _columnsExceptionTime.put("exception_times_year", new TableInfo.Column("exception_times_year", "INTEGER", true, 0));
        _columnsExceptionTime.put("exception_times_hour", new TableInfo.Column("exception_times_hour", "INTEGER", true, 0));
        _columnsExceptionTime.put("exception_times_minutes", new TableInfo.Column("exception_times_minutes", "INTEGER", true, 0));
        _columnsExceptionTime.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExceptionTime = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysExceptionTime.add(new TableInfo.ForeignKey("alarms", "CASCADE", "CASCADE", Arrays.asList("alarm_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesExceptionTime = new HashSet<TableInfo.Index>(1);
        _indicesExceptionTime.add(new TableInfo.Index("EXCEPTIONS_ALARM_IDX", false, Arrays.asList("alarm_id")));
        final TableInfo _infoExceptionTime = new TableInfo("alarm_exception_time", _columnsExceptionTime, _foreignKeysExceptionTime, _indicesExceptionTime);
        final TableInfo _existingExceptionTime = TableInfo.read(_db, "alarm_exception_time");
        // Reaching the end of the method without throwing means all five tables matched and the
        // migration is accepted.
        if (! _infoExceptionTime.equals(_existingExceptionTime)) {
          throw new IllegalStateException("Migration didn't properly handle alarm_exception_time(com.dorroro.adaptativealarm.room.entity.AlarmExceptionTime).\n"
                  + " Expected:\n" + _infoExceptionTime + "\n"
                  + " Found:\n" + _existingExceptionTime);
        }
      }
    }, "5aff8bbf63ab1ecaf6f7f65e71ad4e68", "a807ab37cd653498336053855fed0cd9");
    // The builder takes the context and file name from the configuration and attaches the
    // RoomOpenHelper built above as the callback, so every create, upgrade, downgrade and open
    // event passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the SQLite implementation behind the helper can
    // change without touching this class; the helper is returned unopened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The names listed must match the tables created above; a table left out of this list would
   * never notify observers when its rows change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "alarms","alarm_instances","skipped","alarm_holidays","alarm_exception_time");
  }

  /**
   * Double-checked lazy creation: the unlocked read returns the cached DAO on the common path, and
   * only the first calls take the lock.
   */
  @Override
  public AlarmDao getAlarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      // The lock is this database object, shared by all five getters, so first-time creation of
      // different DAOs runs one at a time.
      synchronized(this) {
        // Re-check inside the lock: if two threads both saw null, the first builds AlarmDaoImpl
        // and the second, entering after it, finds the field set and returns that same instance
        // instead of building another.
        if(_alarmDao == null) {
          _alarmDao = new AlarmDaoImpl(this);
        }
        // Returns the value checked or written inside the lock, so a caller never receives null.
        return _alarmDao;
      }
    }
  }

  /**
   * Same locking and caching as getAlarmDao; AlarmInstanceDaoImpl receives this database object.
   */
  @Override
  public AlarmInstanceDao getAlarmInstanceDao() {
    if (_alarmInstanceDao != null) {
      return _alarmInstanceDao;
    } else {
      synchronized(this) {
        if(_alarmInstanceDao == null) {
          _alarmInstanceDao = new AlarmInstanceDaoImpl(this);
        }
        return _alarmInstanceDao;
      }
    }
  }

  /**
   * Returns the single SkippedDaoImpl for this database, built on the first call under the shared
   * lock.
   */
  @Override
  public SkippedDao getSkippedDateDao() {
    if (_skippedDao != null) {
      return _skippedDao;
    } else {
      synchronized(this) {
        if(_skippedDao == null) {
          _skippedDao = new SkippedDaoImpl(this);
        }
        return _skippedDao;
      }
    }
  }

  /**
   * Returns the single HolidayDaoImpl for this database; after the first call the fast path needs
   * no lock.
   */
  @Override
  public HolidayDao getAlarmHolidayDao() {
    if (_holidayDao != null) {
      return _holidayDao;
    } else {
      synchronized(this) {
        if(_holidayDao == null) {
          _holidayDao = new HolidayDaoImpl(this);
        }
        return _holidayDao;
      }
    }
  }

  /**
   * Returns the single ExceptionTimeDaoImpl for this database, following the same double-checked
   * pattern as the other getters.
   */
  @Override
  public ExceptionTimeDao getExceptionTimeDao() {
    if (_exceptionTimeDao != null) {
      return _exceptionTimeDao;
    } else {
      synchronized(this) {
        if(_exceptionTimeDao == null) {
          _exceptionTimeDao = new ExceptionTimeDaoImpl(this);
        }
        return _exceptionTimeDao;
      }
    }
  }
}
