/*
 * Lets a composable be dragged inside a container while other composables detect when it overlaps
 * them. OnPressDraggable creates one SlideState, shares it through LocalDragState with the
 * DraggableElement and DropTargetElement calls inside it, and records its own root bounds as
 * dismissPadding. A DraggableElement keeps its resting bounds in iconPadding; during a drag it
 * moves snoozePadding and adds to the translation in backgroundColor, resetting both when the drag
 * ends or is cancelled. A DropTargetElement intersects its own root bounds with snoozePadding and
 * reports the overlap to its caller.
 */
package app.alarm.slide

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Outside an OnPressDraggable, readers fall back to a SlideState from this factory, whose
 * dismissPadding no container ever sets.
 */
private val LocalDragState = compositionLocalOf { SlideState() }

@Composable
fun DraggableElement(
    modifier: Modifier,
    horizontal: Boolean = false,
    vertical: Boolean = false,
    label: String? = null,
    content: @Composable () -> Unit,
) {
    val offsetPadding = remember { mutableStateOf(Offset.Zero) }
    fun setOffset(offset: Offset) {
        offsetPadding.value = offset
    }
    val dragState = LocalDragState.current
    // Keyed on dragState so the listener writes into whichever state the nearest provider
    // supplies.
    val onGloballyPositionedModifier = remember(dragState) {
        Modifier.onGloballyPositioned { layout ->
            setOffset(
                layout.localToRoot(Offset.Zero)
            )
            // onDragStart, onDragEnd and onDragCancel copy this into snoozePadding, so it must be
            // set by a layout pass before a drag begins.
            dragState.iconPadding = layout.boundsInRoot()
        }
    }
    val gesturePointerInput = remember(dragState, content, horizontal, vertical) {
        // A drag start marks the state visible and stores content as onSettled. A drag end or
        // cancel clears visible, zeroes the translation and puts snoozePadding back on the resting
        // bounds. Each drag step is consumed so enclosing gesture handlers do not also receive it.
        Modifier.pointerInput(Unit,
            block = {
                detectDragGestures(
                    onDragStart = { offset ->
                        dragState.visible = true
                        dragState.onSettled = content
                        dragState.snoozePadding = dragState.iconPadding.copy()
                    },
                    onDragEnd = {
                        dragState.visible = false
                        dragState.backgroundColor = Offset.Zero
                        dragState.snoozePadding = dragState.iconPadding.copy()
                    },
                    onDragCancel = {
                        dragState.visible = false
                        dragState.backgroundColor = Offset.Zero
                        dragState.snoozePadding = dragState.iconPadding.copy()
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        var nx = if (horizontal) dragAmount.x else 0f
                        var ny = if (vertical) dragAmount.y else 0f

                        // Drop the movement on an axis when it would push the dragged bounds past the container's edges
                        if (horizontal) {

                            // The whole step on an axis is dropped, not shortened: with the
                            // container's left edge at 0, the dragged left edge at 10 and nx =
                            // -15, 0 >= -5 holds, so the element stays at 10 instead of stopping
                            // at 0.
                            if (dragState.dismissPadding.left >= dragState.snoozePadding.left + nx) {
                                nx = 0f
                            }
                            if (dragState.dismissPadding.right <= dragState.snoozePadding.right + nx) {
                                nx = 0f
                            }
                        }
                        if (vertical) {
                            if (dragState.dismissPadding.top >= dragState.snoozePadding.top + ny) {
                                ny = 0f
                            }
                            if (dragState.dismissPadding.bottom <= dragState.snoozePadding.bottom + ny) {
                                ny = 0f
                            }
                        }
                        dragState.backgroundColor += Offset((nx), (ny))
                        dragState.snoozePadding = dragState.snoozePadding.translate(Offset(nx, ny))
                    }
                )
            }
        )
    }
    // The translation is applied in the graphics layer, so the element is drawn moved but keeps
    // its layout position.
    val graphicsLayerModifier = remember(dragState) {
        Modifier.graphicsLayer {
            translationX = dragState.backgroundColor.x
            translationY = dragState.backgroundColor.y
        }
    }
    Box(
        modifier.then(onGloballyPositionedModifier)
            .then(graphicsLayerModifier)
            .then(gesturePointerInput),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

@Composable
fun DropTargetElement(
    modifier: Modifier,
    label: String? = null,
    onTargetReachedOrLeaved: (changed: Boolean) -> Unit,
    content: @Composable (BoxScope.(isInBound: Boolean) -> Unit),
) {
    val state = LocalDragState.current
    // Read during composition and used as a remember key below, so a new snoozePadding value
    // rebuilds the listener with those bounds.
    val snoozePadding = state.snoozePadding
    val isCurrentDropTarget = remember {
        mutableStateOf(false)
    }
    fun setTargetReached(reached: Boolean) {
        isCurrentDropTarget.value = reached
    }

    fun isTargetReached(): Boolean = isCurrentDropTarget.value

    val positionChangeListener = remember(snoozePadding, onTargetReachedOrLeaved) {
        Modifier.onGloballyPositioned { coordinates ->
            val bounds = coordinates.boundsInRoot()
            val inBound = bounds.intersect(snoozePadding)
            // Touching edges give zero width and do not count: bounds 100..200 and dragged bounds
            // 190..230 overlap by a width of 10, which counts as reached if the heights also
            // overlap.
            val currentlyContained = inBound.width > 0 && inBound.height > 0
            setTargetReached(currentlyContained)
            // Called on every positioning pass with the current result, not only when it changes.
            onTargetReachedOrLeaved(isTargetReached())
        }
    }

    Box(
        modifier.then(positionChangeListener),
        contentAlignment = Alignment.TopStart
    ) {
        // The content gets the flag stored by the last positioning pass.
        content(isTargetReached())
    }
}

@Composable
fun OnPressDraggable(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // One state per container, remembered across recompositions and shared with every draggable
    // and drop target inside it.
    val state = remember { SlideState() }
    CompositionLocalProvider(LocalDragState provides state) {
        Box(modifier.onGloballyPositioned {
            // These bounds limit how far onDrag lets a DraggableElement move.
            state.dismissPadding = it.boundsInRoot()
        }, contentAlignment = Alignment.Center) {
            content()
        }
    }
}
