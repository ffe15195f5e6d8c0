/*
 * An edit-alarm card that lists an alarm's exception times and lets premium users add one by
 * picking a date, then a time. setViewFragment wires the recycler view, its adapter and the button
 * listeners, and reloads the list once the alarm's scheduled times have loaded. The picked date
 * waits in pendingDate between onDateSet and onTimeSet, and each rejection or cancel sets it back
 * to null. onTimeSet either turns a whole-day exception on the same date into a timed one or adds
 * a new ExceptionTime, and then reloadExceptionTimes refreshes the validity flags and the empty
 * view.
 */
package com.dorroro.adaptativealarm.editalarm.planning.views

import android.app.Activity
import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.functions.Consumer

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.alarm.scheduling.AlarmScheduler
import com.dorroro.adaptativealarm.editalarm.planning.PlanningFragment
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.room.model.ExceptionTime
import com.dorroro.adaptativealarm.view.adapter.ExceptionTimesAdapter
import com.dorroro.adaptativealarm.view.card.EditAlarmCard
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import com.dorroro.adaptativealarm.view.util.DatePickerHelper.DatePickerListener
import com.dorroro.adaptativealarm.view.util.DatePickerHelper.TimePickedListener

import java.util.Calendar

class EditAlarmCardPlanningExceptionTimes : EditAlarmCard, DatePickerListener, TimePickedListener {

    override val rowId: Int
        get() = 4

    private var adapter: ExceptionTimesAdapter? = null
    /**
     * Date chosen in onDateSet that is waiting for a time. onTimeSet dereferences it with !!, so
     * the time picker must only be opened after this has been set.
     */
    private var pendingDate: Calendar? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        findViewById<RecyclerView>(ViewIds.edit_alarm_exception_times_recyclerview).layoutManager = LinearLayoutManager(context)
        // The fragment must be a PlanningFragment, because the cast throws otherwise.
        adapter = ExceptionTimesAdapter(context, fragment as PlanningFragment, true)
        findViewById<RecyclerView>(ViewIds.edit_alarm_exception_times_recyclerview).adapter = adapter
        findViewById<Button>(ViewIds.add_exception_times_button).setOnClickListener(this)
        findViewById<Button>(ViewIds.clear_past_exception_times_button).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.exception_times_title_layout).setOnClickListener(this)

        // Fills the list at once, so it is shown before the scheduled times finish loading below.
        adapter?.reloadItems()

        currentAlarm?.let {
            // The context must be an EditAlarmActivity. The Boolean passed to the callback is
            // ignored, and the list is only reloaded when the fragment has exception times
            // enabled.
            AlarmScheduler.loadScheduledTimes(context as EditAlarmActivity, it, Consumer<Boolean> {
                if (fragment.isExceptionTimesEnabled) {
                    reloadExceptionTimes()
                }
            })
        }
    }

    fun refresh() {
        if (currentAlarm == null) {
            return
        }

        onShow()

        findViewById<Button>(ViewIds.clear_past_exception_times_button).visibility = if (!currentAlarm!!.hasExpiredTimes(context)) View.VISIBLE else View.GONE

        // Sets both buttons from the exception-time limit.
        updateButtonVisibility()
    }

    /**
     * Requires a non-null currentAlarm because of the !! below. The add button disappears once the
     * limit is reached, and the clear button also needs the alarm to match its own exception
     * times.
     */
    fun updateButtonVisibility() {
        findViewById<Button>(ViewIds.add_exception_times_button).visibility = if (isExceptionTimesLimitReached()) View.GONE else View.VISIBLE
        findViewById<Button>(ViewIds.clear_past_exception_times_button).visibility = if (!isExceptionTimesLimitReached() && currentAlarm!!.matchesExceptionTimes(currentAlarm!!.exceptionTimes)) View.VISIBLE else View.GONE
    }

    /**
     * Needs both currentAlarm and adapter, so it can only run after setViewFragment has run with
     * an alarm loaded.
     */
    fun reloadExceptionTimes() {
        val alarm = currentAlarm!!

        adapter!!.reloadItems()

        // Now load validated ones
        for (time in alarm.exceptionTimes) {
            // Whole-day entries get no validity call. A timed entry is valid only when
            // computeTriggerTime returns a trigger instant for it.
            if (!time.isWholeDay) {
                val instance = alarm.computeTriggerTime(context, time.getTime(), false, true)
                adapter!!.setValid(time, instance != null)
            }
        }

        setEmptyViewVisible(!alarm.matchesExceptionTimes(alarm.exceptionTimes))
    }

    /**
     * The empty view and the clear button always have opposite visibility.
     */
    fun setEmptyViewVisible(visible: Boolean) {
        findViewById<TextView>(ViewIds.edit_alarm_exception_times_empty_recyclerview).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<Button>(ViewIds.clear_past_exception_times_button).visibility = if (!visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        if (currentAlarm == null) {
            return
        }

        when (v?.id) {
            R.id.add_exception_times_button -> {

                val isPremiumUser = (context as EditAlarmActivity).isPremiumUser

                // Users who are not premium are sent to PremiumActivity instead of the picker.
                if (!isPremiumUser) {
                    PremiumActivity.launch(context as Activity)
                } else {
                    // The picker opens on today's date. Calendar.MONTH is zero-based, which is the
                    // form the picker receives.
                    val calendar = Calendar.getInstance()
                    DatePickerHelper.showDatePicker(context as AppCompatActivity, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this,
                            context.resources.getString(R.string.add_exception_time_date),
                            tintColor)
                }
            }
            R.id.clear_past_exception_times_button -> {
                clearPastExceptionTimes()
            }
        }
    }

    override fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (currentAlarm == null) {
            return
        }

        // Check dateTime is free
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Stored before the checks, so that every rejection path below can clear it.
        pendingDate = calendar

        // First assert we can add an exception time
        for (alarmExceptionTime in currentAlarm!!.exceptionTimes) {
            val time = alarmExceptionTime.getTime()
            if (alarmExceptionTime.isWholeDay) {
                if (calendar.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
                    if (calendar.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                        if (calendar.get(Calendar.DAY_OF_MONTH) == time.get(Calendar.DAY_OF_MONTH)) {
                            // A whole-day exception on the same date is accepted here because
                            // onTimeSet converts it. The break ends the scan, so timed exceptions
                            // after it in the list are not checked for overlap.
                            break
                        }
                    }
                }
            } else {
                if (AlarmExplanationFormatter.overlaps(calendar, alarmExceptionTime.getTime())) {
                    pendingDate = null
                    Snackbar.make(this,
                            R.string.exception_time_override_already_defined,
                            Snackbar.LENGTH_LONG).show()
                    return
                }
            }
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7. The picked date is accepted only if that value is
        // one of the alarm's days.
        if (calendar[Calendar.DAY_OF_WEEK] in currentAlarm!!.days) {

            val ringTime = currentAlarm!!.nextRingTime(context)
            // Rejects any date that lies after the alarm's next ring time. The comparison includes
            // the current time of day carried in calendar.
            if (ringTime != null && ringTime.before(calendar)) {
                pendingDate = null
                Snackbar.make(this,
                        R.string.exception_time_override_not_possible,
                        Snackbar.LENGTH_LONG).show()
                return
            }

            // Check it is not included into an Exception Period
            for (exceptionPeriod in currentAlarm!!.exceptionPeriods) {
                // Only periods that are neither disabled nor ended block the date, and only when
                // the date lies strictly between start and end. The end!! assumes such periods
                // always have an end.
                if (!exceptionPeriod.isDisabled && !exceptionPeriod.isEnded) {
                    if (exceptionPeriod.start.before(calendar)) {
                        if (exceptionPeriod.end!!.after(calendar)) {
                            pendingDate = null
                            Snackbar.make(this,
                                    R.string.exception_time_override_not_possible,
                                    Snackbar.LENGTH_LONG).show()
                            return
                        }
                    }
                }
            }

            // The time picker is preset to the alarm's own hour and minute. The return keeps
            // pendingDate for onTimeSet.
            DatePickerHelper.showTimePicker(context as AppCompatActivity, currentAlarm!!.hour, currentAlarm!!.minute, this,
                    context.resources.getString(R.string.add_exception_time_time), tintColor)
            return
        } else {
            pendingDate = null
            Snackbar.make(this,
                    R.string.exception_time_override_not_possible,
                    Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onDateCancel() {
        pendingDate = null
    }

    /**
     * Every exception whose time is already past is marked deleted and removed from the adapter,
     * and notifyAlarmChanged fires once for each removed entry.
     */
    fun clearPastExceptionTimes() {
        if (currentAlarm == null) {
            return
        }
        val now = Calendar.getInstance()
        for (time in currentAlarm!!.exceptionTimes) {
            if (time.getTime().before(now)) {
                time.markDeleted()
                adapter!!.removeItem(time)
                notifyAlarmChanged()
            }
        }
    }

    override fun onTimeSet(hour: Int, minute: Int, second: Int) {
        if (currentAlarm == null) {
            return
        }
        // The date from onDateSet is completed in place with the picked time.
        val calendar = pendingDate!!
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)

        // A whole-day exception on the same date is turned into a timed one
        var shouldCreate = true
        for (alarm in currentAlarm!!.exceptionTimes) {
            val time = alarm.getTime()
            if (alarm.isWholeDay) {
                if (calendar.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
                    continue
                }
                if (calendar.get(Calendar.MONTH) != time.get(Calendar.MONTH)) {
                    continue
                }
                if (calendar.get(Calendar.DAY_OF_MONTH) != time.get(Calendar.DAY_OF_MONTH)) {
                    continue
                }
                // The existing whole-day entry takes the new time and is saved directly, so no
                // second entry is created. Only the first matching entry is changed.
                alarm.updateTime(calendar)
                alarm.save()
                shouldCreate = false
                notifyAlarmChanged()
                break
            }
        }
        if (shouldCreate) {
            // The new entry is linked through alarmId and added to the alarm's list. Unlike the
            // converted entry above, it is not saved here.
            val newExceptionTime = ExceptionTime(calendar, currentAlarm!!.alarmId)
            currentAlarm!!.exceptionTimes.add(newExceptionTime)
            notifyAlarmChanged()
        }
        // Reloads the list so the new or changed entry gets its validity flag.
        reloadExceptionTimes()
    }

    override fun onTimeCancel() {
        pendingDate = null
    }

    fun onHide() {
    }

    /**
     * Empty hook that refresh calls before it updates the buttons.
     */
    fun onShow() {
    }

    companion object {

        private val TAG = "dorroroEdtAlrIntCrd"
    }
}
