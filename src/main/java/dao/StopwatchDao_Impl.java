package dao;

import androidx.room.RoomDatabase;
import java.lang.Class;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StopwatchDao_Impl implements StopwatchDao {
  private final RoomDatabase __db;

  public StopwatchDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> create() {
    return Collections.emptyList();
  }
}
