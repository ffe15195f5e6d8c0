package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import backgrounds.BackgroundSettings
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import states.AlarmState

/** What the next-alarm widget shows: its alarm, and the looks its configure screen chose. */
data class NextAlarmWidgetState(
    val widgetId: Int,
    val hasNextAlarm: Boolean,
    val canSkip: Boolean,
    val canDismiss: Boolean,
    val title: String,
    val textColor: Color,
    val background: BackgroundSettings,
    val isWhiteTheme: Boolean,
    val smartWakeUp: Boolean,
    val hasBeenOverriden: Boolean,
    val subtitle: String,
    val nextAlarmTime: Long,
    val weatherPictureTheme: WeatherPictureTheme,
    val alarmState: AlarmState,
    val alarmId: Long,
    val alarmInstanceId: Long,
    val triggerModeCode: Int,
    val useCustomBackgroundColor: Boolean,
    val customBackgroundColor: Color,
    val useCustomTextColor: Boolean,
    val customTextColor: Color,
    val opacity: Float,
    val timeTextSize: NextAlarmSliderState,
    val showTitle: Boolean,
    val titleTextSize: NextAlarmSliderState,
    val showSubtitle: Boolean,
    val subtitleTextSize: NextAlarmSliderState,
    val showButtons: Boolean,
)

/** A text size of the widget: a step from 0 to 4, 2 being the usual size. */
data class NextAlarmSliderState(val value: Float)

/** The app's font size, which the widget's sizes start from. */
enum class ApplicationFontSize(val scale: Float) { SMALL(1f) }

private fun stepped(base: Int, font: ApplicationFontSize, size: NextAlarmSliderState): TextUnit =
    (base * font.scale * (1 + (size.value - 2) * 0.25f)).sp

fun titleFontSize(font: ApplicationFontSize, size: NextAlarmSliderState) = stepped(14, font, size)
fun timeFontSize(font: ApplicationFontSize, size: NextAlarmSliderState) = stepped(32, font, size)
fun subtitleFontSize(font: ApplicationFontSize, size: NextAlarmSliderState) = stepped(14, font, size)
