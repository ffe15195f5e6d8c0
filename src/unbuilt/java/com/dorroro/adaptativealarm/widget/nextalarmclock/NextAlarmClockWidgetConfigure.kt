/*
 * Configuration screen for a next-alarm widget: it loads the widget's stored color and
 * show-calendar-events flag, previews the current date and time in that color, and lets the user
 * change both settings. The result stays RESULT_CANCELED until OK is pressed. OK saves both
 * preferences, pushes the stack-view layout to the widget, returns the widget id with RESULT_OK,
 * and asks AlarmStateManager to refresh the widgets. A new color arrives through the
 * FullColorPickerDialog callback, and the checkbox state is copied into showCalendarEvents on each
 * click.
 */
package com.dorroro.adaptativealarm.widget.nextalarmclock

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import c8.ThemeHelper
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.utils.languageswitcher.WMULocaleAwareCompatActivity
import com.dorroro.adaptativealarm.view.dialogs.FullColorPickerDialog
import i5.WidgetConfigureBinding2
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import n8.DateFormatter

class NextAlarmClockWidgetConfigure : WMULocaleAwareCompatActivity(), View.OnClickListener,
    FullColorPickerDialog.Callback {

    private var binding: WidgetConfigureBinding2? = null

    /**
     * Throws if read before onCreate has inflated the binding.
     */
    private val requireBinding: WidgetConfigureBinding2
        get() = binding!!

    private var appWidgetId = 0

    /**
     * ARGB color taken from preferences and replaced by each pick in the color dialog.
     */
    private var color = 0
    /**
     * Mirrors the checkbox and is written to preferences only when OK is pressed.
     */
    private var showCalendarEvents = false
    private fun updateDateAndTime() {
        // The preview uses the current time, not the next alarm's time.
        binding!!.dateView.text = DateFormatter.formatDate(this, Calendar.getInstance())
        binding!!.timeView.text = DateFormatter.formatTime(this, Calendar.getInstance())
        applyColor()
    }

    private fun onColorClick(view: View) {
        // The dialog opens with the current color, and the user's choice comes back through
        // onColorSelected.
        FullColorPickerDialog.newInstance(this, color)
            .show(supportFragmentManager, "LimitManualSnoozeDialog")
    }

    private fun onShowCalendarEventsClick(view: View) {
        // Reads the checkbox after the click has already toggled it.
        showCalendarEvents = binding!!.showEventsCheckBox.isChecked
    }

    private fun refresh() {
        updateDateAndTime()
    }

    private fun applyColor() {
        binding!!.dateView.setTextColor(color)
        binding!!.timeView.setTextColor(color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reporting cancellation first means that leaving by back or Cancel tells the widget host
        // the setup was not completed.
        setResult(Activity.RESULT_CANCELED)
        ThemeHelper.applyTheme(this)
        binding =
            WidgetConfigureBinding2.inflate(
                layoutInflater
            )
        setContentView(requireBinding.root)
        setSupportActionBar(requireBinding.toolbar)
        requireBinding.okButton.setOnClickListener(this)
        requireBinding.cancelButton.setOnClickListener(this)

        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a widget id there is nothing to configure, so the activity closes.
            finish()
        }

        // Both settings are stored per widget id, so each placed widget keeps its own color and
        // flag.
        color = getAppPreferences().getWidgetColor(appWidgetId)
        showCalendarEvents = getAppPreferences().getWidgetShowCalendarEvents(appWidgetId)

        binding!!.colorButton.setOnClickListener { onColorClick(it) }
        binding!!.showEventsCheckBox.isChecked = showCalendarEvents
        binding!!.showEventsCheckBox.setOnClickListener{onShowCalendarEventsClick(it)}
        refresh()
        setResult(RESULT_CANCELED)
    }

    @Suppress("DEPRECATION")
    override fun onRetainCustomNonConfigurationInstance(): Any {
        // Keeps this widget's provider info as the object retained across a configuration change.
        return AppWidgetManager.getInstance(baseContext)
            .getAppWidgetInfo(appWidgetId)
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onColorSelected(dialog: FullColorPickerDialog, @ColorInt color: Int) {
        // Forces full opacity, so the preview and widget text are never translucent whatever alpha
        // the picker returned.
        this.color = ColorUtils.withAlpha(color, 1.0f)
        applyColor()
    }

    override fun onCancelled() {}
    override fun onClick(v: View) {

        when (v.id) {
            R.id.cancel -> finish()
            R.id.ok -> {
                // Blocks until both values are saved, so the widget refresh below reads the new
                // settings.
                runBlocking {
                    getAppPreferences().saveWidgetColor(appWidgetId, color)
                    getAppPreferences().saveWidgetShowCalendarEvents(appWidgetId, showCalendarEvents)
                }
                val appWidgetManager = AppWidgetManager.getInstance(this)
                val views = RemoteViews(this.packageName, R.layout.widget_nextalarmclock_stackview)
                // Replaces the widget's content with the stack-view layout right away.
                appWidgetManager.updateAppWidget(appWidgetId, views)

                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // RESULT_OK together with the widget id tells the host that configuration finished
                // and the widget should be kept.
                setResult(RESULT_OK, resultValue)

                AlarmStateManager.refreshWidgets(this)
                finish()
            }
        }
    }

    companion object {}
}
