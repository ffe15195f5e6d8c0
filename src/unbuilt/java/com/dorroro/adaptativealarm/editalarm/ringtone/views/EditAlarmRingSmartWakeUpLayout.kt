/*
 * An alarm-edit card that lets the user turn smart wake-up on or off, make it silent, set its
 * minutes in a dialog and pick its ringtone with the system ringtone picker. setViewFragment must
 * run first: it stores the fragment and sends clicks on the child views to onClick. Each click
 * changes currentAlarm, then refreshViews reads the alarm again to set the checkboxes, visibility,
 * labels and enabled states, and notifyChanged reports the edit. The stored fragment hosts both
 * the dialog and the picker, and the picker's result returns to that fragment under
 * SELECT_SWU_RINGTONE_RC.
 */
package com.dorroro.adaptativealarm.editalarm.ringtone.views

import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.dorroro.adaptativealarm.view.card.AlarmCardView
import com.dorroro.adaptativealarm.view.dialogs.SmartWakeUpDialog
import com.github.zagum.switchicon.SwitchIconView

class EditAlarmRingSmartWakeUpLayout: AlarmCardView {
    /**
     * Constant 3 for this card; the getter computes nothing and reads no state.
     */
    public override val rowId: Int
        get() {
            return 3
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Call this before any click can be handled, because launchRingtonePicker and
     * showSmartWakeUpDialog both dereference fragment with !!.
     */
    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        findViewById<ImageView>(ViewIds.Id.smart_wakeup_icon).setOnClickListener(this)

        findViewById<CheckBox>(ViewIds.Id.smart_wakeup_cb).setOnClickListener(this)

        findViewById<CheckBox>(ViewIds.Id.silent_smart_wakeup_cb).setOnClickListener(this)

        findViewById<TextView>(ViewIds.Id.swu_time_tv).setOnClickListener(this)

        findViewById<TextView>(ViewIds.Id.swu_minutes_picker).setOnClickListener(this)

        findViewById<SwitchIconView>(ViewIds.Id.swu_ringtone_icon).setOnClickListener(this)

        findViewById<TextView>(ViewIds.Id.swu_ringtone_icon_label).setOnClickListener(this)
    }

    /**
     * Returns early when there is no alarm. The minutes and time views show only while smart
     * wake-up is on. The ringtone row also hides when the alarm is silent: isSmartWakeUp true with
     * isSilent true shows the minutes but no ringtone.
     */
    override fun refreshViews() {
        if (currentAlarm == null) return

        tintIcon()

        findViewById<CheckBox>(ViewIds.Id.smart_wakeup_cb).isChecked = currentAlarm!!.isSmartWakeUp

        findViewById<CheckBox>(ViewIds.Id.silent_smart_wakeup_cb).isChecked = currentAlarm!!.isSilent

        findViewById<CheckBox>(ViewIds.Id.smart_wakeup_cb).text = context.resources.getString(R.string.smart_wakeup_label_cb)

        findViewById<TextView>(ViewIds.Id.swu_minutes_picker).visibility = if (currentAlarm!!.isSmartWakeUp) View.VISIBLE else View.GONE

        findViewById<TextView>(ViewIds.Id.swu_time_tv).visibility = if (currentAlarm!!.isSmartWakeUp) View.VISIBLE else View.GONE

        // Zero minutes shows "-". A positive count selects the plural form for that count and
        // formats the number into it, so 5 uses the plural text for 5 with 5 filled in.
        if (currentAlarm!!.snoozeMinutes() > 0) {
            findViewById<TextView>(ViewIds.Id.swu_minutes_picker).text = java.lang.String.format(context.resources.getQuantityText(R.plurals.alarm_alert_snooze_duration, currentAlarm!!.snoozeMinutes()).toString(), currentAlarm!!.snoozeMinutes())
        } else {
            findViewById<TextView>(ViewIds.Id.swu_minutes_picker).text = "-"
        }

        findViewById<SwitchIconView>(ViewIds.Id.swu_ringtone_icon).visibility = if (currentAlarm!!.isSmartWakeUp && !currentAlarm!!.isSilent) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<TextView>(ViewIds.Id.swu_ringtone_icon_label).visibility = if (currentAlarm!!.isSmartWakeUp && !currentAlarm!!.isSilent) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Besides setting the label, this call can store a fallback alertUri on the alarm.
        updateRingtoneLabel()

        // Safe from null here only because the early return above already checked currentAlarm;
        // updateEnabledStates does not check it itself.
        updateEnabledStates()
    }

    /**
     * Tints the ringtone icon with the app color.
     */
    override fun tintIcon() {
        if (currentAlarm == null) return
        // The same color is used for the tint and for the disabled state, so the icon looks the
        // same whether the switch is on or off.
        val activeColor: Int = ContextCompat.getColor(context, R.color.app_500)

        findViewById<SwitchIconView>(ViewIds.Id.swu_ringtone_icon).setIconTintColor(activeColor)
        findViewById<SwitchIconView>(ViewIds.Id.swu_ringtone_icon).setDisabledStateColor(activeColor)

    }

    private fun launchRingtonePicker() {

        // The context is cast to EditAlarmActivity, so this card throws ClassCastException inside
        // any other activity.
        if (currentAlarm == null) return
        (context as EditAlarmActivity).skipNextPause = true

        val ringtone_intent: Intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        ringtone_intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
        ringtone_intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)

        ringtone_intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM or
                        RingtoneManager.TYPE_NOTIFICATION or
                        RingtoneManager.TYPE_RINGTONE)

        // A stored silent URI is sent as null, so the picker opens with nothing selected, since it
        // hides the silent entry. With no stored URI, the alarm's default ringtone is preselected.
        if (currentAlarm!!.alertUri() !=  null) {
            ringtone_intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    if (RingtoneUtils.isSilent(currentAlarm!!.alertUri()!!)) null else currentAlarm!!.alertUri())
        } else {
            ringtone_intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    currentAlarm!!.defaultRingtoneUri)
        }

        // The picked URI is not handled here; it arrives in the fragment's onActivityResult with
        // this request code.
        fragment!!.startActivityForResult(ringtone_intent, RequestCode.SELECT_SWU_RINGTONE_RC.code())
    }

    fun updateRingtoneLabel() {
        if (currentAlarm == null) return
        if (currentAlarm!!.isSilent) {
            findViewById<TextView>(ViewIds.Id.swu_ringtone_icon_label).text =
                    context.resources.getText(R.string.silent_ringtone_title)
        } else {
            // Stays true when getRingtone returns null or a SecurityException is thrown, and then
            // the label falls back to the unknown title.
            var unknown = true

            try {
                // A missing alertUri is filled in and kept on the alarm: the default ringtone if
                // it is not silent, otherwise the system default alarm sound.
                if (currentAlarm!!.alertUri() == null) {
                    if (RingtoneUtils.isSilent(currentAlarm!!.defaultRingtoneUri)) {
                        currentAlarm!!.setAlertUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                    } else {
                        currentAlarm!!.setAlertUri(currentAlarm!!.defaultRingtoneUri)
                    }
                }
                val ringtone: Ringtone? = RingtoneManager.getRingtone(context, currentAlarm!!.alertUri())
                if (ringtone != null) {
                    val ringtoneTitle = ringtone.getTitle(context)
                    findViewById<TextView>(ViewIds.Id.swu_ringtone_icon_label).text = ringtoneTitle
                    unknown = false
                }
            } catch (e: SecurityException) {
                Logger.error(LOG_TAG, " security exception" +
                        " while retrieving the ringtone title")
            }

            // if the ringtone is not recognised then we set the title of the ringtone to "unknown"
            if (unknown) {
                findViewById<TextView>(ViewIds.Id.swu_ringtone_icon_label).text =
                        context.resources.getString(R.string.unknown_ringtone_title)
            }
        }
    }

    /**
     * The main checkbox depends only on the lock. The silent checkbox is also disabled while smart
     * wake-up is off, so silence can only be toggled for an active smart wake-up.
     */
    override fun updateEnabledStates() {
        findViewById<CheckBox>(ViewIds.Id.smart_wakeup_cb).isEnabled = !isLocked()

        findViewById<CheckBox>(ViewIds.Id.silent_smart_wakeup_cb).isEnabled = !isLocked() && currentAlarm!!.isSmartWakeUp

    }

    override fun onClick(v: View?) {
        if (currentAlarm == null) return

        // Each branch does nothing while isLocked() is true. The toggles flip a flag, refresh all
        // views, then notify, in that order.
        when(v?.id) {
            R.id.smart_wakeup_cb -> {
                if (!isLocked()) {
                    currentAlarm!!.isSmartWakeUp = !currentAlarm!!.isSmartWakeUp

                    refreshViews()
                    notifyChanged()

                    // Turning the feature on with zero minutes opens the dialog at once. If that
                    // dialog is cancelled, onCancelled turns the feature back off.
                    if (currentAlarm!!.isSmartWakeUp && currentAlarm!!.snoozeMinutes() == 0) showSmartWakeUpDialog()
                }
            }

            R.id.silent_smart_wakeup_cb -> {
                if (!isLocked()) {
                    currentAlarm!!.isSilent = !currentAlarm!!.isSilent

                    refreshViews()
                    notifyChanged()
                }
            }

            R.id.swu_minutes_picker -> {
                if (!isLocked()) showSmartWakeUpDialog()
            }

            R.id.swu_time_tv -> {
                if (!isLocked()) showSmartWakeUpDialog()
            }

            R.id.swu_ringtone_icon -> {
                if (!isLocked()) {
                    launchRingtonePicker()

                    // This notifies straight after launching, before any ringtone is chosen; the
                    // chosen URI is applied later through the fragment.
                    notifyChanged()
                }
            }
            R.id.swu_ringtone_icon_label -> {
                if (!isLocked()) {
                    launchRingtonePicker()

                    notifyChanged()
                }
            }
        }
    }

    /**
     * The dialog opens seeded with the alarm's current minutes, and its callback writes straight
     * to currentAlarm.
     */
    private fun showSmartWakeUpDialog() {
        val callback: SmartWakeUpDialog.Callback = object : SmartWakeUpDialog.Callback {
            override fun onMinutesSelected(view: SmartWakeUpDialog, minutes: Int) {
                currentAlarm!!.setSnoozeMinutes(minutes)

                refreshViews()
                notifyChanged()
            }

            override fun onCancelled() {
                // Cancelling reverts only an alarm still at zero minutes: enabling with 0 minutes
                // and then cancelling sets isSmartWakeUp back to false, while an alarm already at
                // 10 minutes keeps its state. Unlike a selection, this revert does not call
                // notifyChanged.
                if (currentAlarm!!.snoozeMinutes() == 0) {
                    currentAlarm!!.isSmartWakeUp = false
                    refreshViews()
                }
            }
        }
        SmartWakeUpDialog.create(context, callback,
                currentAlarm!!.snoozeMinutes()).show(
                fragment!!.fragmentManager, "SmartWakeUpDialog")
    }

    companion object {
        /**
         * Tag passed to Logger.error when reading the ringtone title fails.
         */
        private val LOG_TAG = "dorroroEdtAlrSWU"
    }
}
