/*
 * Applies a loaded alarm and its instance to the alarm activity on the main thread. It marks the
 * activity loaded, stores both objects and builds the challenge view. It then configures the
 * activity's factory with background, challenge, accessibility manager, alarm and instance. Last,
 * it refreshes alarm data, applies premium features and sets up the screen.
 */
package com.dorroro.adaptativealarm.alarmscreen

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlarmActivityAlarmLoader(private val activity: AlarmActivity) {

    /**
     * As an operator invoke, an instance is called like a function. Its body switches to the main
     * dispatcher before touching the activity.
     */
    suspend operator fun invoke(alarm: Alarm, alarmInstance: AlarmInstance) = withContext(Dispatchers.Main) {
        activity.alarmLoaded = true
        activity.alarmInstance = alarmInstance
        activity.alarm = alarm
        // Runs before activity.challenge is handed to the factory below.
        activity.createChallengeViewFor()
        activity.alarmActivityFactory.setShowBackground(activity.showBackground)
        activity.alarmActivityFactory.setChallenge(activity.challenge)
        activity.alarmActivityFactory.setAccessibilityManager(activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        activity.alarmActivityFactory
            .withAlarm(alarm)
            .withAlarmInstance(alarmInstance)

        activity.refreshAlarmDataFor()
        activity.applyPremiumFeaturesOf()
        activity.setupAlarmScreenFor()
    }
}
