package states

/**
 * The states an alarm instance goes through, from created to dismissed. The code is stored in the
 * alarm_state column of alarm_instances.
 */
enum class AlarmState(val code: Int) {
    CREATED_BUT_NOT_SCHEDULED(0),
    SCHEDULED_STATE(1),
    LOW_NOTIFICATION_STATE(2),
    HIDE_NOTIFICATION_STATE(3),
    HIGH_NOTIFICATION_STATE(4),
    SNOOZE_STATE(5),
    FIRED_STATE(6),
    MISSED_STATE(7),
    DISMISSED_BEFORE_BEING_FIRED_STATE(8),
    DISMISSED_STATE(9),
    HIDE_WARNING_SILENT_STATE(10);

    fun isIn(vararg states: AlarmState) = this in states

    fun matches(state: AlarmState) = this == state

    /**
     * States come in order: scheduled, notified, snoozed (it rings again), fired, then missed and
     * dismissed.
     */
    fun isAtLeast(state: AlarmState) = code >= state.code

    companion object {
        fun fromCode(code: Int): AlarmState = entries.find { it.code == code } ?: CREATED_BUT_NOT_SCHEDULED
    }
}
