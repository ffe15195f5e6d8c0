/*
 * Edits the schedule part of an alarm: the trigger time, the beginning date and the delay after
 * which calendar events take priority over the time. The binding exists only between onCreateView
 * and onDestroyView. The observer registered in refreshState fills the widgets from editedAlarm
 * when a state arrives for an alarm id not yet shown. Taps and focus on the fields open picker
 * dialogs whose listeners write into editedAlarm, refresh the affected widget and then call
 * refreshViewModel. The prioritize switch swaps between a no-op listener and a saving listener, so
 * that setting it from code does not write back to the alarm.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.AlarmTextFormatter
import com.dorroro.adaptativealarm.utils.twoDigits
import com.dorroro.adaptativealarm.view.AdvancedExpanderView
import databinding.ScheduleFragmentBinding
import prioritize.PrioritizeTimeHelper
import state.AlarmEditState

class EditScheduleScheduledFragment : AbstractEditFragmentCommon() {

    private var _binding: ScheduleFragmentBinding? = null

    /**
     * Non-null accessor for the binding; reading it before onCreateView or after onDestroyView
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    override val fragmentKey: String get() = "Schedule"
    /**
     * Kept as one instance so refreshState registers the same observer each time; because it is
     * tied to viewLifecycleOwner, it is removed when the view is destroyed.
     */
    private val scheduleObserver = Observer<AlarmEditState> { state ->
        onScheduleStateChanged(state)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the root and the framework adds it to
        // the container.
        _binding = ScheduleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        _binding = null
        views = null
        // The next view is filled again from the state delivered to it.
        setAlarmId(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        views = arrayOf(
            binding.triggerTimePrioritizeCalendarSetup,
            binding.triggerTimePrioritizeCalendarSw,
            binding.triggerTimePrioritizeCalendarSetupBox,
            binding.triggerTimePrioritizeCalendarExplanation
        )

        super.onViewCreated(view, savedInstanceState)
    }

    private var views:Array<View>? = null


    override fun refreshState() {
        viewModel.state.observe(viewLifecycleOwner, scheduleObserver)
    }

    /**
     * Installs a listener that ignores switch changes; bindListeners uses it, so the switch does
     * not write to the alarm until updateFooter attaches the saving listener.
     */
    private fun setPrioritizeSwitchListener() {
        binding.triggerTimePrioritizeCalendarSw.setOnCheckedChangeListener { buttonView, isChecked ->
            ignoreCheckedChange(buttonView, isChecked)
        }
    }

    private fun ignoreCheckedChange(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    private fun showPrioritizeTimeDialog() {
        // When locked, no dialog is shown and the stored delay stays as it is.
        if(isUnlocked){
            val defaultHour =
                PrioritizeTimeHelper.hours(editedAlarm)
            val defaultMinutes =
                PrioritizeTimeHelper.minutes(editedAlarm)
            DatePickerHelper.showDelayPicker(
                hours = defaultHour,
                minutes = defaultMinutes,
                title = R.string.prioritize_calendar_over_time_delay_dialog_title,
                context = requireContext(),
                listener = { hourMinuteTimeSetup ->

                    val hour = hourMinuteTimeSetup.hour.toInt()
                    val minutes = hourMinuteTimeSetup.minutes.toInt()

                    editedAlarm.prioritizeCalendarOverTimeHour = hour
                    editedAlarm.prioritizeCalendarOverTimeMinutes = minutes

                    // With a zero delay, calendar prioritization is enabled and a calendar
                    // trigger mode is kept as the mode before edit
                    if (hour == 0 && minutes == 0) {
                        // For example, 00:00 in TIME mode only sets
                        // editAlarmPrioritizedCalendarIsEnabled, while 01:30 stores hour 1 and
                        // minutes 30 and leaves both flags untouched; other modes such as GEOLOC
                        // change no flag.
                        when (editedAlarm.triggerMode) {
                            Alarm.TriggerMode.TIME -> {
                                editedAlarm.editAlarmPrioritizedCalendarIsEnabled = true
                            }

                            Alarm.TriggerMode.CALENDAR_EVENT -> {
                                editedAlarm.editAlarmTriggerModeBeforeEdit =
                                    Alarm.TriggerMode.CALENDAR_EVENT
                                editedAlarm.editAlarmPrioritizedCalendarIsEnabled = true
                            }

                            else -> Unit
                        }
                    }
                    refreshPrioritizeViews()
                    refreshViewModel()
                },
                onCancel = {

                }
            )
        }
    }

    private fun showBeginningDateDialog() {
        if(isUnlocked){
            // The picker starts at the stored beginning timestamp; the chosen Calendar's
            // timeInMillis replaces it, and the start text is rebuilt from it.
            val defaultDateMillis = editedAlarm.beginningTimestamp
            DatePickerHelper.showDatePicker(
                defaultDateMillis = defaultDateMillis,
                title = R.string.alarm_beginning_date_2,
                context = requireContext(),
                listener = {
                    editedAlarm.beginningTimestamp = it.timeInMillis
                    refreshStartScheduling()
                    refreshViewModel()
                },
                onCancel = {

                }
            )
        }
    }

    private fun showTimeDialog() {
        val defaultHour = editedAlarm.hour
        val defaultMinutes = editedAlarm.minutes
        // For this dialog the unlock check is done by onTimeClicked, not here.
        DatePickerHelper.showTimePicker(
            hour = defaultHour,
            minute = defaultMinutes,
            title = 0,
            context = requireContext(),
            listener = {
                editedAlarm.hour = it.hour.toInt()
                editedAlarm.minutes = it.minutes.toInt()
                refreshTriggerTimeText()
                refreshViewModel()
            },
            onCancel = {

            }
        )
    }

    /**
     * Acts only on gaining focus; with the click listener as well, the dialog opens whether a tap
     * focuses the field or arrives as a click.
     */
    private fun onPrioritizeTimeFocusChanged(view: View, focus: Boolean) {
        if (focus) {
            showPrioritizeTimeDialog()
        }
    }

    private fun onPrioritizeTimeClicked(view: View?) {
        showPrioritizeTimeDialog()
    }

    private fun onTimeClicked(view: View?) {
        if (isUnlocked) {
            showTimeDialog()
        }
    }

    private fun onBeginningDateClicked(view: View?) {
        showBeginningDateDialog()
    }

    private fun onBeginningDateFocusChanged(view: View, focus: Boolean) {
        if (focus) {
            showBeginningDateDialog()
        }
    }

    private fun attachPrioritizeSwitchListener() {
        binding.triggerTimePrioritizeCalendarSw.setOnCheckedChangeListener { buttonView, isChecked ->
            onPrioritizeSwitchChanged(buttonView, isChecked)
        }
    }

    /**
     * Saving listener: the new switch state goes into editedAlarm before the explanation and setup
     * views are shown or hidden from it.
     */
    private fun onPrioritizeSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        editedAlarm.prioritizeCalendarOverTime = isChecked
        refreshPrioritizeViews()
        refreshViewModel()
    }

    // Sets the switch state without the change being saved to the alarm
    private fun restorePrioritizeSwitch(state: Boolean) {
        // Setting isChecked calls the current listener, so the no-op listener is swapped in first;
        // otherwise restoring would write back to editedAlarm and call refreshViewModel.
        setPrioritizeSwitchListener()
        binding.triggerTimePrioritizeCalendarSw.isChecked = state
        attachPrioritizeSwitchListener()
    }

    private fun refreshPrioritizeViews() {
        updatePrioritizeViews()
    }

    private fun refreshStartScheduling() {
        updateStartSchedulingView()
    }

    private fun refreshTriggerTimeText() {
        updateTriggerTimeText()
    }

    private fun updatePrioritizeViews() {
        val scheduleString = DatePickerHelper.formatSchedule(
            alarm = editedAlarm,
            context = requireContext()
        ).toString()
        // twoDigits pads each part, so a delay of 1 h 5 min shows as 01 and 05 in both the
        // explanation and the setup field.
        val hour2Digits = twoDigits(
            PrioritizeTimeHelper.hours(editedAlarm)
        )
        val minutes2Digits = twoDigits(
            PrioritizeTimeHelper.minutes(editedAlarm)
        )

        binding.triggerTimePrioritizeCalendarExplanation.text = resources.getString(
            R.string.prioritize_calendar_over_time_explanation,
            hour2Digits,
            minutes2Digits,
            scheduleString
        )

        binding.triggerTimePrioritizeCalendarSetup.setText(resources.getString(
            R.string.hour_minutes,
            hour2Digits,
            minutes2Digits
        ))

        // The setup field, the explanation and the box share one rule: they are visible only when
        // the switch widget is checked and cachedPremium.isPremiumByAds is true, and the box's
        // condition is the same test negated.
        binding.triggerTimePrioritizeCalendarSetup.visibility =
            if (binding.triggerTimePrioritizeCalendarSw.isChecked && cachedPremium.isPremiumByAds) View.VISIBLE else View.GONE
        binding.triggerTimePrioritizeCalendarExplanation.visibility =
            if (binding.triggerTimePrioritizeCalendarSw.isChecked && cachedPremium.isPremiumByAds) View.VISIBLE else View.GONE

        binding.triggerTimePrioritizeCalendarSetupBox.visibility =
            if (!binding.triggerTimePrioritizeCalendarSw.isChecked || !cachedPremium.isPremiumByAds) View.GONE else View.VISIBLE
    }

    private fun updateStartSchedulingView() {
        // Hidden when the user is not premium by ads, in default parameter set mode, or for GEOLOC
        // and TASKER triggers.
        binding.startSchedulingTv.visibility =
            if (!cachedPremium.isPremiumByAds ||
                editionType.isDefaultParameterSetMode ||
                editedAlarm.triggerMode == Alarm.TriggerMode.GEOLOC ||
                editedAlarm.triggerMode == Alarm.TriggerMode.TASKER
            ) View.GONE else View.VISIBLE
        // The text is updated for any premium-by-ads user even while the view is hidden, for
        // example in GEOLOC mode; it is formatted as the next trigger of an inactive alarm.
        if (cachedPremium.isPremiumByAds) {
            binding.startSchedulingTv.setText(
                DatePickerHelper.formatStartDate(
                    requireContext(),
                    AlarmTextFormatter.formatNextTrigger(editedAlarm, isActive = false)
                )
            )
        }
    }

    private fun updateTriggerTimeText() {
        binding.triggerTimeScheduleValue.text = DatePickerHelper.formatSchedule(
            alarm = editedAlarm,
            context = requireContext()
        )
    }

    private fun onScheduleStateChanged(state: AlarmEditState) {
        // A state for the alarm id already shown is skipped, so repeated emissions for the same
        // alarm do not refill the widgets; onDestroyView resets the id so a new view is filled.
        if (isAlarmId(state.alarmId)) return

        updateTriggerTimeText()
        updateStartSchedulingView()
        // The switch must be restored before updatePrioritizeViews, which reads the widget's
        // checked state rather than the alarm.
        restorePrioritizeSwitch(editedAlarm.prioritizeCalendarOverTime)
        updatePrioritizeViews()

        binding.triggerTimePrioritizeCalendarSw.visibility = if (cachedPremium.isPremiumByAds) {
            View.VISIBLE
        } else View.GONE
        if (editionType.isDefaultParameterSetMode) {
            binding.triggerTimeScheduleValue.visibility = View.GONE
        }
        // Recorded last, after the widgets are filled, so that the next state with this id returns
        // early.
        setAlarmId(state.alarmId)
    }

    override fun updateUi() {
    }

    override fun setupDefaults() {

    }

    override fun bindListeners() {
        setPrioritizeSwitchListener()
    }

    override fun updateHeader() {
        // TYPE_NULL keeps the soft keyboard from editing the field, so it acts like a button that
        // opens the delay picker.
        binding.triggerTimePrioritizeCalendarSetup.setInputType(InputType.TYPE_NULL)
        binding.triggerTimePrioritizeCalendarSetup.setOnFocusChangeListener { view, focus ->
            onPrioritizeTimeFocusChanged(view, focus)
        }
        binding.triggerTimePrioritizeCalendarSetup.setOnClickListener {
            onPrioritizeTimeClicked(it)
        }
        binding.triggerTimeScheduleValue.setOnClickListener {
            onTimeClicked(it)
        }

        binding.startSchedulingTv.setInputType(InputType.TYPE_NULL)
        binding.startSchedulingTv.setOnClickListener {
            onBeginningDateClicked(it)
        }
        binding.startSchedulingTv.setOnFocusChangeListener { view, focus ->
            onBeginningDateFocusChanged(view, focus)
        }

        binding.expander.setExpandListener(object : AdvancedExpanderView.ExpandListener {
            override fun onExpandChanged(expanded: Boolean) {
                if (expanded) {
                    binding.scheduleContent.expand()
                    return
                }
                binding.scheduleContent.collapse()
            }
        })

        // The schedule content starts collapsed; the expander listener above then expands or
        // collapses it on each toggle.
        binding.scheduleContent.setExpanded(false,false)
    }

    override fun bindViews() {
        // When locked, the user cannot toggle the switch, but restorePrioritizeSwitch can still
        // set it from code.
        binding.triggerTimePrioritizeCalendarSw.isEnabled = isUnlocked
    }

    override fun updateFooter() {
        // Replaces the no-op listener from bindListeners with the one that saves changes to
        // editedAlarm.
        attachPrioritizeSwitchListener()
    }

    companion object
}
