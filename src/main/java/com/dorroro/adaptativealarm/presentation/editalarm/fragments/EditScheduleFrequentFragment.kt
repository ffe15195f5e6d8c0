/*
 * Lets the user edit a frequent alarm's schedule: the repeat interval, whether it rings all day or
 * only between a start and an end time, and a beginning date. Each picker writes straight into
 * editedAlarm and then redraws the views that depend on the changed fields. The frequency picker
 * marks the view model as edited, and the date picker calls refreshViewModel. Views are filled
 * from viewModel.state through frequentAlarmObserver, which refreshState registers. That observer
 * redraws only when isAlarmId is false for the state's alarm id. Every view access goes through
 * the binding, which exists only between onCreateView and onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.lifecycle.Observer

import com.dorroro.adaptativealarm.view.util.DatePickerHelper

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.SelectLastRepeatDurationBottomSheet
import com.dorroro.adaptativealarm.utils.AlarmTextFormatter
import com.dorroro.adaptativealarm.view.AdvancedExpanderView

import databinding.EditScheduleFrequentBinding

import java.util.Calendar

import state.AlarmEditState

internal class EditScheduleFrequentFragment : AbstractEditFragmentCommon() {

    /**
     * Null outside the span from onCreateView to onDestroyView, so the fragment does not keep a
     * destroyed view hierarchy.
     */
    private var binding: EditScheduleFrequentBinding? = null
    /**
     * Redraws only when isAlarmId reports false for the state's id. onScheduleChanged then passes
     * that id to setAlarmId, so the next state can be compared against it.
     */
    private val frequentAlarmObserver = Observer<AlarmEditState> {
        if(!isAlarmId(it.alarmId)) {
            onScheduleChanged(it)
        }
    }

    override val fragmentKey: String
        get() = "Schedule"

    /**
     * Throws a NullPointerException if it is used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun updateUi(){

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = EditScheduleFrequentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun updateHeader() {
        // Input type 0 keeps the soft keyboard from opening, so these text fields act only as
        // triggers for pickers. The first tap on a focusable field gives it focus instead of a
        // click, so both a focus listener and a click listener open the same picker.
        requireBinding.repeatBetweenStartTv.inputType = 0
        requireBinding.repeatBetweenStartTv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                showStartTimePicker()
        }
        requireBinding.repeatBetweenStartTv.setOnClickListener {
            showStartTimePicker()
        }

        requireBinding.repeatBetweenEndTv.inputType = 0
        requireBinding.repeatBetweenEndTv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                showEndTimePicker()
        }
        requireBinding.repeatBetweenEndTv.setOnClickListener {
            showEndTimePicker()
        }

        requireBinding.repeatFrequencyTv.inputType = 0
        requireBinding.repeatFrequencyTv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                showFrequencyPicker()
        }
        requireBinding.repeatFrequencyTv.setOnClickListener {
            showFrequencyPicker()
        }

        requireBinding.startSchedulingTv.inputType = 0
        requireBinding.startSchedulingTv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                showBeginningDatePicker()
        }

        requireBinding.startSchedulingTv.setOnClickListener {
            showBeginningDatePicker()
        }

        // The expander toggle opens or closes the advanced layout, and the call below starts that
        // layout collapsed each time the header is set up.
        requireBinding.advancedExpander.setExpandListener(object : AdvancedExpanderView.ExpandListener {
            override fun onExpandChanged(expanded: Boolean) {
                if (expanded) {
                    requireBinding.advancedExpandableLayout.expand()
                } else {
                    requireBinding.advancedExpandableLayout.collapse()
                }
            }
        })
        requireBinding.advancedExpandableLayout.setExpanded(false, false)
    }

    override fun bindViews() {
        // Mode toggles accept input only when isUnlocked is true. The pickers check the lock on
        // their own.
        requireBinding.repeatAllDayButton.isEnabled = isUnlocked
        requireBinding.repeatBetweenButton.isEnabled = isUnlocked
    }

    override fun bindListeners() {
    }

    // Installs no-op listeners so that checking the buttons from code does not switch the mode
    private fun attachCheckListeners() {
        requireBinding.repeatAllDayButton.setOnCheckedChangeListener { checkButton, isChecked ->
            onRepeatCheckChanged(
                checkButton,
                isChecked
            )
        }

        requireBinding.repeatBetweenButton.setOnCheckedChangeListener { checkButton, isChecked ->
            onLimitRepeatCheckChanged(
                checkButton,
                isChecked
            )
        }
    }

    /**
     * While these empty handlers are installed, changing isChecked from code alters only the
     * button and leaves editedAlarm's all-day flag alone.
     */
    private fun onRepeatCheckChanged(checkButton: CompoundButton?, isChecked: Boolean) {
    }

    private fun onLimitRepeatCheckChanged(checkButton: CompoundButton?, isChecked: Boolean) {
    }

    private fun showFrequencyPicker() {
        if (isUnlocked) {
            // Opens at the stored count, or at 1 when the count is 0 or negative; for example, a
            // stored count of 0 opens at 1. The callback saves the unit and the count, redraws the
            // repeat text, and marks the view model as edited.
            SelectLastRepeatDurationBottomSheet()
                .withInitialValue(
                    if (editedAlarm.recurringAlarmNbOfUnit > 0) {
                        editedAlarm.recurringAlarmNbOfUnit
                    } else {
                        1
                    }
                )
                .withMinuteUnits()
                .hideChangeOptions()
                .hideNeverMissed()
                .withPresetValue(editedAlarm.recurringAlarmUnit)
                .withCallback { nb, unit ->
                    editedAlarm.recurringAlarmUnit = unit
                    editedAlarm.recurringAlarmNbOfUnit = nb
                    refreshRepeatText()
                    viewModel.markEdited(true)
                }.show(childFragmentManager, "selectSpecificFrequency")
        }
    }

    private fun showBeginningDatePicker() {
        if (isUnlocked) {

            // The picked value's timeInMillis replaces beginningTimestamp, and the start-date text
            // is redrawn before refreshViewModel runs. Cancelling leaves the alarm unchanged.
            DatePickerHelper.showDatePicker(
                editedAlarm.beginningTimestamp,
                R.string.alarm_beginning_date_2,
                requireContext(),
                {
                    editedAlarm.beginningTimestamp = it.timeInMillis
                    refreshSchedulingVisibility()
                    refreshViewModel()
                }) {
                // nothing to do when the picker is cancelled
            }


        }
    }

    private fun showEndTimePicker() {
        // refreshViewModel runs before the picker opens. A chosen time updates only the end hour
        // and minute and then redraws the range, while cancelling calls updateUi.
        if (!isLocked) {
            refreshViewModel()
            DatePickerHelper.showTimePicker(
                editedAlarm.recurringAlarmEndHour,
                editedAlarm.recurringAlarmEndMinute,
                R.string.end_hour,
                requireContext(),
                {
                    editedAlarm.recurringAlarmEndHour = it.hour.toInt()
                    editedAlarm.recurringAlarmEndMinute = it.minute.toInt()
                    refreshTimeRange()
                }
            ) {
                updateUi()
            }
        }
    }

    private fun showStartTimePicker() {
        if (!isLocked) {
            refreshViewModel()
            DatePickerHelper.showTimePicker(
                editedAlarm.recurringAlarmStartHour,
                editedAlarm.recurringAlarmStartMinute,
                R.string.start_hour,
                requireContext(),
                {
                    editedAlarm.recurringAlarmStartHour = it.hour.toInt()
                    editedAlarm.recurringAlarmStartMinute = it.minute.toInt()
                    // The start time is saved first, and then the end picker opens right away, so
                    // setting a start leads straight into setting the end of the window.
                    showEndTimePicker()
                    refreshTimeRange()
                }
            ) {
                updateUi()
            }
        }
    }

    /**
     * These are the listeners active while the user chooses a mode. attachCheckListeners swaps
     * them out during check changes made from code, and this method puts them back.
     */
    private fun attachModeListeners() {
        requireBinding.repeatAllDayButton.setOnCheckedChangeListener { checkButton, isChecked ->
            onAllDaySelected(
                checkButton,
                isChecked
            )
        }

        requireBinding.repeatBetweenButton.setOnCheckedChangeListener { checkButton, isChecked ->
            onLimitedSelected(
                checkButton,
                isChecked
            )
        }
    }

    /**
     * Sets all-day mode. The listeners are swapped out while the other button is unchecked.
     * Otherwise that uncheck would fire onLimitedSelected, which would set all-day back to false.
     * The mode listeners are then restored, and the start and end rows are hidden.
     */
    private fun onAllDaySelected(checkButton: CompoundButton?, isChecked: Boolean) {
            editedAlarm.editAlarmFrequentAlarmAllDay = true
            attachCheckListeners()
            requireBinding.repeatBetweenButton.isChecked = false
            attachModeListeners()
        refreshTimeRange()
    }

    /**
     * Mirrors onAllDaySelected. It clears the all-day flag and unchecks the all-day button while
     * the no-op listeners are in place, so onAllDaySelected does not run, and the start and end
     * rows become visible.
     */
    private fun onLimitedSelected(checkButton: CompoundButton?, isChecked: Boolean) {
            editedAlarm.editAlarmFrequentAlarmAllDay = false
            attachCheckListeners()
            requireBinding.repeatAllDayButton.isChecked = false
            attachModeListeners()
        refreshTimeRange()
    }

    /**
     * The redraw order is: toggles, start-date row, repeat text (which also redraws the time
     * range), then the time range again. The alarm id is stored last.
     */
    private fun onScheduleChanged(it : AlarmEditState) {

        refreshModeToggles()
        refreshSchedulingVisibility()
        refreshRepeatText()
        refreshTimeRange()
        setAlarmId(it.alarmId)
    }

    /**
     * Both buttons are set from frequentAlarmIsWithoutLimit with the no-op listeners in place, so
     * loading an alarm does not run the mode handlers. Because one value is the negation of the
     * other, exactly one button ends up checked.
     */
    private fun refreshModeToggles() {
        attachCheckListeners()
        requireBinding.repeatAllDayButton.isChecked = editedAlarm.frequentAlarmIsWithoutLimit()
        requireBinding.repeatBetweenButton.isChecked = !editedAlarm.frequentAlarmIsWithoutLimit()
        attachModeListeners()
    }

    private fun refreshRepeatText() {
        // Uses the hours plural when the unit is Calendar.HOUR_OF_DAY and the minutes plural for
        // any other unit. The count serves as both the quantity and the format argument; for
        // example, 15 with a minute unit selects the minutes plural for 15.
        val repeatString =
            resources.getQuantityString(
                if (editedAlarm.recurringAlarmUnit == Calendar.HOUR_OF_DAY)
                    R.plurals.hours
                else
                    R.plurals.minutes,
                editedAlarm.recurringAlarmNbOfUnit,
                editedAlarm.recurringAlarmNbOfUnit
            )
        requireBinding.repeatFrequencyTv.setText(repeatString)
        refreshTimeRange()
    }

    private fun refreshTimeRange() {
        // The start and end rows show only when the alarm is limited to a time window, and all-day
        // mode hides them. Their texts are still written below even when they are hidden.
        requireBinding.repeatBetweenStartBox.visibility = if (!editedAlarm.editAlarmFrequentAlarmAllDay) View.VISIBLE else View.GONE
        requireBinding.repeatBetweenStartTv.visibility = if (!editedAlarm.editAlarmFrequentAlarmAllDay) View.VISIBLE else View.GONE
        requireBinding.repeatBetweenEndBox.visibility = if (!editedAlarm.editAlarmFrequentAlarmAllDay) View.VISIBLE else View.GONE
        requireBinding.repeatBetweenEndTv.visibility = if (editedAlarm.editAlarmFrequentAlarmAllDay) View.GONE else View.VISIBLE
        // Each Calendar starts at the current moment, and only its hour and minute are replaced.
        // For example, a start of 8:30 becomes today at 08:30 with the present seconds and
        // milliseconds.
        val startHourCal = Calendar.getInstance()
        startHourCal.set(Calendar.HOUR_OF_DAY, editedAlarm.recurringAlarmStartHour)
        startHourCal.set(Calendar.MINUTE, editedAlarm.recurringAlarmStartMinute)
        val endHourCal = Calendar.getInstance()
        endHourCal.set(Calendar.HOUR_OF_DAY, editedAlarm.recurringAlarmEndHour)
        endHourCal.set(Calendar.MINUTE, editedAlarm.recurringAlarmEndMinute)
        requireBinding.repeatBetweenStartTv.setText(DatePickerHelper.formatTime(startHourCal, requireContext()))
        requireBinding.repeatBetweenEndTv.setText(DatePickerHelper.formatTime(endHourCal, requireContext()))
    }

    private fun refreshSchedulingVisibility() {

        // The start-date row is visible only when premium by ads holds, the editor is not in
        // default-parameter-set mode, and the trigger mode is neither GEOLOC nor TASKER. The text
        // and its box use the same test.
        requireBinding.startSchedulingTv.visibility =
            if (
                !cachedPremium.isPremiumByAds || editionType.isDefaultParameterSetMode
                || editedAlarm.triggerMode == Alarm.TriggerMode.GEOLOC
                || editedAlarm.triggerMode == Alarm.TriggerMode.TASKER
            )
                View.GONE else View.VISIBLE

        requireBinding.startSchedulingBox.visibility =
            if (
                !cachedPremium.isPremiumByAds || editionType.isDefaultParameterSetMode
                || editedAlarm.triggerMode == Alarm.TriggerMode.GEOLOC
                || editedAlarm.triggerMode == Alarm.TriggerMode.TASKER
            )
                View.GONE else View.VISIBLE

        // The date text is written whenever premium by ads holds, even if the row was hidden above
        // for one of the other reasons.
        if (cachedPremium.isPremiumByAds) {
            requireBinding.startSchedulingTv.setText(
                DatePickerHelper.formatRepeat(
                    requireContext(),
                    AlarmTextFormatter.formatRecurrence(editedAlarm, false)
                )
            )
        }
    }

    override fun refreshState() {
        // Registers frequentAlarmObserver with this fragment as the lifecycle owner. A state whose
        // alarm id passes the observer's check fills every view through onScheduleChanged.
        viewModel.state.observe(this, frequentAlarmObserver)
    }

    override fun setupDefaults() {

    }

    override fun updateFooter() {

    }

    companion object
}
