/*
 * Backs the edit screen for what happens after an alarm is dismissed. The base view model gets its
 * two flows from the overrides below. Each setter hands updateAlarm a lambda that writes one field
 * of the alarm. Every setter passes false as the first argument and returns true from the lambda.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import kotlinx.coroutines.flow.Flow

import factory.DismissAlarmFlowFactory
import factory.DismissSettingsFlowFactory

import androidx.lifecycle.SavedStateHandle

import com.dorroro.adaptativealarm.WakeMeUpApplication

class EditAlarmInfosAfterDismissViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
        EditAlarmBaseViewModel(savedStateHandle, application) {
    override fun createRepository(): Flow<*> {
        // The primary flow is built from the alarm DAO alone, while the secondary flow also reads
        // alarm instances through the database.
        return DismissSettingsFlowFactory(getApplication()).create(getAlarmDao())
    }

    override fun createSecondaryRepository(): Flow<*> {
        return DismissAlarmFlowFactory(getDatabase(), getApplication()).create(getAlarmInstanceDao(),
                getAlarmDao())
    }

    fun clearTtsMessage() {
        updateAlarm(false) { alarm ->
            alarm.ttsMsgAfterDismiss = null
            true
        }
    }

    fun setShowCalendarEvents(showCalendarEvents: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.showCalendarEvents = showCalendarEvents
            true
        }
    }

    fun setNightModeAfterStop(nightModeAfterStop: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.nightModeAfterStop = nightModeAfterStop
            true
        }
    }

    fun setQuoteOfTheDay(quoteOfTheDay: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.quoteOfTheDay = quoteOfTheDay
            true
        }
    }

    fun setWeather(weather: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.weather = weather
            true
        }
    }
}
