package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate;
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
public final class SkippedDao_Impl implements SkippedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SkippedAlarmInstanceDate> __insertionAdapterOfSkippedAlarmInstanceDate;

  private final EntityDeletionOrUpdateAdapter<SkippedAlarmInstanceDate> __deletionAdapterOfSkippedAlarmInstanceDate;

  private final EntityDeletionOrUpdateAdapter<SkippedAlarmInstanceDate> __updateAdapterOfSkippedAlarmInstanceDate;

  public SkippedDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkippedAlarmInstanceDate = new EntityInsertionAdapter<SkippedAlarmInstanceDate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `skipped` (`_id`,`year`,`month`,`day`,`hour`,`minutes`,`why`,`alarm_id`,`skipped_calendar_id`,`skipped_event_id`,`timezoneCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SkippedAlarmInstanceDate value) {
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
        stmt.bindLong(7, value.getWhy().getCode());
        if (value.getAlarmId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAlarmId());
        }
        if (value.getSkippedCalendarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSkippedCalendarId());
        }
        if (value.getSkippedEventId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSkippedEventId());
        }
        if (value.getTimezoneCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimezoneCode());
        }
      }
    };
    this.__deletionAdapterOfSkippedAlarmInstanceDate = new EntityDeletionOrUpdateAdapter<SkippedAlarmInstanceDate>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `skipped` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SkippedAlarmInstanceDate value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSkippedAlarmInstanceDate = new EntityDeletionOrUpdateAdapter<SkippedAlarmInstanceDate>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `skipped` SET `_id` = ?,`year` = ?,`month` = ?,`day` = ?,`hour` = ?,`minutes` = ?,`why` = ?,`alarm_id` = ?,`skipped_calendar_id` = ?,`skipped_event_id` = ?,`timezoneCode` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SkippedAlarmInstanceDate value) {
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
        stmt.bindLong(7, value.getWhy().getCode());
        if (value.getAlarmId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAlarmId());
        }
        if (value.getSkippedCalendarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSkippedCalendarId());
        }
        if (value.getSkippedEventId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSkippedEventId());
        }
        if (value.getTimezoneCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimezoneCode());
        }
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final SkippedAlarmInstanceDate value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSkippedAlarmInstanceDate.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SkippedAlarmInstanceDate value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfSkippedAlarmInstanceDate.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SkippedAlarmInstanceDate value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfSkippedAlarmInstanceDate.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SkippedAlarmInstanceDate> findByAlarmId(final long alarmId) {
    final String _sql = "SELECT * FROM skipped WHERE alarm_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SkippedAlarmInstanceDate> _result = new ArrayList<SkippedAlarmInstanceDate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_SkippedAlarmInstanceDate(_cursor));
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

  private SkippedAlarmInstanceDate __entityCursorConverter_SkippedAlarmInstanceDate(final Cursor _cursor) {
    final SkippedAlarmInstanceDate _item = new SkippedAlarmInstanceDate();
    int _c;
    _c = _cursor.getColumnIndexOrThrow("_id");
    _item.setId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("year");
    _item.setYear(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("month");
    _item.setMonth(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("day");
    _item.setDay(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("hour");
    _item.setHour(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("minutes");
    _item.setMinute(_cursor.getInt(_c));
    _c = _cursor.getColumnIndexOrThrow("why");
    _item.setWhy(SkippedAlarmInstanceDate.WhySkipped.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("alarm_id");
    _item.setAlarmId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("skipped_calendar_id");
    _item.setSkippedCalendarId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("skipped_event_id");
    _item.setSkippedEventId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("timezoneCode");
    _item.setTimezoneCode(_cursor.isNull(_c) ? null : _cursor.getString(_c));
    return _item;
  }
}
