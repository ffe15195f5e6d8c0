/*
 * Builds the alarm editor card for how often an alarm repeats: one toggle per weekday, a repeat
 * switch, a week-interval spinner, a one-time-only checkbox and a choice between repeating with no
 * end and stopping on a date. setViewFragment wires the views and listeners and must run before
 * bindAlarm, which copies the current alarm's state into them. Clicks, touches and date picker
 * callbacks change currentAlarm directly, restyle the affected views and then call refreshCard.
 * Picking a stop date is asynchronous, so pendingRepeatAction records the outstanding request
 * until onDateSet or onDateCancelled handles it. Non-premium users get the premium offer instead
 * of the week-interval and stop-date controls.
 */
package com.dorroro.adaptativealarm.editalarm.planning.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.core.RepeatDays
import com.dorroro.adaptativealarm.core.TimerManager
import com.dorroro.adaptativealarm.format.TimeFormatter
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.room.model.ExceptionPeriod
import com.dorroro.adaptativealarm.view.card.EditAlarmCard
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.github.zagum.switchicon.SwitchIconView

import java.util.Calendar

class EditAlarmCardPlanningFrequency : EditAlarmCard, View.OnTouchListener, DatePickerHelper.DatePickerListener {
    /**
     * Filled in setViewFragment with seven day views, index-aligned with weekdays. Every later use
     * dereferences them with !!, so setViewFragment must have run first.
     */
    private var dayViews: Array<TextView>? = null
    private var weekdays: List<Int>? = null
    override val rowId: Int
        get() = 2
    /**
     * Holds which date picker request is still open, so the shared picker callbacks know what to
     * apply. It is set only for a stop date and cleared only after that date is saved.
     */
    private var pendingRepeatAction: EditAlarmCard.Step? = null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun setViewFragment(fragment: Fragment) {
        setFragment(fragment)

        val repeatSwitch: SwitchIconView  = findViewById(ViewIds.repeat_checkbox) as SwitchIconView
        repeatSwitch.setOnClickListener(this)
        val repeatText: TextView  = findViewById(ViewIds.repeat_checkbox_tv) as TextView
        repeatText.setOnClickListener(this)
        val repeatIndefinitely : RadioButton   = findViewById(ViewIds.repeat_indefinitely_rb) as RadioButton
        repeatIndefinitely.setOnClickListener(this)
        val stopDateRb : RadioButton  = findViewById(ViewIds.stop_repeat_date_rb) as RadioButton
        stopDateRb.setOnClickListener(this)
        val oneTimeOnlyCb: CheckBox = findViewById(ViewIds.one_time_only_cb) as CheckBox
        oneTimeOnlyCb.setOnClickListener(this)

        // Non-premium users cannot change the week jump; touching the spinner shows the premium offer
        if ((context as EditAlarmActivity).isPremiumUser.not()) {
            val weekJumpSpinner: Spinner = findViewById(ViewIds.week_jump_spinner) as Spinner
            weekJumpSpinner.setEnabled(false)
            weekJumpSpinner.setClickable(false)
            (findViewById(ViewIds.week_jump_spinner) as Spinner).setOnTouchListener(this)
        }

        weekdays = TimerManager.getInstance().weekdays
        dayViews = arrayOf(
            (findViewById(ViewIds.edit_day0)) as TextView,
            (findViewById(ViewIds.edit_day1)) as TextView,
            (findViewById(ViewIds.edit_day2)) as TextView,
            (findViewById(ViewIds.edit_day3)) as TextView,
            (findViewById(ViewIds.edit_day4)) as TextView,
            (findViewById(ViewIds.edit_day5)) as TextView,
            (findViewById(ViewIds.edit_day6)) as TextView
        )

        // The loop reads indices 0..6 of weekdays, so that list needs at least seven entries. Each
        // view keeps the weekday value it was created with.
        for (i in 0..6) {
            val weekDay = weekdays!!.get(i)

            dayViews!!.get(i).setText(TimeFormatter.dayName(weekDay))
            dayViews!!.get(i).setContentDescription(TimeFormatter.dayDescription(weekDay))
            dayViews!!.get(i).setOnClickListener(View.OnClickListener { view ->
                if (currentAlarm!= null && !isRepeatLocked) {
                    // Toggles the day by asking for the opposite of its current state and storing
                    // the returned RepeatDays. The selection is then read back from the alarm, so
                    // the styling matches what was actually stored.
                    val repeatDays: RepeatDays = currentAlarm!!.repeatDays.withDay(weekDay, !currentAlarm!!.repeatDays.isDaySet(weekDay))
                    currentAlarm!!.repeatDays = repeatDays
                    val selected = currentAlarm!!.repeatDays.isDaySet(weekDay)
                    updateDayView(view, selected)
                    refreshCard()
                }
            })
        }

        val weekJumpSpinner: Spinner = findViewById(ViewIds.week_jump_spinner) as Spinner
        weekJumpSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            // Spinner positions are zero-based while the entries start at one week. Picking the
            // third entry, "3 weeks", stores weekJump = 2. Events that arrive before an alarm is
            // bound change nothing.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (currentAlarm == null) {
                    return
                }
                if (position != currentAlarm!!.weekJump) {
                    currentAlarm!!.weekJump = position
                    refreshCard()
                }
                currentAlarm!!.weekJump = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Do nothing
            }
        })

        // Builds sixteen localized labels for quantities 1 to 16, so weekJump ranges from 0 to 15.
        val weeksQuantities = ArrayList<String>()
        for (i in 1..16) {
            weeksQuantities.add(context!!.resources.getQuantityString(R.plurals.recurrence_interval_weekly, i, i))
        }

        val arrayAdapter = ArrayAdapter(context, R.layout.spinner_themed_item_medium, weeksQuantities)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val weekJumpSpinnerSpinner: Spinner = findViewById(ViewIds.week_jump_spinner) as Spinner
        weekJumpSpinnerSpinner.setAdapter(arrayAdapter)
    }

    /**
     * Does nothing until an alarm is set. updateRepeatControls runs last so that its lock check
     * decides whether the one-time checkbox is enabled, overriding the plain repeating check
     * inside updateRepeatCheckbox.
     */
    override fun bindAlarm() {
        if (currentAlarm == null) {
            return
        }

        updateDayViews()
        val stopRepeatingOnLayout: RadioGroup = findViewById(ViewIds.stop_repeating_on_layout) as RadioGroup
        // The stop-repeating group is hidden while the alarm repeats and shown while it does not.
        // onClick animates the same group when the flag changes.
        stopRepeatingOnLayout.visibility = (if (currentAlarm != null) {if (currentAlarm!!.isRepeating) View.GONE else View.VISIBLE} else {View.VISIBLE})

        val weekJump = currentAlarm!!.weekJump
        val weekJumpSpinner: Spinner = findViewById(ViewIds.week_jump_spinner) as Spinner
        weekJumpSpinner.setSelection(weekJump)

        val oneTimeOnlyCb: CheckBox = findViewById(ViewIds.one_time_only_cb) as CheckBox
        oneTimeOnlyCb.setChecked(currentAlarm!!.isOneTimeOnly)

        updateRepeatCheckbox()
        updateStopDateText()
        updateRepeatControls()
    }

    /**
     * Restyles all seven day views from the alarm's RepeatDays and then refreshes the repeat
     * switch and its label.
     */
    override fun updateDayViews() {
        if (currentAlarm == null) {
            return
        }

        for (i in 0..6) {
            val day = weekdays!!.get(i)
            val dayView = dayViews!!.get(i)
            updateDayView(dayView, currentAlarm!!.repeatDays.isDaySet(day))
        }

        updateRepeatCheckbox()
    }

    /**
     * Has no null guard, so callers must have an alarm bound. The one-time checkbox additionally
     * needs the alarm to be repeating.
     */
    override fun updateRepeatControls() {
        val repeatIndefinitely : RadioButton   = findViewById(ViewIds.repeat_indefinitely_rb) as RadioButton
        repeatIndefinitely.setEnabled(!isRepeatLocked)

        val stopDateRb : RadioButton  = findViewById(ViewIds.stop_repeat_date_rb) as RadioButton
        stopDateRb.setEnabled(!isRepeatLocked)

        val weekJumpSpinner: Spinner = findViewById(ViewIds.week_jump_spinner) as Spinner
        weekJumpSpinner.setEnabled(!isRepeatLocked)

        val oneTimeOnlyCb: CheckBox = findViewById(ViewIds.one_time_only_cb) as CheckBox
        oneTimeOnlyCb.setEnabled(!isRepeatLocked && currentAlarm!!.isRepeating)
    }

    private fun updateStopDateText() {
        // The two radio buttons are always set as a pair, so exactly one of them shows as checked.
        // When no stop period is found, the label shows "-" instead of a date.
        val usesStopDate = currentAlarm!!.usesStopDate(context)
        (findViewById(ViewIds.repeat_indefinitely_rb) as RadioButton).setChecked(!usesStopDate)
        (findViewById(ViewIds.stop_repeat_date_rb) as RadioButton).setChecked(usesStopDate)

        val stopPeriod = currentAlarm!!.findStopPeriod(false)
        if (stopPeriod != null) {
            (findViewById(ViewIds.stop_repeat_date_rb) as RadioButton).setText(context.resources.getString(R.string.recurrence_end_date,
                AlarmExplanationFormatter.formatStopDate(context, stopPeriod.date)))
        } else {
            (findViewById(ViewIds.stop_repeat_date_rb) as RadioButton).setText(context.resources.getString(R.string.recurrence_end_date,
                "-"))
        }
        (findViewById(ViewIds.stop_repeat_date_rb) as RadioButton).requestLayout()
    }

    /**
     * Shows the do_not_repeat text while the alarm repeats and alarm_repeat while it does not. It
     * enables the one-time checkbox on the repeating flag alone.
     */
    private fun updateRepeatCheckbox() {
        val repeatSwitchIcon: SwitchIconView  = (findViewById(ViewIds.repeat_checkbox)) as SwitchIconView
        repeatSwitchIcon.a(!currentAlarm!!.isRepeating, true)
        repeatSwitchIcon.setIconTintColor(tintColor)
        repeatSwitchIcon.setDisabledStateColor(tintColor)
        if (currentAlarm!!.isRepeating) {
            val alarmRepeatTv  = (findViewById(ViewIds.repeat_checkbox_tv)) as TextView
            alarmRepeatTv.setText(context.resources.getString(R.string.do_not_repeat))
        } else {
            val alarmRepeatTv  = (findViewById(ViewIds.repeat_checkbox_tv)) as TextView
            alarmRepeatTv.setText(context.resources.getString(R.string.alarm_repeat))
        }
        (findViewById(ViewIds.one_time_only_cb) as CheckBox).setEnabled(currentAlarm!!.isRepeating)
    }


    /**
     * Returns null for an unselected day, which removes any background the view had before.
     */
    private fun getDayBackground(selected: Boolean): Drawable? {
        return if (selected) {
            ContextCompat.getDrawable(context, R.drawable.raised_button_app500_smallradius)
        } else null
    }

    override fun onClick(view: View?) {
        if (currentAlarm == null) {
            return
        }
        if (view != null) {
            // Each branch checks its own lock first. Repeat and stop-date changes respect
            // isRepeatLocked, while the one-time checkbox respects isOneTimeLocked.
            when (view!!.id) {
                R.id.repeat_checkbox, R.id.repeat_checkbox_tv ->
                    if (!isRepeatLocked) {
                        // The flag is flipped before the views are updated and the group is
                        // animated, so all of them read the new value.
                        currentAlarm!!.isRepeating = !currentAlarm!!.isRepeating
                        updateRepeatCheckbox()
                        updateStopDateText()
                        animateStopRepeatLayout()
                        refreshCard()
                    }
                R.id.repeat_indefinitely_rb -> if (!isRepeatLocked) {
                    // Choosing no end removes the existing stop period if there is one. If there
                    // is none, it only refreshes the card.
                    val stopPeriod = currentAlarm!!.findStopPeriod(false)
                    if (stopPeriod != null) {
                        stopPeriod.remove()
                    }
                    refreshCard()
                }
                R.id.stop_repeat_date_rb -> {
                    // For non-premium users the offer is shown and the radio buttons are reset to
                    // no end. The method returns before pendingRepeatAction is set, so no picker
                    // callback will act on this click.
                    if ((context as EditAlarmActivity).isPremiumUser.not()) {
                        PremiumActivity.showPremiumOffer(getContext() as Activity)
                        (findViewById(ViewIds.stop_repeat_date_rb) as RadioButton).setChecked(false)
                        (findViewById(ViewIds.repeat_indefinitely_rb) as RadioButton).setChecked(true)
                        return
                    }
                    if (!isRepeatLocked) {
                        pendingRepeatAction = EditAlarmCard.Step.STOP_DATE
                        // The picker opens on the day after today. Calendar.add rolls into the
                        // next month or year, so 31 December opens on 1 January.
                        val nextSunday = Calendar.getInstance()
                        nextSunday.add(Calendar.DAY_OF_YEAR, 1)
                        DatePickerHelper.showDatePicker(
                                (getContext() as AppCompatActivity),
                                nextSunday.get(Calendar.YEAR),
                                nextSunday.get(Calendar.MONTH),
                                nextSunday.get(Calendar.DAY_OF_MONTH),
                                this, null, tintColor)
                    }
                }
                R.id.one_time_only_cb -> if (!currentAlarm!!.isOneTimeLocked) {
                    currentAlarm!!.isOneTimeOnly = !currentAlarm!!.isOneTimeOnly
                    refreshCard()
                }
            }
        }
    }

    /**
     * Runs after isRepeating has been flipped, passing the negated new value with a 400 ms
     * duration.
     */
    private fun animateStopRepeatLayout() {
        val stopRepeatingOnLayout: RadioGroup = findViewById(ViewIds.stop_repeating_on_layout) as RadioGroup
        val animation = SnackbarHelper.animateGroup(stopRepeatingOnLayout, !currentAlarm!!.isRepeating, 400L)
        animation.start()
    }

    /**
     * The cast assumes v is one of the day TextViews. Selected days get the raised background and
     * the label color, while others get no background and the hint color.
     */
    private fun updateDayView(v: View, selected: Boolean) {
        v.setBackground(getDayBackground(selected))
        (v as TextView).setTextColor(ContextCompat.getColor(context, if (selected) R.color.text_label else R.color.text_hint))
    }

    /**
     * Returning true consumes the touch, so for non-premium users the spinner never opens and the
     * offer shows instead. Any other touch returns false and is handled normally.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (v != null) {
            when (v.id) {
                R.id.week_jump_spinner ->
                    if ((context as EditAlarmActivity).isPremiumUser.not()) {
                        PremiumActivity.showPremiumOffer(getContext() as Activity)
                        return true
                    }
            }
        }
        return false
    }

    override fun onDateSet(year: Int, month: Int, day: Int) {
        if (currentAlarm == null) {
            return
        }
        if (pendingRepeatAction != null) {
            // Only STOP_DATE is acted on; any other pending step is ignored and stays pending.
            when (pendingRepeatAction!!) {
                EditAlarmCard.Step.STOP_DATE -> {
                    // The old stop period is removed before the new one is added, so choosing a
                    // date again replaces the date instead of adding a second one.
                    val oldStopPeriod = currentAlarm!!.findStopPeriod(false)
                    if (oldStopPeriod != null) {
                        oldStopPeriod.remove()
                    }
                    // The month arrives zero-based, the same as Calendar.MONTH, so it is stored as
                    // given. The hour and minute stay at the current time, because only the date
                    // fields are set.
                    val cal = Calendar.getInstance()
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, month)
                    cal.set(Calendar.DAY_OF_MONTH, day)
                    val stopPeriod = ExceptionPeriod(cal, null, currentAlarm!!.stopDateMillis)
                    currentAlarm!!.stopPeriods.add(stopPeriod)
                    updateStopDateText()
                    this.pendingRepeatAction = null
                    refreshCard()
                }
                else -> {
                }
            }
        }
    }

    /**
     * pendingRepeatAction is not cleared here. If no stop period exists after the cancel, the
     * selection goes back to no end; otherwise the earlier stop date stays selected.
     */
    override fun onDateCancelled() {
        if (currentAlarm == null) {
            return
        }
        if (pendingRepeatAction != null) {
            when (pendingRepeatAction!!) {
                EditAlarmCard.Step.STOP_DATE -> {
                    if (currentAlarm!!.findStopPeriod(false) == null) {
                        (findViewById(ViewIds.repeat_indefinitely_rb) as RadioButton).setChecked(true)
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        private val TAG = "dorroroEdtAlrIntCrd"
    }
}
