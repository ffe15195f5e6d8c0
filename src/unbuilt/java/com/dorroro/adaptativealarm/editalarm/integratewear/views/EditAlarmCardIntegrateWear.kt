/*
 * Shows three checkboxes for one alarm: wear integration, wear vibrate and wear sound.
 * setViewFragment binds the card to its hosting fragment and routes every box's clicks to onClick.
 * updateViews copies the alarm's flags into the boxes and then recomputes which boxes are enabled.
 * onClick writes a box's new state back to currentAlarm and calls notifyAlarmChanged. Turning on
 * integration is allowed only for premium users, checked through the hosting EditAlarmActivity.
 */
package com.dorroro.adaptativealarm.editalarm.integratewear.views

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.view.card.AlarmCardView2

class EditAlarmCardIntegrateWear : AlarmCardView2 {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val rowId: Int
        get() = 2

    override fun setViewFragment(fragment : Fragment) {
        setFragment(fragment)


        // All three boxes share this card as their listener and are told apart by id in onClick.
        val wearCB : CheckBox = findViewById(ViewIds.wear_integration_cb)
        wearCB.setOnClickListener(this)
        val wearVibrateCB : CheckBox = findViewById(ViewIds.wear_vibrate_cb)
        wearVibrateCB.setOnClickListener(this)
        val wearSoundCB : CheckBox = findViewById(ViewIds.wear_sound_cb)
        wearSoundCB.setOnClickListener(this)


    }

    fun updateViews() {
        // With no alarm the boxes keep whatever state they already show.
        if (currentAlarm == null) return
        onUpdateStart()

        val wearCB : CheckBox = findViewById(ViewIds.wear_integration_cb)
        wearCB.isChecked = currentAlarm!!.isWearIntegrationEnabled()
        val wearVibrateCB : CheckBox = findViewById(ViewIds.wear_vibrate_cb)
        wearVibrateCB.isChecked = currentAlarm!!.isWearVibrate()
        val wearSoundCB : CheckBox = findViewById(ViewIds.wear_sound_cb)
        wearSoundCB.isChecked = currentAlarm!!.isWearSound()

        // The enabled states depend on the integration flag just loaded, so they are computed
        // after the checks are set.
        updateEnabledStates()
    }


    fun updateEnabledStates() {
        if (currentAlarm == null) return

        val wearCB : CheckBox = findViewById(ViewIds.wear_integration_cb)
        // Read-only mode disables every box, whatever the alarm holds.
        wearCB.isEnabled = !isReadOnly()
        // vibrate and sound options only apply while wear integration is on
        val wearVibrateCB : CheckBox = findViewById(ViewIds.wear_vibrate_cb)
        // For example, when the card is not read-only and integration is off, vibrate is disabled
        // but keeps its checked value.
        wearVibrateCB.isEnabled = !isReadOnly() && currentAlarm!!.isWearIntegrationEnabled()
        val wearSoundCB : CheckBox = findViewById(ViewIds.wear_sound_cb)
        wearSoundCB.isEnabled = !isReadOnly() && currentAlarm!!.isWearIntegrationEnabled()

    }

    fun onUpdateStart() {

    }

    override fun onClick(v: View) {
        if (currentAlarm == null) return


        when (v.id) {

            R.id.wear_integration_cb -> {

                // The card's context must be an EditAlarmActivity or this cast throws. For a
                // non-premium user the click has already checked the box, so it is unchecked again
                // and the premium screen opens. The alarm is left unchanged and no change is
                // notified.
                if (! (context as EditAlarmActivity).isPremiumUser) {
                    val wearCB : CheckBox = findViewById(ViewIds.wear_integration_cb)
                    wearCB.isChecked = false
                    PremiumActivity.launch(context as Activity)
                    return
                }

                val wearCB : CheckBox = findViewById(ViewIds.wear_integration_cb)
                // After the click, isChecked already holds the box's new state.
                currentAlarm!!.setWearIntegrationEnabled(wearCB.isChecked)
                // Recomputing enabled states makes vibrate and sound follow the new integration
                // value.
                updateEnabledStates()
                notifyAlarmChanged()

            }
            R.id.wear_vibrate_cb -> {
                val wearCB : CheckBox = findViewById(ViewIds.wear_vibrate_cb)
                // Vibrate and sound gate no other box, so these branches skip updateEnabledStates.
                currentAlarm!!.setWearVibrate(wearCB.isChecked)
                notifyAlarmChanged()

            }
            R.id.wear_sound_cb -> {

                val wearCB : CheckBox = findViewById(ViewIds.wear_sound_cb)
                currentAlarm!!.setWearSound(wearCB.isChecked)
                notifyAlarmChanged()

            }

        }
    }


    companion object {
        private val TAG = "appdevEdtAlrIntCrd"
    }
}
