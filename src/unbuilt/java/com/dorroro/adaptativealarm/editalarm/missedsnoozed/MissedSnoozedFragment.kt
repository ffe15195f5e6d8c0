/*
 * Hosts the missed-alarm card and the snooze card. It inflates their shared layout, binds both
 * cards to this fragment in initViews, and refreshes them on resume once an alarm is loaded.
 * refreshMissedCard lets callers update only the auto-snooze visibility on the missed card. Both
 * cards are lateinit and set only in initViews, so onResume and refreshMissedCard need initViews
 * to have run first.
 */
package com.dorroro.adaptativealarm.editalarm.missedsnoozed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.missedsnoozed.views.EditAlarmCardRingMissed
import com.dorroro.adaptativealarm.editalarm.missedsnoozed.views.EditAlarmCardRingSnooze

/**
 * Fragment containing the missed alarm and snooze options cards.
 */
class MissedSnoozedFragment : AbstractFragment() {


    private lateinit var missedCard : EditAlarmCardRingMissed
    private lateinit var snoozeCard : EditAlarmCardRingSnooze


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.edit_alarm_fragment_missed_snoozed, container, false)
    }


    override fun initViews() {

        // view is nullable, so each cast throws if the view is missing or an id resolves to
        // another view type.
        missedCard = view?.findViewById<View>(ViewIds.missed_card) as EditAlarmCardRingMissed
        snoozeCard = view?.findViewById<View>(ViewIds.snooze_card) as EditAlarmCardRingSnooze

        missedCard.setViewFragment(this)
        snoozeCard.setViewFragment(this)


        super.initViews()
    }


    override fun onResume() {
        // Without an alarm both cards are left untouched on resume.
        if (alarm != null) {
            snoozeCard.refresh()
            missedCard.refreshAlarmViews()

        }

        super.onResume()
    }

    override fun onDestroyView() {


        super.onDestroyView()
    }


    fun onSnoozeChanged() {

    }

    fun refreshMissedCard() {

        // Only the auto-snooze visibility is updated here, not the rest of the missed card.
        missedCard.updateAutoSnoozeVisibility()
    }
}
