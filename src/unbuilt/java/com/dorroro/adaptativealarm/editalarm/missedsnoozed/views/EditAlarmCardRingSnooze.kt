/*
 * Edits an alarm's snooze settings from a card: snooze length, blocking snooze, a progressive
 * snooze length and a cap on manual snoozes. setViewFragment stores the host fragment and makes
 * this card the click listener for the pickers and checkboxes, and refresh copies the current
 * alarm into those widgets. Checkbox clicks change the alarm directly. Picker clicks first record
 * in mode which setting is being edited and then open a SnoozeLengthDialog, so onMinutesSelected
 * and onCancelled, which get only a number, know where it belongs. Changes end in
 * notifyAlarmChanged, and widget lookups go through a per-card view cache.
 */
package com.dorroro.adaptativealarm.editalarm.missedsnoozed.views

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.editalarm.missedsnoozed.MissedSnoozedFragment
import com.dorroro.adaptativealarm.view.dialogs.SnoozeLengthDialog
import com.dorroro.adaptativealarm.view.cards.EditAlarmCard

class EditAlarmCardRingSnooze: EditAlarmCard, View.OnClickListener, SnoozeLengthDialog.Callback {

    /**
     * One dialog callback serves all three settings, so the value stored before show() decides
     * which alarm field a returned number goes to.
     */
    enum class SnoozeMode {
        LIMIT,
        SNOOZE,
        PROGRESSIVE
    }

    /**
     * Stays null until the first dialog opens, and the callbacks ignore results while it is null.
     */
    private var mode: SnoozeMode? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Created lazily on first lookup. A null entry counts as a miss, so a view that was not found
     * is searched for again next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Must run before any picker is tapped, because the show methods dereference fragment with !!.
     * Every listed id must exist in the layout, or the !! throws.
     */
    override fun setViewFragment(fragment: Fragment) {
        setFragment(fragment)
        val snoozeMinutes = getViewById(R.id.snooze_minutes_picker) as TextView?
        snoozeMinutes!!.setOnClickListener(this)

        val snoozeProgressiveCheckBox = getViewById(R.id.snooze_progressive_checkbox) as CheckBox?
        snoozeProgressiveCheckBox!!.setOnClickListener(this)

        val snoozeBlockingCheckBox = getViewById(R.id.snooze_block_checkbox) as CheckBox?
        snoozeBlockingCheckBox!!.setOnClickListener(this)

        val snoozeProgressivePicker = getViewById(R.id.snooze_progressive_picker) as TextView?
        snoozeProgressivePicker!!.setOnClickListener(this)

        val limitManualSnoozeCheckBox = getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox?
        limitManualSnoozeCheckBox!!.setOnClickListener(this)

        val limitNbManualSnoozePicker = getViewById(R.id.nb_limit_manual_snooze_picker) as TextView?
        limitNbManualSnoozePicker!!.setOnClickListener(this)
    }

    /**
     * Checkbox states are derived from stored values, not stored flags. For example, a limit of 3
     * checks the limit box and labels the picker with the plural form for 3, while a limit of 0
     * leaves it unchecked.
     */
    fun refresh() {
        val currentAlarm = this.currentAlarm ?: return
        resetState()

        val snoozeTimeTv = getViewById(R.id.snooze_minutes_picker) as TextView?
        snoozeTimeTv!!.text = context.resources.getString(R.string.snooze_time, currentAlarm.getSnoozeDuration().toString())

        val snoozeBlockCheckbox = getViewById(R.id.snooze_block_checkbox) as CheckBox?
        snoozeBlockCheckbox!!.isChecked = currentAlarm.isSnoozeBlocked()

        val progressiveCheckBox = getViewById(R.id.snooze_progressive_checkbox) as CheckBox?
        progressiveCheckBox!!.isChecked = currentAlarm.getProgressiveSnoozeDuration() > 0

        val progressivePickerTv = getViewById(R.id.snooze_progressive_picker) as TextView?
        progressivePickerTv!!.text = context.resources.getString(R.string.snooze_time, currentAlarm.getProgressiveSnoozeDuration().toString())

        val limitManualSnooze = getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox?
        limitManualSnooze!!.isChecked = (currentAlarm.getManualSnoozeLimit() > 0)

        val nbLimitSnoozePicker = getViewById(R.id.nb_limit_manual_snooze_picker) as TextView?
        nbLimitSnoozePicker!!.text = context.resources.getQuantityString(R.plurals.limit_nb_snooze_label, currentAlarm.getManualSnoozeLimit(), currentAlarm.getManualSnoozeLimit())

        updateEnabledState()
        // Passing false makes visibility follow the stored alarm values rather than a pending
        // checkbox toggle.
        updateVisibility(false, false)
    }

    /**
     * Mode is set before show() so the result is routed to the snooze duration. The dialog opens
     * seeded with the current value.
     */
    private fun showSnoozeDialog() {
        this.currentAlarm ?: return
        mode = SnoozeMode.SNOOZE
        val dialog = SnoozeLengthDialog.create(
                this,
                this.currentAlarm!!.getSnoozeDuration(),
                R.plurals.minutes_unit,
                R.string.snooze_duration_title
        )
        dialog.show(fragment!!.w(), "SnoozeLengthDialog")
    }

    /**
     * Mode PROGRESSIVE routes the result to the progressive duration, and the dialog is seeded
     * with that duration, which may be 0.
     */
    private fun showProgressiveDialog() {
        this.currentAlarm ?: return
        mode = SnoozeMode.PROGRESSIVE
        val dialog = SnoozeLengthDialog.create(
                this,
                this.currentAlarm!!.getProgressiveSnoozeDuration(),
                R.plurals.minutes_unit,
                R.string.snooze_progressive_label
        )
        dialog.show(fragment!!.w(), "ProgressiveSnoozeLengthDialog")
    }

    /**
     * Reuses the minutes dialog for a count. Only the plural unit and title differ, and the result
     * arrives through onMinutesSelected.
     */
    private fun showLimitDialog() {
        this.currentAlarm ?: return
        mode = SnoozeMode.LIMIT
        val dialog = SnoozeLengthDialog.create(
                this,
                this.currentAlarm!!.getManualSnoozeLimit(),
                R.plurals.limit_nb_snooze_label_units,
                R.string.limit_nb_manual_snooze_dialog_title
        )
        dialog.show(fragment!!.w(), "LimitManualSnoozeDialog")
    }

    /**
     * Only the three checkboxes are disabled here. The pickers stay clickable, and onClick checks
     * isReadOnly before opening their dialogs.
     */
    fun updateEnabledState() {
        val snoozeBlockCheckbox = getViewById(R.id.snooze_block_checkbox) as CheckBox?
        snoozeBlockCheckbox!!.isEnabled = !isReadOnly()

        val progressiveCheckBox = getViewById(R.id.snooze_progressive_checkbox) as CheckBox?
        progressiveCheckBox!!.isEnabled = !isReadOnly()

        val limitManualSnooze = getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox?
        limitManualSnooze!!.isEnabled = !isReadOnly()
    }

    /**
     * When snooze is blocked, every snooze control except the block checkbox is hidden. Otherwise,
     * progressivePicker true means the caller is the progressive checkbox, and its new checked
     * state alone decides visibility. False requires both a positive stored duration and a checked
     * box. Example: a checked box with a duration of 0 shows the picker in the first case and
     * hides it in the second.
     */
    private fun updateVisibility(progressivePicker: Boolean, progressivePickerIsChecked: Boolean) {
        // Callers check currentAlarm first, because this !! throws when there is no alarm.
        val alarm = this.currentAlarm!!

        if (alarm.isSnoozeBlocked()) {
            val snoozeTimeTv = getViewById(R.id.snooze_time_tv) as TextView
            snoozeTimeTv.visibility = View.GONE

            val snoozeMinutesPicker = getViewById(R.id.snooze_minutes_picker) as TextView
            snoozeMinutesPicker.visibility = View.GONE

            val snoozeProgressiveCheckbox = getViewById(R.id.snooze_progressive_checkbox) as CheckBox
            snoozeProgressiveCheckbox.visibility = View.GONE

            val snoozeProgressiveTv = getViewById(R.id.snooze_progressive_tv) as TextView
            snoozeProgressiveTv.visibility = View.GONE

            val snoozeProgressivePicker = getViewById(R.id.snooze_progressive_picker) as TextView
            snoozeProgressivePicker.visibility = View.GONE

            val limitManualSnoozeCheckbox = getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox
            limitManualSnoozeCheckbox.visibility = View.GONE

            val nbLimitManualSnoozePicker = getViewById(R.id.nb_limit_manual_snooze_picker) as TextView
            nbLimitManualSnoozePicker.visibility = View.GONE
        } else {
            if (progressivePicker) {
                val snoozeProgressivePicker = getViewById(R.id.snooze_progressive_picker) as TextView
                snoozeProgressivePicker.visibility = if (progressivePickerIsChecked) View.VISIBLE else View.GONE

                val snoozeProgressiveTv = getViewById(R.id.snooze_progressive_tv) as TextView
                snoozeProgressiveTv.visibility = if (progressivePickerIsChecked) View.VISIBLE else View.GONE
            } else {
                val snoozeProgressivePicker = getViewById(R.id.snooze_progressive_picker) as TextView
                snoozeProgressivePicker.visibility = if (alarm.getProgressiveSnoozeDuration() > 0 && (getViewById(R.id.snooze_progressive_checkbox) as CheckBox).isChecked) View.VISIBLE else View.GONE

                val snoozeProgressiveTv = getViewById(R.id.snooze_progressive_tv) as TextView
                snoozeProgressiveTv.visibility = if (alarm.getProgressiveSnoozeDuration() > 0 && (getViewById(R.id.snooze_progressive_checkbox) as CheckBox).isChecked) View.VISIBLE else View.GONE
            }

            val snoozeTimeTv = getViewById(R.id.snooze_time_tv) as TextView
            snoozeTimeTv.visibility = View.VISIBLE

            val snoozeMinutesPicker = getViewById(R.id.snooze_minutes_picker) as TextView
            snoozeMinutesPicker.visibility = View.VISIBLE

            val snoozeProgressiveCheckbox = getViewById(R.id.snooze_progressive_checkbox) as CheckBox
            snoozeProgressiveCheckbox.visibility = View.VISIBLE

            val limitManualSnoozeCheckbox = getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox
            limitManualSnoozeCheckbox.visibility = View.VISIBLE

            val nbLimitManualSnoozePicker = getViewById(R.id.nb_limit_manual_snooze_picker) as TextView
            // The count picker appears only when the limit box is checked and the stored limit is
            // above 0.
            nbLimitManualSnoozePicker.visibility = if ((getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox).isChecked && alarm.getManualSnoozeLimit() > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Android toggles a checkbox before its click listener runs, so isChecked read here is already
     * the new state.
     */
    override fun onClick(v: View?) {
        currentAlarm ?: return
        when(v?.id) {
            R.id.snooze_minutes_picker -> if (!isReadOnly()) showSnoozeDialog()
            R.id.snooze_progressive_picker -> {
                if (!isReadOnly()) showProgressiveDialog()
            }
            R.id.nb_limit_manual_snooze_picker -> {
                if (!isReadOnly()) showLimitDialog()
            }
            R.id.snooze_block_checkbox -> {
                // Blocking is flipped from the alarm's own flag rather than read from the
                // checkbox. The cast assumes the host fragment is a MissedSnoozedFragment, whose
                // missed-alarm card depends on this flag.
                currentAlarm!!.setSnoozeBlocked(!currentAlarm!!.isSnoozeBlocked())
                updateVisibility(false, false)
                (fragment as MissedSnoozedFragment).refreshMissedCard()
                notifyAlarmChanged()
            }
            R.id.snooze_progressive_checkbox -> {
                // No read-only check is needed here, since updateEnabledState disables this box
                // when the card is read-only.
                currentAlarm!!.setProgressiveSnoozeEnabled((getViewById(R.id.snooze_progressive_checkbox) as CheckBox).isChecked)
                updateVisibility(true, (getViewById(R.id.snooze_progressive_checkbox) as CheckBox).isChecked)
                notifyAlarmChanged()
            }
            R.id.limit_manual_snooze_checkbox -> {
                if (!isReadOnly()) {
                    currentAlarm!!.setManualSnoozeLimitEnabled((getViewById(R.id.limit_manual_snooze_checkbox) as CheckBox).isChecked)
                    notifyAlarmChanged()
                    // Enabling the limit with no count set opens the count dialog at once. If it
                    // is cancelled while the limit is still 0, onCancelled calls refresh, which
                    // unchecks the box again.
                    if (currentAlarm!!.getManualSnoozeLimit() == 0) {
                        showLimitDialog()
                    } else {
                        updateVisibility(false, false)
                    }
                }
            }
        }
    }

    /**
     * In LIMIT mode, minutes carries a snooze count, not a duration. notifyAlarmChanged runs after
     * the switch, even when mode is null.
     */
    override fun onMinutesSelected(dialog: SnoozeLengthDialog, minutes: Int) {
        currentAlarm ?: return
        when (mode) {
            SnoozeMode.SNOOZE -> {
                currentAlarm!!.setSnoozeDuration(minutes)
                val snoozeTimeTv = getViewById(R.id.snooze_minutes_picker) as TextView
                snoozeTimeTv.text = context.resources.getString(R.string.snooze_time, minutes.toString())
            }
            SnoozeMode.PROGRESSIVE -> {
                currentAlarm!!.setProgressiveSnoozeDuration(minutes)
                val progressiveTv = getViewById(R.id.snooze_progressive_picker) as TextView
                progressiveTv.text = context.resources.getString(R.string.snooze_time, minutes.toString())
            }
            SnoozeMode.LIMIT -> {
                currentAlarm!!.setManualSnoozeLimit(minutes)
                val nbLimitSnoozePicker = getViewById(R.id.nb_limit_manual_snooze_picker) as TextView
                nbLimitSnoozePicker.text = context.resources.getQuantityString(R.plurals.limit_nb_snooze_label, currentAlarm!!.getManualSnoozeLimit(), currentAlarm!!.getManualSnoozeLimit())
                // A full refresh lets the checkbox and picker visibility follow the new limit. For
                // example, choosing 2 leaves the box checked and the count picker visible with the
                // label for 2.
                refresh()
            }
            else -> {}
        }
        notifyAlarmChanged()
    }

    /**
     * Cancelling refreshes only when the edited value is still 0, so a box that was just ticked is
     * unticked and its picker hidden. A cancelled SNOOZE dialog changes nothing.
     */
    override fun onCancelled() {
        currentAlarm ?: return
        when (mode) {
            SnoozeMode.LIMIT -> {
                if (currentAlarm!!.getManualSnoozeLimit() == 0) {
                    refresh()
                }
            }
            SnoozeMode.PROGRESSIVE -> {
                if (currentAlarm!!.getProgressiveSnoozeDuration() == 0) {
                    refresh()
                }
            }
            else -> {}
        }
    }

    /**
     * Checks the cache first and falls back to findViewById on a miss, storing whatever that
     * returns, including null.
     */
    override fun getViewById(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![resId]
        if (view == null) {
            view = super.findViewById(resId)
            viewCache!![resId] = view
        }

        return view
    }

    fun resetState() {
        // NOOP
    }

    override fun getRowId(): Int {
        return 3
    }

    companion object {
        private const val logTag = "dorroroEdtAlrRVCrd"
    }
}
