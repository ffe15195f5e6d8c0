package helpers

import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

object AlarmUtils {
    /**
     * The alarm shows when its occurrence rings next.
     */
    fun applyInstanceState(alarm: Alarm, instance: AlarmInstance) {
        alarm.timeToNext = instance.alarmTimeIncludingSmartWakeUp.timeInMillis
    }
}
