package uistate

import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import com.dorroro.adaptativealarm.ui.components.SharingPolicy

/** The alarms' calendars, once read (ShortcutQuicknapViewModel). */
class AlarmList(val calendars: List<AlarmCalendar>) : SharingPolicy()
