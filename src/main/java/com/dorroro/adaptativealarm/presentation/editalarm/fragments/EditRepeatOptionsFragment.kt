/*
 * A fragment that edits an alarm's repeat settings: a repeat switch, a one-time-only switch, seven
 * weekday toggles, a week-interval dropdown and an optional stop date kept as an AlarmHolidays
 * entry in the alarm's holidays list. User actions write straight into editedAlarm and then call
 * refreshViewModel or markEdited. ViewModel state comes back through stateObserver, which redraws
 * the switches and day styles once per alarm id. Switch listeners are swapped for no-op handlers
 * while code sets their checked state, and the real handlers are attached afterwards, so
 * programmatic changes are not written back into the alarm.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import adapters.StringArrayAdapter
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import com.dorroro.adaptativealarm.view.AdvancedExpanderView
import databinding.RepeatOptionsBinding
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import state.AlarmEditState
import logging.Logger
import java.util.Calendar
import weekdays.DayNameFormatter

class EditRepeatOptionsFragment : AbstractEditFragmentCommon() {
    private var _binding: RepeatOptionsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the null.
     */
    private val binding get() = _binding!!

    /**
     * Position i of dayViews displays day weekDayIndices[i], so the row follows the week order
     * from preferences rather than the fixed view names.
     */
    private var dayViews: Array<TextView>? = null
    private var weekDayIndices: List<Int>? = null
    override val fragmentKey: String get() = "Schedule"

    /**
     * Held as a field so the same observer instance is registered each time refreshState runs.
     */
    private val stateObserver =
        Observer<AlarmEditState> { state ->
            onStateChanged(state)
        }

    /**
     * No-op handlers go on first; the real ones are attached in updateFooter, so earlier
     * programmatic toggles do not edit the alarm.
     */
    override fun bindListeners() {
        binding.oneTimeOnlySetting.setOnCheckedChangeListener(::ignoreOneTimeOnly)
        binding.repeatUntilDateSw.setOnCheckedChangeListener(::ignoreDateSwitch)
        bindRepeatToggle()
    }

    override fun updateHeader() {
        binding.repeatUntilSetting.setOnClickListener { onRepeatUntilClick(it) }

        // Expects weekDayIndices to hold at least seven entries; fewer throws
        // IndexOutOfBoundsException.
        for (i in 0..6) {
            val day = weekDayIndices!![i]
            val tView = dayViews!![i]
            tView.text = DayNameFormatter.shortName(day)
            tView.contentDescription = DayNameFormatter.longName(day)
            tView.setOnClickListener { onDayClicked(day, tView, it) }

            // True only when i is 6, so the stop-date field and expander are set up once, after
            // the last day is labelled; the break then ends a loop that would end anyway.
            if (i + 1 > 6) {
                // With no input type the keyboard does not open, so the date can only come from
                // the picker.
                binding.repeatUntilSetting.inputType = InputType.TYPE_NULL
                binding.repeatUntilSetting.onFocusChangeListener =
                    View.OnFocusChangeListener { view, hasFocus ->
                        onRepeatUntilFocusChanged(
                            view,
                            hasFocus,
                        )
                    }
                // Replaces the click listener set above; both paths end in showStopDatePicker
                // under the same unlock check.
                binding.repeatUntilSetting.setOnClickListener { onRepeatUntilTap(it) }

                binding.repeatSettingBox.setExpandListener(
                    object : AdvancedExpanderView.ExpandListener {
                        override fun onExpandChanged(isExpanded: Boolean) {
                            if (isExpanded) {
                                binding.content.expand()
                            } else {
                                binding.content.collapse()
                            }
                        }
                    },
                )

                binding.content.setExpanded(false, false)
                break
            }
        }
    }

    override fun bindViews() {
        // Locked alarms keep these controls visible but disabled.
        binding.oneTimeOnlySetting.isEnabled = isUnlocked
        binding.repeatUntilDateSw.isEnabled = isUnlocked
        binding.repeatSetting.isEnabled = isUnlocked
        binding.schedulingWeekJumpSpinner.isEnabled = isUnlocked
    }

    override fun updateFooter() {
        bindRepeatToggleChanged()

        // Attached after bindRepeatToggleChanged so all three switches react to the user from here
        // on.
        binding.oneTimeOnlySetting.setOnCheckedChangeListener(::onOneTimeOnlyChanged)
        binding.repeatUntilDateSw.setOnCheckedChangeListener(::onStopDateToggled)
    }

    override fun refreshState() {
        // Tied to this fragment's lifecycle, so updates arrive only while it is at least started.
        viewModel.state.observe(this, stateObserver)
    }

    override fun setupDefaults() {
    }

    override fun updateUi() {
        val items = mutableListOf<String>()
        // Sixteen labels; list position p stands for weekJump p, so position 0 is the quantity-1
        // label and position 15 the quantity-16 label.
        for (i in 1..16) {
            items.add(resources.getQuantityString(R.plurals.recurrence_interval_weekly, i, i))
        }

        val adapter =
            StringArrayAdapter(
                requireContext(),
                R.layout.edit_alarm_spinner_popup_item,
                items.toTypedArray(),
            )
        adapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)

        this.binding.weekJumpSpinner.setAdapter(adapter)
        // weekJump must be 0..15 or the lookup throws; the false argument sets the text without
        // running the dropdown filter.
        this.binding.weekJumpSpinner.setText(
            items[this.editedAlarm.weekJump], false
        )

        this.binding.weekJumpSpinner.setOnItemClickListener { parent, view, position, id ->
            onWeekJumpSelected(
                parent,
                view,
                position,
                id,
            )
        }
    }

    private fun ignoreRepeatToggle(
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        @Suppress("UNUSED_PARAMETER") isChecked: Boolean,
    ) {
    }

    private fun ignoreOneTimeOnly(
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        @Suppress("UNUSED_PARAMETER") isChecked: Boolean,
    ) {
    }

    private fun ignoreDateSwitch(
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        @Suppress("UNUSED_PARAMETER") isChecked: Boolean,
    ) {
    }

    private fun onStateChanged(state: AlarmEditState) {
        // Skips once this alarm id has been handled, so repeated emissions for the same alarm do
        // not overwrite on-screen edits; the id is stored only after the redraw.
        if (isAlarmId(state.alarmId)) return
        bindRepeatState()
        refreshControls()
        styleDayViews()
        setAlarmId(state.alarmId)
    }

    private fun bindRepeatState() {
        bindRepeatToggle()
        // The switch shows the inverse of doNotRepeat, set while the no-op listener is in place so
        // no edit is recorded.
        binding.repeatSetting.isChecked = !editedAlarm.doNotRepeat
        bindRepeatToggleChanged()
    }

    // No-op listener while the switch is set from code
    private fun bindRepeatToggle() {
        binding.repeatSetting.setOnCheckedChangeListener(::ignoreRepeatToggle)
    }

    private fun bindRepeatToggleChanged() {
        binding.repeatSetting.setOnCheckedChangeListener { button, isChecked ->
            onDoNotRepeatChanged(button, isChecked)
        }
    }

    private fun onDoNotRepeatChanged(
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        // Inverse mapping again: checked means repeating. This path marks the model edited instead
        // of calling refreshViewModel.
        editedAlarm.doNotRepeat = !isChecked
        viewModel.markEdited(true)
    }

    private fun onOneTimeOnlyChanged(
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        if (isUnlocked) {
            editedAlarm.oneTimeOnly = isChecked
            refreshViewModel()
        }
    }

    private fun onWeekJumpSelected(
        @Suppress("UNUSED_PARAMETER") parent: AdapterView<*>?,
        selectedItemView: View?,
        pos: Int,
        id: Long,
    ) {
        Logger.debug(fragmentTag, "OnItemSelected $pos")
        // The list position is stored as-is, matching the index used to set the text in updateUi.
        editedAlarm.weekJump = pos
        refreshViewModel()
    }

    private fun onRepeatUntilFocusChanged(
        @Suppress("UNUSED_PARAMETER") view: View,
        hasFocus: Boolean,
    ) {
        if (hasFocus && isUnlocked) {
            showStopDatePicker()
        }
    }

    private fun onRepeatUntilTap(
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        if (isUnlocked) {
            showStopDatePicker()
        }
    }

    private fun onRepeatUntilClick(
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        if (isUnlocked) {
            showStopDatePicker()
        }
    }

    private fun onDayClicked(
        day: Int,
        btn: TextView,
        @Suppress("UNUSED_PARAMETER") view: View,
    ) {
        if (isUnlocked) {
            // Flips only the clicked day, then restyles just that button rather than the whole
            // row.
            editedAlarm.daysOfWeek.setDaysOfWeek(!editedAlarm.daysOfWeek.isDayEnabled(day), day)
            styleDay(btn, day)
            refreshViewModel()
        }
    }

    private fun styleDay(
        view: TextView,
        day: Int,
    ) {
        if (editedAlarm.daysOfWeek.isDayEnabled(day)) {
            styleTextActive(view)
        } else {
            styleTextInactive(view)
        }
    }

    /**
     * Turning the switch on with no stop date opens the picker; with one, it undoes a pending
     * deletion. Turning it off only flags the entry for deletion, so it stays in the list and can
     * be restored.
     */
    private fun onStopDateToggled(
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        val stopDate = editedAlarm.getStopDateHoliday(true)
        Logger.debug(fragmentTag, "Stopdate = $stopDate, isChecked = $isChecked")
        if (isChecked) {
            if (stopDate == null) {
                showStopDatePicker()
            } else {
                stopDate.cancelDeletion()
            }
        } else {
            stopDate?.setForDeletion()
        }
        refreshControls()
    }

    private fun showStopDatePicker() {
        val holiday = editedAlarm.getStopDateHoliday(true)
        // Without a stored stop date the picker opens on tomorrow, e.g. today plus one day of
        // year; otherwise on the stored start time.
        val c =
            if (holiday == null) {
                // By default, the end date is the next day.
                Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
            } else {
                holiday.startTime
            }

        DatePickerHelper.showDatePicker(
            c.timeInMillis,
            0,
            requireContext(),
            { selectedDate ->
                val existing = editedAlarm.getStopDateHoliday(false)
                if (existing != null) {
                    existing.setForDeletion()
                }
                editedAlarm.holidays.add(
                    AlarmHolidays(
                        selectedDate,
                        null,
                        editedAlarm.id,
                    ),
                )
                refreshControls()
            },
            {
                // On cancel, a flagged entry is restored; if there is none, the switch is
                // unchecked, which fires onStopDateToggled with false, and with no entry to flag
                // that handler only refreshes the controls.
                val h = editedAlarm.getStopDateHoliday(true)
                if (h != null) {
                    h.cancelDeletion()
                } else {
                    binding.repeatUntilDateSw.isChecked = false
                }
            },
        )
    }

    private fun refreshControls() {
        binding.oneTimeOnlySetting.isChecked = editedAlarm.oneTimeOnly

        // A non-repeating alarm hides every stop-date and interval control, whatever the premium
        // state.
        if (editedAlarm.doNotRepeat) {
            binding.repeatUntilDateSw.visibility = View.GONE
            binding.repeatUntilSetting.visibility = View.GONE
            binding.repeatUntilSettingBox.visibility = View.GONE
            binding.schedulingWeekJumpSpinner.visibility = View.GONE
            binding.schedulingWeekJumpSpinner.visibility = View.GONE
        } else {
            val stopDate: AlarmHolidays? = editedAlarm.getStopDateHoliday(false)
            // Outside the isPremiumByAds case the stop-date switch, field and interval dropdown
            // all stay hidden.
            binding.repeatUntilDateSw.visibility =
                if (cachedPremium.isPremiumByAds) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Checked only for a stop date not flagged for deletion, and the field and its box
            // below follow this checked state.
            binding.repeatUntilDateSw.isChecked = stopDate != null && !stopDate.isSetForDeletion
            binding.repeatUntilSetting.visibility =
                if (cachedPremium.isPremiumByAds && binding.repeatUntilDateSw.isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            binding.repeatUntilSettingBox.visibility =
                if (cachedPremium.isPremiumByAds && binding.repeatUntilDateSw.isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            Logger.debug(
                fragmentTag,
                "this.binding.repeatUntilSetting.isVisible= " +
                    cachedPremium.isPremiumByAds + " && ",
            )
            // The text is refreshed only when the field is shown and a stop date exists; otherwise
            // the previous text stays.
            if (binding.repeatUntilSetting.isVisible && stopDate != null) {
                binding.repeatUntilSetting.setText(
                    DatePickerHelper.formatDate(
                        requireContext(),
                        stopDate.startTime,
                    ),
                )
            }
            binding.schedulingWeekJumpSpinner.visibility =
                if (cachedPremium.isPremiumByAds) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    private fun styleDayViews() {
        // Pairs each view with its day through the shared index, the same mapping updateHeader
        // uses.
        dayViews?.withIndex()?.forEach { indexedValue ->
            styleDay(indexedValue.value, weekDayIndices!![indexedValue.index])
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        dayViews =
            arrayOf(
                binding.schedulingEditDay0,
                binding.schedulingEditDay1,
                binding.schedulingEditDay2,
                binding.schedulingEditDay3,
                binding.schedulingEditDay4,
                binding.schedulingEditDay5,
                binding.schedulingEditDay6,
            )
        // updateHeader and styleDayViews dereference both arrays, so they are filled before
        // delegating to super.onViewCreated.
        weekDayIndices = appPreferences.weekDaysInOrder()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        this._binding = RepeatOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        dayViews = null
        super.onDestroyView()
        // Cleared after super.onDestroyView so the base teardown can still read binding.
        this._binding = null
    }

    companion object
}
