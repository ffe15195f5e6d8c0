/*
 * Lists the alarms passed in an intent extra and, when one is tapped, runs the requested action on
 * it on an IO coroutine, then closes. onCreate reads the alarms and the action code from the
 * launching intent and fills alarmItems, which both backs the list adapter and is indexed again by
 * onListItemClick. Callers should build that intent with the keys and action code returned by the
 * companion's accessor functions.
 */
package com.dorroro.adaptativealarm

import alarmlist.AlarmListAdapter
import alarmlist.AlarmListItem
import android.app.ListActivity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

class AlarmSelectionActivity : ListActivity() {

    private val alarmItems: MutableList<AlarmListItem> = ArrayList()
    private var action: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_alarm_layout)

        findViewById<Button>(R.id.bt_cancel_select_alarm).setOnClickListener {
            finish()
        }

        // This is null when the extra is missing, in which case the list stays empty.
        val parcelables =
            intent.getParcelableArrayExtra(EXTRA_ALARMS_KEY)
        // A missing action extra becomes NO_ACTION, which the click handler only logs as invalid.
        action = intent.getIntExtra(EXTRA_ACTION_KEY, NO_ACTION)


        parcelables?.forEach {
            // The cast throws ClassCastException if any element is not an Alarm.
            it as Alarm
            // Minutes are zero-padded and hours are not, so 7:05 becomes "7 05".
            val str = String.format("%d %02d", it.hour, it.minutes)
            alarmItems.add(AlarmListItem(str, it))
        }

        this.listAdapter = AlarmListAdapter(this, R.layout.alarm_list_item_layout, alarmItems)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        val alarm = alarmItems[id.toInt()].alarm

        // The coroutine is not awaited, so finish() below can close the screen while wakeUp is
        // still running with this activity as its context.
        GlobalScope.launch (Dispatchers.IO) {

            // Any action code other than the two handled here does nothing.
            when (action) {
                wakeUpAction() -> {
                    HandleWakeMeUpApiCalls.wakeUp(alarm, this@AlarmSelectionActivity)
                }
                NO_ACTION -> {

                    Logger.error(
                        "dorroroAlarmSelectA",
                        "Invalid action"
                    )
                }

            }

        }

        finish()

    }

    companion object {
        // action indicating the wake up action is required
        private val ACTION_WAKE_UP = 0

        // key for the extra holding the alarms the action applies to
        private val EXTRA_ALARMS_KEY = "com.dorroro.adaptativealarm.EXTRA_ALARMS"

        // key for the extra holding the action to apply
        private val EXTRA_ACTION_KEY = "com.dorroro.adaptativealarm.EXTRA_ACTION"

        private val NO_ACTION = -1

        fun wakeUpAction() : Int{
            return ACTION_WAKE_UP
        }

        fun extraActionKey() : String {
            return EXTRA_ACTION_KEY
        }

        fun extraAlarmsKey(): String {
            return EXTRA_ALARMS_KEY
        }

    }


}
