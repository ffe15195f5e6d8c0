/*
 * Shows the after-dismiss settings page. It inflates its layout, binds the TTS card and the action
 * card to this fragment in k(), and refreshes both cards from the current alarm in D(). The
 * fragment keeps its own view cache, separate from the private one in AbstractFragment, so its
 * overrides of findViewById and clearViews only touch this map.
 */
package com.dorroro.adaptativealarm.editalarm.informationsafterdismiss

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.informationsafterdismiss.views.EditAlarmCardActionAfter
import com.dorroro.adaptativealarm.editalarm.informationsafterdismiss.views.EditAlarmCardInformationAfterTTS
import java.util.HashMap

class InformationsAfterDismissFragment : AbstractFragment() {

    private lateinit var ttsCard: EditAlarmCardInformationAfterTTS
    private lateinit var actionAfterCard: EditAlarmCardActionAfter

    private var viewsById: HashMap<Int, View?>? = null

    override fun findViewById(id: Int): View? {
        viewsById = viewsById ?: HashMap()
        var view: View? = viewsById!![id]
        if (view == null) {
            val root = this.C() ?: return null
            view = root.findViewById(id)
            viewsById!![id] = view
        }
        return view
    }


    open fun onDataChanged() {

    }


    override fun a(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.edit_alarm_fragment_informations, group, false)
    }

    override fun k() {

        // Both cards are looked up and bound before super.k(), so the base started flag is set
        // only after they are wired. An id that is missing or holds another view type makes the
        // cast throw.
        ttsCard = findViewById(ViewIds.Id.tts_card) as EditAlarmCardInformationAfterTTS
        actionAfterCard = findViewById(ViewIds.Id.action_after_card) as EditAlarmCardActionAfter
        ttsCard.setViewFragment(this)
        actionAfterCard.setViewFragment(this)
        super.k()
    }

    override fun D() {
        // Without a current alarm, neither card is refreshed.
        if (alarm != null) {
            ttsCard.refreshFromAlarm()
            actionAfterCard.refreshState()
        }
        super.D()
    }

    /**
     * Only re-evaluates which checkboxes are enabled; checked states are left as they are.
     */
    fun refreshActionCard() {
        actionAfterCard.updateEnabledState()

    }

    /**
     * Does not call super, so the base class cache is never cleared from here.
     */
    override fun clearViews() {
        viewsById?.clear()
    }

    override fun l() {
        super.l()
        clearViews()
    }

}
