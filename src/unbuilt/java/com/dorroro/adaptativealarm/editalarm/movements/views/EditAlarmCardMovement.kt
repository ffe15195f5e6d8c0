/*
 * Shows and edits how an alarm reacts to three movements: shake, flip and hand. Each movement has
 * a none, snooze and dismiss radio button, and a checkbox holds the flip-dismiss-on-last flag. The
 * host calls setViewFragment once to attach click listeners, then updateFromAlarm to copy the
 * alarm's actions into the buttons and refresh which controls are enabled. Clicks write the chosen
 * action into the current alarm and then call updateAlarm. Every view is fetched through a lazily
 * filled per-id cache.
 */
package com.dorroro.adaptativealarm.editalarm.movements.views

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.model.MovementType
import com.dorroro.adaptativealarm.view.cards.EditAlarmCard

class EditAlarmCardMovement : EditAlarmCard, View.OnClickListener {

    /**
     * Filled lazily by getCachedView and stays null until the first lookup.
     */
    private var cachedViews: HashMap<Int, View?>? = null


    companion object {
        private const val TAG = "alarmdevEdtAlrRVCrd"
    }

    constructor(context: Context) : super(context)

    // used for inflation from XML
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Makes this card the click listener for all nine radio buttons and the checkbox. Each cast
     * throws if its id resolves to no view or to another type.
     */
    override fun setViewFragment(fragment: Fragment) {
        setFragment(fragment)
        // Prepare buttons
        val rb = getCachedView(ViewIds.Id.snooze_dismiss_flip_none) as RadioButton
        rb.setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_flip_dismiss) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_flip_snooze) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_hand_none) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_hand_snooze) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_hand_dismiss) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_shake_none) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_shake_dismiss) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.snooze_dismiss_shake_snooze) as RadioButton).setOnClickListener(this)
        (getCachedView(ViewIds.Id.flip_dismiss_on_last_cb) as CheckBox).setOnClickListener(this)

    }

    /**
     * Copies the shake, flip and hand actions into their button trios. An action that matches none
     * of a trio's three cases leaves that trio as it was. The checkbox is hidden when flip is
     * FLIP_TO_DISMISS and shown otherwise, and it is checked from isFlipDismissOnLast. Enabled
     * states are refreshed last.
     */
    fun updateFromAlarm() {
        // With no alarm there is nothing to show, and this return also guards every !! dereference
        // below.
        if (getCurrentAlarm() == null) return

        prepareRefresh()


        // Update UI with data from Alarm

        // After Shake
        val af = getCurrentAlarm()!!.getShakeAction()
        // Each branch writes all three buttons, so exactly one stays checked. For example,
        // SHAKE_TO_SNOOZE checks only snooze_dismiss_shake_snooze and clears the other two.
        if (af == MovementType.SHAKE_TO_NOTHING) {
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_none) as RadioButton).isChecked = true
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_dismiss) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_snooze) as RadioButton).isChecked = false
        } else if (af == MovementType.SHAKE_TO_SNOOZE) {
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_none) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_dismiss) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_snooze) as RadioButton).isChecked = true
        } else if (af == MovementType.SHAKE_TO_DISMISS) {
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_none) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_dismiss) as RadioButton).isChecked = true
            (getCachedView(ViewIds.Id.snooze_dismiss_shake_snooze) as RadioButton).isChecked = false
        }

        // After flip
        val ae = getCurrentAlarm()!!.getFlipAction()
        // The flip action is read here, and again below to decide whether the checkbox is shown.
        if (ae == MovementType.FLIP_TO_NOTHING) {
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_none) as RadioButton).isChecked = true
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_dismiss) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_snooze) as RadioButton).isChecked = false
        } else if (ae == MovementType.FLIP_TO_SNOOZE) {
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_none) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_dismiss) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_snooze) as RadioButton).isChecked = true
        } else if (ae == MovementType.FLIP_TO_DISMISS) {
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_none) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_dismiss) as RadioButton).isChecked = true
            (getCachedView(ViewIds.Id.snooze_dismiss_flip_snooze) as RadioButton).isChecked = false
        }


        // After hand
        val ad = getCurrentAlarm()!!.getHandAction()
        if (ad == MovementType.HAND_TO_NOTHING) {
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_none) as RadioButton).isChecked = true
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_dismiss) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_snooze) as RadioButton).isChecked = false
        } else if (ad == MovementType.HAND_TO_SNOOZE) {
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_none) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_dismiss) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_snooze) as RadioButton).isChecked = true
        } else if (ad == MovementType.HAND_TO_DISMISS) {
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_none) as RadioButton).isChecked = false
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_dismiss) as RadioButton).isChecked = true
            (getCachedView(ViewIds.Id.snooze_dismiss_hand_snooze) as RadioButton).isChecked = false
        }

        // After last
        (getCachedView(ViewIds.Id.flip_dismiss_on_last_cb) as CheckBox).setVisibility(if (getCurrentAlarm()!!.getFlipAction() == MovementType.FLIP_TO_DISMISS) View.GONE else View.VISIBLE)
        (getCachedView(ViewIds.Id.flip_dismiss_on_last_cb) as CheckBox).isChecked = getCurrentAlarm()!!.isFlipDismissOnLast()


        // Runs after the checked states are set, so the card always ends with enabled flags that
        // match the current alarm.
        updateEnabledState()
    }

    /**
     * Every control is disabled once the alarm has been played. The three snooze buttons also need
     * isSnoozeDisabled to be false. For example, if the alarm has not been played and snooze is
     * disabled, the none and dismiss buttons and the checkbox are enabled and all three snooze
     * buttons are disabled.
     */
    fun updateEnabledState() {

        // Returns before touching any view when there is no alarm, because isSnoozeDisabled is
        // read through !!.
        if (getCurrentAlarm() == null) return


        val hasBeenPlayed = hasAlarmBeenPlayed()
        (getCachedView(ViewIds.Id.snooze_dismiss_flip_none) as RadioButton).setEnabled(!hasAlarmBeenPlayed())
        (getCachedView(ViewIds.Id.snooze_dismiss_flip_dismiss) as RadioButton).setEnabled(!hasAlarmBeenPlayed())
        (getCachedView(ViewIds.Id.snooze_dismiss_flip_snooze) as RadioButton).setEnabled(!hasBeenPlayed && !getCurrentAlarm()!!.isSnoozeDisabled())
        (getCachedView(ViewIds.Id.snooze_dismiss_shake_none) as RadioButton).setEnabled(!hasAlarmBeenPlayed())
        (getCachedView(ViewIds.Id.snooze_dismiss_shake_dismiss) as RadioButton).setEnabled(!hasAlarmBeenPlayed())
        (getCachedView(ViewIds.Id.snooze_dismiss_shake_snooze) as RadioButton).setEnabled(!hasAlarmBeenPlayed() && !getCurrentAlarm()!!.isSnoozeDisabled())
        (getCachedView(ViewIds.Id.snooze_dismiss_hand_none) as RadioButton).setEnabled(!hasAlarmBeenPlayed())
        (getCachedView(ViewIds.Id.snooze_dismiss_hand_snooze) as RadioButton).setEnabled(!hasAlarmBeenPlayed() && !getCurrentAlarm()!!.isSnoozeDisabled())
        (getCachedView(ViewIds.Id.snooze_dismiss_hand_dismiss) as RadioButton).setEnabled(!hasAlarmBeenPlayed())
        (getCachedView(ViewIds.Id.flip_dismiss_on_last_cb) as CheckBox).setEnabled(!hasAlarmBeenPlayed())

    }


    /**
     * Every branch does nothing once the alarm has been played, and each accepted click ends with
     * updateAlarm. Flip and checkbox clicks also rerun updateFromAlarm, because the flip action
     * decides whether the checkbox is shown. Shake and hand clicks only change the alarm and do
     * not refresh the card.
     */
    override fun onClick(v: View?) {

        if (getCurrentAlarm() == null) return

        // A null view, or an id that matches no branch, falls through and does nothing.
        when (v?.id) {
            R.id.snooze_dismiss_flip_none ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setFlipAction(MovementType.FLIP_TO_NOTHING)
                    // Refreshes the card before updateAlarm so the checkbox is hidden or shown to
                    // match the new flip action.
                    updateFromAlarm()
                    updateAlarm()
                }

            R.id.snooze_dismiss_flip_dismiss ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setFlipAction(MovementType.FLIP_TO_DISMISS)
                    updateFromAlarm()
                    updateAlarm()
                }

            R.id.snooze_dismiss_flip_snooze ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setFlipAction(MovementType.FLIP_TO_SNOOZE)
                    updateFromAlarm()
                    updateAlarm()
                }

            R.id.snooze_dismiss_shake_none ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setShakeAction(MovementType.SHAKE_TO_NOTHING)

                    updateAlarm()
                }

            R.id.snooze_dismiss_shake_dismiss ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setShakeAction(MovementType.SHAKE_TO_DISMISS)

                    updateAlarm()
                }

            R.id.snooze_dismiss_shake_snooze ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setShakeAction(MovementType.SHAKE_TO_SNOOZE)

                    updateAlarm()
                }

            R.id.snooze_dismiss_hand_none ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setHandAction(MovementType.HAND_TO_NOTHING)

                    updateAlarm()
                }

            R.id.snooze_dismiss_hand_dismiss ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setHandAction(MovementType.HAND_TO_DISMISS)

                    updateAlarm()
                }

            R.id.snooze_dismiss_hand_snooze ->

                if (!hasAlarmBeenPlayed()) {
                    getCurrentAlarm()!!.setHandAction(MovementType.HAND_TO_SNOOZE)

                    updateAlarm()
                }

            R.id.flip_dismiss_on_last_cb -> {

                if (!hasAlarmBeenPlayed()) {
                    // Toggles the stored flag instead of reading the checkbox. updateFromAlarm
                    // then writes the flag back to the checkbox, so the two stay in step.
                    getCurrentAlarm()!!.setFlipDismissOnLast(!getCurrentAlarm()!!.isFlipDismissOnLast())
                    updateFromAlarm()
                    updateAlarm()
                }
            }
        }
    }

    // Looks up views in this card and caches them by id
    override fun getCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View?>()
        }
        var view = cachedViews!![id]
        // A null result is stored but still counts as a miss, so an id missing from this card is
        // searched again on each call.
        if (view == null) {
            view = findViewById(id)
            cachedViews!!.put(id, view)
        }

        return view
    }


    /**
     * Empty, and called at the start of every updateFromAlarm before the buttons are rewritten.
     */
    fun prepareRefresh() {
    }

    /**
     * Returns a constant, so every instance of this card reports the same row id.
     */
    override fun getRowId(): Int {
        return 8
    }

}
