package com.dorroro.adaptativealarm.ui.components

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import settings.SettingsRepository

/**
 * Base of the screens' view models: the user's settings, and the events the screen shows.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    protected val repository: SettingsRepository = (application as WakeMeUpApplication).settingsRepository

    protected val mutableEvents = MutableStateFlow<SharingPolicy?>(SharingPolicy.Loading)
    val events: StateFlow<SharingPolicy?> = mutableEvents
}
