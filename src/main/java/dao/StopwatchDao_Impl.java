package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.Stopwatch;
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
public final class StopwatchDao_Impl implements StopwatchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Stopwatch> __insertionAdapterOfStopwatch;

  private final EntityDeletionOrUpdateAdapter<Stopwatch> __updateAdapterOfStopwatch;

  public StopwatchDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStopwatch = new EntityInsertionAdapter<Stopwatch>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `stopwatch_db` (`_id`,`state`,`label`,`lastStartTime`,`lastWallClockTime`,`accumulatedTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Stopwatch value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getState().getCode());
        stmt.bindString(3, value.getLabel());
        stmt.bindLong(4, value.getLastStartTime());
        stmt.bindLong(5, value.getLastWallClockTime());
        stmt.bindLong(6, value.getAccumulatedTime());
      }
    };
    this.__updateAdapterOfStopwatch = new EntityDeletionOrUpdateAdapter<Stopwatch>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `stopwatch_db` SET `_id` = ?,`state` = ?,`label` = ?,`lastStartTime` = ?,`lastWallClockTime` = ?,`accumulatedTime` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Stopwatch value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getState().getCode());
        stmt.bindString(3, value.getLabel());
        stmt.bindLong(4, value.getLastStartTime());
        stmt.bindLong(5, value.getLastWallClockTime());
        stmt.bindLong(6, value.getAccumulatedTime());
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Stopwatch value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfStopwatch.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Stopwatch value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfStopwatch.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Stopwatch> getAll() {
    final String _sql = "SELECT * FROM stopwatch_db ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Stopwatch> _result = new ArrayList<Stopwatch>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Stopwatch(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> create() {
    return Collections.emptyList();
  }

  private Stopwatch __entityCursorConverter_Stopwatch(final Cursor _cursor) {
    final int _c = _cursor.getColumnIndexOrThrow("_id");
    return new Stopwatch(
        _cursor.isNull(_c) ? null : _cursor.getLong(_c),
        Stopwatch.State.Companion.fromCode(_cursor.getInt(_cursor.getColumnIndexOrThrow("state"))),
        _cursor.getString(_cursor.getColumnIndexOrThrow("label")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lastStartTime")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lastWallClockTime")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("accumulatedTime")));
  }
}
