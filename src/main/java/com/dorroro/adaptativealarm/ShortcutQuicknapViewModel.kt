package com.dorroro.adaptativealarm

import extensions.toAlarmCollection
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import uistate.AlarmList
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.managers.CreateQuickNapWorker
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import logging.Logger
import com.dorroro.adaptativealarm.ui.components.BaseViewModel

/**
 * ViewModel behind the quick nap shortcut: exposes the alarm list and starts quick naps.
 */
class ShortcutQuicknapViewModel(application : Application) : BaseViewModel(application) {

    /**
     * Combines a single flow, so the array always holds one list. Upstream stays active for 5
     * seconds after the last collector leaves.
     */
    val quicknapState: StateFlow<Any> = combine(
         analyticsRepository.asAlarmCalendarSummariesTypeFlow()
    ) { flows: Array<List<*>> ->
        val firstFlow = flows[0]
        Logger.log("ShortchutQN", "We have ${firstFlow.size} 2")
        AlarmList(firstFlow.toAlarmCollection())
    }.stateIn(
            /* scope = */ viewModelScope,
            /* started = */ SharingStarted.WhileSubscribed(5000),
            /* initialValue = */ SharingPolicy.initialState

    )

    // Call when you want to trigger a QuickNap of the given length.
    fun enqueueQuicknap(minutes : Int, onCreated: () -> Unit) {
        // onCreated runs as soon as the work is enqueued, not when the nap worker finishes.
        CreateQuickNapWorker.enqueue(getApplication(),minutes)
        onCreated()
    }
}
