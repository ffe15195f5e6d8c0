package dao;

import androidx.room.RoomDatabase;
import java.lang.Class;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StopwatchLapDao_Impl implements StopwatchLapDao {
  private final RoomDatabase __db;

  public StopwatchLapDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> create() {
    return Collections.emptyList();
  }
}
