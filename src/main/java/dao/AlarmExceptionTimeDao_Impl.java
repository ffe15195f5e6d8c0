/*
 * Maps AlarmExceptionTime objects to and from rows of alarm_exception_time through one
 * RoomDatabase. The constructor builds three adapters, one per write; each pairs a SQL string with
 * a bind method that fills its ? slots in order. insert, update and delete each run their adapter
 * inside a transaction on the shared __db. findByAlarmId runs a pooled query and turns every
 * cursor row into an entity through the private converter, which reads columns by name. Every
 * public call runs synchronously on the caller's thread.
 */
package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime;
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
public final class AlarmExceptionTimeDao_Impl implements AlarmExceptionTimeDao {
  // The one database that all three adapters and the query use; every transaction in this class
  // begins and ends on it.
  private final RoomDatabase __db;

  // Each adapter takes its SQL from createQuery and keeps the compiled statement, reusing it
  // across calls while no other call holds it.
  private final EntityInsertionAdapter<AlarmExceptionTime> __insertionAdapterOfAlarmExceptionTime;

  private final EntityDeletionOrUpdateAdapter<AlarmExceptionTime> __deletionAdapterOfAlarmExceptionTime;

  private final EntityDeletionOrUpdateAdapter<AlarmExceptionTime> __updateAdapterOfAlarmExceptionTime;

  public AlarmExceptionTimeDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmExceptionTime = new EntityInsertionAdapter<AlarmExceptionTime>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash on a unique or key column, such as an _id that already exists,
        // throw; insert then never reaches setTransactionSuccessful, and the write is rolled back.
        return "INSERT OR ABORT INTO `alarm_exception_time` (`_id`,`exception_times_day_of_month`,`exception_times_month`,`exception_times_year`,`exception_times_hour`,`exception_times_minutes`,`alarm_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmExceptionTime value) {
        // A null id is bound as SQL NULL, which leaves the key for SQLite to choose when _id is an
        // integer primary key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // The five time parts go in as plain integers in slots 2 to 6, following the column order
        // of the INSERT text.
        stmt.bindLong(2, value.getDayOfMonth());
        stmt.bindLong(3, value.getMonth());
        stmt.bindLong(4, value.getYear());
        stmt.bindLong(5, value.getHour());
        stmt.bindLong(6, value.getMinute());
        // alarm_id may be null; the converter reads a NULL back as a null alarmId, so the null
        // survives a round trip.
        if (value.getAlarmId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAlarmId());
        }
      }
    };
    this.__deletionAdapterOfAlarmExceptionTime = new EntityDeletionOrUpdateAdapter<AlarmExceptionTime>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the delete matches by _id alone and the value's other fields
        // play no part.
        return "DELETE FROM `alarm_exception_time` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmExceptionTime value) {
        // With a null id the WHERE becomes _id = NULL, which SQL never counts as true, so nothing
        // is deleted and delete returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlarmExceptionTime = new EntityDeletionOrUpdateAdapter<AlarmExceptionTime>(__db) {
      @Override
      public String createQuery() {
        // SET also writes _id; binding the same id to slot 1 and to the WHERE slot 8 leaves the
        // key unchanged.
        return "UPDATE OR ABORT `alarm_exception_time` SET `_id` = ?,`exception_times_day_of_month` = ?,`exception_times_month` = ?,`exception_times_year` = ?,`exception_times_hour` = ?,`exception_times_minutes` = ?,`alarm_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmExceptionTime value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getDayOfMonth());
        stmt.bindLong(3, value.getMonth());
        stmt.bindLong(4, value.getYear());
        stmt.bindLong(5, value.getHour());
        stmt.bindLong(6, value.getMinute());
        if (value.getAlarmId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAlarmId());
        }
        // Slot 8 is the WHERE key, bound last because ? slots are numbered left to right through
        // the whole statement.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final AlarmExceptionTime value) {
    // Room's check that fails fast if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      // Gives the row id SQLite assigned to the new row.
      final long _result = __insertionAdapterOfAlarmExceptionTime.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AlarmExceptionTime value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed: 1 when a row has this _id, 0 when none
      // does.
      _total += __updateAdapterOfAlarmExceptionTime.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AlarmExceptionTime value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Row count from the DELETE, so deleting the same value twice returns 1 and then 0.
      _total += __deletionAdapterOfAlarmExceptionTime.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AlarmExceptionTime> findByAlarmId(final long alarmId) {
    // A plain read, run without a transaction.
    final String _sql = "SELECT * FROM alarm_exception_time WHERE alarm_id = ?";
    // Takes a query with one argument slot from Room's pool; the release in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, alarmId);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null gives no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count; with no matching row the result is an empty list, not null.
      final List<AlarmExceptionTime> _result = new ArrayList<AlarmExceptionTime>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlarmExceptionTime(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the shared immutable empty list, so a caller cannot add to it.
  public static List<Class<?>> create() {
    return Collections.emptyList();
  }

  // Each column is found by name, so the column order of SELECT * does not matter; a missing
  // column makes getColumnIndexOrThrow throw IllegalArgumentException.
  private AlarmExceptionTime __entityCursorConverter_AlarmExceptionTime(final Cursor _cursor) {
    final AlarmExceptionTime _item = new AlarmExceptionTime();
    int _c;
    _c = _cursor.getColumnIndexOrThrow("_id");
    // The nullable key checks isNull first, since getLong alone cannot give null.
    _item.setId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("exception_times_day_of_month");
    // The time parts come back through getInt, reversing the bindLong writes that widened them.
    _item.setDayOfMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("exception_times_month");
    _item.setMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("exception_times_year");
    _item.setYear(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("exception_times_hour");
    _item.setHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("exception_times_minutes");
    _item.setMinute(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("alarm_id");
    _item.setAlarmId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    return _item;
  }
}
