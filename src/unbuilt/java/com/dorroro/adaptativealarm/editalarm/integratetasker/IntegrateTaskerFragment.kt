/*
 * Hosts the Tasker integration card inside an editing fragment. onCreateView inflates the layout,
 * k() finds the card through the caching findViewById and hands it this fragment, and D()
 * refreshes the card before calling up. Lookups share viewCache, which l() empties after its super
 * call, so later lookups search the current root view again.
 */
package com.dorroro.adaptativealarm.editalarm.integratetasker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.integratetasker.views.EditAlarmCardIntegrateTasker

class IntegrateTaskerFragment : AbstractFragment() {

    /**
     * Looks a view up in the fragment's root view and caches it by id.
     */
    override fun findViewById(viewId: Int): View? {
        if (null == viewCache) viewCache = HashMap<Int, View?>()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            // Before the root view exists there is nothing to search, so null is returned and
            // nothing is cached.
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    fun update() {
    }

    override fun k() {
        // The as cast throws if the layout has no view under this id.
        taskerCard = findViewById(ViewIds.integrate_tasker_card) as EditAlarmCardIntegrateTasker
        taskerCard.setViewFragment(this)
        super.k()
    }

    /**
     * Refreshes the card
     */
    override fun D() {
        // taskerCard is lateinit, so running this before k() has assigned it throws
        // UninitializedPropertyAccessException.
        taskerCard.refresh()

        super.D()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_alarm_fragment_integrate_tasker, container, false)
    }

    override fun l() {
        super.l()
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var taskerCard : EditAlarmCardIntegrateTasker
}
