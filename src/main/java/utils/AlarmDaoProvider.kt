package utils

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import dao.AlarmHolidaysDao
import helpers.AlarmActionQueue
import repositories.AlarmInstanceDao
import logging.Logger
import repositories.AlarmCalendarDao
import repositories.AlarmExceptionRepository
import repositories.SkippedAlarmInstanceDateDao
import repository.AlarmRepository
import settings.SettingsRepository
import java.util.Calendar

/**
 * Hands out the application's repositories and DAOs to code that only has a context.
 */
object AlarmDaoProvider {
    private fun app(context: Context) = context.applicationContext as WakeMeUpApplication

    fun getInstance(context: Context) = this

    /**
     * Messages are kept in the app's log.
     */
    fun insertMessage(message: S4.AlarmMessage) {
        Logger.log("cc:AlarmMessage", message.name)
    }

    fun getPreferences(context: Context): SettingsRepository = app(context).settingsRepository
    fun settingsRepository(context: Context): SettingsRepository = app(context).settingsRepository
    fun getSettingsRepository(context: Context): SettingsRepository = app(context).settingsRepository
    fun userPreferences(context: Context): SettingsRepository = app(context).settingsRepository
    fun getUserPreferences(context: Context): SettingsRepository = app(context).settingsRepository
    fun preferences(context: Context): SettingsRepository = app(context).settingsRepository

    fun getAlarmRepository(context: Context): AlarmRepository = app(context).alarmRepository
    fun getRepository(context: Context): AlarmRepository = app(context).alarmRepository
    fun getAlarmRepo(context: Context): AlarmRepository = app(context).alarmRepository
    fun alarmRepository(context: Context): AlarmRepository = app(context).alarmRepository
    fun alarmRepositoryOf(context: Context): AlarmRepository = app(context).alarmRepository
    fun preferencesRepository(context: Context): SettingsRepository = app(context).settingsRepository
    fun settings(context: Context): SettingsRepository = app(context).settingsRepository
    fun getAlarmExceptionRepository(context: Context): AlarmExceptionRepository = app(context).weatherRepository
    fun getAlarmCalendarDao(context: Context): AlarmCalendarDao = app(context).analyticsRepository
    fun getSkippedAlarmInstanceDateDao(context: Context): SkippedAlarmInstanceDateDao = app(context).alarmSkippedInstanceRepository
    fun getInstanceDao(context: Context): AlarmInstanceDao = app(context).reminderRepository
    fun instanceDao(context: Context): AlarmInstanceDao = app(context).reminderRepository
    fun alarmInstanceDao(context: Context): AlarmInstanceDao = app(context).reminderRepository
    fun alarmInstanceDaoOf(context: Context): AlarmInstanceDao = app(context).reminderRepository
    fun getAlarmInstanceDao(context: Context): AlarmInstanceDao = app(context).reminderRepository
    fun getDao(context: Context): AlarmInstanceDao = app(context).reminderRepository
    fun alarmActionQueue(context: Context): AlarmActionQueue = app(context).mediaPlayerManager

    /**
     * The alarm with this id, read from the application's repository.
     */
    suspend fun alarmById(id: Long?): Alarm? {
        return app(WakeMeUpApplication.appContext()).alarmRepository.getAlarmById(id ?: return null)
    }
    fun getHolidaysDao(context: Context): AlarmHolidaysDao = app(context).database.getAlarmHolidaysDao()
    fun getAlarmHolidaysRepository(context: Context): repositories.AlarmHolidaysRepository = app(context).holidayRepository

    /** Ids handed to the APIs that take an Int (notifications, Tasker). */
    fun longToInt(id: Long?): Int = (id ?: -1).toInt()

    fun idValue(id: Long?): Long = id ?: -1
    fun idOrMinusOne(id: Long?): Long = idValue(id)

    /** A tag read by NFC names itself by a non-blank text. */
    fun isValidTag(tag: String) = tag.isNotBlank()

    fun toAlarmId(id: Long?): Long = id ?: -1

    /**
     * A timer action of another program names its timer by id or by label; without either
     * (id -1) it means the only timer there is.
     */
    fun isAllTimersId(id: Long) = id == -1L
    fun isTimerId(id: Long) = id >= 0
    fun isTimerLabel(label: String?) = !label.isNullOrEmpty()

    /**
     * Rows not stored yet have no id, or a negative one.
     */
    fun isNewId(id: Long?) = id == null || id < 0
    fun hasId(id: Long?) = !isNewId(id)
    fun hasAlarm(id: Long) = hasId(id)

    /** True for an id that an occurrence may have (0 and above), which is then looked up. */
    fun isAlarmSkipped(id: Long) = hasId(id)
    fun isValidAlarmId(id: Long?) = hasId(id)
    /** The alarm a Tasker action acts on is a stored one. */
    fun isTaskerAlarm(id: Long) = hasId(id)

    /** An alarm event names a stored alarm, or -2 for any alarm. */
    fun isValidId(id: Long) = id == -2L || hasId(id)

    /** A label given by Tasker names an alarm when it holds a text. */
    fun isValidName(label: String?) = !label.isNullOrEmpty()

    /**
     * Device calendars have positive ids.
     */
    fun isACalendarId(id: Long) = id > 0

    fun setDateTime(calendar: Calendar, year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        calendar.clear()
        calendar.set(year, month, day, hour, minute)
    }
}
