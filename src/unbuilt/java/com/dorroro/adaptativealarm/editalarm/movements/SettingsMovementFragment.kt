/*
 * Hosts the movement settings card. It inflates the layout, attaches the card to this fragment in
 * onStart and copies the alarm into the card on each resume when an alarm is present. View lookups
 * go through a per-id cache that is emptied once the view hierarchy is destroyed.
 */
package com.dorroro.adaptativealarm.editalarm.movements

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.movements.views.EditAlarmCardMovement

class SettingsMovementFragment : AbstractFragment() {

    private lateinit var movementCard: EditAlarmCardMovement
    private var cachedViews: HashMap<Int, View?>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.edit_alarm_fragment_settings_movement, container, false)

    }

    override fun onStart() {
        // onStart runs before onResume, which reads movementCard. The cast throws if the lookup
        // returns null or another view type.
        movementCard = findViewById(ViewIds.Id.movement_card) as EditAlarmCardMovement
        movementCard.setViewFragment(this)
        super.onStart()
    }


    override fun onResume() {
        if (getAlarm() != null) {
            movementCard.updateFromAlarm()
        }

        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    // Looks up views in the fragment's view and caches them by id
    override fun findViewById(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View?>()
        }
        var view = cachedViews!![id]
        if (view == null) {
            // Before the view exists this returns null without caching anything, so a later call
            // tries again.
            val parentView = getView() ?: return null

            view = parentView.findViewById(id)
            // A miss is stored as null, which the check above treats as absent, so an id that is
            // not found is searched again on every call.
            cachedViews!!.put(id, view)
        }

        return view
    }

    fun onPrepareSettings() {
    }

    override fun clearViews() {
        cachedViews?.clear()
    }

    // The cached views belong to the destroyed view hierarchy
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


}
