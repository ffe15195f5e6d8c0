/*
 * Lets the user pick a forced temperature range through two chained dialogs, the first seeded with
 * the stored minimum and the second with the stored maximum. The minimum from the first dialog is
 * captured by the second dialog's callback, so both values are checked together only once the
 * maximum is picked. A valid pair is written to settingsRepository off the main thread. An invalid
 * pair or a dismissed dialog leaves the force-range switch unchecked.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.view.View

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.presentation.settings.dialogs.MinimumMaximumTemperatureDialog
import util.SaturationFilter

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine block that asks for the minimum and then the maximum temperature
 * and saves them as a forced temperature range.
 */
internal class TemperatureRangeCoroutine(
    private val fragment: SettingsWeatherFragment,
    private val showDialog: Boolean
) : suspend CoroutineScope.() -> Unit {
    /**
     * Invoke does not wait for the user's choice, because everything after the first show happens
     * later in dialog callbacks.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.hideProgress()
        // With showDialog false, hiding the progress is the only effect.
        if (showDialog) {
            MinimumMaximumTemperatureDialog()
                .setTemperature(fragment.settingsRepository.minTemperature)
                .setValueCallback { dialog, minValue ->
                    dialog.dismiss()
                    MinimumMaximumTemperatureDialog()
                        .setTemperature(fragment.settingsRepository.maxTemperature)
                        .setValueCallback { maxDialog, maxValue ->
                            if (maxValue > minValue) {
                                // The three saves run in order on Dispatchers.IO in the fragment's
                                // lifecycleScope, so they are cancelled along with the fragment's
                                // lifecycle.
                                fragment.lifecycleScope.launch(Dispatchers.IO) {
                                    fragment.settingsRepository.saveMinTemperature(minValue)
                                    fragment.settingsRepository.saveMaxTemperature(maxValue)
                                    fragment.settingsRepository.saveForceTemperatureRange(true)
                                    // Progress UI must be changed on the main thread, hence the
                                    // switch back after the saves.
                                    withContext(Dispatchers.Main) {
                                        fragment.hideProgress()
                                    }
                                }
                            } else {
                                // With no activity, the error message, switch reset and
                                // progress hide are all skipped.
                                fragment.activity?.findViewById<View>(android.R.id.content)?.let { view ->
                                    SaturationFilter.showMessage(
                                        R.string.weather_force_min_max_error, view
                                    )
                                    // Equal values also land here because the check is strict: a
                                    // min of 10 and a max of 10 are rejected and the switch is
                                    // cleared.
                                    fragment.binding.weatherForceMinMaxSwitch.isChecked = false
                                    fragment.hideProgress()
                                }
                            }
                            // The max dialog is closed in both branches, after the save is
                            // launched or after the error path.
                            maxDialog.dismiss()
                        }
                        .setDismissCallback {
                            // Cancelling the second dialog unchecks the switch so it does not show
                            // a range that was never saved.
                            fragment.binding.weatherForceMinMaxSwitch.isChecked = false
                        }
                        .show(fragment.childFragmentManager, "MinMaxDlg")
                }
                .setDismissCallback {
                    // Cancelling the first dialog also unchecks the switch, since no range was
                    // chosen.
                    fragment.binding.weatherForceMinMaxSwitch.isChecked = false
                }
                .show(fragment.childFragmentManager, "MinMaxDlg")
        }
    }
}
