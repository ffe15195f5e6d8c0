package slider

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.alarm.slide.SnoozeAndDismissDraggable

/** The ringing screen's slider: the alarm icon dragged onto "Dismiss" or "Snooze". */
@Composable
fun AlarmSlider(
    backgroundColor: Color,
    contentColor: Color,
    snoozeDisabled: Boolean,
    bitmap: Bitmap?,
    onSnooze: () -> Unit,
    onDismiss: () -> Unit
) {
    SnoozeAndDismissDraggable(backgroundColor, contentColor, snoozeDisabled, bitmap, onSnooze, onDismiss)
}
