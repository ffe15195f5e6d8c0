/*
 * A preference-screen fragment for display settings: it loads its preferences from XML and
 * refreshes their summaries and enabled states on every resume. It reacts to edits by relabelling
 * entries and enabling or disabling the options that depend on them. onCreate loads the resource
 * and registers the fragment with SettingsActivity. onResume resets the activity result, snapshots
 * the saved theme and calls initPreferences. onPreferenceChange marks the result OK, and a real
 * theme switch finishes the activity with a theme-changed result so the caller can react.
 */
package com.dorroro.adaptativealarm.settings

import android.annotation.TargetApi
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.ui.alarmlist.AlarmListLayout
import com.dorroro.adaptativealarm.utils.PermissionHelper
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.view.dialogs.alarmlayouts.AlarmLayoutDialogPreference
import com.dorroro.adaptativealarm.view.dialogs.alarmlayouts.AlarmLayoutType

/**
 * The fragment is the single change listener for every preference it wires up, and
 * onPreferenceChange dispatches on the preference key.
 */
class DisplaySettings : PreferenceFragment(), android.preference.Preference.OnPreferenceChangeListener {

    private var rootView: View? = null
    private var settingsActivity: SettingsActivity? = null

    /**
     * Null until the first onResume, then the theme that was saved at that moment;
     * checkThemeChanged compares new themes against it.
     */
    private var currentTheme: ApplicationTheme? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        settingsActivity = activity as SettingsActivity
    }

    /**
     * Returns true whenever a snapshot exists, whether or not the theme differs, and false only
     * before onResume has run. Only a theme different by identity from the snapshot sets the
     * theme-changed result and finishes the activity.
     */
    private fun checkThemeChanged(newTheme: ApplicationTheme): Boolean {
        if (currentTheme != null) {
            if (currentTheme !== newTheme) {
                activity.setResult(SettingsActivity.themeChangedResult())
                activity.finish()
            }
            return true
        }

        return false
    }

    private fun updateLocationSummary(locationPref: SwitchPreference) {
        val context = activity
        // The summary is only overwritten to warn about the missing permission; in every other
        // case the existing summary is left untouched.
        if (AlarmDefaults.isNightModeAutomatic(context) && !PermissionHelper.hasLocationPermission(context)) {
            locationPref.summary = context.resources.getString(R.string.automatic_night_mode_needs_location)
        }
    }

    private fun initPreferences() {
        // Location preference
        val locationPref = findPreference("preferences_dark_theme_hours_key") as SwitchPreference
        locationPref.onPreferenceChangeListener = this@DisplaySettings
        updateLocationSummary(locationPref)

        // Theme modification
        val darkTheme = AlarmDefaults.isNightModeAutomatic(activity)
        val themePref = findPreference("preferences_theme_key") as ListPreference
        // The manual theme list is disabled while automatic night mode is on, and
        // onPreferenceChange flips it when that switch changes.
        themePref.isEnabled = !darkTheme
        val theme = findPreference("preferences_theme_key") as ListPreference
        theme.summary = theme.entry
        theme.onPreferenceChangeListener = this@DisplaySettings

        // Week start
        val startDay = findPreference("setting_week_start_key") as ListPreference
        // When nothing is stored, the default week start is turned into a string so it can match
        // the list's string values. That value must be among those values for the index lookup and
        // entries access to succeed.
        val currentSelection = startDay.value ?: RingtoneUtils.defaultWeekStart().toString()
        val currentIndex = startDay.findIndexOfValue(currentSelection)
        startDay.setValueIndex(currentIndex)
        startDay.summary = startDay.entries[currentIndex]
        startDay.onPreferenceChangeListener = this@DisplaySettings

        // Show big buttons for snooze and dismiss
        val bigButtonPref = findPreference("preferences_bigger_snooze_dismiss_key")
        bigButtonPref.onPreferenceChangeListener = this@DisplaySettings
        bigButtonPref.summary = AlarmLayoutDialogPreference.getLayoutName(activity)

        // Colorful blur only applies to the colorful list layout
        val colorfulBlur = findPreference("setting_alarm_colorful_blur") as SwitchPreference
        // The blur switch is enabled only when the stored list layout is the COLORFUL constant.
        colorfulBlur.isEnabled = AlarmListLayout.COLORFUL === AlarmDefaults.listLayout(activity)

        // Long press option, only for the big buttons layout
        val longPressPreference = findPreference("preferences_bigbuttons_longpress_option_key") as ListPreference
        longPressPreference.isEnabled = AlarmLayoutType.BIGBUTTONS === AlarmDefaults.layoutType(activity)
        // The option's index is used directly as a position in the list, so the entries must be in
        // the same order as those index values.
        val currentIndex2 = AlarmDefaults.longPressOption(activity).index
        longPressPreference.setValueIndex(currentIndex2)
        longPressPreference.summary = longPressPreference.entries[currentIndex2]
        longPressPreference.onPreferenceChangeListener = this@DisplaySettings

        //option for the screen orientation of the alarm activity
        val screenOrientationPreference = findPreference("preferences_alarm_screen_orientation_key") as ListPreference
        // With no stored orientation, "0" is used and must be one of the list's values.
        val currentSelection2 = screenOrientationPreference.value ?: "0"
        val currentIndex3 = screenOrientationPreference.findIndexOfValue(currentSelection2)
        screenOrientationPreference.setValueIndex(currentIndex3)
        screenOrientationPreference.summary = screenOrientationPreference.entries[currentIndex3]
        screenOrientationPreference.onPreferenceChangeListener = this@DisplaySettings
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping preferences in device-protected storage lets them be read before the user
        // unlocks the device; that call needs API 24, hence the TargetApi annotation.
        if (RingtoneUtils.isDeviceProtectedStorage()) {
            preferenceManager.setStorageDeviceProtected()
        }
        addPreferencesFromResource(R.xml.settings_display)
        val activity = activity as SettingsActivity
        activity.registerDisplaySettings(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts from CANCELED, and onPreferenceChange upgrades it to RESULT_OK once
        // the user changes anything.
        activity.setResult(RESULT_CANCELED)
        // The snapshot is taken before initPreferences, so every later theme check compares
        // against the theme saved when the screen became visible.
        currentTheme = AlarmDefaults.savedTheme(activity)
        initPreferences()
    }


    /**
     * Permission outcomes reach this fragment through the callbacks handed to PermissionHelper
     * instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        // No handling needed in this fragment
    }

    /**
     * Once the permission request resolves, the warning summary is refreshed and the current theme
     * setting is checked against the snapshot.
     */
    private fun onLocationPermissionGranted(permission: String) {
        val locationPref = findPreference("preferences_dark_theme_hours_key") as SwitchPreference
        updateLocationSummary(locationPref)
        checkThemeChanged(AlarmDefaults.themeSetting(activity))
    }

    /**
     * Takes the same path as the granted case; the summary helper itself checks the current
     * permission state.
     */
    private fun onLocationPermissionDenied(permission: String) {
        val locationPref = findPreference("preferences_dark_theme_hours_key") as SwitchPreference
        updateLocationSummary(locationPref)
        checkThemeChanged(AlarmDefaults.themeSetting(activity))
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (preference.key) {
            "preferences_dark_theme_hours_key" -> {
                val themePref = findPreference("preferences_theme_key") as ListPreference
                // This toggles the theme list's current state instead of reading newValue, so it
                // stays in step only if initPreferences set it as the inverse of the switch.
                themePref.isEnabled = !themePref.isEnabled

                val newLocation = newValue as Boolean

                if (newLocation) {
                    // Turning the option on asks for location permission; the summary and theme
                    // checks happen later, in whichever callback runs.
                    PermissionHelper.requestPermission(activity, PermissionHelper.locationPermissions(activity),
                            R.string.automatic_night_mode_needs_location,
                            this::onLocationPermissionGranted,
                            this::onLocationPermissionDenied)
                } else {
                    // The summary is cleared only when checkThemeChanged returns false, which is
                    // only when no theme snapshot has been taken yet.
                    if (!checkThemeChanged(AlarmDefaults.themeSetting(activity)))
                        preference.summary = ""
                }

            }
            "preferences_bigger_snooze_dismiss_key" -> {
                val context = activity
                // The layout type is read from stored defaults, not from newValue, to decide
                // whether the long-press option applies.
                val type = AlarmDefaults.layoutType(context)
                val longPressPreference = findPreference("preferences_bigbuttons_longpress_option_key")
                longPressPreference.isEnabled = AlarmLayoutType.BIGBUTTONS === type
            }
            "preferences_bigbuttons_longpress_option_key" ->{
                val longPressOption = findPreference("preferences_bigbuttons_longpress_option_key") as ListPreference
                // The new string value is turned into its list position so the matching
                // human-readable entry can be shown.
                val currentIndex = longPressOption.findIndexOfValue(newValue as String)
                longPressOption.summary = longPressOption.entries[currentIndex]
            }
            "preferences_theme_key" -> {
                val themePref = preference as ListPreference
                val index = themePref.findIndexOfValue(newValue as String)
                themePref.summary = themePref.entries[index]
                // The stored value is a numeric theme id as a string, e.g. "1" becomes
                // ApplicationTheme.fromId(1). If that differs from the snapshot, the activity
                // finishes.
                checkThemeChanged(ApplicationTheme.fromId(newValue.toInt()))
            }
            "preferences_alarm_screen_orientation_key" -> {
                val screenOrientation = preference as ListPreference
                val index = screenOrientation.findIndexOfValue(newValue as String)
                screenOrientation.summary = screenOrientation.entries[index]
            }
            "setting_week_start_key" -> {
                val startDay = findPreference("setting_week_start_key") as ListPreference
                val dayIndex = startDay.findIndexOfValue(newValue as String)
                startDay.summary = startDay.entries[dayIndex]
            }
        }
        // Any handled change marks the screen result OK, and returning true lets the preference
        // store the new value.
        activity.setResult(RESULT_OK)
        return true
    }
}
