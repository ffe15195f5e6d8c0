/*
 * Inverts switchU's checked state, like ToggleSwitchUFirst; running both leaves the switch
 * unchanged.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class ToggleSwitchUSecond(
    private val binding: NightSettingsBinding
) {
    suspend operator fun invoke() {
        binding.switchU.isChecked = !binding.switchU.isChecked
    }
}
