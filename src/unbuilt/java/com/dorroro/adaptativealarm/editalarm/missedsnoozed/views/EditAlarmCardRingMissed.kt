/*
 * Shows and edits an alarm's auto-snooze flag, maximum auto-snooze, last-repeat duration and
 * missed-after duration on one card. setViewFragment must run first: it stores the fragment and
 * makes the card the click listener of its checkboxes and value views. refreshAlarmViews then
 * fills those views from currentAlarm. Clicks either change the alarm directly or open
 * MaxAutoSnoozeDialog or AlarmMissedDurationDialog, whose callbacks come back to this card. Each
 * change is written to currentAlarm and followed by notifyAlarmChanged, and the visibility helpers
 * keep the dependent rows in step with the checkboxes.
 */
package com.dorroro.adaptativealarm.editalarm.missedsnoozed.views

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.alarm.AlarmHelper
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.view.dialogs.AlarmMissedDurationDialog
import com.dorroro.adaptativealarm.view.dialogs.MaxAutoSnoozeDialog
import com.dorroro.adaptativealarm.view.cards.EditAlarmCard

/**
 *
 * Card of EditAlarmActivity editing the auto-snooze and missed-when-ringing
 * behaviour of an alarm
 *
 */
class EditAlarmCardRingMissed:EditAlarmCard
        ,View.OnClickListener
        ,AlarmMissedDurationDialog.DurationCallback
        , MaxAutoSnoozeDialog.Callback {
    // Both duration rows share one AlarmMissedDurationDialog and one callback, so this enum
    // records which alarm field a confirmed value belongs to.
    private enum class MissedMode{
        MISSED_AFTER,
        MISSED_LAST_REPEAT
    }

    // Null until a duration dialog is first opened from this card; onClick sets it just before
    // showing the dialog, and onDurationConfirmed reads it.
    private var missedMode:MissedMode? = null

    // child views already looked up, by id
    private var viewCache: HashMap<Int, View?>? = null

    // The two constructors cover creation from code and inflation from XML with attributes.
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        private const val TAG = "sampleEdtAlrRVCrd"
    }

    // Must be called before any click can reach onClick. It stores the fragment used later to show
    // the duration dialog and registers this card on the two checkboxes and on both the label and
    // the value view of each row, so tapping either opens the same editor.
    override fun setViewFragment(fragment: Fragment) {
        setFragment(fragment)
        val autoSnoozeCheckBox:CheckBox = findViewById(ViewIds.id.auto_snooze_cb)
        autoSnoozeCheckBox.setOnClickListener(this)

        val missedAfterLabelTv = findViewById<TextView>(ViewIds.id.alarm_missed_after_label_tv)
        missedAfterLabelTv.setOnClickListener(this)
        val missedAfterValueTv = findViewById<TextView>(ViewIds.id.alarm_missed_after_value_tv)
        missedAfterValueTv.setOnClickListener(this)

        val maxAutoSnoozeTv = findViewById<TextView>(ViewIds.id.max_auto_snooze_tv)
        maxAutoSnoozeTv.setOnClickListener(this)
        val maxAutoSnoozePickerTv = findViewById<TextView>(ViewIds.id.max_auto_snooze_picker_tv)
        maxAutoSnoozePickerTv.setOnClickListener(this)

        val changeLastDurationCheckBox = findViewById<CheckBox>(ViewIds.id.change_last_duration_checkbox)
        changeLastDurationCheckBox.setOnClickListener(this)
        val lastRepeatDurationPickerTv =
                findViewById<TextView>(ViewIds.id.last_repeat_duration_picker)
        lastRepeatDurationPickerTv.setOnClickListener(this)
        val lastRepeatDurationTv =
                findViewById<TextView>(ViewIds.id.last_repeat_duration_tv)
        lastRepeatDurationTv.setOnClickListener(this)
    }

    // Does nothing without an alarm. The visibility set in the tasker branch below is not final:
    // updateMaxAutoSnoozeVisibility and updateAutoSnoozeVisibility run afterwards and may set the
    // same views again when the mode is supported or the alarm is new.
    override fun refreshAlarmViews() {
        if(currentAlarm == null){
            return
        }
        resetState()
        val alarm = currentAlarm!!
        val autoSnoozeCheckBox:CheckBox = findViewById(ViewIds.id.auto_snooze_cb)
        val maxAutoSnoozeSpinner:TextView = findViewById(ViewIds.id.max_auto_snooze_picker_tv)
        val maxAutoSnoozeLabelTv = findViewById<TextView>(ViewIds.id.max_auto_snooze_tv)
        val changeLastDurationCheckBox = findViewById<CheckBox>(ViewIds.id.change_last_duration_checkbox)
        val minutesBeforeMissedSpinner =
                findViewById<TextView>(ViewIds.id.last_repeat_duration_picker)
        val minutesBeforeMissedLabelTv =
                findViewById<TextView>(ViewIds.id.last_repeat_duration_tv)

        // hide the snooze options when the alarm has a tasker mode
        if(alarm.mode == Alarm.AlarmMode.TASKER) {
            autoSnoozeCheckBox.visibility = View.GONE
            maxAutoSnoozeSpinner.visibility = View.GONE
            maxAutoSnoozeLabelTv.visibility = View.GONE
            changeLastDurationCheckBox.visibility = View.GONE
            minutesBeforeMissedSpinner.visibility = View.GONE
            minutesBeforeMissedLabelTv.visibility = View.GONE
        }else {
            autoSnoozeCheckBox.visibility = View.VISIBLE
            maxAutoSnoozeSpinner.visibility = View.VISIBLE
            maxAutoSnoozeLabelTv.visibility = View.VISIBLE
            changeLastDurationCheckBox.visibility = View.VISIBLE
            minutesBeforeMissedSpinner.visibility = View.VISIBLE
            minutesBeforeMissedLabelTv.visibility = View.VISIBLE
        }
        // configure auto snooze checkbox
        autoSnoozeCheckBox.isChecked = alarm.isAutoSnoozeEnabled

        // checked when a last repeat duration is set
        changeLastDurationCheckBox.isChecked = alarm.changeLastDuration

        // update ui of max auto snooze and last repeat duration
        // based on the alarm's auto snooze state
        updateMaxAutoSnoozeVisibility(false, false)

        // The checkbox states are assigned above before the visibility and text helpers run, since
        // those helpers read the alarm and the change-last-duration checkbox.
        updateLastRepeatText()
        maxAutoSnoozeSpinner.text = alarm.maxAutoSnoozeMinutes.toString()


        updateEnabledState()

        updateMissedAfterText()
        updateAutoSnoozeVisibility()
    }

    // Callback from MaxAutoSnoozeDialog; it assumes currentAlarm is still set, stores the picked
    // value and mirrors it in the picker text.
    override fun onValueSelected(view: MaxAutoSnoozeDialog, value: Int) {
        currentAlarm!!.maxAutoSnoozeMinutes = value
        findViewById<TextView>(ViewIds.id.max_auto_snooze_picker_tv)
                .text = value.toString()
        notifyAlarmChanged()
    }


    // Durations are in seconds. Below 60 they use the seconds plural, otherwise integer division
    // gives minutes: 45 shows 45 seconds, 150 shows 2 minutes. Zero keeps the missed-after label
    // with a dash, and a negative value switches the label to the never text with an empty value.
    private fun updateLastRepeatText(){
        val alarm = currentAlarm!!
        var duration = alarm.lastRepeatDuration
        val label = findViewById<TextView>(ViewIds.id.last_repeat_duration_tv)
        val value = findViewById<TextView>(ViewIds.id.last_repeat_duration_picker)
        if(duration > 0){
            var id = R.plurals.minutes
            if(duration < 60) {
                id = R.plurals.seconds
            }
            else {
                duration /= 60
            }
            label.text = context.resources.getString(R.string.alarm_missed_after_label)
            value.text = context.resources.getQuantityString(id, duration, duration)
        }else if(duration == 0){
            label.text = context.resources.getString(R.string.alarm_missed_after_label)
            value.text = "-"
        }else{ // duration < 0 (infinite)
            label.text = context.resources.getString(R.string.auto_silence_never_explanation_txt)
            value.text = ""
        }
    }

    // Same seconds-to-minutes formatting as updateLastRepeatText, but zero is grouped with
    // negative values and shows the never text instead of a dash.
    private fun updateMissedAfterText() {
        val alarm = currentAlarm!!
        var duration = alarm.missedAfterDuration
        val label = findViewById<TextView>(ViewIds.id.alarm_missed_after_label_tv)
        val value = findViewById<TextView>(ViewIds.id.alarm_missed_after_value_tv)
        if(duration > 0){
            var id = R.plurals.minutes
            if(duration < 60) {
                id = R.plurals.seconds
            }
            else {
                duration /= 60
            }
            label.text = context.resources.getString(R.string.alarm_missed_after_label)
            value.text = context.resources.getQuantityString(id, duration, duration)
        }else{ // duration <= 0 (infinite)
            label.text = context.resources.getString(R.string.auto_silence_never_explanation_txt)
            value.text = ""
        }
    }

    /**
     * Lock checkboxes
     */
    override fun updateEnabledState() {
        // Only the checkboxes are disabled here; the text views stay clickable and are guarded by
        // the locked checks in onClick instead.
        findViewById<CheckBox>(ViewIds.id.auto_snooze_cb).isEnabled = !locked
        findViewById<CheckBox>(ViewIds.id.change_last_duration_checkbox).isEnabled = !locked
    }

    /**
     * shows or hides the auto-snooze checkbox and the views related to it
     */
    fun updateAutoSnoozeVisibility() {
        if(currentAlarm == null){
            return
        }
        val alarm = currentAlarm!!
        if(AlarmHelper.instance.isModeSupported(alarm.mode) || editionType.isNewAlarm()) {
            findViewById<CheckBox>(ViewIds.id.auto_snooze_cb)
                    .visibility = if (alarm.hidesAutoSnooze){
                View.GONE
            }else{ // !alarm.hidesAutoSnooze
                View.VISIBLE
            }
            if (alarm.hidesAutoSnooze) {
                updateMaxAutoSnoozeVisibility(true, false)
            } else {
                updateMaxAutoSnoozeVisibility(false, false)
            }
        }
    }

    // Every branch first checks locked, so a locked card ignores taps. The accent colour is looked
    // up once per click and applied only to the duration dialogs.
    override fun onClick(v: View?) {
        if(currentAlarm == null) {
            return
        }
        val color = ContextCompat.getColor(context, R.color.app_500)
        when(v?.id) {
            // Toggles the alarm flag itself rather than reading the checkbox, then shows or hides
            // the dependent rows from the new state. Enabling shows the last-repeat row only if
            // change-last-duration is also checked.
            R.id.auto_snooze_cb -> {
                if(!locked) {
                    val alarm = currentAlarm!!
                    alarm.isAutoSnoozeEnabled = ! alarm.isAutoSnoozeEnabled
                    updateMaxAutoSnoozeVisibility(
                            true,
                            alarm.isAutoSnoozeEnabled
                    )
                    notifyAlarmChanged()
                }
            }
            R.id.max_auto_snooze_tv, R.id.max_auto_snooze_picker_tv -> {
                if(!locked) {
                    // The cast requires the card's context to be an EditAlarmActivity, because its
                    // fragment manager hosts this dialog.
                    val dia = MaxAutoSnoozeDialog.newInstance(
                        this,
                        currentAlarm!!.maxAutoSnoozeMinutes
                    )
                    (context as EditAlarmActivity)
                        .supportFragmentManager
                        .let {
                            dia.show(it, "MaxAutoSnoozeDialog")
                        }
                }
            }
            R.id.last_repeat_duration_tv, R.id.last_repeat_duration_picker -> {
                if (!locked) {
                    // missedMode is set before the dialog is shown so that the confirmation is
                    // routed to lastRepeatDuration.
                    missedMode = MissedMode.MISSED_LAST_REPEAT
                    val dia = AlarmMissedDurationDialog.create(
                            this,
                            currentAlarm!!.lastRepeatDuration)
                    dia.setAccentColor(color)
                    dia.show(fragment.w(), "AlarmMissedDurationDialog")
                }
            }
            R.id.change_last_duration_checkbox -> {
                if(!locked) {
                    // By the time the click listener runs, the checkbox has already toggled, so
                    // isChecked is the new value. The last-repeat row is then shown from that
                    // value alone, even when lastRepeatDuration is zero.
                    currentAlarm!!.changeLastDuration =
                            findViewById<CheckBox>(ViewIds.id.change_last_duration_checkbox)
                                    .isChecked
                    updateLastRepeatVisibility(
                            true,
                            findViewById<CheckBox>(ViewIds.id.change_last_duration_checkbox)
                                    .isChecked)
                    notifyAlarmChanged()
                }
            }
            R.id.alarm_missed_after_label_tv, R.id.alarm_missed_after_value_tv -> {
                if (!locked) {
                    // Routes the coming confirmation to missedAfterDuration.
                    missedMode = MissedMode.MISSED_AFTER
                    val dia = AlarmMissedDurationDialog.create(
                        this,
                        currentAlarm!!.missedAfterDuration
                    )
                    dia.setAccentColor(color)
                    dia.show(fragment.w(), "AlarmMissedDurationDialog")
                }
            }
        }
    }

    // If no duration dialog was opened from this card, missedMode is null, so no field changes,
    // yet listeners are still notified.
    override fun onDurationConfirmed(view: AlarmMissedDurationDialog, value: Int) {
        if(currentAlarm == null){
            return
        }
        val alarm = currentAlarm!!
        when(missedMode) {
            MissedMode.MISSED_AFTER -> {
                alarm.missedAfterDuration = value
                updateMissedAfterText()
            }
            MissedMode.MISSED_LAST_REPEAT -> {
                alarm.lastRepeatDuration = value
                updateLastRepeatText()
                // Recomputes visibility from the alarm, so confirming zero hides the last-repeat
                // row.
                updateLastRepeatVisibility(false, false)
            }
        }

        notifyAlarmChanged()
    }

    override fun onDismissed(view: AlarmMissedDurationDialog) {

    }

    override fun onDismissed(view: MaxAutoSnoozeDialog) {

    }

    override fun resetState() {

    }


    override fun getRowId(): Int {
        return 4
    }

    // Lazily creates the map on first use. A lookup that returned null is stored as null and
    // therefore repeated on the next call, because the null check cannot tell it apart from a
    // miss.
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    // With showInitial true, showNew alone sets the label, picker and change-last-duration
    // checkbox; otherwise isAutoSnoozeEnabled does. For example, (true, false) hides all three
    // regardless of the alarm. Changes nothing for an unsupported mode on an existing alarm.
    private fun updateMaxAutoSnoozeVisibility(showInitial : Boolean, showNew : Boolean){
        val alarm = currentAlarm!!
        if(AlarmHelper.instance.isModeSupported(alarm.mode) || editionType.isNewAlarm()) {
            val label = findViewById<TextView>(ViewIds.id.max_auto_snooze_tv)
            val spinner = findViewById<TextView>(ViewIds.id.max_auto_snooze_picker_tv)
            val changeLastDuration = findViewById<CheckBox>(ViewIds.id.change_last_duration_checkbox)
            if(showInitial) {
                label.visibility = if(showNew){
                    View.VISIBLE
                }else{
                    View.GONE
                }
                spinner.visibility = if(showNew){
                    View.VISIBLE
                }else{
                    View.GONE
                }
                changeLastDuration.visibility = if(showNew){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }else{ // !showInitial
                label.visibility = if (alarm.isAutoSnoozeEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                spinner.visibility = if (alarm.isAutoSnoozeEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                changeLastDuration.visibility = if(alarm.isAutoSnoozeEnabled) {
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
            // With showInitial false both flags are false, so updateLastRepeatVisibility falls
            // back to the alarm's fields. With (true, true) the row shows only if the checkbox is
            // checked.
            val shouldShowInitialLastRepeat = showInitial && changeLastDuration.isChecked
            val shouldShowNewLastRepeat = showNew && changeLastDuration.isChecked
            updateLastRepeatVisibility(shouldShowInitialLastRepeat, shouldShowNewLastRepeat)
        }
    }

    // With showInitial true, showNew decides. Otherwise the views are visible only when
    // lastRepeatDuration is non-zero, changeLastDuration is set and auto-snooze is enabled.
    private fun updateLastRepeatVisibility(showInitial: Boolean, showNew: Boolean) {
        val labelLastRepeat = findViewById<TextView>(ViewIds.id.last_repeat_duration_tv)
        val spinnerLastRepeat = findViewById<TextView>(ViewIds.id.last_repeat_duration_picker)
        if(showInitial) {
            labelLastRepeat.visibility = if(showNew) { View.VISIBLE } else { View.GONE }
            spinnerLastRepeat.visibility = if(showNew) { View.VISIBLE } else { View.GONE }
        }else{
            val alarm = currentAlarm!!
            // For example, lastRepeatDuration -1 with both flags set counts as non-zero and stays
            // visible, showing the never text from updateLastRepeatText.
            labelLastRepeat.visibility = if(alarm.lastRepeatDuration != 0
                    && alarm.changeLastDuration
                    && alarm.isAutoSnoozeEnabled) {
                View.VISIBLE
            }else{
                View.GONE
            }
            spinnerLastRepeat.visibility =  if(alarm.lastRepeatDuration != 0
                    && alarm.changeLastDuration
                    && alarm.isAutoSnoozeEnabled) {
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

}
