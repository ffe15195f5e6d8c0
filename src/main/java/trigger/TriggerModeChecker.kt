package trigger

import com.dorroro.adaptativealarm.model.entity.Alarm.TriggerMode

/**
 * What each trigger mode allows. Time and frequent alarms ring at a time computed from the alarm;
 * calendar alarms ring at an event's time; Tasker and location alarms ring when their event comes.
 */
object TriggerModeChecker {
    fun isTimeBased(mode: TriggerMode) = mode == TriggerMode.TIME || mode == TriggerMode.FREQUENT_ALARM

    /**
     * A gentle wake-up starts before the ring time, so it needs a time known in advance.
     */
    fun isSmartWakeUp(mode: TriggerMode, smartWakeUp: Boolean) =
        smartWakeUp && (mode == TriggerMode.TIME || mode == TriggerMode.CALENDAR_EVENT)

    fun isSmartWakeUpEnabled(mode: TriggerMode, smartWakeUp: Boolean) = isSmartWakeUp(mode, smartWakeUp)

    /**
     * Every mode arms the alarm once it is enabled.
     */
    fun isActive(mode: TriggerMode) = TriggerMode.entries.contains(mode)

    /** Tasker can be told about the alarms of every mode. */
    fun isSupported(mode: TriggerMode) = isActive(mode)

    /** An alarm left ringing counts as missed only when it rang at a time known in advance. */
    fun supportsMissed(mode: TriggerMode) = mode != TriggerMode.TASKER
}
