/*
 * Hosts the "other" preferences page from settings_other and switches the app's launcher entry
 * when the old-icon preference changes. In onCreate it picks device-protected storage when
 * supported and registers with SettingsActivity. Every resume marks the activity result as
 * canceled and binds the change listener. Any accepted change then sets RESULT_OK.
 */
package com.dorroro.adaptativealarm.settings

import aliasswitcher.core.component.builder.AliasSwitcher
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.RingtoneUtils

class OtherPrefsFragment : PreferenceFragment(), Preference.OnPreferenceChangeListener {

    private var rootView: View? = null

    @TargetApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Storage must be chosen before addPreferencesFromResource, so the preferences read and
        // persist in the device-protected area.
        if (RingtoneUtils.supportsDeviceProtectedStorage()) {
            preferenceManager.setStorageDeviceProtected()
        }
        addPreferencesFromResource(R.xml.settings_other)
        (activity as SettingsActivity).attachOtherPrefsFragment(this)

    }

    private fun bindOldIconPreference() {
        // The key must exist in settings_other; a missing preference would come back null and fail
        // on the next line.
        val otherPref = findPreference("preferences_old_icon_key")
        otherPref.onPreferenceChangeListener = this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Starting each visible period at RESULT_CANCELED means the activity returns OK only if a
        // preference changed after the latest resume.
        activity.setResult(Activity.RESULT_CANCELED)
        bindOldIconPreference()
    }

    override fun onPreferenceChange(pref: Preference, newValue: Any): Boolean {
        when (pref.key) {
            "preferences_old_icon_key" -> {
                val newActivity: String
                val oldActivity: String
                // Checked = true enables MainActivityAdaptativeIcon and disables
                // MainActivityOldIcon; false swaps the two. A non-Boolean value would throw
                // ClassCastException.
                if (newValue as Boolean) {
                    // Use the new icon, disable the old icon
                    newActivity = "com.dorroro.adaptativealarm.MainActivityAdaptativeIcon"
                    oldActivity = "com.dorroro.adaptativealarm.MainActivityOldIcon"
                } else {
                    // Use the old icon, disable the new icon
                    newActivity = "com.dorroro.adaptativealarm.MainActivityOldIcon"
                    oldActivity = "com.dorroro.adaptativealarm.MainActivityAdaptativeIcon"
                }

                // Builds an AliasSwitcher request for this package that enables newActivity and
                // disables oldActivity, then executes it at once.
                AliasSwitcher(activity).enable(newActivity)
                        .disable(listOf(oldActivity))
                        .packageName("com.dorroro.adaptativealarm")
                        .build()
                        .execute()
            }
        }

        // Returning true accepts the new value, so the preference saves it; the result is set for
        // every key, not only the icon one.
        activity.setResult(Activity.RESULT_OK)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
