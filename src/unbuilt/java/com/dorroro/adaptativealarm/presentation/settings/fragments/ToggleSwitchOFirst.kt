/*
 * Inverts switchO's checked state, like ToggleSwitchOSecond; running both leaves the switch
 * unchanged.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class ToggleSwitchOFirst(
    private val binding: NightSettingsBinding
) {
    suspend operator fun invoke() {
        binding.switchO.isChecked = !binding.switchO.isChecked
    }
}
