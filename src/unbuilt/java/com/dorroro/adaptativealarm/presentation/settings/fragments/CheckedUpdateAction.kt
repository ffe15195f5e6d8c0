package com.dorroro.adaptativealarm.presentation.settings.fragments

import i5.SettingsWeatherBinding

/**
 * Lance la mise à jour uniquement si la case est cochée et que le mode vaut 0
 */
internal class CheckedUpdateAction(
    private val binding: SettingsWeatherBinding,
    private val fragment: SettingsWeatherFragment
) : () -> Unit {

    fun updateIfChecked() {
        // The box must be checked and the mode exactly 0; anything else skips the update.
        if (binding.checkBox.isChecked && updateMode(fragment) == 0) {
            startWeatherUpdate(fragment)
        }
    }

    override operator fun invoke() = updateIfChecked()
}
