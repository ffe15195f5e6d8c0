/*
 * Lets the user pick the text color, whether to force it, and the background opacity for a
 * next-alarm home-screen widget, with a live preview, and saves the choices per widget id.
 * onCreate reads the widget id from the launch intent, loads the stored settings into fields,
 * wires the listeners and draws the preview. textColor and bgAlpha are shared state: the color
 * picker and slider change them, and applyTextColor and applyBackground read them. Confirming
 * writes the preferences on an IO coroutine, then on the main thread updates the widget, returns
 * RESULT_OK and refreshes the next alarm.
 */
package com.dorroro.adaptativealarm

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.utils.languageswitcher.WMULocaleAwareCompatActivity
import com.dorroro.adaptativealarm.view.TextTime
import com.dorroro.adaptativealarm.view.dialogs.FullColorPickerDialog
import theme.ThemeHelper
import databinding.WidgetConfigureBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class NextAlarmWidgetConfigure : WMULocaleAwareCompatActivity(), View.OnClickListener,
    FullColorPickerDialog.ColorPickerListener {

    private var _binding: WidgetConfigureBinding? = null
    /**
     * Throws if read before onCreate inflates the binding.
     */
    private val binding get() = _binding!!

    /**
     * Stays 0 when the launch intent has no widget id, and is the key for every preference read
     * and write.
     */
    private var widgetId = 0
    private var textColor = 0
    /**
     * Opacity from 0 to 1; the slider shows it scaled by 100, so 0.5 appears as 50.
     */
    private var bgAlpha = 1f

    /* ---------- UI helpers ---------- */

    private fun updateClock() {
        // Chooses the pattern from the device's 24-hour setting.
        val format =
            if (DateFormat.is24HourFormat(this)) TextTime.get24HourPattern() else TextTime.get12HourPattern()

        binding.clockText.text =
            DateFormat.format(format, Calendar.getInstance())

        // Recolors after the text changes so the preview matches the current color and opacity.
        applyTextColor()
        applyBackground()
    }

    private fun initPreview() {
        updateClock()
    }


    private fun applyTextColor() {
        // With the checkbox unchecked the preview is white, but textColor is kept and still saved
        // on OK.
        val color = if (binding.forceTextColorCb.isChecked) textColor else Color.WHITE
        // The alarm text uses the full-alpha color, the clock and label use 0.87 and the hint uses
        // 0.54.
        val primary = ColorUtils.withAlpha(color, 1f)        // 100%
        val mid     = ColorUtils.withAlpha(color, 0.87f)      // ~87%
        val low     = ColorUtils.withAlpha(color, 0.54f)      // ~54%

        binding.clockText.setTextColor(mid)
        binding.labelText.setTextColor(mid)
        binding.hintText.setTextColor(low)
        binding.alarmText.setTextColor(primary)

        // Wraps the drawable so the tint is applied through DrawableCompat.
        val icon = DrawableCompat.wrap(binding.iconView.drawable)
        DrawableCompat.setTint(icon, color)
        binding.iconView.setImageDrawable(icon)
    }


    private fun applyBackground() {
        // The base color is a fixed resource; only its opacity comes from the user.
        val baseColor = ContextCompat.getColor(this, R.color.blue_grey_pastel)

        // whole card alpha
        binding.previewView.alpha = bgAlpha

        // full preview background
        binding.previewLayout.setBackgroundColor(
            ColorUtils.withAlpha(baseColor, bgAlpha)
        )

        // inner background at 87% of the chosen alpha
        binding.backgroundView.setBackgroundColor(
            ColorUtils.withAlpha(baseColor, bgAlpha * 0.87f)
        )
    }



    /* ---------- Listeners ---------- */

    override fun onClick(v: View) {
        when (v.id) {

            R.id.cancel_button -> finish()

            // Preference writes run on the IO dispatcher, and the widget and result work switches
            // back to Main.
            R.id.ok_button -> lifecycleScope.launch(Dispatchers.IO) {
                getAppPreferences().saveWidgetColor(widgetId, textColor)
                getAppPreferences().saveWidgetAlpha(widgetId, bgAlpha)
                getAppPreferences().saveForceTextColor(widgetId, binding.forceTextColorCb.isChecked)

                withContext(Dispatchers.Main) {
                    val widgetManager = AppWidgetManager.getInstance(this@NextAlarmWidgetConfigure)
                    // Builds views from the widget layout and pushes them to this widget id.
                    val update = RemoteViews(
                        packageName,
                        R.layout.widget_next_alarm
                    )

                    widgetManager.updateAppWidget(widgetId, update)
                    // The result carries the widget id back to the host with RESULT_OK.
                    val result = Intent()
                    result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    setResult(RESULT_OK, result)
                    finish()

                    // Still runs after finish(), because finish() does not end the current block.
                    AlarmStateManager.refreshNextAlarm(this@NextAlarmWidgetConfigure)
                }
            }

            R.id.force_text_color_cb -> {
                // The color button is enabled only while forcing is checked.
                binding.colorButton.isEnabled = binding.forceTextColorCb.isChecked
                applyTextColor()
            }
        }
    }

    override fun onColorSelected(dialog: FullColorPickerDialog, fullColor: Int) {
        // Stored with alpha factor 1f, the same factor the alarm text uses in applyTextColor.
        textColor = ColorUtils.withAlpha(fullColor, 1f)
        applyTextColor()
    }

    override fun onCancelled() {
        // no-op
    }

    /* ---------- Activity lifecycle ---------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.Instance.applyTheme(this)
        _binding = WidgetConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        binding.cancelButton.setOnClickListener(this)
        binding.okButton.setOnClickListener(this)
        binding.forceTextColorCb.setOnClickListener(this)

        // With no extras, widgetId keeps its default of 0.
        intent.extras?.let { widgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) }

        textColor = getAppPreferences().getWidgetColor(widgetId)
        bgAlpha    = getAppPreferences().getWidgetAlpha(widgetId)

        binding.forceTextColorCb.isChecked = getAppPreferences().isForceTextColor(widgetId)
        // The button starts enabled only if forcing was saved as on.
        binding.colorButton.isEnabled = getAppPreferences().isForceTextColor(widgetId)

        // The slider works in percent, so a stored 0.25 appears as 25.
        binding.alphaSlider.value = bgAlpha * 100f
        binding.alphaSlider.valueTo = 100f
        binding.alphaSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                bgAlpha = value / 100f
                applyBackground()
            }
        }
        binding.colorButton.setOnClickListener {
            FullColorPickerDialog
                .newInstance(this, textColor)
                .show(supportFragmentManager, "LimitManualSnoozeDialog")
        }

        initPreview()

        // The result starts as canceled so leaving without OK does not confirm the widget.
        setResult(RESULT_CANCELED)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns this widget's provider info as the retained instance.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        val appWidgetManager = AppWidgetManager.getInstance(baseContext)
        return appWidgetManager.getAppWidgetInfo(widgetId)
    }

    override fun onStart() = super.onStart()
    override fun onStop() = super.onStop()

    companion object
}
