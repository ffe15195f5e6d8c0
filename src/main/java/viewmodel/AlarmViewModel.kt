/*
 * Holds the alarm list screen's data: every alarm, observed as LiveData from the alarm repository,
 * and the next occurrence to ring, which is posted separately. setNextAlarmsFor takes a list of
 * alarms, reads all stored occurrences, keeps those of enabled alarms whose state is in UPCOMING,
 * and posts the earliest by its time including smart wake-up.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState

/**
 * The alarms of the list screen and the next one to ring.
 */
class AlarmViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application as WakeMeUpApplication
    private val alarms: LiveData<List<Alarm>> = app.alarmRepository.observeAlarms()
    private val nextAlarm = MutableLiveData<AlarmInstance?>()

    val isWeatherEnabled: Boolean get() = app.settingsRepository.isWeatherEnabled()

    fun getAlarmsLiveData(): LiveData<List<Alarm>> = alarms

    fun getNextAlarmLiveData(): LiveData<AlarmInstance?> = nextAlarm

    fun isPremiumUser() = app.settingsRepository.isPremium()

    /**
     * The earliest occurrence still to ring among the enabled [alarms].
     */
    suspend fun setNextAlarmsFor(alarms: List<Alarm>) {
        // Alarms with a null id are dropped, so no occurrence can match them.
        val enabledIds = alarms.filter { it.enabled }.mapNotNull { it.id }.toSet()
        val next = app.reminderRepository.getAllInstances()
            .filter { it.alarmId in enabledIds && it.alarmState in UPCOMING }
            .minByOrNull { it.alarmTimeIncludingSmartWakeUp.timeInMillis }
        // postValue works off the main thread. Null is posted when nothing qualifies, which clears
        // the shown next alarm.
        nextAlarm.postValue(next)
    }

    companion object {
        private val UPCOMING = setOf(AlarmState.SCHEDULED_STATE, AlarmState.LOW_NOTIFICATION_STATE,
            AlarmState.HIDE_NOTIFICATION_STATE, AlarmState.HIGH_NOTIFICATION_STATE, AlarmState.SNOOZE_STATE,
            AlarmState.FIRED_STATE)
    }
}
