/*
 * When invoked, it opens the font color dialog only if the custom font switch is on.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class NightSubOptionApplyAlt(
    private val binding: NightSettingsBinding,
    private val fragment: SettingsNightFragment
) {
    operator fun invoke() { if (binding.fontCustomSwitch.isChecked) fragment.openFontColorDialog() }
}
