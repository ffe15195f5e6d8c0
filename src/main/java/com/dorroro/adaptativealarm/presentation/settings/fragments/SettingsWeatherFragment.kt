/*
 * Shows and edits the weather settings: whether weather is on, whether the location comes from a
 * city search or from GPS, the temperature unit and a forced chart interval. onViewCreated fills
 * the spinners and switches from the settings repository. It also wires listeners that save each
 * change on Dispatchers.IO and then refresh the views on the main thread. On every ON_RESUME,
 * checkCoherence compares the stored settings with the location permission and shows or hides an
 * error box whose button runs the action last handed to showBox. A picked city comes back through
 * onActivityResult and is saved, then weather is refreshed by a GPS fetch, a WeatherUpdaterWorker
 * schedule with callbacks, or a plain enqueue of that worker.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.presentation.premium.PremiumActivity
import com.dorroro.adaptativealarm.startup.GooglePlacesInitializer
import com.dorroro.adaptativealarm.utils.ActivityStateUtils
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adapters.StringArrayAdapter
import databinding.SettingsWeatherBinding
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import gps.GpsWeatherFetcher
import location.LocationManager
import logging.Logger
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import weatherapi.WeatherClientProvider
import com.dorroro.adaptativealarm.weather.visualcrossing.model.VisualCrossingUnitGroup as TemperatureUnit

/** The screen reads and writes its settings through the repository of WMUFragment. */
private fun SettingsWeatherFragment.getAppPreferences() = settingsRepository

class SettingsWeatherFragment : SettingsFragment(), LifecycleObserver {
    /**
     * Set in onCreateView and cleared in onDestroyView; every view access goes through
     * requireBindingOrNull.
     */
    private var binding: SettingsWeatherBinding? = null

    /**
     * Built in onCreate, so any use before onCreate throws.
     */
    private lateinit var locationManager: LocationManager
    /**
     * Index into the source spinner: 0 is the city search, 1 is GPS.
     */
    private var selectedSource: Int = 0
    private var hasPermissionError: Boolean = false

    /**
     * Stores selectedSource as two flags. For example, 0 gives setUseGps(false) and
     * setUseCitySearch(true), and 1 gives the reverse. updateWeatherFromGps runs on main only
     * after both writes finish, so it reads the new flags.
     */
    private fun applySourceSelection() {
        lifecycleScope.launch(Dispatchers.IO) {
            getAppPreferences().setUseGps(selectedSource == 1)
            getAppPreferences().setUseCitySearch(selectedSource == 0)

            withContext(Dispatchers.Main) {
                updateWeatherFromGps()
            }
        }
    }

    /**
     * Saves the weather on/off state from the switch, then on main shows or hides the city
     * controls and refreshes; the refresh sees the new value because it starts only after the
     * write.
     */
    private fun applyGpsWeather(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            getAppPreferences().setWeatherEnabled( enabled)

            withContext(Dispatchers.Main) {
                updateCitySearchBox()
                updateWeatherFromGps()
            }
        }
    }

    /**
     * Saves whether the chart interval is forced, then redraws its summary. Returns before
     * launching when there is no activity; the context parameter is not read.
     */
    private fun applyWeatherEnabled(context: Context, enabled: Boolean) {
        activity ?: return

        lifecycleScope.launch(Dispatchers.IO) {
            this@SettingsWeatherFragment.getAppPreferences().setForceChartInterval(enabled)

            withContext(Dispatchers.Main) {
                updateChartIntervalText()
            }
        }
    }

    /**
     * Returns the binding and throws NullPointerException when it is null, which is the case
     * before onCreateView and after onDestroyView.
     */
    private fun requireBindingOrNull(): SettingsWeatherBinding {
        return binding!!
    }

    /**
     * Reports a failure given as a string resource id: it logs it, shows a long toast and opens
     * the error box with a button that asks for location permission again. The work is posted to
     * the UI thread because fetchGpsWeather calls this from an IO coroutine. It does nothing
     * without an activity, when the fragment is not added, or when the context is gone by the time
     * the UI block runs.
     */
    private fun reportError(x: Int) {
        val activitySafe: Activity = this.activity ?: return

        if (isAdded) {
            activitySafe.runOnUiThread {
                val contextSafe = this.context ?: return@runOnUiThread
                val message = contextSafe.resources.getString(x)

                Logger.error("alarmapp:SetWeatherPref", message)
                ToastHelper.showToast(contextSafe, x, Toast.LENGTH_LONG)

                // When location was denied, the box shows the generic error text instead of the
                // reported one.
                if (getAppPreferences().isWeatherLocationDenied()) {
                    showBox(true, R.string.weather_error_occured, true) {
                        locationManager.requestPermission()
                    }
                } else {
                    showBox(true, x, true) { locationManager.requestPermission() }
                }
            }
        }
    }

    /**
     * Fills the city field with the stored city and country names as the two format arguments of
     * preferences_weather_summary. The update is posted to the UI thread because the GPS fetch
     * success callback calls it from a background coroutine.
     */
    private fun updateCityLabel() {
        if (isAdded) {
            val activitySafe = activity ?: return
            activitySafe.runOnUiThread {
                var cityName = getAppPreferences().getCityName()
                var cityCountry = getAppPreferences().getCountryName()
                requireBindingOrNull().citySearchTv.setText(
                    resources.getString(
                        R.string.preferences_weather_summary,
                        cityName,
                        cityCountry
                    )
                )

            }
        }
    }

    /**
     * Enqueues a weather update with the application context, so no fragment or activity is held;
     * GlobalScope is not bound to the fragment, so the enqueue still runs if the screen closes.
     */
    private fun refreshWeatherAfterUnitChange() {
        val contextSafe = context ?: return
        GlobalScope.launch(Dispatchers.IO) {
            WeatherUpdaterWorker.enqueueWork(contextSafe.applicationContext)
        }
    }

    /**
     * Mirrors the weather switch. When it is on, the source spinner is enabled and the city box
     * and field are visible; when it is off, the spinner is disabled and both are GONE. It reads
     * the switch, not the stored setting, so it must run after the switch state is set.
     */
    private fun updateCitySearchBox() {
        val isCheckedUpdate = requireBindingOrNull().weatherSwitch.isChecked
        requireBindingOrNull().sourceSpinner.isEnabled = isCheckedUpdate
        requireBindingOrNull().citySearchBox.visibility = if (isCheckedUpdate) View.VISIBLE else View.GONE
        requireBindingOrNull().citySearchTv.visibility = if (isCheckedUpdate) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Shows the stored max and min hours, passed in that order as format arguments, when forcing
     * is on, or a fixed text when it is off.
     */
    private fun updateChartIntervalText() {
        val context: Activity = this.activity ?: return

        val mgr = getAppPreferences()
        requireBindingOrNull().chartIntervalText.text  = if (mgr.isForceChartInterval()) {
            context.resources.getString(
                R.string.weather_force_chart_interval_summary_on,
                mgr.getChartMaxHours(), mgr.getChartMinHours()
            )
        } else {
            context.resources.getString(
                R.string.weather_force_chart_interval_summary_off
            )
        }
    }

    /**
     * These getters read the binding on each call, so they throw whenever the view does not exist.
     */
    override val backButton: ImageView
        get() = requireBindingOrNull().backIb
    override val scrollView: NestedScrollView
        get() = requireBindingOrNull().nestedScrollView
    override val toolbarSeparator: LinearLayout
        get() = requireBindingOrNull().toolbarSeparator

    /**
     * Action run by the error box's correct button; a no-op until a showBox call made while
     * resumed replaces it.
     */
    private var onRetry: suspend () -> Unit = {}

    /**
     * Shows or hides the error box and its correct button, and sets the message only when the box
     * is shown. When the fragment is not resumed, it returns before storing action, so the
     * previous retry stays. The message is ignored when show is false, which is why callers pass 0
     * there.
     */
    private fun showBox(show: Boolean, message: Int, showCorrect: Boolean, action: suspend () -> Unit) {
        if (!isResumed) return
        onRetry = action
        val activitySafe = activity ?: return

        activitySafe.runOnUiThread {
                val activeRoot = requireBindingOrNull()
                activeRoot.errorBox.visibility = if (show) View.VISIBLE else View.GONE
                activeRoot.correctError.visibility = if (showCorrect) View.VISIBLE else View.GONE
                if (show) activeRoot.errorText.text = resources.getString(message)

        }

    }

    /**
     * Runs on each ON_RESUME through the observer registration. The branches are checked in order.
     * Weather off hides the box. GPS shows a permission box when permission is missing and fetches
     * GPS weather when it is granted. A correct city search hides the box and updates the label,
     * and an incorrect one offers to reopen the place search. If none match, the box stays as it
     * was.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkCoherence() {
        Logger.debug("alarmapp:SetWeatherPref", "Check coherence")
        if (!getAppPreferences().isWeatherEnabled()) {
            showBox(false, 0, false) {}
        } else if (getAppPreferences().isUsingGps()) {
            Logger.debug("alarmapp:SetWeatherPref", "Check coherence : weather use gps")
            val hasGrantedPermission = locationManager.hasPermission()
            showBox(!hasGrantedPermission, R.string.weather_needs_permission_granted, true) { locationManager.requestPermission() }
            if (hasGrantedPermission) this.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { fetchGpsWeather() }
        } else if (getAppPreferences().isCitySearchCorrect()) {
            Logger.debug("alarmapp:SetWeatherPref", "Check coherence : use city search and correctly defined")
            showBox(false, 0, false) {}
            updateCityLabel()
        } else if (getAppPreferences().isCitySearchIncorrect()) {
            Logger.debug("alarmapp:SetWeatherPref", "Check coherence : use city search and incorrectly defined")
            showBox(true, R.string.disable_geoloc_adress_notset, true) {
                launchPlaceSearch()
            }
        }
    }

    /**
     * Long snackbar from a string resource, with its text turned white through the snackbar_text
     * view; skipped when the fragment is not added.
     */
    private fun showSnackbar(message: Int) {
        val activitySafe: Activity = this.activity ?: return

        if (isAdded) {
            val snackbar: Snackbar =
                Snackbar.make(activitySafe.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)

            val view = snackbar.getView()
            val txtv = view.findViewById<View>(R.id.snackbar_text) as TextView

            txtv.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    /**
     * Same as showSnackbar but for a ready-made string, used for the Play Services message.
     */
    private fun showSnackbarText(message: String) {
        val activitySafe: Activity = this.activity ?: return

        if (isAdded) {
            val snackbar: Snackbar =
                Snackbar.make(activitySafe.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)

            val view = snackbar.getView()
            val txtv = view.findViewById<View>(R.id.snackbar_text) as TextView

            txtv.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    /**
     * Runs a GpsWeatherFetcher on IO. On success the city label is refreshed; on failure the
     * returned message id goes to reportError. Both callbacks post to the UI thread themselves.
     * requireContext throws if the fragment is detached when this runs.
     */
    private suspend fun fetchGpsWeather() {
        withContext(Dispatchers.IO) {
            val context = requireContext()
            GpsWeatherFetcher(context, lifecycleScope)
                .onSuccess { updateCityLabel() }
                .onFailure { messageId -> reportError(messageId) }
                .execute()
        }
    }

    /**
     * Checks coherence first, so the error box matches the current settings, then refreshes
     * according to selectedSource. With weather on and source 1, it asks for permission, and the
     * fetch then comes from the onGranted callback set in onCreate. With source 0 and a correct
     * city, it schedules the worker with callbacks. In every other case it only enqueues the
     * worker.
     */
    private suspend fun updateWeatherFromGps() {
        checkCoherence()
        if (getAppPreferences().isWeatherEnabled()) {
            when (selectedSource) {
                1 -> {
                    hasPermissionError = true
                    locationManager.requestPermission()
                }
                0 -> {
                    if (getAppPreferences().isCitySearchCorrect()) {
                        // The success callback checks binding because it may run when the view is
                        // gone; the error callback shows the box without a correct button.
                        WeatherUpdaterWorker.ScheduleWithCallbacks(
                            this.requireContext().applicationContext,
                            true,
                            { if (binding != null) showLastUpdated() },
                            { string: Int->
                                showBox(true, string, false) {}
                            },
                            GlobalScope
                        )
                    } else {
                        WeatherUpdaterWorker.enqueueWork(this.requireContext().applicationContext)
                    }
                }
                else -> {
                    WeatherUpdaterWorker.enqueueWork(this.requireContext().applicationContext)
                }
            }
        } else {
            WeatherUpdaterWorker.enqueueWork(this.requireContext().applicationContext)
        }
    }

    /**
     * Shows the stored last update as a formatted date and time, or "-" with an empty time when
     * none is stored.
     */
    private fun showLastUpdated() {
        val activitySafe = activity ?: return

        val date: Calendar? = getAppPreferences().getLastUpdated()
        if (date == null) {
            requireBindingOrNull().lastUpdatedText.text = activitySafe.resources.getString(
                    R.string.weather_last_updated, "-", ""
            )
        } else {
            requireBindingOrNull().lastUpdatedText.text = activitySafe.resources.getString(
                    R.string.weather_last_updated, DatePickerHelper.formatDate(
                        activitySafe,
                        date
                    ), DatePickerHelper.formatTime(date, activitySafe)
            )
        }
    }

    /**
     * Opens the fullscreen Places autocomplete limited to cities; the chosen place returns in
     * onActivityResult under SELECT_COORDS_RC. Places is initialized on every call, before the
     * intent is built.
     */
    private fun launchPlaceSearch() {
        val activitySafe = activity ?: return
        try {
            GooglePlacesInitializer.initialize(requireContext())
            // The result handler reads the name (the city), the country and the coordinates.
            val fields = listOf(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
            startActivityForResult(
                Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .setTypeFilter(TypeFilter.CITIES).build(activitySafe),
                ActivityRequestCode.SELECT_COORDS_RC.code
            )
        } catch (e: GooglePlayServicesRepairableException) {
            // A repairable Play Services error shows the platform error dialog, unless the
            // activity is finishing or destroyed.
            if (ActivityStateUtils.isFinishingOrDestroyed(activitySafe)) return
            GoogleApiAvailability.getInstance().getErrorDialog(activitySafe, e.connectionStatusCode, 0)?.show()
        } catch (e: GooglePlayServicesNotAvailableException) {
            // The search cannot open without Play Services, so the reason is logged and shown in a
            // snackbar.
            val message = "Google Play Services is not available: ${e.message}"
            Logger.error("alarmapp:SetWeatherPref", message)
            showSnackbarText(message)
        }
    }

    //region OVERRIDE LIFECYCLE METHODS
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Maps the permission outcomes. Granted fetches GPS weather in the view's lifecycle scope.
        // Denied and permanently denied each show the error box with a retry that asks again. The
        // manager is created here, before any view exists, because checkCoherence and the
        // listeners use it.
        locationManager = LocationManager(
            this, R.string.weather_needs_permission_granted, {
                this@SettingsWeatherFragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    fetchGpsWeather()
                }
            }, {
                //onDenied
                showBox(true, R.string.weather_no_permission_granted, true) {
                    locationManager.requestPermission()
                }
            }, {
                //onPermanentlyDenied
                showBox(true, R.string.location_permission_permanently_refused, true) { locationManager.requestPermission() }
            }
        )
        locationManager.setup(true)
        locationManager.init()

        // Lets the ON_RESUME handler checkCoherence run.
        this.lifecycle.addObserver(this)
    }

    override fun onDestroyView() {
        // The observer is removed with the view and added again in onViewCreated; binding is
        // cleared after the superclass call.
        this.lifecycle.removeObserver(this)
        super.onDestroyView()
        binding = null
    }

    /**
     * Handles only the place search result. RESULT_OK reads and saves the place on IO, then
     * refreshes on main. RESULT_ERROR logs and shows a snackbar, and any other result, such as a
     * cancel, does nothing. Other request codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.activity ?: return

        when (ActivityRequestCode.fromCode(requestCode)) {
            ActivityRequestCode.SELECT_COORDS_RC -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            // A missing intent, place or coordinates ends the update silently.
                            val place = data?.let { Autocomplete.getPlaceFromIntent(it) } ?: return@launch
                            val latLng = place.latLng ?: return@launch
                            // The country is the name of the first address component whose types
                            // include "country"; city and country fall back to empty text.
                            val country = place.addressComponents?.asList()?.firstOrNull { "country" in it.types }?.name
                            getAppPreferences().setWeatherLocation(false, place.name ?: "", country ?: "", latLng.latitude, latLng.longitude)

                            withContext(Dispatchers.Main) {
                                updateWeatherFromGps()
                            }
                        }

                    }
                    AutocompleteActivity.RESULT_ERROR -> {
                        Logger.error("alarmapp:SetWeatherPref", "Error: Status = $resultCode")
                        showSnackbar(R.string.weather_city_searh_error)
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsWeatherBinding.inflate(inflater, container, false)
        return requireBindingOrNull().root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adding an observer that is already registered has no effect, so this matters only after
        // onDestroyView removed it.
        this.lifecycle.addObserver(this)

        val resources = requireContext().resources

        // Order matters: index 0 is the city search and index 1 is GPS, matching selectedSource.
        val availableSources = mutableListOf<String>().apply {
            add(resources.getString(R.string.preferences_weather_city_search))
            add(resources.getString(R.string.preferences_weather_gps))
        }

        val availableUnits = mutableListOf<String>().apply {
            // Labels follow the enum's declaration order.
            for (unit in TemperatureUnit.values()) add(resources.getString(unit.labelResiId))
        }


        // The test button is hidden; its click fetches weather for the stored coordinates and unit
        // code and only logs the response.
        requireBindingOrNull().test.visibility = View.GONE
        requireBindingOrNull().test.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                val response = WeatherClientProvider.get().fetchWeather(
                    getAppPreferences().weatherLatitude,
                    getAppPreferences().weatherLongitude,
                    getAppPreferences().getTemperatureUnit().code
                )
                Logger.debug("alarmapp:SetWeatherPref", response.toString())
            }
        }

        requireBindingOrNull().sourceSpinner.apply {
            val adapter = StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, availableSources.toTypedArray())
            adapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
            setAdapter(adapter)
        }

        requireBindingOrNull().unitSpinner.apply {
            val adapter = StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, availableUnits.toTypedArray())
            adapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
            setAdapter(adapter)
        }

        // Tapping the whole row toggles the switch, which fires the change listener below.
        requireBindingOrNull().weatherRow.setOnClickListener{
            requireBindingOrNull().weatherSwitch.isChecked = !requireBindingOrNull().weatherSwitch.isChecked
        }
        requireBindingOrNull().weatherSwitch.isChecked = getAppPreferences().isWeatherEnabled()
        // Set after the initial isChecked, so loading the stored value saves nothing. Without
        // premium, the premium screen opens and nothing is saved, while the switch keeps its new
        // state.
        requireBindingOrNull().weatherSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isPremium) {
                PremiumActivity.launchForResult(this@SettingsWeatherFragment.requireActivity())
                return@setOnCheckedChangeListener
            }
            applyGpsWeather(isChecked)
        }

        // A stored GPS choice selects index 1; otherwise index 0.
        if (  getAppPreferences().isUsingGps() ) {
            selectedSource = 1
        } else if ( !getAppPreferences().isUsingGps() ) {
            selectedSource = 0
        }

        // Without filtering, so that the open list still holds every choice.
        requireBindingOrNull().sourceSpinner.setText(availableSources[selectedSource], false)
        updateCitySearchBox()

        //Retrieve Temperature Unit from local settings

        val prefsTempUnit: TemperatureUnit = getAppPreferences().getTemperatureUnit()

        requireBindingOrNull().unitSpinner.setText(
            this.resources.getString(prefsTempUnit.labelResiId), false
        )

        // Choosing a source clears the city field and stores the position, which follows the
        // availableSources order.
        requireBindingOrNull().sourceSpinner.setOnItemClickListener {_, _, position, _ ->
            Logger.debug("alarmapp:SetWeatherPref", "OnItemSelected $position")
            requireBindingOrNull().citySearchTv.setText("")
            selectedSource = position
            applySourceSelection()
        }

        requireBindingOrNull().unitSpinner.setOnItemClickListener { _, _, position, _ ->
            Logger.debug("alarmapp:SetWeatherPref", "OnItemSelected $position")
            //Save selected Temperature Unit

            lifecycleScope.launch(Dispatchers.IO) {
                // Position 0 is US, 1 METRIC, 2 UK, and anything else BASE.
                getAppPreferences().setTemperatureUnit(when (position) {
                    0 -> TemperatureUnit.US
                    1 -> TemperatureUnit.METRIC
                    2 -> TemperatureUnit.UK
                    else -> TemperatureUnit.BASE
                })
                // Runs only after the unit write above has finished.
                withContext(Dispatchers.Main) {
                    refreshWeatherAfterUnitChange()
                }
            }
        }

        // For any other source (1, GPS), a pick refreshes on main, which asks for location
        // permission.
        bindPickerField(requireBindingOrNull().citySearchTv) {
            // With the city search, the field opens the search again, as the error box's button does
            if (selectedSource == 0) launchPlaceSearch()
            else lifecycleScope.launch(Dispatchers.Main) {
                updateWeatherFromGps()
            }
        }

        // Both the row and the summary text toggle the switch, which then saves through
        // applyWeatherEnabled.
        requireBindingOrNull().forceChartRow.setOnClickListener {
            requireBindingOrNull().forceChartSwitch.isChecked = !requireBindingOrNull().forceChartSwitch.isChecked
        }
        requireBindingOrNull().chartIntervalText.setOnClickListener{
            requireBindingOrNull().forceChartSwitch.isChecked = !requireBindingOrNull().forceChartSwitch.isChecked
        }


        // The listener is set after the stored value, so loading it saves nothing.
        requireBindingOrNull().forceChartSwitch.isChecked = getAppPreferences().isForceChartInterval()
        requireBindingOrNull().forceChartSwitch.setOnCheckedChangeListener { b, isChecked ->
            applyWeatherEnabled(b.context, isChecked)
        }
        updateChartIntervalText()

        showLastUpdated()
        // Runs whatever onRetry holds at click time, inside a coroutine because it is a suspend
        // function.
        requireBindingOrNull().correctError.setOnClickListener() {
            lifecycleScope.launch {
                onRetry.invoke()
            }

        }
    }

    //endregion

    companion object {

    }

}
