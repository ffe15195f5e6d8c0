/*
 * Stand-in for Horologist's ScalingLazyColumn (com.google.android.horologist:compose-layout), which
 * no registry here serves: a centred lazy column, and the rectangle that fits in a round screen.
 */
package com.google.android.horologist.compose.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt

class ScalingLazyColumnState(val state: LazyListState = LazyListState())

@Composable
fun ScalingLazyColumn(columnState: ScalingLazyColumnState, modifier: Modifier = Modifier, content: LazyListScope.() -> Unit) {
    LazyColumn(
        modifier = modifier,
        state = columnState.state,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

/** Keeps the content in the square inscribed in a round screen (a margin of (1 - 1/sqrt 2) / 2 a side). */
fun Modifier.fillMaxRectangle(): Modifier = layout { measurable, constraints ->
    val inset = ((1 - 1 / Math.sqrt(2.0)) / 2)
    val dx = (constraints.maxWidth * inset).roundToInt()
    val dy = (constraints.maxHeight * inset).roundToInt()
    val w = constraints.maxWidth - 2 * dx
    val h = constraints.maxHeight - 2 * dy
    val placeable = measurable.measure(androidx.compose.ui.unit.Constraints.fixed(w, h))
    layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(dx, dy) }
}
