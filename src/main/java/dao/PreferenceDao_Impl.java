package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dorroro.adaptativealarm.model.PreferenceType;
import com.dorroro.adaptativealarm.model.entity.Preference;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written in the form that Room's processor gives a DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferenceDao_Impl implements PreferenceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Preference> __insertionAdapterOfPreference;

  public PreferenceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreference = new EntityInsertionAdapter<Preference>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `preferences` (`key`,`type`,`stringValue`,`longValue`,`booleanValue`,`floatValue`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Preference value) {
        stmt.bindString(1, value.getKey());
        stmt.bindLong(2, value.getPreferenceType().getCode());
        stmt.bindString(3, value.getStringValue());
        stmt.bindLong(4, value.getLongValue());
        stmt.bindLong(5, value.getBooleanValue() ? 1 : 0);
        stmt.bindDouble(6, value.getFloatValue());
      }
    };
  }

  @Override
  public long save(final Preference value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPreference.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Preference> getAll() {
    final String _sql = "SELECT * FROM preferences";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStringValue = _cursor.getColumnIndexOrThrow("stringValue");
      final int _cursorIndexOfLongValue = _cursor.getColumnIndexOrThrow("longValue");
      final int _cursorIndexOfBooleanValue = _cursor.getColumnIndexOrThrow("booleanValue");
      final int _cursorIndexOfFloatValue = _cursor.getColumnIndexOrThrow("floatValue");
      final List<Preference> _result = new ArrayList<Preference>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new Preference(_cursor.getString(_cursorIndexOfKey),
            PreferenceType.Companion.fromCode(_cursor.getInt(_cursorIndexOfType)),
            _cursor.getString(_cursorIndexOfStringValue), _cursor.getLong(_cursorIndexOfLongValue),
            _cursor.getInt(_cursorIndexOfBooleanValue) != 0, _cursor.getFloat(_cursorIndexOfFloatValue)));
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
}
