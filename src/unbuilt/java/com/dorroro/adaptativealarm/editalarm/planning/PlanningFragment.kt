/*
 * Shows the planning part of alarm editing as four cards: trigger, frequency, exception times and
 * holidays. bindCards must run first: it takes the cards from the inflated layout and gives each
 * one this fragment. D then fills the cards from the alarm and sets which cards are visible. It
 * also registers AlarmScheduler listeners that refresh cards when exception times or holidays
 * change. Which cards show depends on the editor's lifecycle edition, otherwise on the alarm mode.
 */
package com.dorroro.adaptativealarm.editalarm.planning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarm.scheduling.AlarmScheduler
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.planning.views.EditAlarmCardPlanningExceptionTimes
import com.dorroro.adaptativealarm.editalarm.planning.views.EditAlarmCardPlanningFrequency
import com.dorroro.adaptativealarm.editalarm.planning.views.EditAlarmCardPlanningHolidays
import com.dorroro.adaptativealarm.editalarm.planning.views.EditAlarmCardPlanningTrigger
import com.dorroro.adaptativealarm.room.model.Alarm.AlarmMode

import kotlinx.android.synthetic.main.edit_alarm_fragment_planning.*

/**
 * Planning Fragment. Accompanies EditAlarmActivity.
 *
 */

class PlanningFragment : AbstractFragment() {
    // These lateinit fields are set only in bindCards, so reading any of them earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var triggerCard: EditAlarmCardPlanningTrigger
    private lateinit var scheduleCard: EditAlarmCardPlanningFrequency
    private lateinit var exceptionTimesCard: EditAlarmCardPlanningExceptionTimes
    private lateinit var holidaysCard: EditAlarmCardPlanningHolidays

    /**

     * This method is called when the fragment inflates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.edit_alarm_fragment_planning, container, false)

    }

    override fun bindCards() {
        // The synthetic views come from edit_alarm_fragment_planning; each cast throws
        // ClassCastException if the layout holds a different view type there.
        triggerCard = trigger_card as EditAlarmCardPlanningTrigger
        scheduleCard = frequency_card as EditAlarmCardPlanningFrequency
        exceptionTimesCard = exceptions_card as EditAlarmCardPlanningExceptionTimes
        holidaysCard = holidays_card as EditAlarmCardPlanningHolidays

        // Every card gets this fragment before the base bindCards runs, so the cards have it from
        // the start.
        triggerCard.setViewFragment(this)
        scheduleCard.setViewFragment(this)
        exceptionTimesCard.setViewFragment(this)
        holidaysCard.setViewFragment(this)

        super.bindCards()
    }


    // The cards are loaded before visibility is set, and the scheduler listeners are registered
    // only after super.D().
    override fun D() {
        //DATA
        triggerCard.refreshFromAlarm()
        scheduleCard.bindAlarm()

        exceptionTimesCard.refresh()
        holidaysCard.refreshViews()
        updateCardsVisibility()

        // The listener calls below use getAlarm()!!, so D throws NullPointerException if no alarm
        // is loaded.
        super.D()

        // if alarm exception dates changes, must refresh exceptionTimes list
        AlarmScheduler.listenExceptionTimesChanges(context as EditAlarmActivity, getAlarm()!!
        ) { if (z()) { if (it) exceptionTimesCard.refresh() } }
        // if alarm holidays changes, must refresh holidays list and periodicity card
        AlarmScheduler.listenHolidaysChanges(context as EditAlarmActivity, getAlarm()!!
        ) {
            // Both listeners act only when z() and the callback flag are true; a false flag leaves
            // the cards as they are.
            if (z()) {
                if (it) {
                    holidaysCard.refreshViews()
                    scheduleCard.bindAlarm()
                }
            }
        }
    }


    // Any path with a loaded alarm ends by asking the activity to update its own edition
    // visibility.
    fun updateCardsVisibility() {
        // With no alarm, nothing changes, and the activity is not told to update either.
        if (getAlarm() == null) return

        // Lifecycle edition takes precedence over the alarm mode: exception times are hidden and
        // the other three cards are shown.
        if (getAlarmEditor().isLifecycleEdition()) {
            triggerCard.visibility = View.VISIBLE
            scheduleCard.visibility = View.VISIBLE
            exceptionTimesCard.visibility = View.GONE
            holidaysCard.visibility = View.VISIBLE

            holidaysCard.updateForEditionType()

        } else {
            // Example: a TASKER alarm shows only the trigger card, CALENDAR_EVENT shows trigger
            // and holidays, and TIME shows all four and refreshes the activity's time label.
            val alarmMode = getAlarm()!!.alarmMode
            when (alarmMode) {
                AlarmMode.TIME -> {
                    triggerCard.visibility = View.VISIBLE
                    scheduleCard.visibility = View.VISIBLE
                    exceptionTimesCard.visibility = View.VISIBLE
                    holidaysCard.visibility = View.VISIBLE
                    holidaysCard.updateForEditionType()

                    (activity as EditAlarmActivity).updateTimeLabel()
                }
                AlarmMode.TASKER -> {
                    triggerCard.visibility = View.VISIBLE
                    scheduleCard.visibility = View.GONE
                    exceptionTimesCard.visibility = View.GONE
                    holidaysCard.visibility = View.GONE
                    // updateForEditionType is still called while the holidays card is GONE.
                    holidaysCard.updateForEditionType()

                }
                AlarmMode.CALENDAR_EVENT -> {
                    triggerCard.visibility = View.VISIBLE
                    scheduleCard.visibility = View.GONE
                    exceptionTimesCard.visibility = View.GONE
                    holidaysCard.visibility = View.VISIBLE
                    holidaysCard.updateForEditionType()

                }
            }
        }
        (activity as EditAlarmActivity).updateEditionVisibility()
    }

    /**
     * Public methods
     */
    fun clearExceptionTimes() {
        // Clearing is handed to the card's onHide; this method does nothing else.
        exceptionTimesCard.onHide()
    }

    fun setExceptionTimesEnabled(enable: Boolean) {
        // The flag is passed on unchanged as the visibility of the card's empty view.
        exceptionTimesCard.setEmptyViewVisible(enable)

    }

    fun refreshTrigger() {
        // Only the trigger card's time widgets are redrawn; the other cards are left as they are.
        triggerCard.updateTimeWidgets()
    }

    // Adds nothing beyond the base class teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
