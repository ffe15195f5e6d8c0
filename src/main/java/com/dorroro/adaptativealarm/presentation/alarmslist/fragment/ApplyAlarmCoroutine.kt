/*
 * Saves the chosen alarm list layout, then refreshes the fragment's alarms on the main thread.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dorroro.adaptativealarm.model.AlarmListLayout

suspend fun AlarmsListFragment.ApplyAlarmCoroutine(layout: AlarmListLayout) {
    settingsRepository.saveAlarmListLayout(layout)
    // The refresh runs on the UI thread, whatever dispatcher saved the layout.
    withContext(Dispatchers.Main) {
        this@ApplyAlarmCoroutine.refreshAlarmsSilently()
    }
}
