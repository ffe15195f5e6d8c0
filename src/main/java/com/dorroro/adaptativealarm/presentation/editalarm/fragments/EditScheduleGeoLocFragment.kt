/*
 * Lets the user pick a geographic location for the edited alarm through the Places autocomplete
 * screen and shows its reverse-geocoded address in a read-only field. Tapping the field stores the
 * picker launch in pendingAction, and requestBackgroundLocation decides whether to run it at once,
 * show a disclaimer first, or request permissions. The permission launcher feeds
 * onLocationPermissionResult, which runs pendingAction, asks a second time, or gives up. The
 * picked coordinates come back through onActivityResult into editedAlarm, and the view-model
 * observer refreshes the address card when the state carries a new alarm id.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import permissions.PermissionChecker
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.common.WMUAlertDialog
import com.dorroro.adaptativealarm.startup.GooglePlacesInitializer
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.PermissionRequester
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import databinding.FragmentEditScheduleGeoLocBinding
import state.AlarmEditState
import geocoding.GeocoderHelper
import logging.Logger

class EditScheduleGeoLocFragment() : AbstractEditFragmentCommon() {
    private var _binding: FragmentEditScheduleGeoLocBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !! on _binding.
     */
    private val binding get() = _binding!!
    /**
     * Becomes true after the first denied permission result, so the flow re-enters
     * requestBackgroundLocation at most once per fragment instance.
     */
    private var rationaleShown: Boolean = false
    private lateinit var requestLocationPermissionForGeoLoc: ActivityResultLauncher<Array<String>>
    /**
     * Deferred work that runs once permissions are granted; each launchPlacePicker call replaces
     * it, and the default does nothing.
     */
    private var pendingAction: () -> Unit = {}

    /**
     * True until the disclaimer dialog has been shown once; after that the dialog reappears only
     * when a rationale is due.
     */
    private var disclaimerPending: Boolean = true

    override val fragmentKey: String = "GeoLoc"

    override fun updateFooter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AndroidX requires result launchers to be registered before the fragment is started,
        // which is why this happens in onCreate and not on click.
        requestLocationPermissionForGeoLoc =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                onLocationPermissionResult(result)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditScheduleGeoLocBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun refreshState() {
        viewModel.state.observe(this, locationObserver)
    }

    override fun updateHeader() {
        // Tapping the read-only address field is the only entry point into the permission and
        // picker flow.
        bindReadOnlyField(binding.addressDisclaimerTv) { launchPlacePicker() }
    }

    override fun bindViews() {

    }

    override fun bindListeners() {

    }

    override fun setupDefaults() {

    }

    override fun updateUi() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Checks run in order: a missing foreground permission, then a missing background permission
     * on Android Q or later, each blank the field and show the error; next a "not set" message;
     * only then an asynchronous address lookup.
     */
    private fun refreshGeoLocCard() {
        if (!PermissionChecker.hasLocationPermission(requireContext())) {
            binding.addressDisclaimerTv.setText("")
            binding.addressDisclaimerTv.error = resources.getString(R.string.multiple_permissions_needed_geoloc)
            return
        }
        if (Clock.isAndroidQOrLater() &&
            !PermissionChecker.hasPermission(
                requireContext(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            binding.addressDisclaimerTv.setText("")
            binding.addressDisclaimerTv.error = resources.getString(R.string.multiple_permissions_needed_geoloc)
            return
        }
        // This check guards the !! on both coordinates below.
        if (!editedAlarm.isLocationDefined) {
            binding.addressDisclaimerTv.setText(resources.getString(R.string.geoloc_adress_notset))
            return
        }
        Logger.debug(fragmentTag, "asking for the location permission from the planning geoloc card")
        // Both callbacks write into the same field, so whichever one runs last decides what is
        // shown.
        GeocoderHelper.getAddress(
            requireContext(),
            editedAlarm.geoLocLongitude!!,
            editedAlarm.geoLocLatitude!!,
            { address ->
                binding.addressDisclaimerTv.setText(address)
            }, { error ->
                binding.addressDisclaimerTv.setText("")
                binding.addressDisclaimerTv.error = error
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes this fragment does not recognise are passed on to the superclass.
        val rc = ActivityRequestCode.fromCode(requestCode)
        when(rc) {
            ActivityRequestCode.GEOLOC_SELECT_PLACE_RC -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the intent is assumed to be present; a null here throws.
                    val place = Autocomplete.getPlaceFromIntent(data!!)
                    // If the place has no coordinates, the old values are kept but the card and
                    // the view model are still refreshed.
                    place.latLng?.let {
                        editedAlarm.geoLocLongitude = it.longitude
                        editedAlarm.geoLocLatitude = it.latitude
                    }
                    refreshGeoLocCard()
                    refreshViewModel()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun launchPlacePicker() {
        // While the fragment is locked, a tap does nothing and leaves pendingAction unchanged.
        if (!isUnlocked) return
        // Only ID and LAT_LNG are requested, and TypeFilter.ADDRESS limits the suggestions to
        // addresses; LAT_LNG is the field that onActivityResult reads back.
        pendingAction = {
            GooglePlacesInitializer.initialize(requireContext())
            val fields = listOf(Place.Field.ID, Place.Field.LAT_LNG)
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
            )
                .setTypeFilter(TypeFilter.ADDRESS)
                .build(requireContext())
            startActivityForResult(intent, ActivityRequestCode.GEOLOC_SELECT_PLACE_RC.code)
            refreshViewModel()
        }
        requestBackgroundLocation()
    }

    /**
     * Shows the background location disclaimer when needed, then requests the
     * location permissions.
     *
     * If everything is already granted, the pending action runs immediately.
     */
    private fun requestBackgroundLocation() {
        if (!needsLocationPermission()) {
            pendingAction()
            return
        }
        // The disclaimer dialog always appears on the first call. Later calls skip it only when
        // neither rationale is due. Either way a grant runs the pending action.
        if (!disclaimerPending) {
            if (!PermissionRequester.shouldShowLocationRationale(requireActivity() as AppCompatActivity) &&
                !PermissionRequester.shouldShowBackgroundRationale(requireActivity() as AppCompatActivity)
            ) {
                requestLocationPermissions()
                return
            }
        }
        // Cleared before the dialog is shown, so later calls go through the rationale check above.
        disclaimerPending = false
        WMUAlertDialog()
            .setMessage(resources.getString(R.string.background_location_disclaimer))
            .setNegativeButtonText(R.string.cancel)
            .setPositiveButtonText(R.string.ok)
            .showWithCallbacks({
                requestLocationPermissions()
            }, {
                // Cancelling sets only the latitude to -1.0; the longitude keeps its value.
                editedAlarm.geoLocLatitude = -1.0
                updateUi()
            }, childFragmentManager, "dorroro:PermissionRat"
            )
    }

    /**
     * Returns true if we still need to prompt the user for location permissions.
     */
    private fun needsLocationPermission(): Boolean =
        !(PermissionRequester.isLocationGranted(requireContext()) &&
                PermissionRequester.isBackgroundLocationGranted(requireContext()))

    private fun requestLocationPermissions() {
        val perms = mutableSetOf<String>()
        // Background location is a separate runtime permission from Android Q. From Android R it
        // has to be requested on its own, after fine location has been granted.
        val separate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        val foregroundGranted = PermissionRequester.isLocationGranted(requireContext())
        // Example: on API 30 with nothing granted, separate is true and foregroundGranted is
        // false, so only FINE is requested. After that grant, the next call requests only
        // BACKGROUND. On API 29 both are requested together; below Q only FINE is requested.
        if (Clock.isAndroidQOrLater() && (!separate || foregroundGranted)) {
            perms.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        if (!separate || !foregroundGranted) perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
        requestLocationPermissionForGeoLoc.launch(perms.toTypedArray())
    }

    private fun onLocationPermissionResult(result: Map<String, Boolean>) {
        Logger.debug(fragmentTag, "Received location permission results")
        // An empty result map leaves this true, so pendingAction would run.
        var allGranted: Boolean = true
        for (entry in result.entries) {
            if (!entry.value)
                allGranted = false
        }
        if (allGranted) {
            Logger.debug(fragmentTag, "Received location permission results : all are granted")
            // This is the first half of the API 30+ two-step flow: fine location was granted
            // without background being asked for, so the background request is launched before
            // pendingAction runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                result[Manifest.permission.ACCESS_FINE_LOCATION] == true &&
                !result.containsKey(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                requestLocationPermissions()
                return
            }
            pendingAction()
            updateUi()
            return
        }
        // On the first denial the flow loops back; because disclaimerPending is already false, the
        // permissions are requested again directly unless a rationale is due. A second denial only
        // refreshes the UI.
        if (!rationaleShown) {
            Logger.debug(fragmentTag, "Received location permission results : we should display a rationale ?")
            rationaleShown = true
            requestBackgroundLocation()
            return
        }
        Logger.debug(fragmentTag, "Received location permission results : just update widgets, no feature possible")
        updateUi()
    }

    /**
     * Acts only when isAlarmId rejects the state's id, then records that id so later emissions for
     * the same alarm skip the refresh.
     */
    private val locationObserver = Observer<AlarmEditState> { state ->
        if (!isAlarmId(state.alarmId)) {
            Logger.debug(
                fragmentTag,
                "location latitude = ${editedAlarm.geoLocLatitude}, location longitude = ${editedAlarm.geoLocLongitude}"
            )
            refreshGeoLocCard()
            setAlarmId(state.alarmId)
        }
    }

    companion object
}
