package repository

import android.content.Context
import androidx.lifecycle.LiveData
import batch.AlarmBatch
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.TIME_TO_NEXT_DISABLED_TIME
import com.dorroro.adaptativealarm.model.entity.TIME_TO_NEXT_ENABLED_BUT_ACTIVATED_BY_CALENDAR
import helpers.AlarmUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.AlarmDaoProvider
import utils.AlarmInstanceUtils

/**
 * The alarms, with the rows that belong to them, and their scheduling.
 */
class AlarmRepository(context: Context) {
    private val app = context.applicationContext as WakeMeUpApplication
    private val dao by lazy { app.database.getAlarmDao() }

    fun observeAlarms(): LiveData<List<Alarm>> = dao.observeAll()

    suspend fun getAlarms(): List<Alarm> = withContext(Dispatchers.IO) { dao.getAll() }

    /**
     * The alarms, each with the rows stored beside it.
     */
    suspend fun getAlarms(holidays: Boolean, exceptionTimes: Boolean, calendars: Boolean, skippedDates: Boolean): List<Alarm> =
        getAlarms().onEach { prepareAlarm(it, false, false, false, false) }

    suspend fun getAlarmById(id: Long): Alarm? = withContext(Dispatchers.IO) { dao.findById(id) }

    /**
     * The alarm with the rows stored beside it.
     */
    suspend fun getAlarmById(id: Long, holidays: Boolean, exceptionTimes: Boolean, calendars: Boolean,
                             skippedDates: Boolean): Alarm? =
        getAlarmById(id)?.also { prepareAlarm(it, false, false, false, false) }

    suspend fun loadAlarm(id: Long, holidays: Boolean, exceptionTimes: Boolean, calendars: Boolean,
                          skippedDates: Boolean): Alarm? = getAlarmById(id, holidays, exceptionTimes, calendars, skippedDates)

    /**
     * Switches the alarm off, and with [cancelInstances] removes its occurrences.
     */
    suspend fun disableAlarm(alarm: Alarm, cancelInstances: Boolean) {
        if (cancelInstances) cancelAlarm(alarm, null)
        alarm.enabled = false
        alarm.timeToNext = TIME_TO_NEXT_DISABLED_TIME
        updateAlarm(alarm)
    }

    /**
     * Alarms that need the device's location: location-triggered ones and those switched off at
     * a place.
     */
    suspend fun getLocationAlarms(): List<Alarm> =
        getAlarms().filter { it.triggerMode == Alarm.TriggerMode.GEOLOC || it.disablingGeoLocActivate }

    suspend fun getAlarmsByMode(mode: Int): List<Alarm> = getAlarms().filter { it.triggerMode.code == mode }

    suspend fun getActiveAlarms(): List<Alarm> = getAlarms().filter { it.enabled }

    suspend fun getAlarmsToReschedule(): List<Alarm> = getAlarms().filter { it.toReschedule }

    // The enabled alarms, with their rows, that the calendar work looks at

    suspend fun getEnabledAlarms(repeating: Boolean, oneTime: Boolean, weekly: Boolean, daysOfTheWeek: Boolean): List<Alarm> =
        getAlarms(true, true, true, true).filter { it.enabled && if (it.doNotRepeat) oneTime else repeating || weekly || daysOfTheWeek }

    suspend fun getAlarmsWithCalendars() = getEnabledAlarms(true, true, true, true).filter { it.alarmCalendars.isNotEmpty() }

    suspend fun getPrioritizableAlarms() = getEnabledAlarms(true, true, true, true).filter { it.prioritizeCalendarOverTime }

    suspend fun getAlarmsConnectedToActivatingCalendars() = getEnabledAlarms(true, true, true, true).filter { it.hasActivatingCalendar() }

    /**
     * The alarm shows when it rings next; without an occurrence it waits for its calendar.
     */
    fun setNextInstance(alarm: Alarm, instance: AlarmInstance?) {
        if (instance != null) AlarmUtils.applyInstanceState(alarm, instance) else alarm.timeToNext = TIME_TO_NEXT_ENABLED_BUT_ACTIVATED_BY_CALENDAR
    }

    /**
     * Loads the rows stored beside the alarm: holidays, exception times, calendars and skipped
     * dates.
     */
    suspend fun prepareAlarm(alarm: Alarm, loadInstances: Boolean, weatherTrigger: Boolean,
                             prefetchSound: Boolean, resolvePickedSounds: Boolean) = withContext(Dispatchers.IO) {
        val id = alarm.id ?: return@withContext
        alarm.holidays = app.holidayRepository.getForAlarm(id).toMutableList()
        alarm.alarmExceptionTimes = app.weatherRepository.getForAlarm(id).toMutableList()
        alarm.alarmCalendars = app.analyticsRepository.getForAlarm(id).toMutableList()
        alarm.skippedAlarmInstanceDateList = app.alarmSkippedInstanceRepository.getForAlarm(id).toMutableList()
    }

    /**
     * Stores the alarm and marks it to be scheduled again by the AlarmScheduler worker.
     * [toRescheduleEnable] true or false also switches the alarm on or off.
     */
    suspend fun saveAlarm(context: Context, alarm: Alarm, toReschedule: Boolean, toRescheduleEnable: Boolean?,
                          keepManuallySkippedDates: Boolean): AlarmBatch = withContext(Dispatchers.IO) {
        alarm.toReschedule = toReschedule
        alarm.toRescheduleEnable = toRescheduleEnable
        alarm.toRescheduleKeepManuallySkipped = keepManuallySkippedDates
        toRescheduleEnable?.let { alarm.enabled = it }
        // A changed alarm is worth a new backup.
        app.settingsRepository.setBackupPending(true)
        if (AlarmDaoProvider.isNewId(alarm.id)) {
            alarm.id = null
            alarm.id = dao.insert(alarm)
        } else {
            dao.update(alarm)
        }
        AlarmBatch().apply { addAlarm(alarm) }
    }

    suspend fun delete(alarm: Alarm) = withContext(Dispatchers.IO) { dao.delete(alarm) }

    suspend fun updateAlarm(alarm: Alarm) = withContext(Dispatchers.IO) { dao.update(alarm) }

    suspend fun clearToReschedule(alarm: Alarm) = withContext(Dispatchers.IO) {
        alarm.toReschedule = false
        alarm.toRescheduleEnable = null
        alarm.toRescheduleKeepManuallySkipped = false
        dao.update(alarm)
    }

    /**
     * Removes the alarm's occurrences, so that none rings until it is scheduled again.
     */
    suspend fun cancelAlarm(alarm: Alarm, instanceId: Long?) {
        app.reminderRepository.reschedule(alarm, true)
    }

    /**
     * Removes the alarm's occurrences and leaves it switched off.
     */
    suspend fun deleteInstances(alarm: Alarm) = cancelAlarm(alarm, null)

    suspend fun unscheduleAlarm(alarm: Alarm) = disableAlarm(alarm, true)

    /**
     * Gives each enabled alarm of the batch its next occurrence and sets it ringing.
     */
    suspend fun scheduleBatch(batch: AlarmBatch, context: Context, keepManuallySkippedDates: Boolean) {
        for (alarm in batch.alarms) {
            if (!alarm.enabled) continue
            prepareAlarm(alarm, false, false, false, false)
            val instance = AlarmInstanceUtils.calculateNextInstance(context, alarm, true,
                ignoreSkipped = !keepManuallySkippedDates) ?: continue
            app.reminderRepository.insertInstance(instance)
            AlarmStateManager.registerAlarmInstance(context, alarm, instance)
        }
    }

    /** A new alarm of [type], with the defaults saved for it. */
    fun getDefaultAlarm(context: Context, type: DefaultPreferencesAlarmType): Alarm = app.settingsRepository.getDefaultAlarm(type)

    /**
     * The defaults of [type] are saved, with the default label when they have none.
     */
    fun saveDefaultAlarm(context: Context, type: DefaultPreferencesAlarmType) {
        val alarm = getDefaultAlarm(context, type)
        if (alarm.label.isEmpty()) alarm.label = context.getString(com.dorroro.adaptativealarm.R.string.default_label)
        app.settingsRepository.saveDefault(alarm, type)
    }

    suspend fun getExceptionTimes(alarmId: Long): List<AlarmExceptionTime> =
        withContext(Dispatchers.IO) { app.weatherRepository.getForAlarm(alarmId) }

    suspend fun insertExceptionTime(exceptionTime: AlarmExceptionTime) =
        withContext(Dispatchers.IO) { app.weatherRepository.save(exceptionTime) }

    suspend fun updateExceptionTime(exceptionTime: AlarmExceptionTime) =
        withContext(Dispatchers.IO) { app.weatherRepository.save(exceptionTime) }
}
