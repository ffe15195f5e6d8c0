/*
 * Inverts switchR's checked state without switching dispatcher, so the caller's context picks the
 * thread.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class ToggleSwitchR(
    private val binding: NightSettingsBinding
) {
    suspend operator fun invoke() {
        binding.switchR.isChecked = !binding.switchR.isChecked
    }
}
