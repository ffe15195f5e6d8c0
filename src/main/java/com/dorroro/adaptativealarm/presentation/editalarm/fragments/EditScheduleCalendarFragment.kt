/*
 * Edits the calendar-driven scheduling settings of the alarm held in editedAlarm: the calendars or
 * accounts that feed it, a delay, a beginning date, an optional time window for events and two
 * event switches. Each user change writes straight into editedAlarm and then calls
 * refreshViewModel. The AlarmEditState stream observed from refreshState drives
 * handleFragmentState, which refills the views unless isAlarmId matches the state's id. Pickers
 * come from DatePickerHelper, open on click or on gaining focus, and return without showing unless
 * isUnlocked. The binding exists only between onCreateView and onDestroyView, and getBinding
 * throws outside that span.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.Manifest
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import com.dorroro.adaptativealarm.model.entity.CalendarType
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectCalendarsDialog
import com.dorroro.adaptativealarm.utils.AlarmTextFormatter
import com.dorroro.adaptativealarm.utils.PermissionRequester
import com.dorroro.adaptativealarm.utils.copyList
import com.dorroro.adaptativealarm.utils.disableKeyboard
import com.dorroro.adaptativealarm.utils.formatDelayPart
import com.dorroro.adaptativealarm.view.AdvancedExpanderView
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import c8.TimeSplit
import calendar.CalendarEventReader
import adapters.CalendarSelectionAdapter
import databinding.FragmentEditScheduleCalendarBinding
import j6.DelayCalculator
import state.AlarmEditState
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import java.util.Calendar
import kotlinx.coroutines.launch

class EditScheduleCalendarFragment : AbstractEditFragmentCommon() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every view access goes through getBinding.
     */
    private var binding: FragmentEditScheduleCalendarBinding? = null
    /**
     * True while a READ_CALENDAR request is in flight, so requestCalendarPermission cannot start a
     * second one; both permission callbacks clear it.
     */
    private var permissionRequested = false
    /**
     * Set once the user refuses READ_CALENDAR; after that, handleFragmentState stops prompting
     * until a later grant clears it.
     */
    private var permissionDenied = false

    /**
     * Uses a non-null assertion, so calling it before onCreateView or after onDestroyView throws
     * instead of returning null.
     */
    private fun getBinding(): FragmentEditScheduleCalendarBinding = binding!!
    override val fragmentKey: String
        get() = "Schedule"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEditScheduleCalendarBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped, so the RecyclerView stops
        // referring to the adapter once the view is gone.
        getBinding().m.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun bindViews() {
        // Enabled states follow isUnlocked, and the checked state treats a null
        // ignoreEventsBeforePreviousEvent as false.
        getBinding().j.isEnabled = isUnlocked
        getBinding().k.isEnabled = isUnlocked
        getBinding().k.isChecked = editedAlarm.ignoreEventsBeforePreviousEvent == true
        getBinding().e.isEnabled = isUnlocked

        // When locked, the three date and time fields lose keyboard input as well, so only the
        // guarded picker handlers can react to them.
        if (isLocked) {
            disableKeyboard(getBinding().n)
            disableKeyboard(getBinding().i)
            disableKeyboard(getBinding().g)
        }
    }

    override fun bindListeners() {
        // These handlers for j and k are empty; updateFooter installs the handlers that actually
        // write to editedAlarm.
        getBinding().j.setOnCheckedChangeListener { buttonView, isChecked ->
            onFirstSwitchToggled(
                buttonView,
                isChecked
            )
        }
        getBinding().k.setOnCheckedChangeListener { buttonView, isChecked ->
            onSecondSwitchToggled(
                buttonView,
                isChecked
            )
        }
        setCalendarToggleListener()
    }


    override fun updateHeader() {
        // The list needs a layout manager before setupCalendarList attaches its adapter.
        getBinding().m.layoutManager = LinearLayoutManager(
            requireContext()
        )

        // TYPE_NULL stops typed input in the field, so the value can only change through the
        // picker opened by the click and focus handlers below.
        getBinding().n.inputType = InputType.TYPE_NULL
        getBinding().n.setOnClickListener { v: View -> onBeginningDateClicked(v) }
        getBinding().n.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onBeginningDateFocusChanged(
                    v,
                    hasFocus
                )
            }

        getBinding().l.inputType = InputType.TYPE_NULL
        getBinding().l.setOnClickListener { v: View -> onDelayClicked(v) }
        getBinding().l.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onDelayFocusChanged(
                    v,
                    hasFocus
                )
            }

        getBinding().i.inputType = InputType.TYPE_NULL
        getBinding().i.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onStartTimeFocusChanged(
                    v,
                    hasFocus
                )
            }
        // Unlike the other fields, a click on i also calls refreshViewModel right after the
        // start-time picker is requested.
        getBinding().i.setOnClickListener { v: View -> onStartTimeClicked(v) }

        getBinding().g.inputType = InputType.TYPE_NULL
        getBinding().g.setOnClickListener { v: View -> onEndTimeClicked(v) }
        getBinding().g.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onEndTimeFocusChanged(
                    v,
                    hasFocus
                )
            }


        // Mirrors the expanded state of c onto d, so expanding or collapsing c does the same to d.
        getBinding().c.setExpandListener(object : AdvancedExpanderView.ExpandListener {
            override fun onExpandChanged(expanded: Boolean) {
                if (expanded) {
                    getBinding().d.expand()
                } else {
                    getBinding().d.collapse()
                }
            }
        })
        // d starts collapsed each time the header is built.
        getBinding().d.setExpanded(
            false,
            false,
        )

        // add button
        getBinding().b.setOnClickListener { v: View -> onAddCalendarClicked(v) }
    }

    override fun updateFooter() {
        // Replaces the empty handlers set in bindListeners; both new handlers ignore changes while
        // the alarm is locked.
        getBinding().k.setOnCheckedChangeListener { buttonView, isChecked ->
            onIgnoreEventsToggled(
                buttonView,
                isChecked
            )
        }

        getBinding().j.setOnCheckedChangeListener { buttonView, isChecked ->
            onOnlyFirstEventToggled(
                buttonView,
                isChecked
            )
        }
        bindFilterOnTimeListener()
    }

    private fun updateStartSchedulingView() {
        // Visible only when all four conditions hold: premium by ads, not in default-parameter-set
        // mode, and a trigger mode other than GEOLOC or TASKER.
        getBinding().n.visibility =
            if (cachedPremium.isPremiumByAds && !editionType.isDefaultParameterSetMode && editedAlarm.triggerMode != Alarm.TriggerMode.GEOLOC && editedAlarm.triggerMode != Alarm.TriggerMode.TASKER) View.VISIBLE else View.GONE

        // The text is refreshed for premium-by-ads users even when one of the other conditions
        // keeps the field hidden.
        if (cachedPremium.isPremiumByAds) {
            getBinding().n.setText(
                DatePickerHelper.getBeginningDatePickerHelperFormatWithTrigger(
                    requireContext(),
                    AlarmTextFormatter.formatTrigger(
                        editedAlarm,
                        false
                    )
                )
            )
        }
    }

    override fun updateUi() {
    }

    override fun setupDefaults() {}

    override fun refreshState() {
        // Observes with the fragment itself as lifecycle owner, so updates arrive only while the
        // fragment is at least started.
        viewModel.state.observe(this, stateObserver)
    }

    private val stateObserver = Observer<AlarmEditState> { state ->
        handleFragmentState(state)
    }

    private fun handleFragmentState(state: AlarmEditState) {
        // Skips the whole refresh when isAlarmId accepts the state's id; setAlarmId runs last,
        // after every view has been filled.
        if (isAlarmId(state.alarmId)) {
            return
        }

        // request the calendar permission unless it was already handled once

        if (!PermissionRequester.isPermissionGranted(requireContext()) && !permissionDenied) {
            // Prompts only when the permission is missing and the user has not refused it earlier
            // in this fragment's life.
            requestCalendarPermission()
        }

        // Treats a null onlyFirstEvent as unchecked; whichever checked-change handler is attached
        // to j receives this programmatic change.
        getBinding().j.isChecked = editedAlarm.onlyFirstEvent == true
        setupCalendarList()
        updateDelayText()
        updateStartSchedulingView()
        updateFilterTimeViews()
        setAlarmId(state.alarmId)
    }

    private fun onFirstSwitchToggled(buttonView: CompoundButton?, isChecked: Boolean) {}
    private fun onSecondSwitchToggled(buttonView: CompoundButton?, isChecked: Boolean) {}

    private fun onDelayClicked(v: View?) {
        showPrioritizeDelayPicker()
    }

    private fun onBeginningDateClicked(v: View?) {
        showBeginningDatePicker()
    }

    private fun onBeginningDateFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            showBeginningDatePicker()
        }
    }

    private fun onDelayFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            showPrioritizeDelayPicker()
        }
    }

    private fun showBeginningDatePicker() {
        if (!isUnlocked) {
            return
        }
        // The picker opens on the stored beginning timestamp; a confirmed date replaces it in
        // milliseconds, and cancelling changes nothing.
        val initial: Long = editedAlarm.beginningTimestamp
        DatePickerHelper.showDatePicker(
            initial,
            R.string.alarm_beginning_date_2, requireContext(),
            { selectedTime ->
                editedAlarm.beginningTimestamp = selectedTime.timeInMillis
                updateStartSchedulingView()
                refreshViewModel()
            },
            { }
        )

    }


    private fun onStartTimeFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            showStartTimePicker()
        }
    }

    private fun onEndTimeFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            showEndTimePicker()
        }
    }

    private fun resetCalendarFilter() {
        // Unchecks the filter switch only when isCalendarTriggerBlockedByTime is false;
        // updateFilterTimeViews then sets the switch again from
        // editAlarmCalendarEventFilterOnTime.
        if (!editedAlarm.isCalendarTriggerBlockedByTime) {
            setCalendarFilterEnabled(false)
        }
        updateFilterTimeViews()
    }

    /**
     * Points e at the empty onCalendarToggled handler, so a programmatic change to e does not
     * reach editedAlarm or open a picker.
     */
    private fun setCalendarToggleListener() {
        getBinding().e.setOnCheckedChangeListener { buttonView, isChecked ->
            onCalendarToggled(
                buttonView,
                isChecked
            )
        }
    }

    /**
     * Order matters: the empty handler is attached first so setting isChecked has no side effects,
     * then the real filter handler is restored for user taps.
     */
    private fun setCalendarFilterEnabled(enabled: Boolean) {
        setCalendarToggleListener()
        getBinding().e.isChecked = enabled
        bindFilterOnTimeListener()
    }

    private fun bindFilterOnTimeListener() {
        // A user toggle stores the filter flag; turning it on opens the start-time picker unless
        // the alarm is already blocked by time, and the picker then leads on to the end-time
        // picker.
        getBinding().e.setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener { buttonView, filterOnTime ->
                editedAlarm.editAlarmCalendarEventFilterOnTime = filterOnTime
                if (filterOnTime && !editedAlarm.isCalendarTriggerBlockedByTime) {
                    showStartTimePicker()
                }
                updateFilterTimeViews()
                refreshViewModel()
            }
        )
    }

    private fun onStartTimeClicked(view: View?) {
        showStartTimePicker()
        refreshViewModel()
    }

    private fun onEndTimeClicked(view: View?) {
        showEndTimePicker()
    }

    private fun updateDelayText() {
        // Both parts are read from the alarm and passed through formatDelayPart into the short
        // delay string.
        val hours = DelayCalculator.delayHours(editedAlarm)
        val minutes = DelayCalculator.delayMinutes(editedAlarm)
        getBinding().l.setText(
            resources.getString(
                R.string.trigger_mode_calendar_delay_text_short,
                formatDelayPart(hours),
                formatDelayPart(minutes)
            )
        )
    }

    private fun showEndTimePicker() {
        if (!isUnlocked) {
            return
        }
        // The view model is refreshed before the picker opens, so it holds any start time just
        // stored by showStartTimePicker.
        refreshViewModel()
        val context = requireContext()
        DatePickerHelper.showTimePicker(editedAlarm.calendarTriggerBlockEndTimeAsCalendar,
            R.string.end_hour,
            context,
            { selectedTime: TimeSplit ->
                editedAlarm.calendarBlockEndTime = selectedTime.toCalendar().timeInMillis
                // Rejects a window whose start Calendar comes after its end, for example a start
                // at 22:00 and an end at 06:00 when both resolve to the same day: both bounds are
                // reset to 0 and an error toast is shown.
                if (editedAlarm.calendarTriggerBlockStartTimeAsCalendar.after(editedAlarm.calendarTriggerBlockEndTimeAsCalendar)) {
                    editedAlarm.calendarBlockEndTime = 0L
                    editedAlarm.calendarBlockStartTime = 0L
                    ToastHelper.showToast(
                        context,
                        R.string.calendar_based_ignore_events_end_error,
                        1
                    )
                }
                // This confirm path does not call refreshViewModel; cancelling calls
                // resetCalendarFilter instead.
                updateFilterTimeViews()
            },
            { resetCalendarFilter() })
    }

    private fun showStartTimePicker() {
        if (!isUnlocked) {
            return
        }
        refreshViewModel()
        DatePickerHelper.showTimePicker(editedAlarm
            .calendarTriggerBlockStartTimeAsCalendar,
            R.string.start_hour,
            requireContext(),
            { selectedTime: TimeSplit ->
                editedAlarm.calendarBlockStartTime =
                    selectedTime.toCalendar()
                        .timeInMillis
                // Confirming a start time always chains into the end-time picker, so the two
                // bounds are chosen as a pair; cancelling runs resetCalendarFilter.
                showEndTimePicker()
            },
            { resetCalendarFilter() })
    }

    private fun updateFilterTimeViews() {
        // Resyncs the switch from the stored flag (null counts as off) without firing the filter
        // handler, then uses the switch to show or hide the four window views together.
        setCalendarFilterEnabled(editedAlarm.editAlarmCalendarEventFilterOnTime == true)
        getBinding().h.visibility = if (getBinding().e.isChecked) View.VISIBLE else View.GONE
        getBinding().f.visibility = if (getBinding().e.isChecked) View.VISIBLE else View.GONE
        getBinding().i.visibility = if (getBinding().e.isChecked) View.VISIBLE else View.GONE
        getBinding().g.visibility = if (getBinding().e.isChecked) View.VISIBLE else View.GONE
        val startTime: Calendar = editedAlarm.calendarTriggerBlockStartTimeAsCalendar
        val endTime: Calendar = editedAlarm.calendarTriggerBlockEndTimeAsCalendar
        // Both fields are refilled every time, even while hidden, so their text matches the stored
        // bounds once the switch is turned on.
        getBinding().i.setText(DatePickerHelper.formatForEditAlarm(startTime, requireContext()))
        getBinding().g.setText(DatePickerHelper.formatForEditAlarm(endTime, requireContext()))
    }

    // ------------- Add calendar -------------
    private fun onAddCalendarClicked(view: View?) {
        // The dialog callback receives the chosen calendar or account and two tag inputs, which
        // CalendarEventReader turns into the stored filter and excluding filter.
        val dialog = SelectCalendarsDialog()
        dialog.showWithCallback({ calendar, filterTag, excludingFilterTag ->
            val newCal = AlarmCalendar()
            newCal.type = CalendarType.ALARM_CALENDAR
            newCal.calendarId = calendar.id
            // Only account selections keep an account name; a null name, or any plain calendar,
            // stores an empty string.
            newCal.accountName = if (calendar.isAnAccount) calendar.accountName ?: "" else ""
            newCal.filterTag = CalendarEventReader.toFilterTag(filterTag)
            newCal.excludingFilterTag = CalendarEventReader.toFilterTag(excludingFilterTag)

            // Looks for an existing match among entries not marked for deletion: account against
            // account by name, or calendar against calendar by id.
            val existing = getActiveAlarmCalendars().firstOrNull { existingCal ->
                (calendar.isAnAccount && existingCal.isAnAccount &&
                        calendar.accountName == existingCal.accountName) ||
                        (calendar.isACalendar && existingCal.isACalendar &&
                                calendar.id == existingCal.calendarId)
            }

            // A repeated selection merges its tags into the matching entry instead of adding a
            // duplicate; otherwise the new entry is appended to the alarm.
            if (existing != null) {
                existing.filterTag = CalendarEventReader.mergeFilterTags(newCal.filterTag, existing.filterTag)
                existing.excludingFilterTag =
                    CalendarEventReader.mergeFilterTags(newCal.excludingFilterTag, existing.excludingFilterTag)
            } else {
                editedAlarm.alarmCalendars.add(newCal)
            }

            // The list is refilled only if the current adapter is a CalendarSelectionAdapter, and
            // it shows only entries not marked for deletion.
            val adapter = getBinding().m.adapter as? CalendarSelectionAdapter
            adapter?.setCalendars(getActiveAlarmCalendars())
            refreshViewModel()
        }, childFragmentManager, "SelectCalendarsDialog")
    }

    // ------------- Calendar permission -------------
    private fun requestCalendarPermission() {
        // Returns early while a request is pending or after a refusal, so at most one prompt runs
        // at a time.
        if (permissionRequested || permissionDenied) return
        permissionRequested = true
        lifecycleScope.launch {
            PermissionRequester.requestPermission(
                this@EditScheduleCalendarFragment,
                lifecycleScope,
                Manifest.permission.READ_CALENDAR,
                resources.getString(R.string.preferences_activate_calendar_read_calendar_permission_needed),
                ::onReadCalendarPermissionGranted,
                ::onReadCalendarPermissionDenied,
                false,
                childFragmentManager
            )
        }

    }

    private suspend fun onReadCalendarPermissionDenied(permission: String) {
        // A refusal sets permissionDenied, which stops handleFragmentState from prompting again.
        permissionRequested = false
        permissionDenied = true
        updateUi()
    }

    private suspend fun onReadCalendarPermissionGranted(permission: String) {
        // A grant clears both flags, so a later loss of the permission would be requested again.
        permissionRequested = false
        permissionDenied = false
        updateUi()
    }

    private fun onCalendarToggled(buttonView: CompoundButton?, isChecked: Boolean) {}
    private fun setupCalendarList() {
        val adapter = CalendarSelectionAdapter(
            requireContext(),
            viewLifecycleOwner.lifecycleScope,
            childFragmentManager
        ) { checkedGroups ->
            val preserved = editedAlarm.alarmCalendars.filter { it.type != CalendarType.ALARM_CALENDAR }
            val merged = ArrayList<AlarmCalendar>().apply {
                addAll(preserved)
                addAll(checkedGroups)
            }
            // The list is cleared and refilled in place, so anything holding the same list
            // instance sees the new contents.
            editedAlarm.alarmCalendars.clear()
            editedAlarm.alarmCalendars.addAll(merged)
            refreshViewModel()
        }
        getBinding().m.adapter = adapter
        adapter.setCalendars(getActiveAlarmCalendars())
    }

    private fun getActiveAlarmCalendars(): List<AlarmCalendar> {
        // Entries flagged isSetForDeletion are hidden both from the list and from duplicate
        // matching in onAddCalendarClicked.
        return copyList(editedAlarm.alarmCalendars).filter { !it.isSetForDeletion }
    }

    private fun showPrioritizeDelayPicker() {
        if (!isUnlocked) {
            return
        }
        // Besides the lock, the delay picker needs premium by ads; otherwise a tap does nothing.
        if (!cachedPremium.isPremiumByAds) {
            return
        }

        val currentHours = DelayCalculator.delayHours(editedAlarm)
        val currentMinutes = DelayCalculator.delayMinutes(editedAlarm)
        DatePickerHelper.showDelayPicker(
            currentHours,
            currentMinutes,
            R.string.trigger_mode_calendar_delay,
            requireContext(),
            { selectedTime ->
                val hours = selectedTime.hour.toInt()
                val minutes = selectedTime.minute.toInt()
                editedAlarm.prioritizeCalendarOverTimeHour = hours
                editedAlarm.prioritizeCalendarOverTimeMinutes = minutes
                // A delay of 0h00 while the trigger mode is CALENDAR_EVENT records CALENDAR_EVENT
                // as the mode before edit and turns on the prioritized-calendar flag; a delay such
                // as 1h30 only stores 1 and 30. The non-null assertion throws if the trigger mode
                // is null.
                if (hours == 0 && minutes == 0) {
                    when (editedAlarm.triggerMode!!) {
                        Alarm.TriggerMode.CALENDAR_EVENT -> {
                            editedAlarm.editAlarmTriggerModeBeforeEdit =
                                Alarm.TriggerMode.CALENDAR_EVENT
                            editedAlarm.editAlarmPrioritizedCalendarIsEnabled = true
                        }

                        else -> {}
                    }
                }
                updateDelayText()
                refreshViewModel()
            },
            {}
        )
    }

    /**
     * Locked alarms ignore the change in editedAlarm, although the switch itself keeps the new
     * visual state.
     */
    private fun onIgnoreEventsToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isUnlocked) {
            editedAlarm.ignoreEventsBeforePreviousEvent = isChecked
            refreshViewModel()
        }
    }

    private fun onOnlyFirstEventToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isUnlocked) {
            editedAlarm.onlyFirstEvent = isChecked
            refreshViewModel()
        }
    }

    companion object
}
