/*
 * Settings screen for the calendar switch and the calendar filter that depends on it. onCreate
 * loads the XML and registers the fragment with its SettingsActivity. onResume then syncs the
 * filter's enabled state and summary with the switch and the permissions. A change to the switch
 * goes through onPreferenceChange, which first checks premium and then may ask for READ_CALENDAR.
 * The permission callbacks then either enable the filter and run a calendar sync, or turn the
 * switch off with a denial summary.
 */
package com.dorroro.adaptativealarm.settings

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.calendar.CalendarSync
import com.dorroro.adaptativealarm.calendar.display.CalendarNameFormatter
import com.dorroro.adaptativealarm.preferences.CalendarPermissions
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.utils.PermissionHelper

class CalendarPrefsFragment : PreferenceFragment() , Preference.OnPreferenceChangeListener {

    private var appContext: Context? = null
    private var rootView: View? = null

    private fun requestCalendarPermission() {
        // The request can come from a one-second delayed post, so the fragment may be detached by
        // then and activity would be null.
        if (!isAdded) return

        PermissionHelper.requestPermission(
                activity,
                android.Manifest.permission.READ_CALENDAR,
                R.string.preferences_activate_calendar_read_calendar_permission_needed,
                this::onCalendarPermissionGranted,
                this::onCalendarPermissionDenied
        )
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The switch is expected to exist in settings_calendar; if it is missing, the !! below
        // throws.
        val fp_calendar = findPreference(SettingsActivity.activateCalendarKey()) as SwitchPreference?

        if (fp_calendar!!.isChecked) {

            // wait 1 second before asking for the permission
            Handler().postDelayed(
                    { requestCalendarPermission() },
                    1000
            )
        }

    }

    private fun refreshPreferenceStates() {
        if (!isAdded) return

        val fp_calendar = findPreference(SettingsActivity.activateCalendarKey()) as SwitchPreference?
        fp_calendar?.onPreferenceChangeListener = this
        // The filter first follows the switch, and the permission check below may then turn it off
        // again.
        findPreference(SettingsActivity.filterCalendarsKey())?.isEnabled = fp_calendar!!.isChecked

        // the calendar filter is disabled while the required permissions are missing
        if (!PermissionHelper.hasRequiredPermissions(activity) ||
                !CalendarPermissions.hasCalendarPermission(activity)) {
            // An enabled switch is not enough on its own: the filter stays disabled until both
            // permission checks pass.
            findPreference(SettingsActivity.filterCalendarsKey())?.isEnabled = false
        }

        // the calendar filter summary shows the selected calendar
        val pickPreference =
                findPreference(SettingsActivity.filterCalendarsKey())
        if (pickPreference != null) {
            // selectedCalendarName must not be null here, because the !! throws if it is.
            pickPreference.summary = CalendarNameFormatter.format(
                    activity,
                    CalendarPermissions.selectedCalendarName(activity)!!
            )
        }
    }

    @Suppress("DEPRECATION")
    @TargetApi(24)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // store the preferences in the device protected storage so they can be read before the device is unlocked
        if (com.dorroro.adaptativealarm.utils.RingtoneUtils.isNougatOrLater()) {
            // This runs only on API 24 and later, so the flag is applied only where that storage
            // exists.
            preferenceManager.setStorageDeviceProtected()
        }

        addPreferencesFromResource(R.xml.settings_calendar)
        (activity as SettingsActivity).registerCalendarFragment(this)
        appContext = activity.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        activity.setResult(Activity.RESULT_CANCELED)
        // Refreshing on every resume picks up permission changes the user made outside the app.
        refreshPreferenceStates()
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (preference.key) {
            SettingsActivity.activateCalendarKey() -> {
                val settingsActivity = activity as SettingsActivity
                // For a non-premium user, the premium screen opens and the change is rejected
                // before any permission request.
                if (!settingsActivity.isPremium) {
                    PremiumActivity.start(activity)

                    // returning false so the switch doesn't flip
                    return false
                }

                // Permission is asked for only when switching on. The filter still follows
                // newValue at once, and a later denial disables it again.
                if (newValue as Boolean) requestCalendarPermission()

                findPreference(SettingsActivity.filterCalendarsKey())?.isEnabled = newValue as Boolean
            }
        }
        // Returning true lets the new value be stored, for this key and any other.
        return true
    }


    private fun onCalendarPermissionGranted(grantedPermission: String) {
        if (!isAdded) return

        findPreference(SettingsActivity.filterCalendarsKey())?.isEnabled = true

        // Once access is granted, a sync starts right away using the application context.
        CalendarSync.sync(activity.applicationContext)

    }

    private fun onCalendarPermissionDenied(deniedPermission: String) {
        if (!isAdded) return

        val fp_calendar = findPreference(SettingsActivity.activateCalendarKey()) as SwitchPreference?
        fp_calendar?.isChecked = false
        fp_calendar?.summary = activity
                .resources
                .getString(R.string.preferences_activate_calendar_read_calendar_permission_denied)
        // This uses a non-null type, so a missing filter preference throws here instead of being
        // skipped.
        val filterCals: Preference = findPreference(SettingsActivity.filterCalendarsKey())
        filterCals.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
