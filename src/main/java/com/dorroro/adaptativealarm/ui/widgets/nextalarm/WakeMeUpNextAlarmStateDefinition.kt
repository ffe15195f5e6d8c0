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
import androidx.glance.appwidget.GlanceAppWidget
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
        val picture = backgroundFile(context).takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }
        provideContent {
            val state = currentState<Preferences>()
            val time = state[WakeMeUpNextAlarmWidgetProvider.alarmTimeKey] ?: -1L
            val isPicture = Background.fromCode(state[WakeMeUpNextAlarmWidgetProvider.backgroundTypeKey] ?: -1).isAPicture
            val modifier = GlanceModifier.fillMaxSize()
            Column((if (picture != null && isPicture) modifier.background(ImageProvider(picture)) else modifier.background(Color.White)).padding(8.dp)) {
                if (state[WakeMeUpNextAlarmWidgetProvider.hasAlarmKey] == true) {
                    Text(state[WakeMeUpNextAlarmWidgetProvider.alarmLabelKey] ?: "")
                    if (time > 0) Text(StringUtils.formatTime(context, Calendar.getInstance().apply { timeInMillis = time }))
                    Text(state[WakeMeUpNextAlarmWidgetProvider.alarmDateKey] ?: "")
                } else {
                    Text(context.getString(R.string.widget_no_alarm))
                }
            }
        }
    }

    companion object {
        private const val MAX_SIZE = 512

        private fun backgroundFile(context: Context) = File(context.cacheDir, "next_alarm_widget_background.png")

        /**
         * A widget shows a bitmap, not a picture's address: the next alarm's picture is kept,
         * scaled down, in the app's cache.
         */
        fun prepareBackground(context: Context, background: Background, uri: Uri) {
            val file = backgroundFile(context)
            file.delete()
            if (!background.isAPicture || uri.toString().isEmpty()) return
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
