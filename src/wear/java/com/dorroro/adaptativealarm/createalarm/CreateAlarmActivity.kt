/*
 * Lets the user pick an alarm time on a Wear screen with an hour list, a minute list and AM/PM
 * labels, then schedules the alarm. onCreate fills both lists, sets selectedTime to one hour from
 * now, and scrolls each list to that time after layout. It also wires the AM/PM, swipe and save
 * handlers. selectedTime is the shared state: the AM/PM handlers shift it by 12 hours and recolor
 * the labels, and save passes its hour and minute to ColorUtils.scheduleAlarm. This activity is
 * the AlarmCallback, so a failure surfaces through onError as a toast.
 */
package com.dorroro.adaptativealarm.createalarm

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.wear.widget.SwipeDismissFrameLayout
import base.BaseActivity
import com.dorroro.adaptativealarm.R
import callback.AlarmCallback
import java.util.Calendar
import adapter.TimeAdapter
import databinding.ActivityCreateAlarmBinding
import app.wear.Logger
import util.ColorUtils
import com.dorroro.adaptativealarm.showalarm.WearActivity

class CreateAlarmActivity : BaseActivity(), AlarmCallback {

    companion object {
        private val TAG = "dorroro:createalarm"
    }

    /**
     * Assigned in onCreate before any handler is attached, so every later read finds it set.
     */
    lateinit var selectedTime: Calendar

    private var binding: ActivityCreateAlarmBinding? = null

    private var hoursAdapter: TimeAdapter? = null
    private var minutesAdapter: TimeAdapter? = null

    private fun createAlarm() {
        Logger.log(TAG, "creating an alarm with the following settings:" +
                WearActivity.formatTime(selectedTime, this));
        // The activity goes in both as a context and, last, as the AlarmCallback whose onError
        // reports failures.
        ColorUtils.scheduleAlarm(applicationContext
                ,this
                ,selectedTime.get(Calendar.HOUR_OF_DAY)
                ,selectedTime.get(Calendar.MINUTE), this)
    }

    override fun onError() {
        Toast.makeText(this, R.string.error_occured, Toast.LENGTH_LONG).show();
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateAlarmBinding.inflate(LayoutInflater.from(this))
        setContentView(this.binding!!.root)

        val is24HourFormat =  DateFormat.is24HourFormat(this)

        // Defaults to one hour ahead, for example 23:30 becomes 00:30 of the next day. Only hour
        // and minute are read later, so the date change has no effect here.
        selectedTime = Calendar.getInstance();
        selectedTime.add(Calendar.HOUR_OF_DAY, 1)

        // The 12-hour list holds 1..12 and the 24-hour list holds 0..23.
        val startHour = if (is24HourFormat) 0 else 1
        val endHour = if (is24HourFormat) 24 else 13
        val hours = mutableListOf<Long>()
        for (i in startHour until endHour) {
            hours.add(i.toLong())
        }
        hoursAdapter = TimeAdapter(this, true)
        hoursAdapter!!.items = hours

        binding!!.hours.adapter = hoursAdapter
        binding!!.hours.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // In 12-hour mode the list holds 1..12, so 15:00 gives 2, the position of hour 3. In
        // 24-hour mode the position equals the hour.
        val startScrollHour = if (is24HourFormat)
            selectedTime.get(Calendar.HOUR_OF_DAY)
        else
            (selectedTime.get(Calendar.HOUR_OF_DAY) + 11) % 12
        // Posting defers the scroll until after onCreate returns, when the list has its adapter
        // and layout manager.
        binding!!.hours.post(Runnable { scrollHoursTo(startScrollHour) })

        // init minute adapter
        val minutes = mutableListOf<Long>()
        for (i in 0 until 60) {
            minutes.add(i.toLong())
        }
        minutesAdapter = TimeAdapter(this, false)
        minutesAdapter!!.items = minutes

        binding!!.minutes.adapter = minutesAdapter
        binding!!.minutes.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding!!.minutes.post { scrollMinutesTo() }

        // Queries the format again with the same call as is24HourFormat above, so the AM/PM labels
        // match the hour list.
        if (DateFormat.is24HourFormat(this)) {
            // hide am / pm
            binding!!.am.visibility = View.GONE
            binding!!.pm.visibility = View.GONE
        } else {
            binding!!.am.setOnClickListener { onAmClicked(it) }
            binding!!.pm.setOnClickListener { onPmClicked(it) }
        }

        updateAmPmColors()

        // Swiping the screen away closes the activity without saving.
        binding!!.swipe.addCallback(object : SwipeDismissFrameLayout.Callback() {
            override fun onDismissed(layout: SwipeDismissFrameLayout) {
                finish()
            }
        })

        binding!!.save.setOnClickListener { onSaveClicked(it) }
        finishSetup()
    }

    private fun scrollHoursTo(
        targetHour: Int
    ) {
        // Only a target exactly equal to the list size is pulled back one. Larger or negative
        // values pass through unchanged. The positions computed in onCreate stay below the size.
        var targetHours = targetHour

        // a target one past the end of the list is clamped to the last item
        if (targetHours == hoursAdapter!!.items.size) targetHours = hoursAdapter!!.items.size - 1

        binding!!.hours.smoothScrollToPosition(targetHours);
        Logger.log(TAG," smooth scrolling hours to index " + targetHours)
    }

    private fun scrollMinutesTo() {
        // Both branches yield the current minute, so the list scrolls to the position equal to
        // selectedTime's minute.
        var goto: Int = 59
        goto = if (selectedTime.get(Calendar.MINUTE) != 59) {
            selectedTime.get(Calendar.MINUTE)
        } else {
            59
        }
        binding!!.minutes.smoothScrollToPosition(goto)
        Logger.log(TAG," smooth scrolling hours to index " + goto)

    }

    private fun getBinding() : ActivityCreateAlarmBinding {
        return binding!!
    }

    /**
     * For example, 15:20 becomes 03:20. When the time is already AM, only the colors refresh.
     */
    private fun onAmClicked(view: View) {
        if (!isAm()) {
            // if its non am, it's pm, going AM we want to remove the 12 hours
            selectedTime.add(Calendar.HOUR_OF_DAY, -12)
        }
        updateAmPmColors()
    }

    private fun onPmClicked(view: View) {
        if (isAm()) {
            // if its AM, we want to add 12 hours
            selectedTime.add(Calendar.HOUR_OF_DAY, 12)
        }
        updateAmPmColors()
    }

    fun isAm(): Boolean {
        // Hours 0..11 count as AM, so midnight is AM and noon is PM.
        return selectedTime.get(Calendar.HOUR_OF_DAY) < 12
    }

    /**
     * Shows the current half in white and the other half in white_26.
     */
    private fun updateAmPmColors() {
        if (isAm()) {
            binding!!.am.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding!!.pm.setTextColor(ContextCompat.getColor(this, R.color.white_26))
        } else {
            binding!!.am.setTextColor(ContextCompat.getColor(this, R.color.white_26))
            binding!!.pm.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun onSaveClicked(view: View) {
        createAlarm();
    }
}
