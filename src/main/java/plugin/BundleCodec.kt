package plugin

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The settings that a plug-in screen saves in the host's bundle.
 */
object BundleCodec {
    const val PREFIX = "com.dorroro.adaptativealarm.extra."
    const val NIGHT_MODE_LAUNCHED = PREFIX + "BUNDLE_EXTRA_BOOL_NIGHT_MODE_LAUNCHED"
    const val NIGHT_MODE_STOPPED = PREFIX + "BUNDLE_EXTRA_BOOL_NIGHT_MODE_STOPPED"
    const val VERSION_CODE = PREFIX + "BUNDLE_EXTRA_INT_VERSION_CODE"
    const val EVENT_TYPE = PREFIX + "INT_EVENT_TYPE"
    const val ALARM_ID = PREFIX + "INT_ALARM_ID"
    const val ALARM_MULTIPLE_ID = PREFIX + "INT_ALARM_MULTIPLE_ID"
    const val LABEL = PREFIX + "STRING_LABEL"
    const val TIME_HOUR = PREFIX + "INT_TIME_HOUR"
    const val TIME_MINUTES = PREFIX + "INT_TIME_MINUTES"
    const val TIME_AMPM = PREFIX + "INT_TIME_AMPM"
    const val ENABLED = PREFIX + "BOOL_ENABLED"
    const val DISABLED = PREFIX + "BOOL_DISABLED"
    const val SNOOZE = PREFIX + "BOOL_SNOOZE"
    const val DISMISS = PREFIX + "BOOL_DISMISS"
    const val FIRED = PREFIX + "BOOL_FIRED"
    const val MISSED = PREFIX + "BOOL_MISSED"
    const val WHEN_TIME_CHANGED = PREFIX + "BOOL_WHEN_TIME_CHANGED"

    /**
     * What a plug-in bundle asks for: an action that the fire receiver runs, or an event or
     * condition that the query receiver answers.
     */
    enum class EventType(private val id: Int) {
        CREATE_ALARM(0), SNOOZE_DISMISS(1), LAUNCH_NIGHT_MODE(2), ENABLE_DISABLE(3), POPULATE_VARIABLES(4),
        LAUNCH_TASKER_ALARM(5), DELETE_ALARM(6), CHANGE_NEXT(7), SKIP_ALARM(8), SNOOZE_ALARM(9),
        SHOW_STOPWATCH(10), START_STOPWATCH(11), STOP_STOPWATCH(12), NEW_LAP_STOPWATCH(13), RESET_STOPWATCH(14),
        MANAGE_ALARM(15), MANAGE_NIGHT_MODE(16);

        fun code() = id

        companion object {
            fun fromId(id: Int) = entries.firstOrNull { it.id == id }
            fun fromCode(code: Int) = fromId(code)
        }
    }

    /**
     * A bundle that one of the plug-in screens wrote holds the version that wrote it and what it
     * asks for.
     */
    fun isValid(bundle: Bundle) = bundle.containsKey(VERSION_CODE) && bundle.containsKey(EVENT_TYPE)

    fun encode(context: Context, whenLaunched: Boolean, whenStopped: Boolean) = Bundle().apply {
        putInt(VERSION_CODE, context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt())
        putInt(EVENT_TYPE, EventType.MANAGE_NIGHT_MODE.code())
        putBoolean(NIGHT_MODE_LAUNCHED, whenLaunched)
        putBoolean(NIGHT_MODE_STOPPED, whenStopped)
    }

    /** A stopwatch action: the first flag set, in the order show, start, stop, lap, else reset. */
    fun encode(context: Context, show: Boolean, start: Boolean, stop: Boolean, newLap: Boolean, reset: Boolean) = typed(context, when {
        show -> EventType.SHOW_STOPWATCH
        start -> EventType.START_STOPWATCH
        stop -> EventType.STOP_STOPWATCH
        newLap -> EventType.NEW_LAP_STOPWATCH
        else -> EventType.RESET_STOPWATCH
    })

    private fun typed(context: Context, type: EventType) = Bundle().apply {
        putInt(VERSION_CODE, context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt())
        putInt(EVENT_TYPE, type.code())
    }

    private fun Bundle.isOf(type: EventType, vararg keys: String) =
        getInt(EVENT_TYPE, -1) == type.code() && keys.all { containsKey(it) }

    /**
     * The "create alarm" action: its label and time are the Tasker variables that Tasker fills
     * in before it fires the action.
     */
    fun createBundle(context: Context) = typed(context, EventType.CREATE_ALARM).apply {
        putString(LABEL, "%wmualarmname")
        putString(TIME_HOUR, "%wmualarmhour")
        putString(TIME_MINUTES, "%wmualarmminute")
        putString(TIME_AMPM, "%wmualarmampm")
    }

    /**
     * The "launch an alarm" action: the Tasker-triggered alarm, with the label Tasker may give.
     */
    fun createBundle(context: Context, alarmId: Long?) = typed(context, EventType.LAUNCH_TASKER_ALARM).apply {
        putLong(ALARM_ID, alarmId ?: -1L)
        putString(LABEL, "%wmualarmname")
    }

    /**
     * The "enable/disable alarms" action: one alarm id, or several as "3,7"; -2 stands for all.
     */
    fun buildSaveBundle(context: Context, alarmIds: List<Long>, enable: Boolean, disable: Boolean) =
        typed(context, EventType.ENABLE_DISABLE).apply {
            if (alarmIds.size == 1) putLong(ALARM_ID, alarmIds[0]) else putString(ALARM_MULTIPLE_ID, alarmIds.joinToString(","))
            putBoolean(ENABLED, enable)
            putBoolean(DISABLED, disable)
        }

    /**
     * An alarm event: the alarm it watches (-2 for any) and the events that trigger it.
     */
    fun build(context: Context, alarmId: Long, snooze: Boolean, dismiss: Boolean, enabled: Boolean, disabled: Boolean,
              fired: Boolean, missed: Boolean, timeChanged: Boolean) = typed(context, EventType.MANAGE_ALARM).apply {
        putLong(ALARM_ID, alarmId)
        putBoolean(SNOOZE, snooze)
        putBoolean(DISMISS, dismiss)
        putBoolean(ENABLED, enabled)
        putBoolean(DISABLED, disabled)
        putBoolean(FIRED, fired)
        putBoolean(MISSED, missed)
        putBoolean(WHEN_TIME_CHANGED, timeChanged)
    }

    /** The "delete alarms" action: every alarm with the label Tasker gives. */
    fun deleteBundle(context: Context) = typed(context, EventType.DELETE_ALARM).apply { putString(LABEL, "%wmualarmname") }

    /**
     * The "snooze/dismiss" action: the occurrences of one alarm, or of several as "3,7"; -2 stands
     * for all.
     */
    fun buildBundle(context: Context, alarmIds: List<Long>, snooze: Boolean, dismiss: Boolean) =
        typed(context, EventType.SNOOZE_DISMISS).apply {
            if (alarmIds.size == 1) putLong(ALARM_ID, alarmIds[0]) else putString(ALARM_MULTIPLE_ID, alarmIds.joinToString(","))
            putBoolean(SNOOZE, snooze)
            putBoolean(DISMISS, dismiss)
        }

    /** The "snooze the next alarm" action: the next occurrence of that alarm; -2 stands for the next of all. */
    fun buildBundle(context: Context, alarmId: Long) = typed(context, EventType.SNOOZE_ALARM).apply { putLong(ALARM_ID, alarmId) }

    /**
     * The "change the next alarm time" action: the alarm, and its new time as the Tasker variables
     * that Tasker fills in before it fires the action.
     */
    fun generateBundle(context: Context, alarmId: Long) = typed(context, EventType.CHANGE_NEXT).apply {
        putLong(ALARM_ID, alarmId)
        putString(TIME_HOUR, "%wmualarmhour")
        putString(TIME_MINUTES, "%wmualarmminute")
        putString(TIME_AMPM, "%wmualarmampm")
    }

    /** The "skip the next alarm" action: the next occurrence of that alarm. */
    fun skipBundle(context: Context, alarmID: Long) = typed(context, EventType.SKIP_ALARM).apply { putLong(ALARM_ID, alarmID) }

    /** The "populate the variables" action, which carries no setting. */
    fun populateBundle(context: Context) = typed(context, EventType.POPULATE_VARIABLES)

    /** The "launch the night clock" action, which carries no setting. */
    fun defaultBundle(context: Context) = typed(context, EventType.LAUNCH_NIGHT_MODE)

    fun isValidBundle(bundle: Bundle) = isEnableDisableValid(bundle)

    fun isCreateAlarmValid(bundle: Bundle) = bundle.isOf(EventType.CREATE_ALARM, TIME_MINUTES)
    fun isSnoozeDismissValid(bundle: Bundle) = bundle.isOf(EventType.SNOOZE_DISMISS, SNOOZE, DISMISS)
    fun isNightModeValid(bundle: Bundle) = bundle.isOf(EventType.LAUNCH_NIGHT_MODE)
    fun isEnableDisableValid(bundle: Bundle) = bundle.isOf(EventType.ENABLE_DISABLE, ENABLED, DISABLED) &&
        (bundle.containsKey(ALARM_ID) || bundle.containsKey(ALARM_MULTIPLE_ID))
    fun isPopulateValid(bundle: Bundle) = bundle.isOf(EventType.POPULATE_VARIABLES)
    fun isLaunchAlarmValid(bundle: Bundle) = bundle.isOf(EventType.LAUNCH_TASKER_ALARM, ALARM_ID)
    fun isDeleteValid(bundle: Bundle) = bundle.isOf(EventType.DELETE_ALARM, LABEL)
    fun isChangeNextValid(bundle: Bundle) = bundle.isOf(EventType.CHANGE_NEXT, ALARM_ID)
    fun isSkipValid(bundle: Bundle) = bundle.isOf(EventType.SKIP_ALARM, ALARM_ID)
    fun isSnoozeAlarmValid(bundle: Bundle) = bundle.isOf(EventType.SNOOZE_ALARM, ALARM_ID)

    /**
     * An alarm event or condition names its alarm (-2 for any) and the events it waits for.
     */
    fun isAlarmBundleValid(intent: Intent, bundle: Bundle) = bundle.containsKey(VERSION_CODE) &&
        (bundle.getInt(EVENT_TYPE, EventType.MANAGE_ALARM.code()) != EventType.MANAGE_ALARM.code() || bundle.containsKey(ALARM_ID))
    /** A night-mode event bundle holds both flags and the version that wrote it. */
    fun isNightModeBundleValid(bundle: Bundle) = bundle.containsKey(NIGHT_MODE_LAUNCHED) &&
        bundle.containsKey(NIGHT_MODE_STOPPED) && bundle.containsKey(VERSION_CODE)
    fun isStopwatchBundleValid(bundle: Bundle) = bundle.containsKey(VERSION_CODE)
}
