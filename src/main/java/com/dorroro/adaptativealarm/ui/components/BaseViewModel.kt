package com.dorroro.adaptativealarm.ui.components

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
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

    protected val analyticsRepository = (application as WakeMeUpApplication).analyticsRepository

    private val state = MutableStateFlow<Any?>(null)

    /** The state the view model publishes (WMUAppViewModel's app state), null until it is read. */
    protected val stateLiveData = object : MutableLiveData<Any?>() {
        override fun setValue(value: Any?) {
            super.setValue(value)
            state.value = value
        }
    }

    fun states(): StateFlow<Any?> = state

    /** The settings, as the settings screens' view models read them. */
    fun repository(): SettingsRepository = repository

    fun application(): Application = getApplication()
}
