/*
 * Draws the next-alarm home-screen widget with Glance from Preferences keys declared on
 * WakeMeUpNextAlarmWidgetProvider, and keeps a scaled-down copy of the alarm's picture in the app
 * cache for it. prepareBackground writes that file, and provideGlance decodes it when it runs.
 * When the file is absent or the stored background type is not a picture, a solid colour is drawn
 * instead. A tap anywhere opens MainActivity, while the two text buttons run action callbacks that
 * get the alarm id through alarmIdKey. Text sizes use a 0 to 4 step scale around a base size.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.action.actionStartActivity
import androidx.glance.layout.Row
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.sp
import com.dorroro.adaptativealarm.MainActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.Background
import utils.StringUtils
import java.io.File
import java.util.Calendar

/**
 * The next-alarm widget: the next alarm's label, time and date over its picture, as
 * AlarmClockWidgetWorker stored them.
 */
class WakeMeUpNextAlarmStateDefinition : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The file is decoded once per provideGlance call, outside provideContent, so
        // recompositions on a state change reuse this bitmap and do not read the file again.
        val picture = backgroundFile(context).takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }
        provideContent {
            val state = currentState<Preferences>()
            // -1 marks a missing time, and the time line below is drawn only for a positive value.
            val time = state[WakeMeUpNextAlarmWidgetProvider.alarmTimeKey] ?: -1L
            // The cached picture is used only when this stored type is a picture type, even if the
            // file exists.
            val isPicture = Background.fromCode(state[WakeMeUpNextAlarmWidgetProvider.backgroundTypeKey] ?: -1).isAPicture
            // The stored text colour counts only when the override flag is exactly true;
            // otherwise, or when no colour is stored, the text is black.
            val textColor = ColorProvider(Color(if (state[WakeMeUpNextAlarmWidgetProvider.overrideTextColorKey] == true)
                state[WakeMeUpNextAlarmWidgetProvider.overridenTextColorKey] ?: android.graphics.Color.BLACK else android.graphics.Color.BLACK))
            // Same rule with a white default; the stored transparency becomes the alpha (1,
            // opaque, when missing), and it affects only the colour background, not a picture.
            val backgroundColor = Color(if (state[WakeMeUpNextAlarmWidgetProvider.overrideBackgroundColorKey] == true)
                state[WakeMeUpNextAlarmWidgetProvider.overridenBackgroundColorKey] ?: android.graphics.Color.WHITE else android.graphics.Color.WHITE)
                .copy(alpha = state[WakeMeUpNextAlarmWidgetProvider.backgroundTransparencyKey] ?: 1f)
            // Taps outside the two text buttons fall through to this handler and open
            // MainActivity.
            val modifier = GlanceModifier.fillMaxSize().clickable(actionStartActivity<MainActivity>())
            // Padding is added after the background, so the background still fills the whole
            // widget and only the content is inset.
            Column((if (picture != null && isPicture) modifier.background(ImageProvider(picture)) else modifier.background(backgroundColor)).padding(8.dp)) {
                // A missing flag counts as no alarm and shows the "no alarm" text.
                if (state[WakeMeUpNextAlarmWidgetProvider.hasAlarmKey] == true) {
                    // The display flags are compared with != false, so a flag that was never
                    // stored shows its part.
                    if (state[WakeMeUpNextAlarmWidgetProvider.displayAlarmLabelKey] != false)
                        Text(state[WakeMeUpNextAlarmWidgetProvider.alarmLabelKey] ?: "", style = TextStyle(textColor, textSize(state[WakeMeUpNextAlarmWidgetProvider.labelSizeKey], 14)))
                    if (time > 0) Text(StringUtils.formatTime(context, Calendar.getInstance().apply { timeInMillis = time }),
                        style = TextStyle(textColor, textSize(state[WakeMeUpNextAlarmWidgetProvider.clockSizeKey], 32)))
                    if (state[WakeMeUpNextAlarmWidgetProvider.displayAlarmDateKey] != false)
                        Text(state[WakeMeUpNextAlarmWidgetProvider.alarmDateKey] ?: "", style = TextStyle(textColor, textSize(state[WakeMeUpNextAlarmWidgetProvider.alarmDateSizeKey], 14)))
                    if (state[WakeMeUpNextAlarmWidgetProvider.displayButtonsKey] != false) Row {
                        // The alarm id falls back to -1 when none is stored; both buttons get the
                        // same parameters.
                        val alarm = actionParametersOf(alarmIdKey to (state[WakeMeUpNextAlarmWidgetProvider.alarmIdKey] ?: -1L))
                        // The back-to-previous button needs its flag to be exactly true, while the
                        // skip button is always shown whenever the row is.
                        if (state[WakeMeUpNextAlarmWidgetProvider.hasPreviousAlarmKey] == true)
                            Text(context.getString(R.string.widget_back_to_previous), style = TextStyle(textColor),
                                modifier = GlanceModifier.padding(end = 16.dp).clickable(actionRunCallback<BackToPreviousActionCallback>(alarm)))
                        Text(context.getString(R.string.widget_skip_next), style = TextStyle(textColor),
                            modifier = GlanceModifier.clickable(actionRunCallback<SkipNextActionCallback>(alarm)))
                    }
                } else {
                    Text(context.getString(R.string.widget_no_alarm), style = TextStyle(textColor))
                }
            }
        }
    }

    /** The sizes that the configure screen sets go from 0 to 4, the middle one being [default]. */
    private fun textSize(step: Int?, default: Int) = (default * (1 + ((step ?: 2) - 2) * 0.25f)).sp

    companion object {
        /**
         * Limit in pixels for the longer side of the cached picture, reached by halving the decode
         * size.
         */
        private const val MAX_SIZE = 512

        /** The alarm that a tap of a button acts on. */
        val alarmIdKey = ActionParameters.Key<Long>("alarmId")

        /**
         * One fixed file name, so every widget instance and prepareBackground read and write the
         * same cached picture.
         */
        private fun backgroundFile(context: Context) = File(context.cacheDir, "next_alarm_widget_background.png")

        /**
         * A widget shows a bitmap, not a picture's address: the next alarm's picture is kept,
         * scaled down, in the app's cache.
         */
        fun prepareBackground(context: Context, background: Background, uri: Uri) {
            val file = backgroundFile(context)
            // Deleted first, so a background that is not a picture, an empty address or a failed
            // decode leaves no stale picture behind.
            file.delete()
            if (!background.isAPicture || uri.toString().isEmpty()) return
            // The first pass reads only the picture's width and height, without allocating pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // Example: for 3000x2000, 3000/1 and 1500/2... more exactly 3000/1, 3000/2=1500 and
            // 3000/4=750 are over 512, while 3000/8=375 is not, so sample is 8. If the bounds
            // could not be read they stay at -1 and sample stays 1.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            // Returns without writing a file when the stream cannot be opened or the decode yields
            // null.
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return
            // PNG is lossless, so the quality argument of 100 is ignored.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
