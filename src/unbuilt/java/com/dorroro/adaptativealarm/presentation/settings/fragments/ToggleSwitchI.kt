/*
 * Inverts switchI's checked state in the night settings binding, so a second call restores it.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class ToggleSwitchI(
    private val binding: NightSettingsBinding
) {
    suspend operator fun invoke() {
        binding.switchI.isChecked = !binding.switchI.isChecked
    }
}
