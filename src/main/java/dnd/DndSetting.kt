package dnd

import com.dorroro.adaptativealarm.R

/**
 * What, in the device's sound and notification settings, keeps the alarms from being heard or
 * seen. -1: no message, or no settings button.
 */
enum class DndSetting(val messageResId: Int, val settingResId: Int) {
    NO_DND_PROBLEM(-1, -1),
    BLOCKED_FIRING_NOTIFICATION(R.string.dnd_blocked_firing_notification, R.string.dnd_open_settings),
    BLOCKED_NOTIFICATIONS(R.string.dnd_blocked_notifications, R.string.dnd_open_settings),
    TOTAL_SILENCE(R.string.dnd_total_silence, -1),
    ALARMS_BLOCKED(R.string.dnd_alarms_blocked, R.string.dnd_open_settings)
}
