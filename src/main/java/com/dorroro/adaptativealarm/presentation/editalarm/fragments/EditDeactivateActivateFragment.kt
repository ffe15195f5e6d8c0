/*
 * Hosts the alarm editor's page for the rules that switch an alarm off or on: fixed date ranges
 * (holidays), a place, calendars that deactivate the alarm and calendars that activate it. Each
 * time the view model state arrives for a new alarm id, the observer rebuilds all four sections
 * from editedAlarm, showing or hiding each one by trigger mode. User edits go straight into
 * editedAlarm and are then pushed with refreshViewModel. The place rule needs fine and background
 * location, asked through a disclaimer dialog and a multi-permission launcher that can run twice
 * in a row. The calendar sections need READ_CALENDAR, which is asked at most once per fragment
 * instance.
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.common.WMUAlertDialog
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import com.dorroro.adaptativealarm.model.entity.CalendarType
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectCalendarsDialog
import com.dorroro.adaptativealarm.startup.GooglePlacesInitializer
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.PermissionRequester
import com.dorroro.adaptativealarm.utils.activatingCalendars
import com.dorroro.adaptativealarm.utils.deactivatingCalendars
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import permissions.PermissionChecker
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import calendar.CalendarEventReader
import adapters.CalendarSelectionAdapter
import databinding.FragmentEditDeactivateActivateBinding
import state.AlarmEditState
import geocoding.GeocoderHelper
import logging.Logger
import holidays.HolidayListAdapter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditDeactivateActivateFragment : AbstractEditFragmentWithTTS() {

    /**
     * Backing field for the view binding; set in onCreateView and cleared in onDestroyView, so
     * binding throws if used outside that span.
     */
    private var _binding: FragmentEditDeactivateActivateBinding? = null
    private val binding get() = _binding!!

    /**
     * Must be registered in onCreate, before the fragment is started, as the Activity Result API
     * requires; it is launched from requestLocationPermissions.
     */
    private lateinit var requestLocationPermissionForDeactivatedGeoLoc: ActivityResultLauncher<Array<String>>

    /**
     * Lets a location denial bring back the rationale once; after that, a denial just refreshes
     * the place section.
     */
    private var locationPermissionRetried = false
    /**
     * calendarPermissionRequested blocks a second request while one is pending;
     * calendarPermissionHandled blocks any request once either outcome has arrived.
     */
    private var calendarPermissionRequested = false
    private var calendarPermissionHandled = false
    /**
     * The first rationale always shows the disclaimer; later ones show it only when the system
     * reports that a rationale is due.
     */
    private var isFirstLocationRationale = true
    /**
     * View groups shown or hidden together per section; they are built in onViewCreated and
     * cleared in onDestroyView so no views are kept past the view's life.
     */
    private var fixedDeactivateViews: Array<View>? = null
    private var geoLocDeactivateViews: Array<View>? = null
    private var calendarDeactivateViews: Array<View>? = null
    private var activateCalendarViews: Array<View>? = null

    override val fragmentKey: String = "RingtoneVol"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditDeactivateActivateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The result map holds one entry per permission asked. fineLocationGranted is true only
        // when every entry is granted, and also when the map is empty.
        requestLocationPermissionForDeactivatedGeoLoc =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissionGranted ->
                var fineLocationGranted = true
                permissionGranted.forEach {
                    if (!it.value) fineLocationGranted = false
                }
                // On Android R or later, a grant where fine was asked and background was not is
                // the first of two steps, so the launcher runs again for background. Example: the
                // first call asks only FINE, the user grants it, and this branch asks BACKGROUND.
                if (fineLocationGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    permissionGranted[Manifest.permission.ACCESS_FINE_LOCATION] == true &&
                    !permissionGranted.containsKey(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // From Android R background location is asked on its own, once fine location is granted
                    requestLocationPermissions()
                } else if (fineLocationGranted) {
                    updateGeoLocDeactivateSection()
                } else {
                    // After the first denial the rationale flow runs again; after a second denial
                    // the section is redrawn so it can show the missing-permission error.
                    if (!locationPermissionRetried) {
                        locationPermissionRetried = true
                        showLocationRationale()
                    } else {
                        // Permission still denied after retry: show the section anyway
                        updateGeoLocDeactivateSection()
                    }
                }
            }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {
        // Built before calling super so that all four groups are non-null by the time the base
        // class's onViewCreated runs.
        fixedDeactivateViews =
            arrayOf(binding.fixedDeactivateRv,
                binding.addFixedDeactivateButton,
                binding.fixedDeactivateCardTitle)
        geoLocDeactivateViews =
            arrayOf(binding.geoLocDeactivateTitle,
                binding.disgeolocAddressDisclaimerTv,
                binding.disgeolocAddressTv,
                binding.addDisgeolocAdressButton,
                binding.removeDisgeolocAdressButton)
        calendarDeactivateViews =
            arrayOf(binding.calendarBasedDeactivateRv,
                binding.calendarBasedDeactTitle,
                binding.addCalendarBasedDeactivateButton)
        activateCalendarViews =
            arrayOf(binding.activateSyncTitle,
                binding.activateCalendarRv,
                binding.addActivateCalendarButton)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        fixedDeactivateViews = null
        calendarDeactivateViews = null
        activateCalendarViews = null
        geoLocDeactivateViews = null
        super.onDestroyView()
        // Binding is cleared after super.onDestroyView so that the base teardown can still reach
        // the views.
        _binding = null
    }

    override fun setupDefaults() {
        /* Nothing to be done here */
    }

    /**
     * Observing with viewLifecycleOwner ties the observer to the view, so it stops when the view
     * is destroyed.
     */
    override fun refreshState() {
        viewModel.state.observe(viewLifecycleOwner, stateObserver)
    }

    private val stateObserver = Observer<AlarmEditState> { state ->
        if (isAlarmId(state.alarmId))
            // Skips the rebuild when isAlarmId accepts the state's id. setAlarmId runs only after
            // all four sections are refreshed, so a later state with the same id does not redraw
            // them.
            return@Observer

        updateFixedDeactivateSection()
        updateGeoLocDeactivateSection()
        updateCalendarDeactivateSection()
        updateActivateCalendarSection()

        setAlarmId(state.alarmId)
    }

    /**
     * Fixed ranges are loaded lazily: the holiday list of an existing alarm is filled from the
     * repository only while it is still empty.
     */
    private fun updateFixedDeactivateSection() {
        val enabled = isFixedDeactivateEnabled()
        setViewsVisible(fixedDeactivateViews, enabled)
        if (enabled) {
            // Adding ranges is offered only while the editor is unlocked; the list itself stays
            // visible.
            binding.addFixedDeactivateButton.visibility =
                if (isUnlocked) View.VISIBLE
                else View.GONE
            binding.fixedDeactivateRv.layoutManager = LinearLayoutManager(requireContext())
            // The repository read runs on the IO dispatcher in the view's lifecycle scope, so it
            // is cancelled if the view goes away. The adapter is rebuilt back on the main thread.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val holidaysList = editedAlarm.holidays
                // A new alarm has a null id and nothing to load. A non-empty list is kept as is,
                // so edits made in memory are not overwritten.
                if (holidaysList.isEmpty() && editedAlarm.id != null) {
                    holidaysList.addAll(
                        alarmHolidaysRepository.loadHolidays(
                            editedAlarm.id!!))
                }

                withContext(Dispatchers.Main) {
                    refreshHolidayAdapter()
                }
            }

        }
    }

    /**
     * Only the "add place" button follows the lock state here; the remove button's visibility is
     * set where the address is loaded.
     */
    override fun bindViews() {
        binding.addDisgeolocAdressButton.visibility = if (isUnlocked) View.VISIBLE else View.GONE
    }

    private fun updateGeoLocDeactivateSection() {
        val enabled = isGeoLocDeactivateEnabled()
        setViewsVisible(geoLocDeactivateViews, enabled)
        if (enabled) {
            updateDisablingGeoLocViews()
        }
    }

    /**
     * The permission check may hide this section's views again right after they are shown; the
     * adapter is still built, so it is ready when the grant callback shows them.
     */
    private fun updateCalendarDeactivateSection() {
        val enabled = isCalendarDeactivationEnabled()
        setViewsVisible(calendarDeactivateViews, enabled)
        if (enabled) {
            checkCalendarPermission()
            setupDeactivateCalendars()
        }
    }

    private fun updateActivateCalendarSection() {
        val enabled = isActivateCalendarEnabled()
        setViewsVisible(activateCalendarViews, enabled)
        if (enabled) {
            setupActivateCalendars()
        }
    }

    /**
     * Hides the address views and the remove button when no place rule is active; otherwise it
     * logs the coordinates and loads the address.
     */
    private fun updateDisablingGeoLocViews() {
        val enabled = editedAlarm.disablingGeoLocActivate

        binding.disgeolocAddressTv.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.disgeolocAddressBox.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.removeDisgeolocAdressButton.visibility = if (!enabled) View.GONE else View.VISIBLE

        if (enabled) {
            Logger.debug(fragmentTag, "location latitude = ${editedAlarm.disablingGeoLocLatitude}, location longitude = ${editedAlarm.disablingGeoLocLongitude}")
            loadDisablingGeoLocAddress()
        }
    }

    /**
     * Shows the stored place as an address or as an error. Both location permissions must be
     * present; before Q (as Clock.isQOrLater reports it), fine location alone is enough.
     */
    private fun loadDisablingGeoLocAddress() {
        binding.disgeolocAddressTv.visibility = View.VISIBLE
        binding.disgeolocAddressBox.visibility = View.VISIBLE

        val context = requireContext()
        val hasPermission = PermissionChecker.hasLocationPermission(context) &&
                (!Clock.isQOrLater() || PermissionChecker.hasPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION))

        // Without the permissions the address is blanked and an error is set on the text view, and
        // the remove button is hidden so a rule that cannot be shown cannot be removed.
        if (!hasPermission) {
            binding.disgeolocAddressTv.setText("")
            binding.disgeolocAddressTv.error =
                resources.getString(R.string.multiple_permissions_needed_geoloc)
            binding.removeDisgeolocAdressButton.visibility = View.GONE
            return
        }

        if (editedAlarm.isDisablingLocationDefined) {
            Logger.debug(fragmentTag,
                "asking for the location permission from the planning geoloc card")
            // The lookup calls back with either an address or an error text. Only a found address
            // brings back the remove button, and only while unlocked.
            GeocoderHelper.getAddress(
                requireContext(),
                editedAlarm.disablingGeoLocLongitude!!,
                editedAlarm.disablingGeoLocLatitude!!,
                { address ->
                    binding.disgeolocAddressTv.setText(address)
                    binding.removeDisgeolocAdressButton.visibility =
                        if (isUnlocked) View.VISIBLE else View.GONE
                },
                { error ->
                    binding.disgeolocAddressTv.setText(error)
                    binding.removeDisgeolocAdressButton.visibility = View.GONE
                })

        } else {
            // With no place defined, a hint says so and there is nothing to remove.
            binding.disgeolocAddressDisclaimerTv.hint =
                resources.getString(R.string.disable_geoloc_adress_notset)
            binding.removeDisgeolocAdressButton.visibility = View.GONE
        }
    }

    /**
     * Wires the click handlers of the four section buttons; the two place buttons do nothing while
     * the editor is locked.
     */
    override fun updateHeader() {
        binding.addFixedDeactivateButton.setOnClickListener {
            pickHolidayRange()
        }

        binding.addCalendarBasedDeactivateButton.setOnClickListener {
            showDeactivatingCalendarPicker()
        }

        binding.addActivateCalendarButton.setOnClickListener {
            showActivatingCalendarPicker()
        }

        binding.removeDisgeolocAdressButton.setOnClickListener {
            if (isLocked) return@setOnClickListener

            // The flag is cleared before updateDisablingGeoLocViews, which reads it to hide the
            // address views, and the cleared rule is then pushed to the view model.
            editedAlarm.disablingGeoLocActivate = false
            editedAlarm.disablingGeoLocLatitude = -1.0
            editedAlarm.disablingGeoLocLongitude = -1.0
            updateDisablingGeoLocViews()
            refreshViewModel()
        }

        binding.addDisgeolocAdressButton.setOnClickListener {
            if (isLocked) return@setOnClickListener

            // The place chosen comes back later through onActivityResult; the view model refresh
            // here runs before any place is set.
            startAddressSearch()
            refreshViewModel()
        }
    }

    override fun updateFooter() {
        /* Nothing to be done here.*/
    }

    override fun bindListeners() {
    }

    override fun updateUi() {
    }

    /**
     * Fixed ranges apply to every trigger mode except TASKER and GEOLOC.
     */
    private fun isFixedDeactivateEnabled(): Boolean {
        return editedAlarm.triggerMode != Alarm.TriggerMode.TASKER &&
                editedAlarm.triggerMode != Alarm.TriggerMode.GEOLOC
    }

    private fun isCalendarDeactivationEnabled(): Boolean {
        return editedAlarm.triggerMode != Alarm.TriggerMode.TASKER &&
                editedAlarm.triggerMode != Alarm.TriggerMode.GEOLOC
    }

    /**
     * Like deactivation, plus hidden for a TIME alarm that does not repeat. Example: TIME with
     * doNotRepeat true shows the deactivating calendars but not the activating ones.
     */
    private fun isActivateCalendarEnabled(): Boolean {
        return editedAlarm.triggerMode != Alarm.TriggerMode.TASKER &&
                editedAlarm.triggerMode != Alarm.TriggerMode.GEOLOC &&
                !(editedAlarm.doNotRepeat && editedAlarm.triggerMode == Alarm.TriggerMode.TIME)
    }

    /**
     * The place rule is hidden only for GEOLOC alarms, so, unlike the other sections, TASKER
     * alarms keep it.
     */
    private fun isGeoLocDeactivateEnabled(): Boolean {
        return editedAlarm.triggerMode != Alarm.TriggerMode.GEOLOC
    }

    /**
     * A fresh adapter is built on each call, so the list always mirrors editedAlarm.holidays.
     * Edits in a row push the alarm to the view model.
     */
    private fun refreshHolidayAdapter() {
        val adapter = HolidayListAdapter(
            isEnabled = isUnlocked,
            onEdit = { refreshViewModel() },
            onDelete = {},
        )

        binding.fixedDeactivateRv.adapter = adapter

        var hasItems = false
        // Ranges marked for deletion and stop-date entries are left out of the list, although they
        // stay in the alarm's data.
        editedAlarm.holidays.forEach { holidays ->
            if (!holidays.isSetForDeletion && !holidays.isStopDate) {
                hasItems = true
                adapter.addItem(holidays)
            }
        }
        // The list is hidden when no range qualifies, even though the section title and add button
        // stay visible.
        binding.fixedDeactivateRv.visibility = if (hasItems) View.VISIBLE else View.GONE
    }

    /**
     * Asks for a start date and then an end date. Example: if today is day D, the start picker
     * opens on day D+1; choosing day S opens the end picker on day S+1.
     */
    private fun pickHolidayRange() {
        val cal = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
        }

        val context = requireContext()
        DatePickerHelper.showDatePicker(
            cal.timeInMillis, R.string.start_date, context, { startDate ->
                val secondStartDate = (startDate.clone() as Calendar).apply {
                    add(Calendar.DAY_OF_YEAR, 1)
                }
                DatePickerHelper.showDatePicker(
                    secondStartDate.timeInMillis, R.string.end_date, context, { endDate ->
                        var lastHoliday =
                            AlarmHolidays(startDate, endDate, editedAlarm.id)
                        // isNew stays true unless an existing range that is not marked for
                        // deletion has the same start and end to the millisecond; then nothing is
                        // added or refreshed.
                        var isNew = true
                        var add = true
                        // An identical range that is not set for deletion is not added again
                        for (holiday in editedAlarm.holidays) {
                            // Ranges marked for deletion, ranges with another start and open-ended
                            // ranges are skipped, so they never count as duplicates.
                            if (holiday.isSetForDeletion ||
                                holiday.startTime.timeInMillis != lastHoliday.startTime.timeInMillis ||
                                holiday.endTime == null
                            ) {
                                continue
                            }
                            if (holiday.endTime!!.timeInMillis != lastHoliday.endTime!!.timeInMillis) {
                                continue
                            }
                            isNew = false
                            if (holiday.isSetForDeletion) {
                                holiday.cancelDeletion()
                                lastHoliday = holiday
                                add = false
                                isNew = true
                            }
                            break
                        }
                        // A new range is appended to editedAlarm.holidays, then the list is
                        // redrawn and the view model is told.
                        if (isNew) {
                            if (add) {
                                editedAlarm.holidays.add(lastHoliday)
                            }
                            refreshHolidayAdapter()
                            refreshViewModel()
                        }
                    }, {})
            }, {})
    }

    /**
     * Adds one activating calendar or account picked in the dialog. If a matching entry exists,
     * the new include and exclude tags are merged into it instead of adding a second entry.
     */
    private fun showActivatingCalendarPicker() {
        val selectCalendarsDialog = SelectCalendarsDialog()
        // accountName is filled only for account entries; a missing name on an account becomes an
        // empty string.
        selectCalendarsDialog.showWithCallback({ calendarEntry, filterTag, excludingTag ->
            val alarmCalendar = AlarmCalendar().apply {
                type = CalendarType.ACTIVATING_CALENDAR
                calendarId = calendarEntry.id
                accountName = if (calendarEntry.isAnAccount) calendarEntry.accountName ?: "" else ""
                this.filterTag = CalendarEventReader.toFilterTag(filterTag)
                this.excludingFilterTag = CalendarEventReader.toFilterTag(excludingTag)
            }

            // Check if a matching calendar already exists
            val existing = activatingCalendars().firstOrNull { existing ->
                (calendarEntry.isAnAccount && existing.isAnAccount &&
                        calendarEntry.accountName == existing.accountName) ||
                        (calendarEntry.isACalendar && existing.isACalendar &&
                                calendarEntry.id == existing.calendarId)
            }

            // A match means both are accounts with the same account name, or both are calendars
            // with the same id. Entries marked for deletion are not searched, so re-picking one
            // adds a fresh entry.
            if (existing != null) {
                existing.filterTag = CalendarEventReader.mergeFilterTags(alarmCalendar.filterTag, existing.filterTag)
                existing.excludingFilterTag =
                    CalendarEventReader.mergeFilterTags(alarmCalendar.excludingFilterTag, existing.excludingFilterTag)
            } else {
                editedAlarm.alarmCalendars.add(alarmCalendar)
            }

            // Refresh adapter with filtered list
            val adapter = binding.activateCalendarRv.adapter as? CalendarSelectionAdapter
            // The safe cast leaves the adapter alone when the list has none yet, such as when the
            // section was never set up; the alarm data is still updated and pushed.
            adapter?.setCalendars(activatingCalendars())
            refreshViewModel()
        }, childFragmentManager, "addCalBasedDeactCal")
    }

    /**
     * Mirrors showActivatingCalendarPicker for DEACTIVATING_CALENDAR entries, matching only
     * against deactivating calendars that are not marked for deletion.
     */
    private fun showDeactivatingCalendarPicker() {
        val selectCalendarsDialog = SelectCalendarsDialog()
        selectCalendarsDialog.showWithCallback({ calendarEntry, filterTag, excludingTag ->
            val alarmCalendar = AlarmCalendar().apply {
                type = CalendarType.DEACTIVATING_CALENDAR
                calendarId = calendarEntry.id
                accountName = if (calendarEntry.isAnAccount) calendarEntry.accountName ?: "" else ""
                this.filterTag = CalendarEventReader.toFilterTag(filterTag)
                this.excludingFilterTag = CalendarEventReader.toFilterTag(excludingTag)
            }

            // Check if a matching calendar already exists
            val existing = deactivatingCalendars().firstOrNull { existing ->
                (calendarEntry.isAnAccount && existing.isAnAccount &&
                        calendarEntry.accountName == existing.accountName) ||
                        (calendarEntry.isACalendar && existing.isACalendar &&
                                calendarEntry.id == existing.calendarId)
            }

            if (existing != null) {
                existing.filterTag = CalendarEventReader.mergeFilterTags(alarmCalendar.filterTag, existing.filterTag)
                existing.excludingFilterTag =
                    CalendarEventReader.mergeFilterTags(alarmCalendar.excludingFilterTag, existing.excludingFilterTag)
            } else {
                editedAlarm.alarmCalendars.add(alarmCalendar)
            }

            // Refresh adapter with filtered list
            val adapter = binding.calendarBasedDeactivateRv.adapter as? CalendarSelectionAdapter
            adapter?.setCalendars(deactivatingCalendars())
            refreshViewModel()
        }, childFragmentManager, "addCalBasedDeactCal")
    }

    /**
     * Narrows the shared utility's result to entries not marked for deletion; both pickers and the
     * deactivation adapter read this list.
     */
    private fun deactivatingCalendars(): List<AlarmCalendar> =
        deactivatingCalendars(editedAlarm.alarmCalendars).filter { !it.isSetForDeletion }

    private fun activatingCalendars(): List<AlarmCalendar> =
        activatingCalendars(editedAlarm.alarmCalendars).filter { !it.isSetForDeletion }

    /**
     * The Places autocomplete opens only when both fine and background location are held;
     * otherwise the rationale flow runs and the search is not started.
     */
    private fun startAddressSearch() {

        val context = requireContext()
        val hasFinePermission = PermissionRequester.hasFineLocationPermission(context)
        val hasBackgroundPermission = PermissionRequester.hasBackgroundLocationPermission(context)

        if (!hasFinePermission || !hasBackgroundPermission) {
            showLocationRationale()
            return
        }

        // Places is initialized right before it is used, so the autocomplete intent can be built.
        GooglePlacesInitializer.initialize(requireContext())

        // Only the place id and its coordinates are asked for; the shown address is later rebuilt
        // from the coordinates by GeocoderHelper.
        val fields = listOf(Place.Field.ID, Place.Field.LAT_LNG)
        // Only addresses
        val intent = Autocomplete.IntentBuilder(
            AutocompleteActivityMode.FULLSCREEN, fields
        )
            .setTypeFilter(TypeFilter.ADDRESS)
            .build(requireContext())
        // The result is matched in onActivityResult by this request code.
        startActivityForResult(
            intent, ActivityRequestCode.DISABLING_GEOLOC_SELECT_PLACE_RC.code
        )
        refreshViewModel()
    }

    /**
     * True when either fine or background location is missing.
     */
    private fun isLocationPermissionMissing(): Boolean {
        val context = requireContext()
        return !PermissionRequester.hasBackgroundLocationPermission(context) ||
                !PermissionRequester.hasFineLocationPermission(context)
    }

    /**
     * Decides between the disclaimer and a direct request. When nothing is missing, it just
     * redraws the place section.
     */
    private fun showLocationRationale() {
        if (isLocationPermissionMissing()) {
            if (isFirstLocationRationale) {
                isFirstLocationRationale = false
                showDisclaimer()
            } else {
                // Check if we should show the rationale next (after first denial)
                val activity = requireActivity() as AppCompatActivity
                // After the first time, the disclaimer is shown only if the system says a
                // rationale is due for either permission; otherwise the request goes out with no
                // dialog.
                if (PermissionRequester.shouldShowFineLocationRationale(activity) ||
                    PermissionRequester.shouldShowBackgroundLocationRationale(activity)
                ) {
                    showDisclaimer()
                } else {
                    // Don't show rationale again, request permission directly
                    requestLocationPermissions()
                }
            }
        } else {
            updateGeoLocDeactivateSection()
        }
    }

    /**
     * Asks for consent before the location request: OK starts the request, Cancel leaves it
     * unasked.
     */
    private fun showDisclaimer() {
        val disclaimerDialog = WMUAlertDialog()
            .setMessage(getString(R.string.background_location_disclaimer))
            .setNegativeButtonText(R.string.cancel)
            .setPositiveButtonText(R.string.ok)

        disclaimerDialog.showWithCallbacks(
            {
                requestLocationPermissions()
            }, {
                // Cancel sets the latitude to -1.0 and redraws the place section; the longitude
                // and the active flag are left as they are.
                editedAlarm.disablingGeoLocLatitude = -1.0
                updateGeoLocDeactivateSection()
            }, childFragmentManager, "alarmapp:PermissionRat")
    }

    /**
     * Background location is requested only on Q and later, and fine location always. From
     * Android R background location has to be requested on its own, after fine location has been
     * granted. The set keeps each permission once.
     */
    private fun requestLocationPermissions() {
        // Example: on R or later without fine location, the set is {FINE}; once fine is held, it
        // is {BACKGROUND}. On Q both go in one request, and earlier versions ask only FINE.
        val permissions = mutableSetOf<String>()
        val separate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        val foregroundGranted = PermissionRequester.isLocationGranted(requireContext())
        // Background is added when Clock.isQOrLater() holds and, on R or later, only once
        // foreground location is granted.
        if (Clock.isQOrLater() && (!separate || foregroundGranted)) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        // Fine location is asked on every version before R and, from R, only while foreground
        // location is not granted.
        if (!separate || !foregroundGranted) permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

        requestLocationPermissionForDeactivatedGeoLoc.launch(permissions.toTypedArray())
    }

    /**
     * Handles only the place search result; every other request code goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (ActivityRequestCode.fromCode(requestCode)) {
            ActivityRequestCode.DISABLING_GEOLOC_SELECT_PLACE_RC -> {
                // A cancelled search changes nothing. On success, the rule is switched on only if
                // the place has coordinates.
                if (resultCode == Activity.RESULT_OK) {
                    val place = Autocomplete.getPlaceFromIntent(data!!)
                    val placeLoc = place.latLng
                    if (placeLoc != null) {
                        editedAlarm.disablingGeoLocActivate = true
                        editedAlarm.disablingGeoLocLongitude = placeLoc.longitude
                        editedAlarm.disablingGeoLocLatitude = placeLoc.latitude
                        refreshViewModel()
                    }
                    // Runs on every successful return, so a place without coordinates redraws
                    // whatever was stored before.
                    loadDisablingGeoLocAddress()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Guards itself because the permission callbacks call it without checking the trigger mode.
     */
    private fun setupActivateCalendars() {
        if (!isActivateCalendarEnabled()) return

        val context = requireContext()
        // The selection callback replaces every ACTIVATING_CALENDAR entry, including any marked
        // for deletion, with the selected ones. Other types stay first. Example: [D1, A1, A2] with
        // selection [A2] becomes [D1, A2].
        val adapter = CalendarSelectionAdapter(
            context = context,
            scope = viewLifecycleOwner.lifecycleScope,
            fragmentManager = childFragmentManager,
            onCalendarsSelected = { selected ->
                val others = editedAlarm.alarmCalendars.filter {
                    it.type != CalendarType.ACTIVATING_CALENDAR
                }
                val newList = ArrayList<AlarmCalendar>()
                newList.addAll(others)
                newList.addAll(selected)

                editedAlarm.alarmCalendars.clear()
                editedAlarm.alarmCalendars.addAll(newList)

                refreshViewModel()
            },
        )

        binding.activateCalendarRv.layoutManager = LinearLayoutManager(context)
        binding.activateCalendarRv.adapter = adapter
        // The adapter starts from activating calendars not marked for deletion.
        adapter.setCalendars(activatingCalendars())
    }

    /**
     * Same as setupActivateCalendars for DEACTIVATING_CALENDAR entries, with no trigger-mode
     * guard; the callers decide whether it runs.
     */
    private fun setupDeactivateCalendars() {
        val context = requireContext()
        val adapter = CalendarSelectionAdapter(
            context = context,
            scope = viewLifecycleOwner.lifecycleScope,
            fragmentManager = childFragmentManager,
            onCalendarsSelected = { selected ->
                val others = editedAlarm.alarmCalendars.filter {
                    it.type != CalendarType.DEACTIVATING_CALENDAR
                }
                val newList = ArrayList<AlarmCalendar>()
                newList.addAll(others)
                newList.addAll(selected)

                editedAlarm.alarmCalendars.clear()
                editedAlarm.alarmCalendars.addAll(newList)

                refreshViewModel()
            },
        )

        // A new adapter replaces any earlier one each time the section or a permission result sets
        // it up.
        binding.calendarBasedDeactivateRv.layoutManager = LinearLayoutManager(context)
        binding.calendarBasedDeactivateRv.adapter = adapter
        adapter.setCalendars(deactivatingCalendars())
    }

    /**
     * Without READ_CALENDAR the deactivation views are hidden and a request is started; they come
     * back only through onReadCalendarPermissionGranted.
     */
    private fun checkCalendarPermission() {
        val context = requireContext()
        if (!PermissionRequester.hasCalendarPermission(context)) {
            setViewsVisible(calendarDeactivateViews, false)
            requestCalendarPermission()
        }
    }

    private fun requestCalendarPermission() {
        // Both flags stop repeats: one while a request is pending, the other after any outcome.
        // The permission is asked at most once per fragment instance.
        if (calendarPermissionRequested || calendarPermissionHandled) return
        calendarPermissionRequested = true

        // launchWhenStarted waits until the fragment is started before asking, so the request is
        // never made from a stopped fragment.
        lifecycleScope.launchWhenStarted {
            PermissionRequester.requestPermission(
                fragment = this@EditDeactivateActivateFragment,
                scope = lifecycleScope,
                permission = Manifest.permission.READ_CALENDAR,
                rationaleMessage = resources.getString(
                    R.string.preferences_activate_calendar_read_calendar_permission_needed),
                onPermissionGranted = { onReadCalendarPermissionGranted(it) },
                onPermissionDenied = { onReadCalendarPermissionDenied(it) },
                showRationaleFirst = false,
                supportFragmentManager = childFragmentManager,
            )
        }
    }

    /**
     * Clears the pending flag, marks the request handled and shows the deactivation views again if
     * the trigger mode still allows them. Both calendar lists are then rebuilt.
     */
    private suspend fun onReadCalendarPermissionGranted(permission: String) {
        calendarPermissionRequested = false
        calendarPermissionHandled = true
        setViewsVisible(calendarDeactivateViews, isCalendarDeactivationEnabled())
        setupActivateCalendars()
        setupDeactivateCalendars()
    }

    /**
     * Marks the request handled so it is not repeated and rebuilds both lists. The deactivation
     * views stay hidden from the earlier check.
     */
    private suspend fun onReadCalendarPermissionDenied(permission: String) {
        calendarPermissionRequested = false
        calendarPermissionHandled = true
        setupActivateCalendars()
        setupDeactivateCalendars()
    }

    companion object
}
