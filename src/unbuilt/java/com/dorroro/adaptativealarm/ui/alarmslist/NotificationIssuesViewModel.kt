/*
 * Records whether the alarm repository reports notification issues and opens the system Do Not
 * Disturb priority settings. A coroutine started at construction wraps the issues flow in
 * CombinedIssuesFlow and writes the values from collectUpdates into uiState.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.collectUpdates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import com.dorroro.adaptativealarm.ui.components.SharingPolicy

class NotificationIssuesViewModel(application: Application)
    : BaseViewModel(application) {

    init {
        // This runs on Dispatchers.Default inside viewModelScope, so collection stops when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            val conditionsList = arrayOf(
                (application as WakeMeUpApplication).alarmRepository.getNotificationIssuesFlow(),
            )

            val combinedIssuesFlow = CombinedIssuesFlow(conditionsList)

            combinedIssuesFlow.collectUpdates { newIssues ->
                uiState.value = newIssues
            }
        }
    }

    fun openDoNotDisturbSettings(activity: Activity) {
        // The action is a raw string, and startActivity throws if nothing on the device handles
        // it.
        val intent = Intent("android.settings.ZEN_MODE_PRIORITY_SETTINGS")
        ContextCompat.startActivity(activity, intent, null)
    }

    private class CombinedIssuesFlow(
        private val flows: Array<out Flow<List<*>>>) : Flow<SharingPolicy> {
        override suspend fun collect(collector: FlowCollector<SharingPolicy>) {
            // combine emits nothing until every source flow has produced a value, then builds a
            // new SharingPolicy on each change. With the single source here, the array has one
            // element, and the first constructor argument is always true.
            combine(
                *flows,
            ) { notificationIssues: Array<List<*>>
                ->
                // Issues exist when the first source reports any
                SharingPolicy(
                    true,
                    notificationIssues[0].isNotEmpty(),
                )
            }.collect(collector)
        }
    }
}
