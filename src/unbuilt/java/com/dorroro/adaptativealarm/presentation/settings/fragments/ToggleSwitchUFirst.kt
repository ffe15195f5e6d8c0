/*
 * Inverts switchU's checked state, like ToggleSwitchUSecond; running both leaves the switch
 * unchanged.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class ToggleSwitchUFirst(
    private val binding: NightSettingsBinding
) {
    suspend operator fun invoke() {
        binding.switchU.isChecked = !binding.switchU.isChecked
    }
}
