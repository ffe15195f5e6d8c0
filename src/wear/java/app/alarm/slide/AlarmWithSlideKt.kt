/*
 * Lays out a rounded row holding an icon between a dismiss target and an optional snooze target,
 * and turns two shared flags into the onDismiss and onSnooze callbacks. Setter objects handed to
 * the targets write the remembered flags. LaunchedEffects keyed on the flag values fire the
 * matching callback 250 ms after a flag becomes true. Helper functions pick the row, circle and
 * text colours by whether a bitmap was given.
 */
package app.alarm.slide

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun SnoozeAndDismissDraggable(color1: Color, color2: Color, dismissOnly: Boolean, bitmap: Bitmap?, onSnooze: (() -> Unit), onDismiss: (() -> Unit), modifier: Modifier = Modifier) {
    val outerPadding = 8.dp
    val rowHeight = 32.dp
    val fontSize = 8.sp
    val edgePadding = 8.dp
    val iconContainerSize = 32.dp
    val iconSize = 24.dp
    Column(modifier.fillMaxWidth().padding(horizontal = outerPadding), Arrangement.Top, Alignment.CenterHorizontally) {
        // Starts the row a quarter of the column's height down.
        Spacer(Modifier.fillMaxHeight(0.25f))

        // Each flag is built once and kept across passes, shared by its setter and its effect.
        val snoozed = remember { mutableStateOf(false) }
        val dismissed = remember { mutableStateOf(false) }

        // Keyed on the flag's value, so any change restarts the effect; if the flag turns false
        // within 250 ms, the wait is cancelled and onSnooze is not called.
        LaunchedEffect(readSnoozed(snoozed)) {
            // Give the slide animation a moment before reporting the snooze.
            if (isSnoozed(snoozed)) {
                delay(250L)
                onSnooze()
            }
        }
        LaunchedEffect(readDismissed(dismissed)) {
            if (isDismissed(dismissed)) {
                delay(250L)
                onDismiss()
            }
        }

        // Without a bitmap the row is color2 at alpha 0.45, the circle is opaque color1 and the
        // text is color1; with a bitmap they are color1 at 0.8, opaque color2 and color2.
        val backgroundColor = scrimColor(bitmap, color1, color2)
        val circleColor = tintColor(bitmap, color1, color2)
        val textColor = pickColor(bitmap, color1, color2)
        // Taps run NoOpAction, so a tap alone neither snoozes nor dismisses.
        val rowModifier = Modifier.fillMaxWidth().height(rowHeight).clip(RoundedCornerShape(50))
            .background(backgroundColor).clickable(onClick = NoOpAction)
        OnPressDraggable(rowModifier) {
            // Remembered so that one setter instance, which writes the dismissed flag, survives
            // recomposition.
            val onDismissHover = remember { DismissStateSetter(dismissed) }
            DropTargetElement(Modifier.padding(start = edgePadding).align(Alignment.CenterStart), "Dismiss", onDismissHover, DismissContent(textColor, fontSize))
            DraggableElement(Modifier.align(Alignment.Center), true, false, "AlarmIcon",
                AlarmIconContent(Modifier, circleColor, iconContainerSize, iconSize, backgroundColor))
            // With dismissOnly set, no snooze target is composed, so this layout never writes the
            // snoozed flag.
            if (!dismissOnly) {
                val onSnoozeHover = remember { SnoozeStateSetter(snoozed) }
                DropTargetElement(Modifier.padding(end = edgePadding).align(Alignment.CenterEnd), "Snooze", onSnoozeHover, SnoozeContent(textColor, fontSize))
            }
        }
    }
}

/**
 * Read during composition as an effect key, so a write to the flag recomposes this layout.
 */
private fun readSnoozed(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSnoozed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readDismissed(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeDismissed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun isSnoozed(state: MutableState<Boolean>): Boolean {
    return readSnoozed(state)
}

fun setSnoozed(state: MutableState<Boolean>, value: Boolean) {
    writeSnoozed(state, value)
}

fun isDismissed(state: MutableState<Boolean>): Boolean {
    return readDismissed(state)
}

fun setDismissed(state: MutableState<Boolean>, value: Boolean) {
    writeDismissed(state, value)
}

/**
 * Replaces the input's alpha: 0.45 on color2 without a bitmap, 0.8 on color1 with one.
 */
fun scrimColor(bitmap: Bitmap?, color1: Color, color2: Color): Color {
    return if (bitmap == null) color2.copy(alpha = 0.45f)
    else color1.copy(alpha = 0.8f)
}

fun pickColor(bitmap: Bitmap?, color1: Color, color2: Color): Color {
    return if (bitmap != null) color2 else color1
}

/**
 * Forced opaque, so a translucent input still gives a solid circle; pickColor chooses the same
 * input but keeps its alpha.
 */
fun tintColor(bitmap: Bitmap?, color1: Color, color2: Color): Color {
    return (if (bitmap == null) color1 else color2).copy(alpha = 1f)
}
