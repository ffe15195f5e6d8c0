/*
 * Builds the app-wide UI state by combining the repository's premium type and user preferences
 * flows, then publishes each result to stateLiveData.
 */
package com.dorroro.adaptativealarm.ui

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.repository.UserPreferences
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.collectArrayBackedLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import uistate.AppUiState

class WMUAppViewModel(application: Application) : BaseViewModel(application) {

    init {

        viewModelScope.launch(Dispatchers.Default) {

            // Combine premium type and user preferences into the app state
            combine(
                *arrayOf(
                    repository.premiumTypeFlow(),
                    repository.userPreferencesFlow()
                ),
            ) {
                // The array mixes flow types, so values arrive untyped and are cast by position:
                // index 0 is the premium type and index 1 the preferences.
                AppUiState(it[0] as PremiumType, it[1] as UserPreferences)
            }.collectArrayBackedLiveData { stateLiveData.value = it }
        }
    }
}
