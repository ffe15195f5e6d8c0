/*
 * Stores AlarmHolidays objects as rows of alarm_holidays, each holding a start date and an end
 * date split into day, month and year columns, plus alarm_id. Three adapters made in the
 * constructor hold the INSERT, DELETE and UPDATE text and bind the value's fields into the ? slots
 * in column order. The public write methods wrap one adapter call each in a transaction on __db.
 * findByAlarmId reads rows through a pooled query and rebuilds each entity with the private
 * converter. Every call runs synchronously on the caller's thread.
 */
package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays;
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
public final class AlarmHolidaysDao_Impl implements AlarmHolidaysDao {
  // Shared by the three adapters and the query; every transaction opened here is opened and closed
  // on it.
  private final RoomDatabase __db;

  // The adapter compiles its SQL from createQuery once and reuses that statement on later calls
  // while it is free.
  private final EntityInsertionAdapter<AlarmHolidays> __insertionAdapterOfAlarmHolidays;

  private final EntityDeletionOrUpdateAdapter<AlarmHolidays> __deletionAdapterOfAlarmHolidays;

  private final EntityDeletionOrUpdateAdapter<AlarmHolidays> __updateAdapterOfAlarmHolidays;

  public AlarmHolidaysDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmHolidays = new EntityInsertionAdapter<AlarmHolidays>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting an _id that is already present throws, and insert's finally block
        // then rolls the transaction back.
        return "INSERT OR ABORT INTO `alarm_holidays` (`_id`,`holiday_start_day_of_month`,`holiday_start_month`,`holiday_start_year`,`holiday_end_day_of_month`,`holiday_end_month`,`holiday_end_year`,`alarm_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmHolidays value) {
        // A null id goes in as SQL NULL, letting SQLite pick the key when _id is an integer
        // primary key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Start date fills slots 2 to 4 and end date slots 5 to 7, matching the order of the
        // column list above.
        stmt.bindLong(2, value.getStartDayOfMonth());
        stmt.bindLong(3, value.getStartMonth());
        stmt.bindLong(4, value.getStartYear());
        stmt.bindLong(5, value.getEndDayOfMonth());
        stmt.bindLong(6, value.getEndMonth());
        stmt.bindLong(7, value.getEndYear());
        // A null alarmId is written as NULL and read back as null by the converter.
        if (value.getAlarmId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAlarmId());
        }
      }
    };
    this.__deletionAdapterOfAlarmHolidays = new EntityDeletionOrUpdateAdapter<AlarmHolidays>(__db) {
      @Override
      public String createQuery() {
        // Deletes by key only; the date fields of the value are not compared.
        return "DELETE FROM `alarm_holidays` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmHolidays value) {
        // With a null id the WHERE is _id = NULL, which matches no row, so delete returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlarmHolidays = new EntityDeletionOrUpdateAdapter<AlarmHolidays>(__db) {
      @Override
      public String createQuery() {
        // SET writes _id too; slot 1 and the WHERE slot 9 both get the same id, so the key does
        // not change.
        return "UPDATE OR ABORT `alarm_holidays` SET `_id` = ?,`holiday_start_day_of_month` = ?,`holiday_start_month` = ?,`holiday_start_year` = ?,`holiday_end_day_of_month` = ?,`holiday_end_month` = ?,`holiday_end_year` = ?,`alarm_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmHolidays value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getStartDayOfMonth());
        stmt.bindLong(3, value.getStartMonth());
        stmt.bindLong(4, value.getStartYear());
        stmt.bindLong(5, value.getEndDayOfMonth());
        stmt.bindLong(6, value.getEndMonth());
        stmt.bindLong(7, value.getEndYear());
        if (value.getAlarmId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAlarmId());
        }
        // Slot 9 is the WHERE key; it comes after the eight SET slots because ? positions count
        // left to right.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final AlarmHolidays value) {
    // Room's check that fails fast if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is never called and endTransaction rolls
    // back.
    __db.beginTransaction();
    try {
      // Gives the row id of the row just inserted.
      final long _result = __insertionAdapterOfAlarmHolidays.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AlarmHolidays value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds the count of rows the UPDATE changed: 1 when the _id exists, 0 otherwise.
      _total += __updateAdapterOfAlarmHolidays.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AlarmHolidays value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Count of deleted rows, so a second delete of the same value gives 0.
      _total += __deletionAdapterOfAlarmHolidays.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AlarmHolidays> findByAlarmId(final long alarmId) {
    // Runs as a plain read with no transaction around it.
    final String _sql = "SELECT * FROM alarm_holidays WHERE alarm_id = ?";
    // Borrows a one-slot query from Room's pool; it goes back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, alarmId);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Capacity comes from the row count; no matches give an empty list rather than null.
      final List<AlarmHolidays> _result = new ArrayList<AlarmHolidays>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlarmHolidays(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the shared immutable empty list, which callers cannot add to.
  public static List<Class<?>> create() {
    return Collections.emptyList();
  }

  // Columns are found by name, so SELECT * column order is irrelevant; a missing column makes
  // getColumnIndexOrThrow throw IllegalArgumentException.
  private AlarmHolidays __entityCursorConverter_AlarmHolidays(final Cursor _cursor) {
    final AlarmHolidays _item = new AlarmHolidays();
    int _c;
    _c = _cursor.getColumnIndexOrThrow("_id");
    // isNull is checked first because getLong alone cannot produce null for the nullable key.
    _item.setId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("holiday_start_day_of_month");
    // Each date part comes back through getInt, reversing the bindLong write.
    _item.setStartDayOfMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("holiday_start_month");
    _item.setStartMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("holiday_start_year");
    _item.setStartYear(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("holiday_end_day_of_month");
    _item.setEndDayOfMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("holiday_end_month");
    _item.setEndMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("holiday_end_year");
    _item.setEndYear(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("alarm_id");
    // alarm_id keeps its null through the same isNull check as the key.
    _item.setAlarmId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    return _item;
  }
}
