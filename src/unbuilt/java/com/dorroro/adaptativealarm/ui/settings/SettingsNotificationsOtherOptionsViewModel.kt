/*
 * Exposes the show-alarm-notification setting to the settings screen as a state flow and lets the
 * user clear the app's notification channels. channelStates wraps the single repository flow in a
 * NotificationChannelsState, while deleteNotificationChannels removes a fixed list of channel IDs
 * and then calls refreshNotifications on WakeMeUpApplication, all within viewModelScope.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import states.NotificationChannelsState

class SettingsNotificationsOtherOptionsViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * combine over one flow delivers a one-element array, so it[0] is the latest
     * show-alarm-notification value; WhileSubscribed(5000) keeps the upstream collected for 5
     * seconds after the last collector leaves, and SharingPolicy.Initial is the value until the
     * first emission.
     */
    val channelStates = combine(
        settingsRepository.getShowAlarmNotificationFlow(),
    ) {
        val firstNotifications: Boolean = it[0]
        NotificationChannelsState(
            firstNotifications = firstNotifications,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = SharingPolicy.Initial
    )


    /**
     * Casts to WakeMeUpApplication, so it throws ClassCastException if the application is of any
     * other type.
     */
    private fun restartApp() {
        (getApplication<Application>() as WakeMeUpApplication).refreshNotifications()
    }

    fun deleteNotificationChannels() {
        val notificationChannels: ArrayList<String> = arrayListOf(
            "wmu_notification_channel_settings2",
            "wmu_notification_channel_warning2",
            "wmu_notification_channel_low_priority3",
            "wmu_notification_channel_high_priority3",
            "wmu_notification_channel_permanent2",
            "wmu_notification_channel_wakeupreminder",
            "wmu_notification_channel_wakeupreminder_media",
            "wmu_notification_channel_snooze2",
            "wmu_notification_channel_ringing2",
            "wmu_notification_channel_missed2",
            "stopwatchnotificationchannel",
            "wmu_notification_channel_timer2"
        )

        // Deletion of every listed ID finishes before refreshNotifications runs in the same
        // coroutine, so the refresh sees the channels already removed.
        viewModelScope.launch {
            val notificationManager = NotificationManagerCompat.from(getApplication())
            notificationChannels.forEach {
                notificationManager.deleteNotificationChannel(it)
            }
            restartApp()
        }
    }

}
