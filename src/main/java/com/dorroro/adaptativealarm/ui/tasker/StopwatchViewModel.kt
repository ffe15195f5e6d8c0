/*
 * Holds the stopwatch plug-in's single choice as a StateFlow of UiState, seeded from an event code
 * passed in the creation extras and changed by onEventChange. The theme and premium flows are read
 * once from the settings when the view model is built. requestResult hands the current choice to
 * its callback at once.
 */
package com.dorroro.adaptativealarm.ui.tasker

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.PremiumType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import nightmode.ErrorDialogHolder

/**
 * The choice of the stopwatch plug-in: what it does to the stopwatch.
 */
class StopwatchViewModel(extras: CreationExtras) : ViewModel(), ErrorDialogHolder {
    data class UiState(private val chosen: StopwatchEvent) {
        fun event() = chosen
    }

    /**
     * Without a WakeMeUpApplication in the extras, settings is null, so the theme falls back to
     * SYSTEM and the premium type to NOT_INITIALIZED.
     */
    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    /**
     * A code that no event's value() matches becomes SHOW through fromInt.
     */
    private val state = MutableStateFlow(UiState(StopwatchEvent.fromInt(extras[INITIAL_EVENT_KEY] ?: StopwatchEvent.SHOW.value())))
    private val errorShown = MutableStateFlow(false)

    val themeFlow: StateFlow<ApplicationTheme> = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    val componentFlow: StateFlow<UiState> = state
    val premiumTypeFlow: StateFlow<PremiumType> = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)

    override fun errorDialogFlow(): StateFlow<Boolean> = errorShown

    fun onEventChange(event: StopwatchEvent) { state.value = UiState(event) }

    fun requestResult(onResult: (UiState) -> Unit) = onResult(state.value)

    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        private val INITIAL_EVENT_KEY = object : CreationExtras.Key<Int> {}

        fun initialEventKey() = INITIAL_EVENT_KEY
    }
}
