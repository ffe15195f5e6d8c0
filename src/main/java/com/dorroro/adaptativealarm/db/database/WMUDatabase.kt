/*
 * Room database that exposes one accessor per DAO, wipes every table in an order where rows that
 * refer to alarms and stopwatches go before them, and is built through a synchronized factory. The
 * factory keeps one instance and builds a new one whenever it is asked for a different application
 * object than the one it built for.
 */
package com.dorroro.adaptativealarm.db.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.AlarmCalendarDao
import dao.AlarmDao
import dao.AlarmExceptionTimeDao
import dao.AlarmHolidaysDao
import dao.AlarmInstanceDao
import dao.PreferenceDao
import dao.SkippedDao
import dao.StopwatchDao
import dao.StopwatchLapDao
import dao.TimerDao
import kotlinx.coroutines.CoroutineScope

/**
 * The app's database (schema 118, see WMUDatabase_Impl). One instance per process.
 */
abstract class WMUDatabase : RoomDatabase() {
    abstract fun getAlarmDao(): AlarmDao
    abstract fun getAlarmInstanceDao(): AlarmInstanceDao
    abstract fun getAlarmHolidaysDao(): AlarmHolidaysDao
    abstract fun getStopwatchDao(): StopwatchDao
    abstract fun getAlarmExceptionTimeDao(): AlarmExceptionTimeDao
    abstract fun getSkippedDao(): SkippedDao
    abstract fun getStopwatchLapDao(): StopwatchLapDao
    abstract fun getAlarmCalendarDao(): AlarmCalendarDao
    abstract fun getPreferenceDao(): PreferenceDao
    abstract fun getTimerDao(): TimerDao

    /**
     * Deletes every row of each listed table on the writable database; the tables and their schema
     * stay in place.
     */
    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        // Children first: they refer to alarms and stopwatches.
        for (table in listOf("alarm_instances", "alarm_calendars", "skipped", "alarm_holidays",
                "alarm_exception_time", "stopwatch_lap_db", "stopwatch_db", "alarms", "preferences", "timers")) {
            db.execSQL("DELETE FROM `$table`")
        }
    }

    companion object {
        /**
         * File name Room opens in the app's database directory.
         */
        const val DATABASE_NAME = "wmu_database"

        @Volatile
        private var instance: WMUDatabase? = null
        private var builtFor: Context? = null

        /**
         * One database per application object.
         */
        fun getInstance(context: Context, scope: CoroutineScope): WMUDatabase = synchronized(this) {
            val app = context.applicationContext
            // The stored instance is reused only when it was built for this very application
            // object, compared by identity; otherwise a new database is built and both fields are
            // replaced. The synchronized block keeps the check and the build together, so two
            // threads cannot both build.
            instance?.takeIf { builtFor === app }
                ?: Room.databaseBuilder(app, WMUDatabase::class.java, DATABASE_NAME)
                    // Settings are read from the preferences table while screens are built.
                    .allowMainThreadQueries()
                    .build().also { instance = it; builtFor = app }
        }
    }
}
