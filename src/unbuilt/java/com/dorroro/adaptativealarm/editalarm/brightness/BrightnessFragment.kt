/*
 * Hosts the card for editing an alarm's brightness. k() looks up the EditAlarmCardBrightness
 * through a memoized findViewById and gives it a reference to this fragment. D() refreshes the
 * card only when an alarm is loaded. The view cache is keyed by id, fills against the view
 * returned by C() and is emptied after l(), so lookups made after the view is recreated do not
 * reuse views from the old hierarchy.
 */
package com.dorroro.adaptativealarm.editalarm.brightness

import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.editalarm.brightness.views.EditAlarmCardBrightness
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment

/**
 * Fragment that handles editing the brightness of an alarm
 */
class BrightnessFragment : AbstractFragment() {

    private lateinit var brightnessCard: EditAlarmCardBrightness

    /**
     * Map used for caching inflated Views that are used often.
     */
    private var viewCache: MutableMap<Int, View?> = mutableMapOf()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_alarm_fragment_brightness, container, false)
    }

    @CallSuper
    override fun k() {
        // The cast throws if the brightness card is missing from the layout; the reference must be
        // set before D() runs.
        brightnessCard = findViewById(ViewIds.Ids.brightness_card) as EditAlarmCardBrightness
        brightnessCard.setViewFragment(this)

        super.k()
    }

    override fun D() {
        // With no alarm loaded, the card is not refreshed, but the superclass hook still runs.
        if (alarm != null) {
            brightnessCard.refresh()
        }
        super.D()
    }


    /**
     * A null lookup is cached but re-queried on every call. When C() is null, nothing is stored.
     */
    override fun findViewById(id: Int): View? {

        var v = viewCache[id]
        if (v == null) {
            val view = C() ?: return null
            v = view.findViewById(id)
            viewCache[id] = v
        }
        return v
    }

    override fun onCardSetup() {
        // does nothing
    }


    /**
     * Empty the view cache
     */
    override fun clearViews() {
        if(viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Called once the view belonging to this fragment is destroyed.
     */
    override fun l() {
        // The superclass hook runs first; then the cache is cleared so that stale views from the
        // destroyed layout are dropped.
        super.l()
        clearViews()
    }



}
