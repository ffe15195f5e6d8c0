/*
 * Hosts the wear integration card: it inflates the layout, then initViews finds the card and binds
 * it to this fragment before the base setup runs. On every resume it asks the card to redraw its
 * checkboxes from the current alarm. wearCard is only assigned in initViews, so onResume needs
 * initViews to have run first.
 */
package com.dorroro.adaptativealarm.editalarm.integratewear

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.integratewear.views.EditAlarmCardIntegrateWear

class IntegrateWearFragment : AbstractFragment() {

    private lateinit var wearCard: EditAlarmCardIntegrateWear

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.edit_alarm_fragment_integrate_wear, container, false)
    }

    override fun initViews() {

        // view is nullable, so this cast throws if it is called before the view exists or if the
        // id resolves to a view of another type.
        wearCard = view?.findViewById<View>(ViewIds.integrate_wear_card) as EditAlarmCardIntegrateWear
        // Binding also registers the card's click listeners, so its checkboxes react only after
        // this call.
        wearCard.setViewFragment(this)

        super.initViews()
    }

    override fun onResume() {
        super.onResume()

        wearCard.updateViews()
    }


    fun onAlarmChanged() {

    }


    override fun onDestroyView() {


        super.onDestroyView()
    }
}
