package batch

import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * Alarms saved together and scheduled together.
 */
class AlarmBatch {
    val alarms = mutableListOf<Alarm>()

    fun addAlarm(alarm: Alarm) {
        alarms.add(alarm)
    }
}
