/*
 * Night-mode settings screen. When the view is created, each stored preference from appPreferences
 * is loaded into switches, dropdowns, sliders and color swatches. Each user change is written back
 * on Dispatchers.IO, and the matching label or visibility is then refreshed on the main thread.
 * The brightness slider previews its level live through SaturationFilter. A Handler puts back the
 * system brightness captured in onCreate one second after the finger lifts, or right away on
 * pause. View access goes through getBinding, which only works between onCreateView and
 * onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.FontSizeOption
import com.dorroro.adaptativealarm.model.TouchOption
import com.dorroro.adaptativealarm.presentation.settings.dialogs.NightModeFontColorSelectorDialog
import com.dorroro.adaptativealarm.presentation.settings.dialogs.NightModeTimerLengthDialog
import com.dorroro.adaptativealarm.utils.setSafeOnClickListener as safeClickListener
import com.google.android.material.slider.Slider
import y5.BrightnessController as SaturationFilter
import adapters.StringArrayAdapter
import databinding.NightSettingsBinding
import graphics.tintDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class SettingsNightFragment: SettingsFragment() {

    /**
     * The system brightness as a 0–1 fraction, captured in onCreate and written back by
     * cancelPendingBrightnessReset after a preview; it stays 0f if the system setting could not be
     * read.
     */
    private var brightness: Float = 0f
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is null whenever the fragment
     * has no view.
     */
    private var binding: NightSettingsBinding? = null

    /**
     * Non-null only while a brightness restore is pending. It is created on slider release and
     * cleared by cancelPendingBrightnessReset, so its presence means the preview level may still
     * be applied.
     */
    private var handler: Handler? = null

    /**
     * checkNotNull throws IllegalStateException when binding is null, so any view access outside
     * the view's lifetime fails at once.
     */
    private val getBinding
        get() = checkNotNull(binding)

    /**
     * Hands the binding's back button to the parent class; like scrollView and toolbarSeparator it
     * reads getBinding, so it is only usable while the view exists.
     */
    override val backButton: ImageView
        get() = getBinding.backIb

    override val scrollView: NestedScrollView
        get() = getBinding.nestedScrollView

    // Restores the system brightness once the preview delay has elapsed
    private val resetBrightnessTask : () -> Unit  = { cancelPendingBrightnessReset() }

    /**
     * Dropdown labels for the touch option. Their order must match the position-to-TouchOption
     * mapping in onViewCreated: 0 exit, 1 brighter, 2 show.
     */
    private val touchOptionLabels: MutableList<String> = ArrayList()

    /**
     * Dropdown labels for font size; their order must match the mapping in onViewCreated, from 0
     * smaller to 3 giant.
     */
    private val fontSizeLabels: MutableList<String> = ArrayList()

    override val toolbarSeparator: LinearLayout
        get() = getBinding.toolbarSeparator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // SCREEN_BRIGHTNESS is stored on a 0–255 scale, and dividing by 255 gives the 0–1
            // fraction passed to setBrightness; for example, 128 becomes about 0.502.
            brightness = Settings.System.getInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS).toFloat() / 255.toFloat()
        } catch (e: Settings.SettingNotFoundException) {
            // Only logs, so brightness keeps its previous value, which is 0f on first creation.
            Logger.d("dorroro:SNightFrg", " cannnot find current brightness data")
        }

        // Filled in onCreate, which runs before onViewCreated, so the adapters built there see
        // every label. onCreate runs once per fragment instance, so a recreated view does not add
        // the labels a second time.
        touchOptionLabels.add(resources.getString(R.string.night_mode_touch_exit))
        touchOptionLabels.add(resources.getString(R.string.night_mode_touch_brighter))
        touchOptionLabels.add(resources.getString(R.string.night_mode_touch_show))

        fontSizeLabels.add(resources.getString(R.string.night_mode_font_size_smaller))
        fontSizeLabels.add(resources.getString(R.string.night_mode_font_size_default))
        fontSizeLabels.add(resources.getString(R.string.night_mode_font_size_bigger))
        fontSizeLabels.add(resources.getString(R.string.night_mode_font_size_giant))

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = NightSettingsBinding.inflate(inflater, container, false).also { binding = it }.root

    /**
     * The fragment can outlive its view, so the binding is dropped so the old view hierarchy is
     * not held.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // If a restore is still pending, this puts the captured system brightness back now, so
        // leaving the screen does not keep the preview level.
        cancelPendingBrightnessReset()
    }

    private fun updateBackgroundColorIcon() {
        val context = context ?: return
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        val drawable = getBinding.backgroundColorView.drawable.mutate()
        tintDrawable(drawable, appPreferences.getNightBackgroundColor(context))
    }


    private fun updateFontCustomColorIcon() {
        val context = context ?: return
        val drawable = getBinding.fontCustomColorView.drawable.mutate()
        tintDrawable(drawable, appPreferences.getNightFontColor(context))
    }

    /**
     * Locks on the fragment instance. With no activity it returns early and leaves handler
     * untouched. When a handler exists, it restores the brightness from onCreate and removes the
     * callback. It then drops the handler, so a second call does nothing.
     */
    @Synchronized
    private fun cancelPendingBrightnessReset() {
        val context = activity ?: return
        handler?.let {
            SaturationFilter.setBrightness(context, brightness)
            it.removeCallbacks(resetBrightnessTask)
        }
        handler = null
    }

    private fun updateBatteryLevelText() {
        val context = context ?: return
        // Writes the stored battery threshold into the value label through the battery_level
        // format; a threshold of 20 is passed as the string "20".
        getBinding.batteryThresoldValueLabel.text = context.resources.getString(R.string.battery_level, appPreferences.getNightBatteryThreshold().toString())
    }

    private fun updateBatteryThresholdText() {
        val context = context ?: return
        // Writes the stored night brightness (0–100) into brightnessLabel using the battery_level
        // format string; it runs after each brightness slider change.
        getBinding.brightnessLabel.text = context.resources.getString(R.string.battery_level, appPreferences.getNightBrightness().toString())
    }

    private fun updateFontCustomColorVisibility() {
        // The selector row and its swatch follow the switch's current checked state, not the
        // stored preference.
        getBinding.fontCustomColorSelector.visibility = if (getBinding.fontCustomColorSw.isChecked) View.VISIBLE else View.GONE
        getBinding.fontCustomColorView.visibility = if (getBinding.fontCustomColorSw.isChecked) View.VISIBLE else View.GONE
    }

    private fun updateFontSizeText() {
        val context = context ?: return
        getBinding.fontSizeSpinner.setText(
            when (appPreferences.getNightFontSize()) {
                FontSizeOption.SMALLER -> context.resources.getString(R.string.night_mode_font_size_smaller)
                FontSizeOption.DEFAULT -> context.resources.getString(R.string.night_mode_font_size_default)
                FontSizeOption.BIGGER -> context.resources.getString(R.string.night_mode_font_size_bigger)
                FontSizeOption.GIANT -> context.resources.getString(R.string.night_mode_font_size_giant)
            }, false
        )
    }

    private fun updateAutoquitTimerText() {
        val context = context ?: return
        // When the timer is on, the stored length is formatted into the label; otherwise a fixed
        // summary string is shown.
        getBinding.autoquitTimerActivate.text = if(appPreferences.isNightAutoquitTimer()) {
            context.resources.getString(R.string.night_mode_automatic_close_timer_activate_pref_label, appPreferences.getNightAutoquitTimerLength())
        } else {
            context.resources.getString(R.string.night_mode_timer_remaining_time_summary)
        }
    }

    private fun updateTouchOptionText() {
        val context = context ?: return
        getBinding.nightTouchSpinner.setText(
            when (appPreferences.getNightTouchOption()) {
                TouchOption.EXIT -> context.resources.getString(R.string.night_mode_touch_exit)
                TouchOption.BRIGHTER -> context.resources.getString(R.string.night_mode_touch_brighter)
                TouchOption.SHOW -> context.resources.getString(R.string.night_mode_touch_show)
            }, false
        )
    }

    private fun updateWeatherForecastText() {
        val context = context ?: return
        getBinding.displayWeatherForecastSubtitle.text =
            if (appPreferences.isNightWeatherForecast()) {
                context.resources.getString(R.string.preferences_night_weather_on)
            } else {
                context.resources.getString(R.string.preferences_night_weather_off)
            }
    }

    private fun showBackgroundColorDialog() {
        // Opens the dialog preset with the current background color. The chosen color is saved on
        // IO and then the swatch is re-tinted on the main thread; the font color dialog uses the
        // same tag.
        NightModeFontColorSelectorDialog()
            .setColor(appPreferences.getNightBackgroundColor(requireContext()))
            .setValueCallback { _, color ->
                lifecycleScope.launch(Dispatchers.IO) {
                    appPreferences.setNightBackgroundColor(color)
                    withContext(Dispatchers.Main) { updateBackgroundColorIcon() }
                }
            }
            .show(childFragmentManager, "NightModeColorFrg")
    }

    private fun showFontColorDialog() {
        NightModeFontColorSelectorDialog()
            .setColor(appPreferences.getNightFontColor(requireContext()))
            .setValueCallback { _, color ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // Saved through setNightFontColorOverride, and the swatch is then re-tinted
                    // from getNightFontColor.
                    appPreferences.setNightFontColorOverride(color)
                    withContext(Dispatchers.Main) { updateFontCustomColorIcon() }
                }
            }
            .show(childFragmentManager, "NightModeColorFrg")
    }



    private fun updateBatteryViewVisibility() {
        // Six views follow the stop-automatically preference: the battery threshold label, value
        // and seekbar, and the autoquit timer title, subtitle and switch. The autoquit timer row
        // is therefore hidden whenever that preference is off.
        val isBatteryViewVisible = appPreferences.isNightStopAuto()
        getBinding.batteryThresoldLabel.visibility = if (isBatteryViewVisible) View.VISIBLE else View.GONE
        getBinding.batteryThresoldValueLabel.visibility = if (isBatteryViewVisible) View.VISIBLE else View.GONE
        getBinding.batteryThresoldSeekbar.visibility = if (isBatteryViewVisible) View.VISIBLE else View.GONE
        getBinding.autoquitTimerActivate.visibility = if (isBatteryViewVisible) View.VISIBLE else View.GONE

        getBinding.autoquitTimerSubtitle.visibility = if (isBatteryViewVisible) View.VISIBLE else View.GONE
        getBinding.autoquitTimerSw.visibility = if (isBatteryViewVisible) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding.nightTouchSpinner.setAdapter(

            StringArrayAdapter(
                requireContext(),
                R.layout.edit_alarm_spinner_popup_item,
                touchOptionLabels.toTypedArray()
            ).apply {
                setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
            }
        )

        updateTouchOptionText()
        getBinding.nightTouchSpinner.setOnItemClickListener { parent, v, position, id ->
            val option = when (position) {
                0 -> TouchOption.EXIT
                1 -> TouchOption.BRIGHTER
                else -> TouchOption.SHOW
            }
            // The preference is written off the main thread and the label is refreshed back on
            // Main, so the text shows the stored value rather than the tapped one.
            lifecycleScope.launch(Dispatchers.IO) {
                appPreferences.setNightTouchOption(option)
                withContext(Dispatchers.Main) { updateTouchOptionText() }
            }
        }

        getBinding.fontSizeSpinner.setAdapter(
            StringArrayAdapter(
                requireContext(),
                R.layout.edit_alarm_spinner_popup_item,
                fontSizeLabels.toTypedArray()
            ).apply {
                setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
            }
        )

        updateFontSizeText()
        getBinding.fontSizeSpinner.setOnItemClickListener { parent, v, position, id ->
            val option = when (position) {
                0 -> FontSizeOption.SMALLER
                1 -> FontSizeOption.DEFAULT
                2 -> FontSizeOption.BIGGER
                else -> FontSizeOption.GIANT
            }
            lifecycleScope.launch(Dispatchers.IO) {
                appPreferences.setNightFontSize(option)
                withContext(Dispatchers.Main) { updateFontSizeText() }
            }
        }

        // The title and subtitle only toggle the switch, so every path goes through the switch's
        // change listener and causes one write.
        getBinding.displayWeatherForecastActivate.safeClickListener { getBinding.displayWeatherForecastSw.toggle() }
        getBinding.displayWeatherForecastSubtitle.safeClickListener { getBinding.displayWeatherForecastSw.toggle() }
        // The checked state is restored before the listener is attached, so loading the stored
        // value does not write it back.
        getBinding.displayWeatherForecastSw.isChecked = appPreferences.isNightWeatherForecast()
        // Enabled only when a forecast is available; the stored choice is still shown either way.
        getBinding.displayWeatherForecastSw.isEnabled = appPreferences.isWeatherForecastAvailable()
        getBinding.displayWeatherForecastSw.setOnCheckedChangeListener { _, isChecked -> setWeatherForecastEnabled(isChecked) }

        updateWeatherForecastText()

        getBinding.fontCustomColorActivate.safeClickListener { getBinding.fontCustomColorSw.toggle() }
        getBinding.fontCustomColorSubtitle.safeClickListener { getBinding.fontCustomColorSw.toggle() }
        getBinding.fontCustomColorSw.isChecked = appPreferences.isNightFontCustomColor()
        getBinding.fontCustomColorSw.setOnCheckedChangeListener { _, isChecked -> setFontCustomColorEnabled(isChecked) }

        // Visibility is taken from the switch state that was just restored.
        updateFontCustomColorVisibility()

        getBinding.displayBatteryActivate.safeClickListener { getBinding.displayBatterySw.toggle() }
        getBinding.displayBatterySubtitle.safeClickListener { getBinding.displayBatterySw.toggle() }
        getBinding.displayBatterySw.isChecked = appPreferences.isNightDisplayBattery()
        getBinding.displayBatterySw.setOnCheckedChangeListener { _, isChecked -> setBatteryEnabled(isChecked) }

        getBinding.displayBatteryWarningActivate.safeClickListener { getBinding.displayBatteryWarningSw.toggle() }
        getBinding.displayBatteryWarningSubtitle.safeClickListener { getBinding.displayBatteryWarningSw.toggle() }
        getBinding.displayBatteryWarningSw.isChecked = appPreferences.isNightDisplayBatteryWarning()
        getBinding.displayBatteryWarningSw.setOnCheckedChangeListener { _, isChecked -> setBatteryWarningEnabled(isChecked) }

        getBinding.daydreamLowBrightnessActivate.safeClickListener { getBinding.daydreamLowBrightnessSw.toggle() }
        getBinding.daydreamLowBrightnessSubtitle.safeClickListener { getBinding.daydreamLowBrightnessSw.toggle() }
        getBinding.daydreamLowBrightnessSw.isChecked = appPreferences.isDaydreamLowBrightness()
        // Only saves the flag; no view on this screen depends on it.
        getBinding.daydreamLowBrightnessSw.setOnCheckedChangeListener { _, isChecked -> lifecycleScope.launch(Dispatchers.IO) { appPreferences.setDaydreamLowBrightness(isChecked) }}


        getBinding.stopNightmodeAutoActivate.safeClickListener { getBinding.stopNightmodeAutoSw.toggle() }
        getBinding.stopNightmodeAutoSubtitle.safeClickListener { getBinding.stopNightmodeAutoSw.toggle() }
        getBinding.stopNightmodeAutoSw.isChecked = appPreferences.isNightStopAuto()
        // Changing this switch saves the flag, then shows or hides the battery threshold and
        // autoquit timer views.
        getBinding.stopNightmodeAutoSw.setOnCheckedChangeListener { _, isChecked -> setBatteryThresholdEnabled(isChecked) }
        updateBatteryViewVisibility()

        getBinding.autoquitTimerActivate.safeClickListener { getBinding.autoquitTimerSw.toggle() }
        getBinding.autoquitTimerSubtitle.safeClickListener { getBinding.autoquitTimerSw.toggle() }
        getBinding.autoquitTimerSw.isChecked = appPreferences.isNightAutoquitTimer()
        // Attached after the checked state is restored, so creating the view never opens the timer
        // length dialog.
        getBinding.autoquitTimerSw.setOnCheckedChangeListener { _, isChecked -> setAutoquitTimerEnabled(isChecked) }
        updateAutoquitTimerText()

        getBinding.fontCustomColorSelector.safeClickListener { showFontColorDialog() }
        getBinding.fontCustomColorView.safeClickListener { showFontColorDialog() }
        updateFontCustomColorIcon()


        getBinding.backgroundColorSelector.safeClickListener { showBackgroundColorDialog() }
        getBinding.backgroundColorView.safeClickListener { showBackgroundColorDialog() }

        updateBackgroundColorIcon()

        // The stored value is on a 0–100 scale, matching the valueTo set on the next line.
        getBinding.brightnessSeekbar.value = appPreferences.getNightBrightness().toFloat()
        getBinding.brightnessSeekbar.valueTo = 100f
        getBinding.brightnessSeekbar.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                // Preview the chosen brightness on screen while dragging
                SaturationFilter.setBrightness(requireActivity(), value / 100f)
                // Each user change saves the value as an Int, which drops any fraction (37.6
                // becomes 37), and then refreshes brightnessLabel.
                lifecycleScope.launch(Dispatchers.IO) {
                    appPreferences.setNightBrightness(value.toInt())
                    withContext(Dispatchers.Main) { updateBatteryThresholdText() }
                }
            }
        }
        getBinding.brightnessSeekbar.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            override fun onStopTrackingTouch(slider: Slider) {
                // Without a Looper on this thread, no restore is scheduled. Otherwise any earlier
                // pending restore is cleared, a fresh handler is made and a restore is posted for
                // 1000 ms later. Repeated releases push the restore back, so brightness returns
                // one second after the last release.
                val looper = Looper.myLooper() ?: return
                handler?.removeCallbacksAndMessages(null)
                handler = Handler(looper)
                handler?.postDelayed( { resetBrightnessTask() }, 1000L)

            }
        })
        updateBatteryThresholdText()



        // Loads the 0–100 battery threshold; only user changes are saved, and each one refreshes
        // the value label.
        getBinding.batteryThresoldSeekbar.value = appPreferences.getNightBatteryThreshold().toFloat()
        getBinding.batteryThresoldSeekbar.valueTo = 100f
        getBinding.batteryThresoldSeekbar.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                lifecycleScope.launch(Dispatchers.IO) {
                    appPreferences.setNightBatteryThreshold(value.toInt())
                    withContext(Dispatchers.Main) { updateBatteryLevelText() }
                }
            }
        }

        updateBatteryLevelText()
        onSettingsLoaded()
    }

    private fun onSettingsLoaded() {

    }

    /**
     * Saves the display-battery flag only; no view is refreshed.
     */
    private fun setBatteryEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNightDisplayBattery(enabled)
        }
    }

    private fun setBatteryWarningEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNightDisplayBatteryWarning(enabled)
        }
    }

    /**
     * Saves the stop-automatically flag, then updates the dependent views on Main.
     */
    private fun setBatteryThresholdEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNightStopAuto(enabled)
            withContext(Dispatchers.Main) { updateBatteryViewVisibility() }
        }
    }

    /**
     * The flag is saved right away, before the dialog answers.
     */
    private fun setAutoquitTimerEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNightAutoquitTimer(enabled)
            withContext(Dispatchers.Main) { updateAutoquitTimerText() }
        }
        if (enabled) {
            // Opens the length dialog preset with the stored length. Cancelling unchecks the
            // switch, which fires the listener again with false and saves false. Confirming saves
            // the new length and refreshes the label.
            NightModeTimerLengthDialog()
                .setTimerLength(appPreferences.getNightAutoquitTimerLength())
                .setNegativeCallback { getBinding.autoquitTimerSw.isChecked = false }
                .setPositiveCallback {_, length ->  lifecycleScope.launch(Dispatchers.IO) {
                        appPreferences.setNightAutoquitTimerLength(length)
                        withContext(Dispatchers.Main) { updateAutoquitTimerText() }
                    }
                }
                .show(childFragmentManager, "TimerNight")
        }
    }

    /**
     * Saves the flag, then switches the subtitle between its on and off strings.
     */
    private fun setWeatherForecastEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNightWeatherForecast(enabled)
            withContext(Dispatchers.Main) {
                updateWeatherForecastText()
            }
        }
    }

    /**
     * Saves the flag, then shows or hides the color selector and swatch to match the switch.
     */
    private fun setFontCustomColorEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNightFontCustomColor(enabled)
            withContext(Dispatchers.Main) { updateFontCustomColorVisibility() }
        }
    }

    companion object
}
