/*
 * Lets the user pick a text color for one next-alarm widget instance and preview it on today's
 * date before confirming. onCreate reads the widget id from the launching intent, loads the stored
 * color for that id, renders the preview and presets a cancelled result. The color picker dialog
 * calls back into onColorPicked, which only recolours the preview. Nothing is saved until ok is
 * pressed. The ok branch stores the color under the widget id, pushes a fresh layout to the
 * widget, returns the id as an OK result and asks AlarmStateManager to refresh the widgets.
 */
package com.dorroro.adaptativealarm

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.RemoteViews
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.prefs.AlarmDefaults
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.view.dialogs.FullColorPickerDialog
import com.dorroro.adaptativealarm.view.util.ThemeHelper
import com.dorroro.adaptativealarm.widget.nextalarmclock.WidgetDateFormatter
import kotlinx.android.synthetic.main.activity_next_alarmclock_widget_configure.*
import java.util.Calendar

class NextAlarmClockWidgetConfigure
    : AppCompatActivity(), View.OnClickListener,
FullColorPickerDialog.ColorPickerListener {
    // Stays INVALID_APPWIDGET_ID when the intent has no extras or no id extra. In that case the
    // color is read, and on ok written, under that invalid id.
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    // Working color shown in the preview. It starts as the value stored for appWidgetId and is
    // persisted only by the ok branch.
    private var color = 0

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun getWidgetInfo(): Any {
        return AppWidgetManager.getInstance(baseContext).getAppWidgetInfo(appWidgetId)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.cancel -> finish()
            R.id.ok -> {
                val context = this@NextAlarmClockWidgetConfigure
                // The color is written first, so the widget update and
                // AlarmStateManager.updateWidgets both run after the new value is stored.
                AlarmDefaults.setWidgetColor(context, appWidgetId, color)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val layoutId = R.layout.widget_nextalarmclock_stackview
                val views = RemoteViews(context.packageName, layoutId)
                appWidgetManager.updateAppWidget(appWidgetId, views)

                // The widget host expects the same id back in EXTRA_APPWIDGET_ID with RESULT_OK.
                // Without it, the cancelled result set in onCreate stands and the host drops the
                // widget.
                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(Activity.RESULT_OK, resultValue)
                finish()
                // Runs after finish(), which only schedules the teardown, so this refresh still
                // executes.
                AlarmStateManager.updateWidgets(context)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.initialize(this)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_next_alarmclock_widget_configure)
        setSupportActionBar(toolbar)

        ok.setOnClickListener(this)
        cancel.setOnClickListener(this)

        if(intent?.extras != null) {
            appWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        // Done after the id is read, so the stored color of this widget instance seeds the picker
        // and the preview.
        color = AlarmDefaults.getWidgetColor(this, appWidgetId)

        color_picker_button.setOnClickListener {
            // The dialog gets the current working color and this activity as listener, so a pick
            // arrives in onColorPicked.
            FullColorPickerDialog.newInstance(this, color, this@NextAlarmClockWidgetConfigure)
                    .show(this@NextAlarmClockWidgetConfigure.supportFragmentManager, "LimitManualSnoozeDialog")
        }

        refresh()
        // Annulé par défaut tant que l'utilisateur n'a pas validé la configuration.
        setResult(Activity.RESULT_CANCELED)
    }

    private fun refresh() {
        updateDateViews()
    }

    private fun updateColors() {
        val color = color
        day_month.setTextColor(color)
        day_name_year.setTextColor(color)
    }

    private fun updateDateViews() {
        // Each line takes a fresh Calendar.getInstance(), so the preview shows the current date.
        day_month.text = WidgetDateFormatter
                .formatDayMonth(this, Calendar.getInstance())
        day_name_year.text = WidgetDateFormatter
                .formatDayNameYear(this, Calendar.getInstance())
        updateColors()
    }

    override fun onDialogDismissed() {
    }

    override fun onColorPicked(dialog: FullColorPickerDialog, color: Int) {
        // Passes alpha 1.0f to ColorUtils.withAlpha and then recolours only the preview. Nothing
        // is stored until ok.
        this.color = ColorUtils.withAlpha(color, 1.0f)
        updateColors()
    }
    companion object {
        private val logTag = "exampleNAC"
    }
}
