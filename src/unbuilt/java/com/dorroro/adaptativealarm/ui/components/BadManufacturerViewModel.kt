/*
 * Builds a UI state saying whether to show a manufacturer battery-settings prompt, and opens the
 * system battery-optimization exemption screen on request. Three inputs are combined into a
 * ManufacturerState: a user override flag, a preference flag and a local enabled toggle. This
 * state is exposed through a shared StateFlow. setEnabledState feeds the toggle, which also
 * decides whether refresh and requestIgnoreBatteryOptimization sync manufacturer settings first.
 */
package com.dorroro.adaptativealarm.ui.components

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import di.AlarmDaoProvider
import model.ManufacturerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BadManufacturerViewModel(application: Application) : BaseViewModel(application) {


    /**
     * Must stay above manufacturerStateFlow, which reads it during initialization.
     */
    private val enabledState = MutableStateFlow(false)

    /**
     * Example: override false, preference false and app not exempt gives show true. Preference
     * true gives show false unless the override is true.
     */
    private val manufacturerStateFlow = combine(
        settingsRepository.manufacturerOverrideFlow,
        settingsRepository.manufacturerPreferenceFlow,
        enabledState
    ) { userOverride, shouldUseOptimized, enabled ->
        val shouldAutoShow = if (shouldUseOptimized) {
            false
        } else {
            // The exemption status is read only when one of the three inputs emits, so granting an
            // exemption does not update the state until another input changes.
            isBatteryOptimized()
        }

        // Show flag first, enabled flag second, the reverse of BatteryState's order.
        ManufacturerState(
            userOverride || shouldAutoShow,
            enabled
        )
    }

    /**
     * Upstream collection stays alive for 5 seconds after the last subscriber leaves. Subscribers
     * see SharingStartedHelper.initialState until the first combined value arrives.
     */
    val state = manufacturerStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            SharingStartedHelper.initialState
        )

    /**
     * The work is launched in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    fun refresh() {
        viewModelScope.launch {
            if(enabledState.value){
                settingsRepository.syncManufacturerSettings()
            }
        }
    }

    private fun isBatteryOptimized(): Boolean {
        val app =  getApplication<Application>()
        val packageName = app.packageName
        val pm = AlarmDaoProvider.getPowerManager(app)
        // Returns true while the app is still subject to battery optimization.
        return !pm.isIgnoringBatteryOptimizations(packageName)
    }

    fun requestIgnoreBatteryOptimization(activityContext: Context) {
        viewModelScope.launch {
            // Sync runs before the exemption check, so if it throws, no settings screen opens.
            if(enabledState.value){
                settingsRepository.syncManufacturerSettings()
            }
            val app = getApplication<WakeMeUpApplication>()
            val packageName = app.packageName
            val pm = AlarmDaoProvider.getPowerManager(app)

            // If the app is already exempt, nothing beyond the optional sync happens.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                try {
                    val intent = Intent().apply {
                        action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        data = Uri.parse("package:$packageName")
                        // NEW_TASK lets startActivity work even when the passed context is not an
                        // Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activityContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val fallbackIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", app.packageName, null)
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Keeps the details page off the back stack and out of recents once left.
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }
                    activityContext.startActivity(fallbackIntent)
                }
            }
        }
    }

    /**
     * Each change re-runs the combine and gates the sync step in refresh and
     * requestIgnoreBatteryOptimization.
     */
    fun setEnabledState(enabled: Boolean) {
        enabledState.value = enabled
    }

}
