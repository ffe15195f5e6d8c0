/*
 * Shows and edits how an alarm is triggered (by time, by Tasker or by a calendar event) inside the
 * alarm editor, plus the calendar options that go with those modes. setViewFragment stores the
 * fragment and routes clicks from eight controls to onClick, which writes the change into
 * currentAlarm and then calls onAlarmChanged. refreshFromAlarm pushes the alarm's state back into
 * the radio buttons, checkboxes and visible groups. With calendar permission, refreshFromAlarm
 * also wires the calendar spinner and starts a single calendar load. Tasker, calendar and
 * prioritize options are premium-gated, and the prioritize delay round-trips through a time picker
 * whose result arrives in onTimePicked.
 */
package com.dorroro.adaptativealarm.editalarm.planning.views

import android.app.Activity
import android.content.Context
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.editalarm.planning.PlanningFragment
import com.dorroro.adaptativealarm.editalarm.planning.tasks.CalendarsLoadTask
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.preferences.CalendarPermissions
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.sql.model.SynchableCalendar
import com.dorroro.adaptativealarm.view.cards.AlarmCardView2
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import com.dorroro.adaptativealarm.view.util.TriggerDefaults

/**
 * Card for the trigger section; it is both the click listener for its own controls and the
 * receiver of time-picker results.
 */
class EditAlarmCardPlanningTrigger : AlarmCardView2, View.OnClickListener,
    DatePickerHelper.TimePickedListener {

    private val tag = "sampledevEdtAlrRVCrd"

    var calendarSpinnerHasBeenInitialized = false

    /**
     * Fixed row identifier for this card; always 1.
     */
    override val rowId: Int
        get() = 1

    /**
     * Set on the first loadCalendars call and never cleared, so the calendar task runs at most
     * once per card instance.
     */
    private var calendarsRequested = false

    /**
     * Created lazily by findCachedView and keyed by view id, so repeated casts in refresh code
     * avoid repeated findViewById walks.
     */
    private var viewCache:HashMap<Int, View>? = null
    /**
     * Handed to CalendarsLoadTask, and the spinner listener reads from it by position, bounded by
     * its size.
     */
    private val calendars: ArrayList<SynchableCalendar> = ArrayList()
    // Skips the first selection callback, fired when the spinner gets populated
    private var suppressSpinnerEvents = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * Must run before any click can reach onClick, since it registers this card on the three
     * trigger radio buttons, the two delay texts and the three calendar checkboxes; the fragment
     * stored here is later cast to PlanningFragment.
     */
    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        (findCachedView(R.id.tasker_trigger_rb) as RadioButton).setOnClickListener(this)
        (findCachedView(R.id.time_trigger_rb) as RadioButton).setOnClickListener(this)
        (findCachedView(R.id.calendar_trigger_rb) as RadioButton).setOnClickListener(this)
        (findCachedView(R.id.calendar_trigger_delay_tv) as TextView).setOnClickListener(
            this
        )
        (findCachedView(R.id.priorize_calendar_over_time_delay_tv) as TextView).setOnClickListener(this)
        (findCachedView(R.id.priorize_calendar_over_time_cb) as CheckBox).setOnClickListener(
            this
        )
        (findCachedView(R.id.calendar_prio_ignore_event_before_previous_end) as CheckBox).setOnClickListener(
            this
        )
        (findCachedView(R.id.calendar_only_first_event) as CheckBox).setOnClickListener(
            this
        )

    }



    override fun refreshFromAlarm() {
        // Every step below dereferences currentAlarm with !!, so a missing alarm leaves the card
        // untouched.
        if (currentAlarm == null) return

        onTriggerChanged()

        (findCachedView(R.id.time_trigger_rb) as RadioButton).setChecked(currentAlarm!!.triggerMode() == Alarm.AlarmMode.TIME)
        (findCachedView(R.id.tasker_trigger_rb) as RadioButton).setChecked(currentAlarm!!.triggerMode() == Alarm.AlarmMode.TASKER)
        (findCachedView(R.id.calendar_trigger_rb) as RadioButton).setChecked(currentAlarm!!.triggerMode() == Alarm.AlarmMode.CALENDAR_EVENT)
        (findCachedView(R.id.priorize_calendar_over_time_cb) as CheckBox).setChecked(currentAlarm!!.isPrioritizeCalendarOverTime)
        (findCachedView(R.id.calendar_only_first_event) as CheckBox).setChecked(currentAlarm!!.isCalendarOnlyFirstEvent)
        (findCachedView(R.id.calendar_prio_ignore_event_before_previous_end) as CheckBox).setChecked(
            currentAlarm!!.isIgnoreEventBeforePreviousEnd
        )

        // Lock state is reapplied on each refresh, so a locked alarm's controls stay disabled
        // after any mode change.
        updateEnabledState()

        updateTimeWidgets()
        updateCalendarWidgets()

        // Without calendar permission the spinner gets no selection listener, and this path does
        // not load calendars.
        if (CalendarPermissions.hasCalendarPermission(context)) {
            (findCachedView(R.id.calendars_spinner) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    arg0: AdapterView<*>,
                    arg1: View?,
                    position: Int,
                    id: Long
                ) {
                    // The suppress flag is cleared on every callback, whether or not the selection
                    // was applied. The flag outlives the listener object that refreshFromAlarm
                    // recreates, so only the very first selection on this card is ignored.
                    if ((position < calendars.size) && suppressSpinnerEvents.not()) {
                        (context as EditAlarmActivity).markDirty()
                        // The activity is marked dirty first, then the calendar id at that
                        // position is written into the alarm.
                        currentAlarm!!.setCalendarId(calendars[position].id)
                    }
                    suppressSpinnerEvents = false
                }

                override fun onNothingSelected(arg0: AdapterView<*>) {

                }
            }
            loadCalendars()
        }
    }

    /**
     * All six toggles follow one lock flag; the two delay texts are not disabled here but are
     * guarded by isLocked in onClick.
     */
    override fun updateEnabledState() {
        (findCachedView(R.id.tasker_trigger_rb) as RadioButton).setEnabled(isLocked().not())
        (findCachedView(R.id.time_trigger_rb) as RadioButton).setEnabled(isLocked().not())
        (findCachedView(R.id.priorize_calendar_over_time_cb) as CheckBox).setEnabled(isLocked().not())
        (findCachedView(R.id.calendar_trigger_rb) as RadioButton).setEnabled(isLocked().not())
        (findCachedView(R.id.calendar_prio_ignore_event_before_previous_end) as CheckBox).setEnabled(isLocked().not())
        (findCachedView(R.id.calendar_only_first_event) as CheckBox).setEnabled(isLocked().not())
    }

    /**
     * The calendar group is shown only in CALENDAR_EVENT mode, and the delay label is rebuilt only
     * while it is visible.
     */
    private fun updateCalendarWidgets() {
        val visible = currentAlarm!!.triggerMode() == Alarm.AlarmMode.CALENDAR_EVENT
        (findCachedView(R.id.calendar_trigger_widget_group) as Group).setVisibility(
            if (visible)
                View.VISIBLE
            else
                View.GONE
        )
        if (visible) {
            val prioritizeCalHour = getPrioritizeCalendarHour()
            val hourStr = prioritizeCalHour.toString()
            // Zero-pads single digits for display, so an hour of 7 and 5 minutes become "07" and
            // "05", while 12 stays "12".
            val hourStr2 = if (prioritizeCalHour < 10) "0$hourStr" else hourStr
            val prioritizeCalMinutes = getPrioritizeCalendarMinutes()
            val minStr = prioritizeCalMinutes.toString()
            val minStr2 = if (prioritizeCalMinutes < 10) "0$minStr" else minStr
            (findCachedView(R.id.calendar_trigger_delay_tv) as TextView).setText(
                context.resources.getString(
                    R.string.trigger_mode_calendar_delay_text,
                    hourStr2,
                    minStr2
                )
            )
        }
    }

    /**
     * The time group is shown only in TIME mode. Its prioritize subgroup additionally needs the
     * alarm's prioritize-calendar flag, so it is hidden in every other mode even if the flag is
     * set.
     */
    fun updateTimeWidgets() {
        val visible = currentAlarm!!.triggerMode() == Alarm.AlarmMode.TIME
        (findCachedView(R.id.time_trigger_widget_group) as Group).setVisibility(
            if (visible)
                View.VISIBLE
            else
                View.GONE
        )

        val visiblePriorize = visible && currentAlarm!!.isPrioritizeCalendarOverTime
        (findCachedView(R.id.time_trigger_priorize_over_time_widget_group) as Group).setVisibility(
            if (visiblePriorize)
                View.VISIBLE
            else
                View.GONE
        )
        if (visiblePriorize) {
            val prioritizeCalHour = getPrioritizeCalendarHour()
            val hourStr = prioritizeCalHour.toString()
            val hourStr2 = if (prioritizeCalHour < 10) "0$hourStr" else hourStr
            val prioritizeCalMinutes = getPrioritizeCalendarMinutes()
            val minStr = prioritizeCalMinutes.toString()
            val minStr2 = if (prioritizeCalMinutes < 10) "0$minStr" else minStr
            // The explanation text embeds the formatted normal trigger, so the user sees both the
            // delay and the regular trigger it competes with.
            val normalTriggerDateOverview =
                AlarmExplanationFormatter.format(currentAlarm!!, context).toString()
            (findCachedView(R.id.priorize_calendar_over_time_explanation_tv) as TextView).setText(
                context.resources.getString(
                    R.string.prioritize_calendar_over_time_explanation, hourStr2, minStr2,
                    normalTriggerDateOverview
                )
            )
            (findCachedView(R.id.priorize_calendar_over_time_delay_tv) as TextView).setText(
                context.resources.getString(
                    R.string.prioritize_calendar_over_time_delay, hourStr2, minStr2
                )
            )
        }
    }

    /**
     * Returns the stored prioritize hour, except when the stored delay is exactly 00:00 and
     * calendarId is -1. For example, hour 0, minute 0 and calendarId -1 yields
     * TriggerDefaults.defaultHour(), while hour 0 with minute 30, or a null calendarId, yields 0.
     */
    private fun getPrioritizeCalendarHour(): Int {
        var prioritizeCalHour = currentAlarm!!.prioritizeHour()
        val prioritizeCalMinutes = currentAlarm!!.prioritizeMinutes()
        if (prioritizeCalHour == 0 && prioritizeCalMinutes == 0) {
            if (currentAlarm!!.calendarId() != null && currentAlarm!!.calendarId() == -1L) prioritizeCalHour =
                TriggerDefaults.defaultHour()
        }
        return prioritizeCalHour
    }

    /**
     * Mirrors getPrioritizeCalendarHour using the same 00:00 and calendarId -1 test, so the hour
     * and minute fall back to defaults together and never mix a stored value with a default.
     */
    private fun getPrioritizeCalendarMinutes(): Int {
        val prioritizeCalHour = currentAlarm!!.prioritizeHour()
        var prioritizeCalMinutes = currentAlarm!!.prioritizeMinutes()
        if (prioritizeCalHour == 0 && prioritizeCalMinutes == 0) {
            if (currentAlarm!!.calendarId() != null && currentAlarm!!.calendarId() == -1L) prioritizeCalMinutes =
                TriggerDefaults.defaultMinute()
        }
        return prioritizeCalMinutes
    }

    override fun onClick(view: View?) {
        // Clicks before an alarm is bound are ignored, matching the !! dereferences in every
        // branch.
        if (currentAlarm == null) return
        view?.let {
            when (it.id) {

                R.id.calendar_only_first_event -> {
                    if (isLocked().not()) {
                        // The checkbox has already toggled when onClick fires, so its current
                        // checked state is the new value to store.
                        currentAlarm!!.setCalendarOnlyFirstEvent((findCachedView(R.id.calendar_only_first_event) as CheckBox).isChecked())
                        onAlarmChanged()
                    }
                }

                R.id.calendar_prio_ignore_event_before_previous_end -> {
                    if (isLocked().not()) {
                        currentAlarm!!.setIgnoreEventBeforePreviousEnd((findCachedView(R.id.calendar_prio_ignore_event_before_previous_end) as CheckBox).isChecked())
                        onAlarmChanged()
                    }
                }

                R.id.calendar_trigger_delay_tv -> {
                    if (isLocked().not()) {
                        // Non-premium users are sent to PremiumActivity instead of the picker.
                        if ((context as EditAlarmActivity).isPremiumUser()) {
                            val prioritizeCalHour = getPrioritizeCalendarHour()
                            val prioritizeCalMinutes = getPrioritizeCalendarMinutes()
                            // The picker opens on the effective delay, including the default
                            // fallback, and reports back to onTimePicked on this card.
                            DatePickerHelper.showTimePicker(
                                context as AppCompatActivity, prioritizeCalHour,
                                prioritizeCalMinutes, this,
                                context.resources.getString(R.string.trigger_mode_calendar_delay), tintColor
                            )
                        } else {
                            // Refreshing before opening the premium screen puts the widgets back
                            // to the alarm's stored state, undoing the visual toggle of a control
                            // whose change was not saved.
                            refreshFromAlarm()
                            PremiumActivity.start(context as Activity)
                        }
                    }
                }

                R.id.calendar_trigger_rb -> {
                    if (isLocked().not()) {
                        if ((context as EditAlarmActivity).isPremiumUser()) {
                            // The order matters. The mode is set first so the fragment can update
                            // other cards' visibility, then this card redraws, then calendars load
                            // (once only), and finally the change is reported.
                            currentAlarm!!.setTriggerMode(Alarm.AlarmMode.CALENDAR_EVENT)
                            (fragment as PlanningFragment).updateCardsVisibility()
                            refreshFromAlarm()
                            loadCalendars()
                            onAlarmChanged()
                        } else {
                            refreshFromAlarm()
                            PremiumActivity.start(context as Activity)
                        }
                    }
                }


                // Only the time widgets depend on this flag, so only they are redrawn before
                // notifying.
                R.id.priorize_calendar_over_time_cb -> {
                    if (isLocked().not()) {
                        if ((context as EditAlarmActivity).isPremiumUser()) {
                            currentAlarm!!.setPrioritizeCalendarOverTime((findCachedView(R.id.priorize_calendar_over_time_cb) as CheckBox).isChecked())
                            updateTimeWidgets()
                            onAlarmChanged()
                        } else {
                            refreshFromAlarm()
                            PremiumActivity.start(context as Activity)
                        }
                    }
                }
                // Opens the same picker with a different title; both delay texts edit the same
                // prioritize hour and minutes on the alarm.
                R.id.priorize_calendar_over_time_delay_tv -> {
                    if (isLocked().not()) {
                        if ((context as EditAlarmActivity).isPremiumUser()) {
                            val prioritizeCalHour = getPrioritizeCalendarHour()
                            val prioritizeCalMinutes = getPrioritizeCalendarMinutes()
                            DatePickerHelper.showTimePicker(
                                context as AppCompatActivity, prioritizeCalHour,
                                prioritizeCalMinutes, this,
                                context.resources.getString(R.string.prioritize_calendar_over_time_delay_dialog_title), tintColor
                            )
                        } else {
                            refreshFromAlarm()
                            PremiumActivity.start(context as Activity)
                        }
                    }
                }
                R.id.tasker_trigger_rb -> {
                    if (isLocked().not()) {


                        if ((context as EditAlarmActivity).isPremiumUser()) {
                            currentAlarm!!.setTriggerMode(Alarm.AlarmMode.TASKER)
                            (fragment as PlanningFragment).updateCardsVisibility()
                            refreshFromAlarm()
                            onAlarmChanged()
                        } else {
                            refreshFromAlarm()
                            PremiumActivity.start(context as Activity)
                        }

                    }
                }

                // TIME mode is the only trigger mode not gated on premium.
                R.id.time_trigger_rb -> {
                    if (isLocked().not()) {
                        currentAlarm!!.setTriggerMode(Alarm.AlarmMode.TIME)
                        (fragment as PlanningFragment).updateCardsVisibility()
                        refreshFromAlarm()
                        onAlarmChanged()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Seconds from the picker are ignored. A pick of 00:00 counts as clearing the delay: in TIME
     * mode it marks the prioritize delay unset, in CALENDAR_EVENT mode it resets that trigger
     * mode, and in TASKER mode the zeros are just stored.
     */
    override fun onTimePicked(hour: Int, minutes: Int, seconds: Int) {
        if (currentAlarm == null) return
        currentAlarm!!.setPrioritizeHour(hour)
        currentAlarm!!.setPrioritizeMinutes(minutes)
        if (hour == 0 && minutes == 0) {
            if (currentAlarm!!.triggerMode() == Alarm.AlarmMode.TIME) {
                currentAlarm!!.setPrioritizeDelayUnset(true)
            } else if (currentAlarm!!.triggerMode() == Alarm.AlarmMode.CALENDAR_EVENT) {
                currentAlarm!!.resetTriggerMode(Alarm.AlarmMode.CALENDAR_EVENT)
            }
        }
        // Both widget groups are redrawn because the same hour and minutes feed the time and
        // calendar labels.
        onAlarmChanged()
        updateTimeWidgets()
        updateCalendarWidgets()
    }


    /**
     * Runs at most once. The spinner is disabled and given a touch listener, then the shared list,
     * alarm, spinner, lock state and this card go to CalendarsLoadTask.
     */
    private fun loadCalendars() {
        if (calendarsRequested) return
        calendarsRequested = true
        (findCachedView(R.id.calendars_spinner) as Spinner).setEnabled(false)
        (findCachedView(R.id.calendars_spinner) as Spinner).setOnTouchListener(PassThroughTouchListener)
        CalendarsLoadTask(
            calendars, context,
            currentAlarm!! , findCachedView(R.id.calendars_spinner) as Spinner,
                isLocked(), this
        ).execute()

    }

    override fun onDetach() {

    }

    override fun onTriggerChanged() {
    }

    /**
     * Returning false leaves the touch unconsumed, so the spinner's own touch handling still runs.
     */
    private object PassThroughTouchListener : View.OnTouchListener {
        override fun onTouch(p0: View?, p1: MotionEvent?) = false
    }

    override fun findCachedView(viewId: Int): View? {
        // The map is created on first lookup, so it is never read while null.
        if (viewCache == null) viewCache = HashMap()

        var v = viewCache!![viewId]

        if (v == null) {
            v = findViewById<View>(viewId)
            // A failed lookup stores null, and that id is searched again with findViewById on the
            // next call.
            viewCache!![viewId]=v
        }

        return v
    }
}
