/*
 * Turns the repository's scheduling progression into screen state by wrapping each emitted value
 * in SchedulingProgressionUiState and writing it to stateLiveData.
 */
package com.dorroro.adaptativealarm.ui

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.collectArrayBackedLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import uistate.SchedulingProgressionUiState

class AlarmSchedulingProgressionViewModel(application: Application) : BaseViewModel(application) {
     private val progression = repository.premiumTypeFlow()

     init {

        // Collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch(Dispatchers.Default) {

            // Publish each scheduling progression value as the screen state
            combine(
                *arrayOf(
                    repository.schedulingProgressionFlow(),
                ),
            ) {
                // With a single flow, combine passes a one-element array on each emission, so
                // it[0] is always the latest progression value.
                SchedulingProgressionUiState(it[0])
            }.collectArrayBackedLiveData { stateLiveData.value = it }
        }
     }

}
