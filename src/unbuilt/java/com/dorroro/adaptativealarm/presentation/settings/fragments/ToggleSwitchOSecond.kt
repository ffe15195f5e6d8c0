/*
 * Inverts switchO's checked state, like ToggleSwitchOFirst; running both leaves the switch
 * unchanged.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class ToggleSwitchOSecond(
    private val binding: NightSettingsBinding
) {
    suspend operator fun invoke() {
        binding.switchO.isChecked = !binding.switchO.isChecked
    }
}
