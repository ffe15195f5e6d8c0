/*
 * Groups Compose snapshot state for a slide: visibility, the dragged offset, three rectangles and
 * an optional composable callback, starting as false, zero or null.
 */
package app.alarm.slide

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

class SlideState {
    var visible: Boolean by mutableStateOf(false)

    /**
     * The dragged element's offset from where it rests.
     */
    var backgroundColor: Offset by mutableStateOf(Offset.Zero)
    /**
     * Every property is snapshot state, so a write recomposes any composable that read it.
     */
    var dismissPadding: Rect by mutableStateOf(Rect(0f, 0f, 0f, 0f))
    var iconPadding: Rect by mutableStateOf(Rect(0f, 0f, 0f, 0f))
    var snoozePadding: Rect by mutableStateOf(Rect(0f, 0f, 0f, 0f))

    /**
     * Null clears the callback.
     */
    var onSettled: (@Composable () -> Unit)? by mutableStateOf(null)
}
