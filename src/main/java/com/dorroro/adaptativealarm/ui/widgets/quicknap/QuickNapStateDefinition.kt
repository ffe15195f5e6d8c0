/*
 * Draws the quick-nap widget from the Glance Preferences state that
 * QuickNapWidgetViewModel.saveWidget writes. The whole widget is one column. Once a duration is
 * stored, a tap runs CreateQuickNapActionCallback with that length passed under napDurationKey.
 * Until then, the widget shows a description text and ignores taps.
 */
package com.dorroro.adaptativealarm.ui.widgets.quicknap

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.dorroro.adaptativealarm.R

/**
 * The quick-nap widget: the length of its nap, as its configure screen saved it; a tap starts the nap.
 */
class QuickNapStateDefinition : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) = provideContent {
        val state = currentState<Preferences>()
        // Null until a duration has been stored; any stored value, whatever it is, makes the
        // column tappable and shows it in the text.
        val minutes = state[QuickNapWidgetProvider.getCustomDurationKey]
        // The background falls back to white and the text, below, to black when no colour is
        // stored.
        val modifier = GlanceModifier.fillMaxSize().background(Color(state[QuickNapWidgetProvider.getBackgroundColorKey] ?: android.graphics.Color.WHITE)).padding(8.dp)
        Column(if (minutes == null) modifier
            else modifier.clickable(actionRunCallback<CreateQuickNapActionCallback>(actionParametersOf(napDurationKey to minutes)))) {
            Text(minutes?.let { context.getString(R.string.widget_quick_nap, it) } ?: context.getString(R.string.widget_quick_nap_description),
                style = TextStyle(ColorProvider(Color(state[QuickNapWidgetProvider.getTextColorKey] ?: android.graphics.Color.BLACK))))
        }
    }

    companion object {
        /**
         * The parameter key under which the tap hands the stored nap length to
         * CreateQuickNapActionCallback.
         */
        val napDurationKey = ActionParameters.Key<Int>("napDuration")
    }
}
