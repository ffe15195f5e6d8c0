/*
 * Returns the snooze target's content, a string-resource label whose scale grows while selected.
 */
package app.alarm.slide

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.wear.compose.material.Text

internal fun SnoozeContent(textColor: Color, fontSize: TextUnit): @Composable BoxScope.(Boolean) -> Unit = { selected ->
    fun readScale(state: State<Float>): Float {
        return state.value
    }
    val scale = animateFloatAsState(if (selected) 1.2f else 1f)
    Text(stringResource(2131886111), Modifier.scale(readScale(scale)), textColor, fontSize = fontSize)
}
