package alarmlist

import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * One row of the alarm choice (AlarmSelectionActivity): the text it shows, and its alarm.
 */
class AlarmListItem(val text: String, val alarm: Alarm) {
    override fun toString() = text
}
