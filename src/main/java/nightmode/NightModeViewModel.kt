/*
 * Holds the plug-in's choices in state flows, seeded from CreationExtras. The form reads
 * componentStateFlow and writes back through onWhenLaunched and onWhenStopped. confirm hands the
 * current choices to the caller. The theme and premium type are read once from the settings when
 * the model is created. The error dialog flag is a separate flow that the caller shows and hides.
 */
package nightmode

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.PremiumType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The choices of the night-mode event plug-in: fire when the night mode starts, when it stops.
 */
class NightModeViewModel(extras: CreationExtras) : ViewModel(), ErrorDialogHolder {
    data class Results(private val launched: Boolean, private val stopped: Boolean) {
        fun whenLaunched() = launched
        fun whenStopped() = stopped
    }

    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    /**
     * Extras without these keys default to firing on launch but not on stop.
     */
    private val state = MutableStateFlow(Results(extras[whenLaunchedKey] ?: true, extras[whenStoppedKey] ?: false))
    /**
     * Without a WakeMeUpApplication, the theme is SYSTEM and the premium type is NOT_INITIALIZED.
     */
    private val theme = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    private val premiumType = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    private val errorShown = MutableStateFlow(false)

    fun themeFlow(): StateFlow<ApplicationTheme> = theme
    fun componentStateFlow(): StateFlow<Results> = state
    fun premiumTypeFlow(): StateFlow<PremiumType> = premiumType
    override fun errorDialogFlow(): StateFlow<Boolean> = errorShown

    /**
     * copy makes a new Results. A StateFlow emits only values that differ, so setting the same
     * choice again does not recompose.
     */
    fun onWhenLaunched(checked: Boolean) { state.value = state.value.copy(launched = checked) }
    fun onWhenStopped(checked: Boolean) { state.value = state.value.copy(stopped = checked) }

    /**
     * Runs at once with the value current at the time of the call.
     */
    fun confirm(onResults: (Results) -> Unit) = onResults(state.value)

    fun showErrorDialog() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        /**
         * These keys match by identity, so callers must put these very objects in the extras.
         */
        val whenLaunchedKey = object : CreationExtras.Key<Boolean> {}
        val whenStoppedKey = object : CreationExtras.Key<Boolean> {}
    }
}
