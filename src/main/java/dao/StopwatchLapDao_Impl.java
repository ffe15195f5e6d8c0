package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.StopwatchLap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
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
public final class StopwatchLapDao_Impl implements StopwatchLapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StopwatchLap> __insertionAdapterOfStopwatchLap;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLapsOf;

  public StopwatchLapDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStopwatchLap = new EntityInsertionAdapter<StopwatchLap>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `stopwatch_lap_db` (`_id`,`lapNumber`,`lapTime`,`accumulatedTime`,`stopwatchId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final StopwatchLap value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getLapNumber());
        stmt.bindLong(3, value.getLapTime());
        stmt.bindLong(4, value.getAccumulatedTime());
        stmt.bindLong(5, value.getStopwatchId());
      }
    };
    this.__preparedStmtOfDeleteLapsOf = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM stopwatch_lap_db WHERE stopwatchId = ?";
      }
    };
  }

  @Override
  public long insert(final StopwatchLap value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfStopwatchLap.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLapsOf(final long stopwatchId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLapsOf.acquire();
    _stmt.bindLong(1, stopwatchId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteLapsOf.release(_stmt);
    }
  }

  @Override
  public List<StopwatchLap> getLapsFor(final long stopwatchId) {
    final String _sql = "SELECT * FROM stopwatch_lap_db WHERE stopwatchId = ? ORDER BY lapNumber DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopwatchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<StopwatchLap> _result = new ArrayList<StopwatchLap>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_StopwatchLap(_cursor));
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

  private StopwatchLap __entityCursorConverter_StopwatchLap(final Cursor _cursor) {
    final int _c = _cursor.getColumnIndexOrThrow("_id");
    return new StopwatchLap(
        _cursor.isNull(_c) ? null : _cursor.getLong(_c),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("lapNumber")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("lapTime")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("accumulatedTime")),
        _cursor.getLong(_cursor.getColumnIndexOrThrow("stopwatchId")));
  }
}
