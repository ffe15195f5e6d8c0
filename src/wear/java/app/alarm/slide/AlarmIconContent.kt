/*
 * Returns a composable that draws a tinted icon centred in a filled circle, with its sizes and
 * colours given by the caller.
 */
package app.alarm.slide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.wear.compose.material.Icon

internal fun AlarmIconContent(modifier: Modifier, circleColor: Color, containerSize: Dp, iconSize: Dp, tint: Color): @Composable () -> Unit = {
    Box(modifier.background(circleColor, CircleShape).size(containerSize)) {
        Icon(painterResource(2131230927), null, Modifier.size(iconSize).align(Alignment.Center), tint)
    }
}
