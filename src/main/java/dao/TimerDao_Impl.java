/*
 * Maps Timer objects to and from rows of the timers table through a RoomDatabase. The constructor
 * builds three statement adapters, one each for insert, delete and update. Each adapter's bind
 * copies a Timer's fields into SQL parameters by position. Each public write method runs one
 * adapter call inside its own transaction. getAll reads every row and turns each into a Timer
 * through the private cursor converter. The bind methods, the SQL strings and the converter must
 * all agree on the same nine columns.
 */
package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.Timer;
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

/**
 * Written in the form that Room's processor gives a DAO: one adapter per write, one cursor
 * converter for the entity.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimerDao_Impl implements TimerDao {
  // Database that runs every statement here and owns the transactions begun by the write methods.
  private final RoomDatabase __db;

  // Binds all nine columns, _id included: a Timer with a null id gets NULL in that position and
  // one with an id is written with that exact id.
  private final EntityInsertionAdapter<Timer> __insertionAdapterOfTimer;

  // Deletes by _id alone; no other field of the Timer takes part in matching.
  private final EntityDeletionOrUpdateAdapter<Timer> __deletionAdapterOfTimer;

  // Rewrites all nine columns of the row whose _id matches and binds ten parameters, the tenth
  // being the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Timer> __updateAdapterOfTimer;

  public TimerDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimer = new EntityInsertionAdapter<Timer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `timers` (`_id`,`state`,`length`,`totalLength`,`lastStartTime`,`lastWallClockTime`,`lastRemainingTime`,`label`,`deleteAfterUse`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Timer value) {
        // A null id is bound as SQL NULL instead of being unboxed, because unboxing a null Long
        // would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // The state is stored as its enum constant name, which the converter turns back with
        // valueOf, so renaming a constant makes rows holding the old name throw when read.
        stmt.bindString(2, value.getState().name());
        stmt.bindLong(3, value.getLength());
        stmt.bindLong(4, value.getTotalLength());
        stmt.bindLong(5, value.getLastStartTime());
        stmt.bindLong(6, value.getLastWallClockTime());
        stmt.bindLong(7, value.getLastRemainingTime());
        stmt.bindString(8, value.getLabel());
        // Stored as 1 or 0; the converter reads any nonzero value as true.
        stmt.bindLong(9, value.getDeleteAfterUse() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfTimer = new EntityDeletionOrUpdateAdapter<Timer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `timers` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Timer value) {
        // With a null id the WHERE clause compares _id = NULL, which matches no row, so delete
        // returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTimer = new EntityDeletionOrUpdateAdapter<Timer>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `timers` SET `_id` = ?,`state` = ?,`length` = ?,`totalLength` = ?,`lastStartTime` = ?,`lastWallClockTime` = ?,`lastRemainingTime` = ?,`label` = ?,`deleteAfterUse` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Timer value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindString(2, value.getState().name());
        stmt.bindLong(3, value.getLength());
        stmt.bindLong(4, value.getTotalLength());
        stmt.bindLong(5, value.getLastStartTime());
        stmt.bindLong(6, value.getLastWallClockTime());
        stmt.bindLong(7, value.getLastRemainingTime());
        stmt.bindString(8, value.getLabel());
        stmt.bindLong(9, value.getDeleteAfterUse() ? 1 : 0);
        // Parameter 10 fills the WHERE clause; a null id binds NULL there and matches no row, so
        // update returns 0.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Timer value) {
    // Fails fast if a suspending Room transaction is open, since this blocking call cannot take
    // part in it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. Under INSERT OR ABORT a constraint clash throws instead of
      // replacing a row, and the finally then ends the transaction without it being marked
      // successful.
      final long _result = __insertionAdapterOfTimer.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and failure alike; the work is kept only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Timer value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the statement changed, so 0 means no row had this id.
      _total += __updateAdapterOfTimer.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Timer value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // As with update, the count is the number of rows removed, and 0 means no row had this id.
      _total += __deletionAdapterOfTimer.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Timer> getAll() {
    final String _sql = "SELECT * FROM timers ORDER BY _id";
    // Takes a pooled query with zero bind arguments; it has to be released, which the finally does
    // after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count; an empty table gives an empty list, not null.
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Timer(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Always returns an empty, immutable list.
  public static List<Class<?>> create() {
    return Collections.emptyList();
  }

  private Timer __entityCursorConverter_Timer(final Cursor _cursor) {
    // The _id index is kept so isNull can be checked first, keeping a NULL id null instead of
    // relying on what getLong gives for NULL.
    final int _c = _cursor.getColumnIndexOrThrow("_id");
    // Columns are found by name with getColumnIndexOrThrow, which throws if a column is absent; a
    // state text that matches no constant makes valueOf throw.
    return new Timer(
        _cursor.isNull(_c) ? null : _cursor.getLong(_c),
        Timer.State.valueOf(_cursor.getString(_cursor.getColumnIndexOrThrow("state"))),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("length")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("totalLength")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lastStartTime")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lastWallClockTime")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lastRemainingTime")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("label")),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("deleteAfterUse")) != 0);
  }
}
