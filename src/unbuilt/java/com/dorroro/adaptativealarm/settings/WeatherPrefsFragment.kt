/*
 * Drives the weather settings screen, loaded from R.xml.settings_weather: a premium-gated master
 * switch, a GPS switch with a current-location option, a city search, three list preferences, a
 * forced chart-interval switch and a last-updated row. onCreate loads the screen and hands the
 * fragment to SettingsActivity, and onResume binds listeners and rebuilds summaries through
 * setupPreferences. Location comes either from GPS after a permission request, which ends in
 * LocationProvider.requestLocation, or from a Place Autocomplete pick that onActivityResult
 * geocodes and stores. Weather work is handed to WeatherAlarmScheduler with this fragment as
 * callback. Results come back through onWeatherUpdated, onWeatherMessage, onWeatherError and
 * onWeatherTimeout, which may arrive off the UI thread and so touch preferences only through
 * runOnUiThread.
 */
package com.dorroro.adaptativealarm.settings

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.graphics.Color
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.ListPreference
import android.preference.Preference
import android.preference.Preference.OnPreferenceChangeListener
import android.preference.Preference.OnPreferenceClickListener
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.support.design.widget.Snackbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.events.WeatherErrorEvent
import com.dorroro.adaptativealarm.location.LocationProvider
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.PermissionHelper
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.logging.LogUtils
import com.dorroro.adaptativealarm.view.dialogs.MinimumMaximumTemperatureDialog
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.dorroro.adaptativealarm.view.weather.preferences.AlarmWeatherContext
import com.dorroro.adaptativealarm.weather.WeatherAlarmScheduler
import com.dorroro.adaptativealarm.weather.WeatherCallback
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.ui.PlaceAutocomplete

import java.io.IOException
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * Weather preference
 */
class WeatherPrefsFragment : PreferenceFragment(),
    OnSharedPreferenceChangeListener,
    OnPreferenceChangeListener,
    OnPreferenceClickListener,
    LocationProvider.LocationCallback,
    WeatherCallback {

    /**
     * Holds the view built by onCreateView so the temperature dialogs can post a snackbar onto it
     * later; it is null before onCreateView runs.
     */
    private var rootView: View? = null
    /**
     * Set by the weather, GPS and current-location changes that go through a permission request;
     * while true, refreshWeather also schedules a weather update after refreshing the summaries.
     */
    private var pendingWeatherRefresh: Boolean = false

    /**
     * Re-enables the GPS switch and the city search entry; both lookups are null-checked, so a
     * screen without either key is tolerated.
     */
    fun enableWeatherPreferences() {
        var pref: SwitchPreference? =
            findPreference(SettingsActivity.gpsSwitchKey) as SwitchPreference?
        if (pref != null) {
            pref.isEnabled = true
        }

        var prefCity: Preference? = findPreference(SettingsActivity.citySearchKey)
        prefCity?.isEnabled = true
    }

    /**
     * If weather is on but location permission is missing, the request is posted 1000 ms after the
     * view is created instead of being made at once.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!PermissionHelper.isLocationPermissionGranted(activity)) {
            if (WeatherSettings.isWeatherEnabled(activity)) {
                Handler().postDelayed({
                    requestLocationPermission()
                }, 1000)
            }
        }
    }

    /**
     * Permission callback handed to PermissionHelper; a grant starts a location lookup that
     * reports back to this fragment as its LocationCallback.
     */
    private fun onLocationPermissionGranted(perm: String) {
        LocationProvider.requestLocation(activity, this)
    }

    /**
     * On refusal, the weather switch is unchecked and its summary explains that permission is
     * missing; the stored settings are left unchanged here.
     */
    private fun onLocationPermissionDenied(perm: String) {
        var pref: SwitchPreference? =
            findPreference(SettingsActivity.weatherSwitchKey) as SwitchPreference?
        pref?.isChecked = false
        pref?.summary = activity.resources.getString(R.string.weather_no_permission_granted)
    }

    /**
     * Passes the two private handlers above as function references, so the outcome of the request
     * lands in this fragment.
     */
    private fun requestLocationPermission() {
        PermissionHelper.requestPermission(activity, PermissionHelper.getLocationPermission(activity),
            R.string.weather_needs_permission_granted, ::onLocationPermissionGranted, ::onLocationPermissionDenied)
    }

    /**
     * Runs on every onResume, so listeners and summaries are rebuilt each time the screen returns
     * to the front. The weather switch is cast without a null check and must exist in the XML; the
     * other preferences are optional.
     */
    private fun setupPreferences() {
        val switchTurnWeatherOn = findPreference(SettingsActivity.weatherSwitchKey) as SwitchPreference
        var locationSwitch: SwitchPreference? = findPreference(SettingsActivity.gpsSwitchKey) as SwitchPreference?
        val capturePreference: SwitchPreference? = findPreference(SettingsActivity.currentLocationKey) as SwitchPreference?

        val cityPathreference: Preference? = findPreference(SettingsActivity.citySearchKey)
        val forceChartInterval: SwitchPreference? = findPreference(SettingsActivity.forceChartIntervalKey)  as SwitchPreference?

        val listPreference1 = findPreference(SettingsActivity.listPreferenceKey1) as ListPreference?
        val listPreference2 = findPreference(SettingsActivity.listPreferenceKey2) as ListPreference?
        val listPreference3 = findPreference(SettingsActivity.listPreferenceKey3) as ListPreference?

        locationSwitch?.isEnabled = switchTurnWeatherOn.isChecked
        cityPathreference?.isEnabled = switchTurnWeatherOn.isChecked
        // Current-location capture is usable only when both weather and GPS are on; with weather
        // off it is disabled whatever the GPS switch says.
        capturePreference?.isEnabled = if (switchTurnWeatherOn.isChecked) { locationSwitch!!.isChecked } else false

        // The fragment itself receives every change and click, and onPreferenceChange and
        // onPreferenceClick dispatch on the preference key.
        switchTurnWeatherOn.onPreferenceChangeListener = this
        locationSwitch?.onPreferenceChangeListener = this
        cityPathreference?.onPreferenceClickListener = this
        forceChartInterval?.onPreferenceClickListener = this

        listPreference1?.onPreferenceChangeListener = this
        listPreference2?.onPreferenceChangeListener = this
        listPreference3?.onPreferenceChangeListener = this

        capturePreference?.onPreferenceChangeListener = this

        // Each list's summary starts as the label of its stored value; with no stored entry,
        // toString on null yields the text "null".
        var prefEntry1: String = listPreference1?.entry.toString()
        listPreference1?.summary = prefEntry1
        var prefEntry2: String = listPreference2?.entry.toString()
        listPreference2?.summary = prefEntry2
        var prefEntry3: String = listPreference3?.entry.toString()
        listPreference3?.summary = prefEntry3

        // At setup, weather is refreshed when either city mode or GPS mode is set.
        if (WeatherSettings.isCityMode(activity) || WeatherSettings.isGpsMode(activity)) {
            // A refresh with pendingWeatherRefresh still true from an earlier change will also
            // reschedule, so resuming the screen can start a new weather update.
            refreshWeather()
        }

        updateChartIntervalSummary()
        updateLastUpdatedTitle()
    }


    @TargetApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (RingtoneUtils.isNougatOrLater()) {
            // On API 24 and later the preferences live in device-protected storage, so they can be
            // read before the user unlocks the device.
            preferenceManager.setStorageDeviceProtected()
        }
        addPreferencesFromResource(R.xml.settings_weather)

        (activity as SettingsActivity).setWeatherFragment(this)
    }


    /**
     * Clears the stored error flag and then, on the UI thread, puts the resolved "city, country"
     * text under the GPS switch or under city search depending on the mode. With weather enabled
     * and city mode off, the GPS switch is checked and the city summary emptied; in city mode the
     * reverse. With weather off and city mode off, neither summary changes.
     */
    override fun refreshWeather() {

        if (WakeMeUpApplication.appContext != null) {
            WeatherSettings.setWeatherError(WakeMeUpApplication.appContext!!, false)
        }

        // The preference work is skipped once the fragment is detached or has no activity, since
        // findPreference and resources need a live host; the error flag and scheduling steps still
        // run.
        if (!isDetached && activity != null) {
            activity.runOnUiThread {

                val locationSwitch = findPreference(SettingsActivity.gpsSwitchKey) as SwitchPreference?
                val citySwitch: Preference? = findPreference(SettingsActivity.citySearchKey)
                val cityName = WeatherSettings.getCityName(activity)
                val countryName = WeatherSettings.getCountryName(activity)
                val isWeatherEnabled = WeatherSettings.isWeatherEnabled(activity)
                val isCityMode = WeatherSettings.isCityMode(activity)

                // Weather enabled outside city mode shows the resolved place under the GPS switch,
                // while city mode shows it under city search instead.
                if (isWeatherEnabled && !isCityMode) {
                    locationSwitch?.isChecked = true
                    locationSwitch?.summary =
                        activity.resources.getString(R.string.preferences_weather_summary, cityName, countryName)
                    citySwitch?.summary = ""
                } else if (isCityMode) {
                    locationSwitch?.isChecked = false
                    locationSwitch?.summary = ""
                    citySwitch?.summary =
                        activity.resources.getString(R.string.preferences_weather_summary, cityName, countryName)
                }
            }
        }

        // Scheduling uses the application context, so it still works after the fragment has lost
        // its activity.
        if (pendingWeatherRefresh) {
            WeatherAlarmScheduler.schedule(WakeMeUpApplication.appContext!!, true, this)
        }
    }

    /**
     * The error is a string resource id. It is logged and toasted, the weather error flag is set,
     * the five stored location keys (city name, GPS, country, latitude, longitude) are removed,
     * and a WeatherErrorEvent of type ERROR is posted on the default EventBus. Finally the GPS
     * switch is unchecked and, if the error flag reads true, shows the error text.
     */
    override fun onWeatherError(error: Int) {

        // This callback may run on a background thread; a Toast needs a Looper on the calling
        // thread, so one is prepared if missing.
        if (Looper.myLooper() == null) Looper.prepare()

        if (WakeMeUpApplication.appContext != null) {
            val resp: String = WakeMeUpApplication.appContext!!.resources.getString(error)
            LogUtils.logMessage("dorroroWeatherPref",resp)

            ToastHelper.show(WakeMeUpApplication.appContext!!, error, Toast.LENGTH_LONG)

            WeatherSettings.setWeatherError(WakeMeUpApplication.appContext!!, true)

            // All the removals go into one editor, so they are applied together when it is
            // committed.
            val editor = AlarmDefaults.sharedPreferences(WakeMeUpApplication.appContext!!).edit()
            editor.remove(
                WakeMeUpApplication.appContext!!
                    .resources.getString(R.string.preferences_weather_city_name_key))
            editor.remove(
                WakeMeUpApplication.appContext!!.resources.getString(R.string.preferences_weather_gps_key))
            editor.remove(
                WakeMeUpApplication.appContext!!.resources
                    .getString(R.string.preferences_weather_city_country_key))
            editor.remove(
                WakeMeUpApplication.appContext!!.resources
                    .getString(R.string.preferences_weather_city_latitude_key))
            editor.remove(
                WakeMeUpApplication.appContext!!.resources
                    .getString(R.string.preferences_weather_city_longitude_key))

            // commit writes synchronously, so the keys are gone before the event below is posted
            // and before the UI block reads the settings.
            editor.commit()

            // The event lets other screens react to the failure without holding a reference to
            // this fragment.
            EventBus.getDefault().post(
                WeatherErrorEvent(WeatherErrorEvent.WeatherErrorType.ERROR)
            )
        }

        if (!isDetached && activity != null) {
            activity.runOnUiThread {
                val locationSwitch = findPreference(SettingsActivity.gpsSwitchKey) as SwitchPreference?
                locationSwitch?.isChecked = false
                if (WeatherSettings.hasWeatherError(activity)) {
                    locationSwitch?.summary = activity.resources.getString(R.string.weather_error_occured)
                }
            }
        }
    }

    /**
     * A timeout is treated exactly like any other error, using the timeout message.
     */
    override fun onWeatherTimeout() {
        onWeatherError(R.string.weather_error_timeout)
    }

    /**
     * When the interval is forced, the summary is filled with the stored minimum and maximum, for
     * example 5 and 20; otherwise a fixed "off" text is shown.
     */
    private fun updateChartIntervalSummary() {

        val forceChartInterval: SwitchPreference? = findPreference(SettingsActivity.forceChartIntervalKey)as SwitchPreference?
        if (WeatherSettings.isForceChartInterval(activity)) {
            forceChartInterval?.summary = activity.resources.getString(
                R.string.weather_force_chart_interval_summary_on,
                WeatherSettings.getMinTemperature(activity),
                WeatherSettings.getMaxTemperature(activity))
        } else {
            forceChartInterval?.summary =
                activity.resources.getString(R.string.weather_force_chart_interval_summary_off)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {

        // The view comes from the default PreferenceFragment layout and is only kept for later
        // snackbar posts.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    /**
     * Listener registration here is paired with unregistration in onPause, so stored-value changes
     * reach onSharedPreferenceChanged only while the screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        // Sets the host activity's result to canceled each time this screen resumes.
        activity.setResult(Activity.RESULT_CANCELED)
        AlarmDefaults.sharedPreferences(activity)
            .registerOnSharedPreferenceChangeListener(this)

        setupPreferences()
    }

    /**
     * Returning false rejects the new value and leaves the preference as it was; every branch
     * except the non-premium one accepts it.
     */
    override fun onPreferenceChange(preference: Preference, value: Any): Boolean {

        var citySearchPref: Preference? = findPreference(SettingsActivity.citySearchKey)
        val prefCurrentLocation: SwitchPreference? =
            findPreference(SettingsActivity.currentLocationKey)  as SwitchPreference?

        when (preference.key) {
            SettingsActivity.weatherSwitchKey -> {

                // Non-premium users are sent to the purchase screen, and the switch does not
                // toggle.
                if (!(activity as SettingsActivity).isPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }

                val prefLocation: SwitchPreference? =
                    findPreference(SettingsActivity.gpsSwitchKey) as SwitchPreference?
                val autoEnableWeather: Boolean = value as Boolean
                // The GPS switch and city search follow the new master value; current-location
                // capture follows it only while GPS is checked.
                prefLocation?.isEnabled = autoEnableWeather

                citySearchPref?.isEnabled = autoEnableWeather

                // prefLocation is dereferenced without a null check, so the GPS switch must exist
                // whenever the weather switch can change.
                if (prefLocation!!.isChecked) {
                    prefCurrentLocation?.isEnabled = autoEnableWeather
                } else {
                    prefCurrentLocation?.isEnabled = false
                }

                // Turning weather on with GPS asks for location first and lets refreshWeather
                // schedule once a location arrives; without GPS the update is scheduled at once.
                // Turning it off cancels scheduled weather work.
                if (autoEnableWeather) {
                    if (prefLocation.isChecked) {
                        pendingWeatherRefresh = true
                        requestLocationPermission()

                    } else {
                        WeatherAlarmScheduler.schedule(activity.applicationContext, true, this)
                    }
                } else {
                    WeatherAlarmScheduler.cancel(activity.applicationContext)
                }
            }

            // Any change to current-location capture, on or off, asks for permission again, and a
            // grant then triggers a new location lookup.
            SettingsActivity.currentLocationKey -> {

                pendingWeatherRefresh = true
                requestLocationPermission()
            }

            // Turning GPS on leaves city mode and clears the city summary before asking for
            // permission. Turning it off only disables current-location capture; city mode is not
            // restored here.
            SettingsActivity.gpsSwitchKey -> {
                val enableLocation: Boolean = value as Boolean

                prefCurrentLocation!!.isEnabled = enableLocation

                if (enableLocation) {
                    WeatherSettings.setCityMode(activity, false)
                    pendingWeatherRefresh = true
                    citySearchPref?.summary = ""
                    requestLocationPermission()
                }
            }

            // The value must be one of the list's entry values: findIndexOfValue returns -1
            // otherwise, which is not a valid index into entries.
            SettingsActivity.listPreferenceKey1 -> {
                val listPreference = preference as ListPreference
                val prefIndex = listPreference.findIndexOfValue(value as String)
                listPreference.summary = listPreference.entries[prefIndex]
            }

            SettingsActivity.listPreferenceKey2 -> {
                val listPreference = preference as ListPreference
                val prefIndex = listPreference.findIndexOfValue(value as String)
                listPreference.summary = listPreference.entries[prefIndex]
            }
            SettingsActivity.listPreferenceKey3 -> {
                val listPreference = preference as ListPreference
                val prefIndex = listPreference.findIndexOfValue(value as String)
                listPreference.summary = listPreference.entries[prefIndex]
            }
        }

        return true
    }

    /**
     * Stops listening for stored-value changes. When weather is on, GPS is off and city mode is
     * off, WeatherSettings.updateLocation runs as the screen leaves.
     */
    override fun onPause() {
        super.onPause()

        AlarmDefaults.sharedPreferences(activity).
            unregisterOnSharedPreferenceChangeListener(this)

        // Both switches are dereferenced with !! below, so both keys must exist in the screen's
        // XML.
        val weatherPref: SwitchPreference? =
            findPreference(SettingsActivity.weatherSwitchKey) as SwitchPreference?
        val locPref: SwitchPreference? =
            findPreference(SettingsActivity.gpsSwitchKey) as SwitchPreference?

        if (weatherPref!!.isChecked) {
            if (!locPref!!.isChecked) {
                if (!WeatherSettings.isCityMode(activity)) {
                    WeatherSettings.updateLocation(activity)
                }
            }
        }
    }


    /**
     * The city search opens the full-screen Place Autocomplete picker limited to cities, and the
     * result comes back in onActivityResult under SELECT_COORDS_RC. The chart-interval switch
     * either turns off at once or runs a two-step minimum/maximum dialog.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            SettingsActivity.citySearchKey -> {
                try {
                    // The builder throws when Play Services is missing or needs repair, so the
                    // picker intent is only built and launched inside this try.
                    val typeFilter: AutocompleteFilter = AutocompleteFilter.Builder()
                        .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build()
                    val intent = PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                        .setFilter(typeFilter).build(activity)

                    startActivityForResult(intent, RequestCode.SELECT_COORDS_RC.code)
                } catch (e: GooglePlayServicesRepairableException) {
                    // The repair dialog is shown only when the activity can still host it.
                    if (ActivityUtils.isActivityUnavailable(activity)) {
                        return true
                    }
                    GoogleApiAvailability.getInstance()
                        .getErrorDialog(activity, e.connectionStatusCode, 0).show()
                } catch (e: GooglePlayServicesNotAvailableException) {
                    // An unavailable Play Services cannot be repaired from here, so the user only
                    // gets a snackbar with the exception text.
                    val message = "Google Play Services is not available: ${e.message}"
                    LogUtils.logMessage("dorroroWeatherPref", message)
                    showMessageSnackbar(message)
                }
                return true
            }

            // Only the stored flag read at click time decides the path, before any dialog opens.
            // If it reads false, the flag and switch are set off and false is returned. Otherwise
            // a minimum dialog opens, and its callback opens a maximum dialog; the values are
            // saved only when both are chosen.
            SettingsActivity.forceChartIntervalKey -> {
                // Kept as the value the switch returns to when the user dismisses either dialog or
                // picks an invalid range.
                val wasChecked: Boolean = WeatherSettings.isForceChartInterval(activity)
                val switchFoceChartInterval: SwitchPreference? =
                    findPreference(SettingsActivity.forceChartIntervalKey) as SwitchPreference?

                if (!wasChecked) {
                    // Writes the off state explicitly and unchecks the switch so the stored flag
                    // and the UI agree.
                    WeatherSettings.setForceChartInterval(activity, false)
                    switchFoceChartInterval?.isChecked = false
                    updateChartIntervalSummary()
                    return false
                }

                // The first callback captures nothing from the second dialog; the minimum chosen
                // here is carried into the nested callback through the closure.
                val minTemperatureDialog: MinimumMaximumTemperatureDialog
                val callback = object : MinimumMaximumTemperatureDialog.Callback {

                    override fun onTemperatureSelected(view: MinimumMaximumTemperatureDialog, minTemp: Int) {

                        view.dismiss()

                        val callback = object : MinimumMaximumTemperatureDialog.Callback {
                            override fun onTemperatureSelected(view2: MinimumMaximumTemperatureDialog, maxTemp: Int) {
                                // The maximum must be strictly above the minimum: 5 and 20 is
                                // saved, while 5 and 5 or 20 and 5 shows an error and restores the
                                // switch.
                                if (maxTemp > minTemp) {
                                    WeatherSettings.setMinTemperature(activity, minTemp)
                                    WeatherSettings.setMaxTemperature(activity, maxTemp)
                                    WeatherSettings.setForceChartInterval(activity, true)
                                    switchFoceChartInterval?.isChecked = true
                                    updateChartIntervalSummary()
                                } else {
                                    // The error snackbar is posted to the root view rather than
                                    // shown at once, so it appears after the dialog callback
                                    // returns.
                                    rootView!!.post {
                                        SnackbarHelper.show(R.string.weather_force_min_max_error, rootView!!)

                                        switchFoceChartInterval?.isChecked = wasChecked
                                        updateChartIntervalSummary()
                                    }
                                }
                                view2.dismiss()
                            }

                            // Dismissing the maximum dialog without a choice restores the switch
                            // to its click-time state and refreshes the summary.
                            override fun onDismissed() {
                                switchFoceChartInterval?.isChecked = wasChecked
                                updateChartIntervalSummary()
                            }
                        }

                        // The maximum dialog opens prefilled with the stored maximum; the minimum
                        // dialog likewise uses the stored minimum.
                        val maxValue: Int = WeatherSettings.getMaxTemperature(activity)
                        val message: String = activity.resources
                            .getString(R.string.weather_force_chart_interval_max)
                        val maxTemperatureDialog: MinimumMaximumTemperatureDialog =
                            MinimumMaximumTemperatureDialog.newInstance(callback, maxValue, message)
                        maxTemperatureDialog.show(
                            (activity as SettingsActivity).supportFragmentManager, "MaximumTemperatureDialog")
                    }

                    override fun onDismissed() {
                        switchFoceChartInterval?.isChecked = wasChecked
                        updateChartIntervalSummary()
                    }
                }

                // Only the minimum dialog is shown from the click itself; the maximum dialog
                // follows from its callback. Reaching the end returns false.
                val minValue: Int = WeatherSettings.getMinTemperature(activity)
                val message: String = activity.resources
                    .getString(R.string.weather_force_chart_interval_min)
                minTemperatureDialog = MinimumMaximumTemperatureDialog.newInstance(callback, minValue, message)
                minTemperatureDialog.show(
                    (activity as SettingsActivity).supportFragmentManager, "MinimumTemperatureDialog")
            }
        }
        return false
    }

    /**
     * Handles the city picked in Place Autocomplete. The coordinates are reverse-geocoded to one
     * address, and its locality and country are stored with the coordinates before refreshWeather
     * updates the summaries. Any other request code goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (RequestCode.fromCode(requestCode)) {
            RequestCode.SELECT_COORDS_RC -> {
                when (resultCode) {

                    Activity.RESULT_OK -> {
                        // Only RESULT_OK and RESULT_ERROR are handled; a cancelled picker falls
                        // through without a message.
                        val place = PlaceAutocomplete.getPlace(activity, data)
                        val latLng = place.latLng

                        // Without a Geocoder backend the city cannot be named, so the pick is
                        // dropped and a search error is shown.
                        if (Geocoder.isPresent()) {
                            val geocoder = Geocoder(activity, Locale.getDefault())
                            try {
                                // At most one address is requested. getFromLocation can throw
                                // IOException, and that is caught below.
                                val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)

                                if (addresses!!.size > 0) {
                                    val cityName = addresses[0].locality
                                    val countryName = addresses[0].countryName

                                    val oldCityName: String? = WeatherSettings.getCityName(activity)
                                    val oldCountryName: String? = WeatherSettings.getCountryName(activity)

                                    // The old city location is cleared if the stored city or
                                    // country is empty, or if either differs from the newly
                                    // geocoded place; picking the same city and country again
                                    // keeps it.
                                    if (TextUtils.isEmpty(oldCityName) || oldCityName != cityName ||
                                        TextUtils.isEmpty(oldCountryName) || oldCountryName != countryName ) {
                                        WeatherSettings.clearCityLocation(activity)
                                    }

                                    // Stores the geocoded city and country together with the
                                    // picker's own latitude and longitude, not coordinates from
                                    // the geocoder.
                                    WeatherSettings.setLocation(
                                        activity, false, cityName, countryName, latLng.latitude, latLng.longitude)

                                    refreshWeather()
                                } else {
                                    LogUtils.logMessage("dorroroWeatherPref", " no address found")
                                    showErrorSnackbar(R.string.weather_city_searh_error)
                                }
                            } catch (e: IOException) {
                                LogUtils.logMessage("dorroroWeatherPref", "Error: while retrieving adresse : ${e.message}")
                                showErrorSnackbar(R.string.weather_city_searh_error)
                            }
                        } else {
                            LogUtils.logMessage("dorroroWeatherPref", "Error: no geocoder present")
                            showErrorSnackbar(R.string.weather_city_searh_error)
                        }
                    }

                    // The picker reports failure through its own result code, which is logged with
                    // the code.
                    PlaceAutocomplete.RESULT_ERROR -> {
                        LogUtils.logMessage("dorroroWeatherPref", "Error: Status = $resultCode")
                        showErrorSnackbar(R.string.weather_city_searh_error)
                    }
                }
            }
            else -> {
                // Request codes other than SELECT_COORDS_RC are left to the default fragment
                // handling.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
    /**
     * Called for stored-value changes only between onResume and onPause.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String) {

        // Only the first two list keys trigger this; a change to the third list updates its
        // summary but does not reschedule.
        if (SettingsActivity.listPreferenceKey1 == key ||
            SettingsActivity.listPreferenceKey2 == key) {

            AlarmWeatherContext.clearWeatherContextClient()
            WeatherAlarmScheduler.schedule(activity.applicationContext, false, this)
        }
    }

    /**
     * A successful update only refreshes the last-updated row.
     */
    override fun onWeatherUpdated() {

        updateLastUpdatedTitle()
    }

    /**
     * Does nothing once the fragment has no activity, so late weather callbacks cannot touch a
     * detached screen.
     */
    private fun updateLastUpdatedTitle() {
        if (activity != null) {
            val lastUpdated = findPreference(SettingsActivity.lastUpdatedKey)
            val time = WeatherSettings.getLastUpdated(activity)
            // With no stored time, the title is filled with "-" and an empty time; otherwise it
            // shows the formatted date and time.
            if (time == null) {
                lastUpdated?.title =
                    activity.resources.getString(R.string.weather_last_updated, "-", "")
            } else {

                val dateString = AlarmExplanationFormatter.formatDate(activity, time)
                val timeString = AlarmExplanationFormatter.formatTime(time, activity)

                lastUpdated?.title = activity.resources.getString(R.string.weather_last_updated, dateString, timeString)
            }
        }
    }

    /**
     * Resets the last-updated title to "-" and shows the message in a long toast; nothing happens
     * without an activity.
     */
    override fun onWeatherMessage(msg: String) {
        if (activity != null) {
            val lastUpdated: Preference? = findPreference(SettingsActivity.lastUpdatedKey)
            lastUpdated?.title =
                activity.resources.getString(R.string.weather_last_updated, "-", "")

            ToastHelper.show(activity, msg, Toast.LENGTH_LONG)
        }
    }

    /**
     * Anchored to the activity's content view. The snackbar text is forced to white; this one
     * takes a string resource id.
     */
    private fun showErrorSnackbar(message: Int) {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
        (snackbar.view.findViewById(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)
        snackbar.show()
    }

    /**
     * Same styling as showErrorSnackbar but takes literal text, used for messages built at
     * runtime.
     */
    private fun showMessageSnackbar(message: String) {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
        (snackbar.view.findViewById(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)
        snackbar.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        private val REQUEST_CODE = 122
    }
}
