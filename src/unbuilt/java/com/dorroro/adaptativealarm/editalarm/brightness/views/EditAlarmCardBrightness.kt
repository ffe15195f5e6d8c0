/*
 * An alarm-editing card that lets the user pick one of three brightness modes for the current
 * alarm (system default, a fixed override level, or a progressive ramp up to a maximum) and
 * previews the chosen level on the activity window. setViewFragment registers this object as the
 * listener for the three radio buttons and two seek bars, and reads the system brightness. refresh
 * pushes the alarm's stored brightness into both seek bars, checks the matching radio button and
 * shows only the active mode's seek bar. Clicks change the alarm's isProgressive and isOverride
 * flags. Dragging writes the single shared brightness field and applies it to the window at once,
 * and releasing schedules a restore one second later.
 */
package com.dorroro.adaptativealarm.editalarm.brightness.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.Res
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.dorroro.adaptativealarm.view.card.EditAlarmCard
import com.dorroro.adaptativealarm.view.util.SnackbarHelper

class EditAlarmCardBrightness : EditAlarmCard, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // Puts back the screen brightness that was active before the preview
    private val restoreTask: () -> Unit

    /**
     * System brightness scaled from the 0 to 255 setting to 0..1; for example, 128 becomes about
     * 0.502. It keeps its previous value when the setting cannot be read.
     */
    private var originalBrightness: Float = 0f
    /**
     * Non-null only while a restore is scheduled; restoreOriginalBrightness uses it as the signal
     * to act and then clears it.
     */
    private var handler: Handler? = null

    constructor(context: Context) : super(context) {
        // Both constructors build the same task, so every drag release posts this one function.
        restoreTask = { restoreOriginalBrightness() }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        restoreTask = { restoreOriginalBrightness() }
    }

    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        val defaultRB = findViewById<RadioButton>(Res.ViewIds.default_brightness_rb)
        defaultRB.setOnClickListener(this)
        val overrideRB = findViewById<RadioButton>(Res.ViewIds.override_brightness_rb)
        overrideRB.setOnClickListener(this)
        val progressiveRB = findViewById<RadioButton>(Res.ViewIds.progressive_brightness_rb)
        progressiveRB.setOnClickListener(this)

        val overrideSeekBar = findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar)
        overrideSeekBar.setOnSeekBarChangeListener(this)

        val maximumSeekBar = findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar)
        maximumSeekBar.setOnSeekBarChangeListener(this)

        // Reading the setting can throw SettingNotFoundException; it is logged and the card still
        // works.
        try {
            val curBrightnessValue = Settings.System.getInt(
                    this.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            originalBrightness = curBrightnessValue / 255.0f
        } catch (e: Settings.SettingNotFoundException) {
            Logger.warning(TAG, " cannnot find current brightness data")
        }

    }

    override fun refresh() {

        // Nothing is rendered until an alarm is bound.
        if (currentAlarm == null) {
            return
        }

        updateIconColors()

        // A range of 0..100 makes progress a percentage, which setBrightness divides by 100. Both
        // seek bars show the same brightness field.
        findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar).max = 100
        findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar).progress = currentAlarm!!.brightness

        findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar).max = 100
        findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar).progress = currentAlarm!!.brightness

        updateSelectedMode()

        updateEnabledStates()

    }

    override fun getRowId(): Int {
        return 6
    }

    /**
     * The tint is multiplied over each icon and depends on its seek bar's current isEnabled. In
     * refresh it runs before updateEnabledStates, so it reflects the state set earlier.
     */
    override fun updateIconColors() {

        if (currentAlarm == null) {
            return
        }

        val accentColor = ContextCompat.getColor(context, R.color.app_500)

        val overrideImgView = findViewById<ImageView>(Res.ViewIds.override_brightness_icon)
        val filterOverrideColor = ColorUtils.colorFor(
                accentColor,
                findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar).isEnabled)
        overrideImgView.colorFilter = PorterDuffColorFilter(
                filterOverrideColor,
                PorterDuff.Mode.MULTIPLY)

        val maximumImgView = findViewById<ImageView>(Res.ViewIds.maximum_brightness_icon)
        val filterMaximumColor = ColorUtils.colorFor(
                accentColor,
                findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar).isEnabled)
        maximumImgView.colorFilter = PorterDuffColorFilter(
                filterMaximumColor,
                PorterDuff.Mode.MULTIPLY)
    }

    /**
     * While isSaving is true, all five controls are disabled so the alarm cannot change mid-save.
     */
    override fun updateEnabledStates() {
        findViewById<RadioButton>(Res.ViewIds.default_brightness_rb).isEnabled = !isSaving
        findViewById<RadioButton>(Res.ViewIds.override_brightness_rb).isEnabled = !isSaving
        findViewById<RadioButton>(Res.ViewIds.progressive_brightness_rb).isEnabled = !isSaving
        findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar).isEnabled = !isSaving
        findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar).isEnabled = !isSaving
    }

    private fun updateSelectedMode() {

        if (currentAlarm == null) {
            return
        }

        // If both flags were set, progressive wins because it is tested first.
        if (currentAlarm!!.isProgressive) {
            findViewById<RadioButton>(Res.ViewIds.progressive_brightness_rb).isChecked = true
            findViewById<RadioButton>(Res.ViewIds.override_brightness_rb).isChecked = false
            findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar).progress = currentAlarm!!.brightness
            findViewById<RadioButton>(Res.ViewIds.default_brightness_rb).isChecked = false
        } else if (currentAlarm!!.isOverride) {
            findViewById<RadioButton>(Res.ViewIds.progressive_brightness_rb).isChecked = false
            findViewById<RadioButton>(Res.ViewIds.override_brightness_rb).isChecked = true
            findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar).progress = currentAlarm!!.brightness
            findViewById<RadioButton>(Res.ViewIds.default_brightness_rb).isChecked = false
        } else {
            findViewById<RadioButton>(Res.ViewIds.progressive_brightness_rb).isChecked = false
            findViewById<RadioButton>(Res.ViewIds.override_brightness_rb).isChecked = false
            findViewById<RadioButton>(Res.ViewIds.default_brightness_rb).isChecked = true
        }

        // Runs in every branch, so only the seek bar and icon for the active mode stay visible;
        // default mode hides both.
        updateOverrideVisibility()
        updateMaximumVisibility()

    }

    /**
     * Dereferences currentAlarm without a check, so callers must have already returned on a null
     * alarm, as updateSelectedMode does.
     */
    private fun updateOverrideVisibility() {
        findViewById<SeekBar>(Res.ViewIds.override_brightness_seekbar).visibility =
                if (currentAlarm!!.isOverride) View.VISIBLE else View.GONE
        findViewById<ImageView>(Res.ViewIds.override_brightness_icon).visibility =
                if (currentAlarm!!.isOverride) View.VISIBLE else View.GONE
    }

    private fun updateMaximumVisibility() {
        findViewById<SeekBar>(Res.ViewIds.maximum_brightness_seekbar).visibility =
                if (currentAlarm!!.isProgressive) View.VISIBLE else View.GONE
        findViewById<ImageView>(Res.ViewIds.maximum_brightness_icon).visibility =
                if (currentAlarm!!.isProgressive) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {

        if (currentAlarm == null) {
            return
        }

        // Each branch sets both flags so that at most one is true, re-renders the mode, then
        // notifies listeners of the change.
        if (v != null) {
            when (v.id) {
                R.id.default_brightness_rb -> {
                    currentAlarm!!.isProgressive = false
                    currentAlarm!!.isOverride = false
                    updateSelectedMode()
                    notifyAlarmChanged()
                }
                R.id.override_brightness_rb -> {
                    currentAlarm!!.isProgressive = false
                    currentAlarm!!.isOverride = true
                    updateSelectedMode()
                    notifyAlarmChanged()
                }
                R.id.progressive_brightness_rb -> {
                    currentAlarm!!.isProgressive = true
                    currentAlarm!!.isOverride = false
                    updateSelectedMode()
                    notifyAlarmChanged()
                }
            }
        }
    }

    /**
     * Changes made in code, such as refresh setting progress, arrive with fromUser false and are
     * neither written back nor announced.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

        if (currentAlarm == null) {
            return
        }

        when (seekBar.id) {
            R.id.maximum_brightness_seekbar, R.id.override_brightness_seekbar ->
                if (fromUser) {
                    // Both bars write the same field; dragging the maximum bar to 40 stores 40,
                    // which the override bar also shows on the next refresh.
                    currentAlarm!!.brightness = progress
                    setBrightness(progress)
                }
        }

        if (fromUser) {
            notifyAlarmChanged()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

        if (currentAlarm == null) {
            return
        }

        when (seekBar.id) {
            R.id.maximum_brightness_seekbar, R.id.override_brightness_seekbar -> {
                // Cancels any restore still pending from an earlier drag, so quick repeated drags
                // keep the preview instead of resetting mid-drag.
                handler?.removeCallbacksAndMessages(null)
                // The handler is bound to the calling thread's looper, so the restore runs on that
                // same thread.
                handler = Handler(Looper.myLooper())
                // The preview brightness stays for one second after the finger lifts, then the
                // window goes back to the system brightness.
                handler!!.postDelayed(restoreTask, 1000)
            }
        }
    }

    private fun setBrightness(progress: Int) {

        // For example, progress 75 gives a window brightness of 0.75.
        val newBrightness = progress.toFloat() / 100f

        // set the activity brightness
        SnackbarHelper.setWindowBrightness(context as EditAlarmActivity, newBrightness)

    }

    /**
     * Synchronized so that a restore and a new drag do not change the handler field at the same
     * time.
     */
    @Synchronized
    private fun restoreOriginalBrightness() {
        // With no handler there is nothing pending, so repeated calls do nothing after the first
        // one.
        if (handler != null) {
            // BRIGHTNESS_OVERRIDE_NONE drops the window override, so the screen follows the system
            // brightness again.
            SnackbarHelper.setWindowBrightness(context as EditAlarmActivity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
            handler!!.removeCallbacks(restoreTask)
            handler = null
        }
    }

    companion object {

        /**
         * Log tag passed to Logger when the brightness setting cannot be read.
         */
        private val TAG = "sampledevEdtAlrRBCrd"
    }
}
