/*
 * Edits an alarm's duration settings. Each duration setter converts its input to seconds, treating
 * any unit other than Calendar.SECOND as minutes. It then writes the same value to the alarm and
 * to each of its instances through updateAlarmAndInstances, so both hold one number. The repeat
 * duration goes to the settings repository instead of to an alarm.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow

import factory.RepeatDurationFlowFactory
import factory.RepeatDurationInstanceFlowFactory

import androidx.lifecycle.SavedStateHandle

import com.dorroro.adaptativealarm.WakeMeUpApplication

import java.util.Calendar
import java.util.concurrent.TimeUnit

class EditAlarmLastRepeatDurationViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
        EditAlarmBaseViewModel(savedStateHandle, application) {
    override fun createRepository(): Flow<*> {
        return RepeatDurationFlowFactory(getApplication()).create(getAlarmDao(), getSettingsRepository())
    }

    override fun createSecondaryRepository(): Flow<*> {
        return RepeatDurationInstanceFlowFactory(getDatabase()).create(getAlarmInstanceDao(), getSettingsRepository())
    }

    fun setMissedDuration(duration: Int, unit: Int) {
        updateAlarmAndInstances(false) { alarm, instances ->
            val seconds = if (unit == Calendar.SECOND) duration else TimeUnit.MINUTES.toSeconds(duration.toLong()).toInt()
            alarm.durationForMissed = seconds
            instances.forEach {
                it.durationForMissed = seconds
            }
            true
        }
    }

    fun setLastSnoozeDuration(enable: Boolean, duration: Int, unit: Int) {
        updateAlarmAndInstances(false) { alarm, instances ->
            val seconds = when {
                // A disabled last snooze is stored as 0 seconds, whatever duration and unit are
                // given.
                enable == false -> 0
                unit == Calendar.SECOND -> duration
                else -> TimeUnit.MINUTES.toSeconds(duration.toLong()).toInt()
            }
            alarm.lastSnoozeDuration = seconds
            instances.forEach {
                it.lastSnoozeDuration = seconds
            }
            true
        }
    }

    fun setProgressiveLength(duration: Int, unit: Int) {
        updateAlarmAndInstances(false) { alarm, instances ->
            val seconds = if (unit == Calendar.SECOND) duration else
                TimeUnit.MINUTES.toSeconds(duration.toLong()).toInt()
            alarm.progressiveLength = seconds
            instances.forEach {
                it.progressiveLength = seconds
            }
            true
        }
    }

    fun setProgressiveBrightnessDuration(duration: Int, unit: Int) {
        updateAlarmAndInstances(false) { alarm, instances ->
            val seconds = if (unit == Calendar.SECOND) duration else TimeUnit.MINUTES.toSeconds(duration.toLong()).toInt()
            alarm.progressiveBrightnessDuration = seconds
            instances.forEach {
                it.progressiveBrightnessDuration = seconds
            }
            true
        }
    }

    fun setRecurringAlarmUnit(unit: Int) {
        // Unlike the other setters, this passes true and changes only the alarm, not its
        // instances. The unit value is stored as given, with no seconds conversion.
        updateAlarm(true) { alarm ->
            alarm.recurringAlarmNbOfUnit = unit
            true
        }
    }

    fun updateRepeatDuration(duration: Int, unit: Int) {
        val application = getApplication<WakeMeUpApplication>()
        // Launches on the application's coroutine scope rather than a view-model scope.
        application.applicationScope.launch {
            // Uses the same conversion as the setters, so 2 minutes reaches setRepeatDuration as
            // 120 seconds.
            val seconds: Int = if (unit == Calendar.SECOND) duration else
                TimeUnit.MINUTES.toSeconds(duration.toLong()).toInt()
            getSettingsRepository()
                    .setRepeatDuration(seconds)
        }
    }
}
