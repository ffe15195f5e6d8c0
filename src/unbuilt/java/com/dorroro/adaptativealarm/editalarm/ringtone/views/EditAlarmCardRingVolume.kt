/*
 * Shows and edits an alarm's volume settings: a ring volume seek bar, a TTS volume seek bar, a
 * progressive volume checkbox and a length picker that opens CrescendoLengthDialog.
 * setViewFragment registers this card as the listener for clicks and seek bar changes, and
 * refreshViews then copies currentAlarm's values into the views. User changes are written straight
 * into currentAlarm and reported with onAlarmChanged, and releasing a seek bar asks the
 * EditAlarmActivity host to play a preview. Each non-empty handler returns early when currentAlarm
 * is null, and edits are blocked or their controls disabled while isEditLocked is set.
 */
package com.dorroro.adaptativealarm.editalarm.ringtone.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.alarm.AlarmRingtoneType
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.utils.VolumeUtils
import com.dorroro.adaptativealarm.view.dialogs.CrescendoLengthDialog
import com.dorroro.adaptativealarm.view.cards.EditAlarmCard

class EditAlarmCardRingVolume : EditAlarmCard, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CrescendoLengthDialog.CrescendoLengthListener {

    override val rowId: Int
        get() {
            return 2
        }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}


    /**
     * Stores the fragment, which showCrescendoDialog later needs for its fragmentManager, so this
     * must run before the length picker can be tapped. Listeners are attached only here, and
     * refreshViews only updates values and states.
     */
    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        // Progressive volume
        val progressiveCheckbox = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
        progressiveCheckbox.setOnClickListener(this)
        val progressivePicker = findViewById<TextView>(ViewIds.id.volume_progressive_picker)
        progressivePicker.setOnClickListener(this)

        // Volume pickers
        val volumePicker = findViewById<SeekBar>(ViewIds.id.volume_seekbar)
        volumePicker.setOnSeekBarChangeListener(this)
        val ttsPicker = findViewById<SeekBar>(ViewIds.id.tts_seekbar)
        ttsPicker.setOnSeekBarChangeListener(this)
    }

    /**
     * Icons are tinted here before updateEnabledStates runs. updateProgressiveState at the end
     * calls updateWarning, which tints them again once the bars' enabled states are final.
     */
    override fun refreshViews() {

        if (currentAlarm == null) {
            return
        }

        updateIconColors()


        // A crescendo length of 0 means none was chosen, so the default from AlarmDefaults is
        // shown without being stored in the alarm.
        if (currentAlarm!!.crescendoLength != 0) {
            showVolumeDuration(currentAlarm!!.crescendoLength)
        } else {
            val defaultLength = Integer.valueOf(AlarmDefaults.getDefaultProgressiveVolumeLength(context))
            showVolumeDuration(defaultLength)
        }

        updateEnabledStates()

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Ring volume picker
        val maxRingVolume = VolumeUtils.getStreamMaxVolume(context, AudioManager.STREAM_ALARM)
        val delayedMaxVolumeRing = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
        val currentRingVolumePercent: Int
        // A negative stored volume means none was chosen, so the bar starts at the system alarm
        // stream's current level as a percent. For example, level 5 of a maximum of 10 gives 50.
        if (currentAlarm!!.ringVolume < 0) {
            currentRingVolumePercent = (delayedMaxVolumeRing * 100 / maxRingVolume).toInt()
        } else {
            currentRingVolumePercent = currentAlarm!!.ringVolume
        }
        val volumePicker = findViewById<SeekBar>(ViewIds.id.volume_seekbar)
        // Both bars run from 0 to 100, so the values that onProgressChanged stores are percents,
        // not stream steps.
        volumePicker.max = 100
        volumePicker.progress = currentRingVolumePercent


        // TTS volume picker
        val maxTtsVolume = VolumeUtils.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC)
        val delayedMaxVolumeTts = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val currentNotificationVolumePercent: Int
        if (currentAlarm!!.ttsVolume < 0) {
            currentNotificationVolumePercent = (delayedMaxVolumeTts * 100 / maxTtsVolume).toInt()
        } else {
            currentNotificationVolumePercent = currentAlarm!!.ttsVolume
        }
        val ttsPicker = findViewById<SeekBar>(ViewIds.id.tts_seekbar)
        ttsPicker.max = 100
        ttsPicker.progress = currentNotificationVolumePercent

        // Progressive volume
        val progressiveCheckbox = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
        // Setting isChecked in code does not fire the click listener, so currentAlarm is not
        // rewritten here.
        progressiveCheckbox.isChecked = currentAlarm!!.isProgressive
        updateProgressiveState()

    }

    /**
     * Each icon is multiplied by the app color adjusted for whether its seek bar is enabled.
     * Enabled states must therefore be set first for the tint to match.
     */
    override fun updateIconColors() {

        if (currentAlarm == null) {
            return
        }


        val iconColor = ContextCompat.getColor(context, R.color.app_500)

        val ringIcon = findViewById<ImageView>(ViewIds.id.volume_icon)
        val ringBar = findViewById<SeekBar>(ViewIds.id.volume_seekbar)
        val ringColor = ColorUtils.getStateColor(iconColor, ringBar.isEnabled)
        ringIcon.colorFilter = PorterDuffColorFilter(ringColor, PorterDuff.Mode.MULTIPLY)

        val ttsIcon = findViewById<ImageView>(ViewIds.id.tts_icon)
        val ttsBar = findViewById<SeekBar>(ViewIds.id.tts_seekbar)
        val ttsColor = ColorUtils.getStateColor(iconColor, ttsBar.isEnabled)
        ttsIcon.colorFilter = PorterDuffColorFilter(ttsColor, PorterDuff.Mode.MULTIPLY)

    }

    /**
     * Decides per ringtone type whether the progressive warning shows and whether the checkbox can
     * be used. It runs after updateEnabledStates, so the TTS case can override the lock-based
     * enabled state. Types outside the listed cases leave both views unchanged.
     */
    fun updateWarning() {

        if (currentAlarm == null) {
            return
        }

        when (currentAlarm!!.ringtoneType) {
            AlarmRingtoneType.RINGTONE, AlarmRingtoneType.MUSIC, AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY -> {
                val warningView = findViewById<TextView>(ViewIds.id.progressive_ringtone_warning)
                warningView.visibility = View.GONE

                val allEnabled = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
                allEnabled.isEnabled = !isEditLocked
            }
            AlarmRingtoneType.TTS -> {
                val warningView = findViewById<TextView>(ViewIds.id.progressive_ringtone_warning)
                warningView.visibility = View.VISIBLE

                val allEnabled = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
                // For plain TTS, the checkbox stays disabled even when editing is not locked.
                allEnabled.isEnabled = false
            }
            AlarmRingtoneType.TTS_THEN_RINGTONE -> {
                val warningView = findViewById<TextView>(ViewIds.id.progressive_ringtone_warning)
                warningView.visibility = View.VISIBLE

                val allEnabled = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
                allEnabled.isEnabled = !isEditLocked
            }
            AlarmRingtoneType.TTS_THEN_MUSIC -> {
                val warningView = findViewById<TextView>(ViewIds.id.progressive_ringtone_warning)
                warningView.visibility = View.VISIBLE

                val allEnabled = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
                allEnabled.isEnabled = !isEditLocked
            }
            else -> {
            }
        }

        updateIconColors()
    }

    /**
     * Opens the dialog at the stored length, or at the default when the length is 0. The chosen
     * value comes back through onCrescendoLengthSelected.
     */
    private fun showCrescendoDialog() {
        if (currentAlarm != null) {
            var length = currentAlarm!!.crescendoLength
            if (length == 0) {
                length = Integer.parseInt(AlarmDefaults.getDefaultProgressiveVolumeLength(context))
            }
            val color = ContextCompat.getColor(context, R.color.app_500)
            val dialog = CrescendoLengthDialog.newInstance(this, length)
            dialog.setColor(color)
            dialog.show(fragment.fragmentManager, "CrescendoLengthDialog")
        }
    }

    /**
     * Enables the checkbox and both bars only while the alarm is not edit-locked. updateWarning
     * may then disable the checkbox again for TTS alarms.
     */
    override fun updateEnabledStates() {
        val progressiveCheckbox = findViewById<CheckBox>(ViewIds.id.volume_progressive_checkbox)
        progressiveCheckbox.isEnabled = !isEditLocked
        val ringBar = findViewById<SeekBar>(ViewIds.id.volume_seekbar)
        ringBar.isEnabled = !isEditLocked
        val ttsBar = findViewById<SeekBar>(ViewIds.id.tts_seekbar)
        ttsBar.isEnabled = !isEditLocked
    }



    private fun setLengthVisible(visible: Boolean) {
        val lengthNameView = findViewById<TextView>(ViewIds.id.volume_progressive_length_tv)
        // The views are hidden when the argument is true and shown when it is false.
        lengthNameView.visibility = if (visible) View.GONE else View.VISIBLE
        val lengthPicker = findViewById<TextView>(ViewIds.id.volume_progressive_picker)
        lengthPicker.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun updateProgressiveState() {
        if (currentAlarm != null) {
            updateWarning()

            // Passes the negation, so the length label and picker show only while progressive
            // volume is on.
            setLengthVisible(!currentAlarm!!.isProgressive)
        }
    }

    /**
     * Both the checkbox and the length picker route here. The ringtone preview is stopped after
     * every click, even when editing is locked.
     */
    override fun onClick(view: View?) {
        if (currentAlarm == null) {
            return
        }
        val id = view?.id
        when (id) {
            R.id.volume_progressive_picker -> {
                if (!isEditLocked) {
                    showCrescendoDialog()
                }
            }
            R.id.volume_progressive_checkbox -> if (!isEditLocked) {
                val checkbox = view as CheckBox
                // The checkbox has already toggled itself when the click arrives, so isChecked is
                // the new value.
                currentAlarm!!.isProgressive = checkbox.isChecked
                updateProgressiveState()
                onAlarmChanged()
            }
        }
        (context as EditAlarmActivity).stopRingtonePreview()
    }

    /**
     * The fromUser check keeps the progress values set in refreshViews from being written back and
     * reported as a user change.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (currentAlarm == null) {
            return
        }

        if (fromUser) {
            when (seekBar.id) {
                R.id.volume_seekbar -> {
                    currentAlarm!!.ringVolume = progress
                }
                R.id.tts_seekbar -> {
                    currentAlarm!!.ttsVolume = progress
                }
            }
            onAlarmChanged()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    /**
     * Previews start only when the finger lifts, not on every progress step, so dragging does not
     * restart playback.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (currentAlarm == null) {
            return
        }

        when (seekBar.id) {
            R.id.volume_seekbar -> {
                (context as EditAlarmActivity).startRingtonePreview()
            }
            R.id.tts_seekbar -> {
                (context as EditAlarmActivity).startNotificationPreview()
            }
        }
    }

    /**
     * The dialog returns seconds. The value is stored only when not edit-locked, and the label is
     * refreshed from the stored value.
     */
    override fun onCrescendoLengthSelected(dialog: CrescendoLengthDialog, lengthSeconds: Int) {
        if (currentAlarm == null) {
            return
        }

        if (!isEditLocked) {
            currentAlarm!!.crescendoLength = lengthSeconds
            showVolumeDuration(currentAlarm!!.crescendoLength)
            onAlarmChanged()
        }
    }

    override fun onCrescendoDialogDismissed(dialog: CrescendoLengthDialog) {}

    /**
     * Under 60 seconds, the label uses the seconds plural. Otherwise it shows whole minutes with
     * the remainder dropped, so 90 seconds displays as 1 minute.
     */
    private fun showVolumeDuration(durationSeconds: Int) {
        if (durationSeconds < 60) {
            val durationPicker = findViewById<TextView>(ViewIds.id.volume_progressive_picker)
            durationPicker.text = context.resources.getQuantityString(R.plurals.seconds, durationSeconds, durationSeconds)
        } else {
            val minutes = durationSeconds / 60
            val durationPicker = findViewById<TextView>(ViewIds.id.volume_progressive_picker)
            durationPicker.text = context.resources.getQuantityString(R.plurals.minutes, minutes, minutes)
        }
    }

    companion object {

        private val TAG = "wakeappEdtAlrRVCrd"
    }
}
