/*
 * Shows a card that lets one alarm opt into Tasker integration and send test state events.
 * setViewFragment stores the fragment and makes this card the click listener for the checkbox and
 * six test buttons. refresh copies currentAlarm into the checkbox and chooses which hint and
 * buttons show. onClick either writes the checkbox back to currentAlarm or sends a test event.
 * Every handler returns early while currentAlarm is null, and child views come from
 * findCachedView's per-card map.
 */
package com.dorroro.adaptativealarm.editalarm.integratetasker.views

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.alarm.AlarmHelper
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.tasker.TaskerEvent
import com.dorroro.adaptativealarm.view.card.AlarmCardView2

class EditAlarmCardIntegrateTasker : AlarmCardView2 {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        private const val TAG: String = "dorroroEdtAlrIntCrd"
    }

    private var viewCache: HashMap<Int, View?>? = null
    override fun getRowId(): Int { return 1 }

    override fun prepareViews() {
    }

    /**
     * Clicks reach onClick only after this runs, since this is the only place that registers the
     * listeners. Each cast throws if its id is missing or names another widget type.
     */
    override fun setViewFragment(fragment: Fragment) {
        setFragment(fragment)

        (findCachedView(ViewIds.tasker_integration_cb) as CheckBox).setOnClickListener(this)
        (findCachedView(ViewIds.tasker_test_disabled) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.tasker_test_enabled) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.tasker_test_dismissed) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.tasker_test_snoozed) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.tasker_test_fired) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.tasker_test_missed) as Button).setOnClickListener(this)
    }

    /**
     * For an alarm with id -1 and a valid schedule, the not-saved hint is VISIBLE while the test
     * label and all six buttons are GONE. With id -1 and an invalid schedule, everything here is
     * hidden. A null id falls to the saved branch, so the label and buttons show.
     */
    override fun refresh() {
        // Without an alarm, no view is touched and the card keeps whatever it showed before.
        if (currentAlarm == null) return
        prepareViews()
        updateEnabledState()
        (findCachedView(ViewIds.tasker_integration_cb) as CheckBox).isChecked = currentAlarm!!.isTaskerIntegrated()
        // An unsaved alarm (id -1) with a valid schedule shows the "not saved" hint, saved alarms show the test buttons
        (findCachedView(ViewIds.tasker_alarm_not_saved_tv) as TextView).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L
                    && AlarmHelper.isValidSchedule(currentAlarm!!.schedule)) View.VISIBLE else View.GONE
        (findCachedView(ViewIds.tasker_alarm_test_tv) as TextView).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
        (findCachedView(ViewIds.tasker_test_disabled) as Button).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
        (findCachedView(ViewIds.tasker_test_enabled) as Button).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
        (findCachedView(ViewIds.tasker_test_dismissed) as Button).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
        (findCachedView(ViewIds.tasker_test_snoozed) as Button).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
        (findCachedView(ViewIds.tasker_test_fired) as Button).visibility =
                if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
        (findCachedView(ViewIds.tasker_test_missed) as Button).visibility =
            if (currentAlarm!!.alarmId != null && currentAlarm!!.alarmId == -1L) View.GONE else View.VISIBLE
    }

    /**
     * Only the checkbox follows isEditionLocked. The test buttons stay clickable either way.
     */
    override fun updateEnabledState() {
        if (currentAlarm == null) return
        (findCachedView(ViewIds.tasker_integration_cb) as CheckBox).isEnabled = !isEditionLocked()
    }

    override fun onClick(v: View) {
        if (currentAlarm == null) return

        val isSelected: Boolean
        // The flag is read before the switch so each test branch can put it back after forcing it
        // on.
        val tmpIntegrated = currentAlarm!!.isTaskerIntegrated()

        // Test buttons force the integration on while sending the state, then restore it
        when (v.id) {
            // Non-premium users have the tick undone and the premium screen started, and the
            // alarm's flag is left unchanged. Both casts require the view's context to be an
            // Activity, and for the check, an EditAlarmActivity.
            R.id.tasker_integration_cb -> if (!(context as EditAlarmActivity).isPremiumUser()) {
                (findCachedView(ViewIds.tasker_integration_cb) as CheckBox).isChecked = false
                PremiumActivity.start(context as Activity)
            } else {
                // A CheckBox toggles itself before the click listener runs, so isChecked already
                // holds the new value.
                isSelected = (findCachedView(ViewIds.tasker_integration_cb) as CheckBox).isChecked
                currentAlarm!!.setTaskerIntegrated(isSelected)
                // Runs only after the alarm's flag has been updated.
                onIntegrationChanged()
            }

            R.id.tasker_test_disabled -> {
                // The alarm reads as integrated only while sendTaskerState runs. If that call
                // throws, the restore below is skipped and the flag stays true.
                currentAlarm!!.setTaskerIntegrated(true)
                AlarmStateManager.sendTaskerState(context, currentAlarm!!, TaskerEvent.TaskerState.DISABLED)
                currentAlarm!!.setTaskerIntegrated(tmpIntegrated)
            }

            // The remaining five branches repeat the same force, send and restore steps, each with
            // its own state.
            R.id.tasker_test_enabled -> {
                currentAlarm!!.setTaskerIntegrated(true)
                AlarmStateManager.sendTaskerState(context, currentAlarm!!, TaskerEvent.TaskerState.ENABLED)
                currentAlarm!!.setTaskerIntegrated(tmpIntegrated)
            }
            R.id.tasker_test_dismissed -> {
                currentAlarm!!.setTaskerIntegrated(true)
                AlarmStateManager.sendTaskerState(context, currentAlarm!!, TaskerEvent.TaskerState.DISMISSED)
                currentAlarm!!.setTaskerIntegrated(tmpIntegrated)
            }
            R.id.tasker_test_snoozed -> {
                currentAlarm!!.setTaskerIntegrated(true)
                AlarmStateManager.sendTaskerState(context, currentAlarm!!, TaskerEvent.TaskerState.SNOOZED)
                currentAlarm!!.setTaskerIntegrated(tmpIntegrated)
            }
            R.id.tasker_test_fired -> {
                currentAlarm!!.setTaskerIntegrated(true)
                AlarmStateManager.sendTaskerState(context, currentAlarm!!, TaskerEvent.TaskerState.FIRED)
                currentAlarm!!.setTaskerIntegrated(tmpIntegrated)
            }
            R.id.tasker_test_missed -> {
                currentAlarm!!.setTaskerIntegrated(true)
                AlarmStateManager.sendTaskerState(context, currentAlarm!!, TaskerEvent.TaskerState.MISSED)
                currentAlarm!!.setTaskerIntegrated(tmpIntegrated)
            }

        }
    }

    /**
     * This works like the fragment's lookup but searches the card's own view tree. Nothing in this
     * class empties the map, so entries last as long as the card. A stored null reads as a miss
     * and is looked up again.
     */
    override fun findCachedView(viewId: Int): View? {
        if (null == viewCache) viewCache = HashMap<Int,View?>()
        var view : View? = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId,view)
        }
        return view
    }
}
