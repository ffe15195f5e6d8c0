package dao;

import android.database.Cursor;
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar;
import com.dorroro.adaptativealarm.model.entity.CalendarType;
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
public final class AlarmCalendarDao_Impl implements AlarmCalendarDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AlarmCalendar> __insertionAdapterOfAlarmCalendar;

  private final EntityDeletionOrUpdateAdapter<AlarmCalendar> __deletionAdapterOfAlarmCalendar;

  private final EntityDeletionOrUpdateAdapter<AlarmCalendar> __updateAdapterOfAlarmCalendar;

  public AlarmCalendarDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmCalendar = new EntityInsertionAdapter<AlarmCalendar>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `alarm_calendars` (`_id`,`type`,`calendarId`,`filterTag`,`excludingFilterTag`,`accountName`,`alarm_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmCalendar value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType().getCode());
        stmt.bindLong(3, value.getCalendarId());
        stmt.bindString(4, value.getFilterTag());
        stmt.bindString(5, value.getExcludingFilterTag());
        stmt.bindString(6, value.getAccountName());
        stmt.bindLong(7, value.getAlarmId());
      }
    };
    this.__deletionAdapterOfAlarmCalendar = new EntityDeletionOrUpdateAdapter<AlarmCalendar>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarm_calendars` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmCalendar value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAlarmCalendar = new EntityDeletionOrUpdateAdapter<AlarmCalendar>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `alarm_calendars` SET `_id` = ?,`type` = ?,`calendarId` = ?,`filterTag` = ?,`excludingFilterTag` = ?,`accountName` = ?,`alarm_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AlarmCalendar value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType().getCode());
        stmt.bindLong(3, value.getCalendarId());
        stmt.bindString(4, value.getFilterTag());
        stmt.bindString(5, value.getExcludingFilterTag());
        stmt.bindString(6, value.getAccountName());
        stmt.bindLong(7, value.getAlarmId());
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final AlarmCalendar value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAlarmCalendar.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AlarmCalendar value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfAlarmCalendar.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AlarmCalendar value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfAlarmCalendar.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AlarmCalendar> findByAlarmId(final long alarmId) {
    final String _sql = "SELECT * FROM alarm_calendars WHERE alarm_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AlarmCalendar> _result = new ArrayList<AlarmCalendar>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AlarmCalendar(_cursor));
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

  private AlarmCalendar __entityCursorConverter_AlarmCalendar(final Cursor _cursor) {
    final AlarmCalendar _item = new AlarmCalendar();
    int _c;
    _c = _cursor.getColumnIndexOrThrow("_id");
    _item.setId(_cursor.isNull(_c) ? null : _cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("type");
    _item.setType(CalendarType.Companion.fromCode(_cursor.getInt(_c)));
    _c = _cursor.getColumnIndexOrThrow("calendarId");
    _item.setCalendarId(_cursor.getLong(_c));
    _c = _cursor.getColumnIndexOrThrow("filterTag");
    _item.setFilterTag(_cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("excludingFilterTag");
    _item.setExcludingFilterTag(_cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("accountName");
    _item.setAccountName(_cursor.getString(_c));
    _c = _cursor.getColumnIndexOrThrow("alarm_id");
    _item.setAlarmId(_cursor.getLong(_c));
    return _item;
  }
}
