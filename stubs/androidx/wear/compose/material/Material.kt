/*
 * Stand-in for the Wear Compose material library (androidx.wear.compose:compose-material), which no
 * registry here serves: the members the watch screens call, drawn with plain Compose.
 */
package androidx.wear.compose.material

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The watch's colours: light content on a black background. */
class Colors(
    val primary: Color = Color(0xFFAECBFA),
    val onPrimary: Color = Color(0xFF303133),
    val background: Color = Color.Black,
    val onBackground: Color = Color.White,
)

/** The text styles the screens name. */
class Typography(
    val title1: TextStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium),
    val title3: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
    val caption1: TextStyle = TextStyle(fontSize = 14.sp),
)

private val LocalColors = staticCompositionLocalOf { Colors() }
private val LocalTypography = staticCompositionLocalOf { Typography() }
private val LocalContentColor = staticCompositionLocalOf { Color.White }

object MaterialTheme {
    val colors: Colors @Composable get() = LocalColors.current
    val typography: Typography @Composable get() = LocalTypography.current
}

@Composable
fun MaterialTheme(
    colors: Colors = MaterialTheme.colors,
    typography: Typography = MaterialTheme.typography,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(LocalColors provides colors, LocalTypography provides typography, content = content)
}

/**
 * With no style given, text takes typography.caption1 here, while Wear Material's Text takes the
 * theme's current text style (body1 under MaterialTheme). Its colour falls back to
 * LocalContentColor, which only Button and OutlinedButton set.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    style: TextStyle = MaterialTheme.typography.caption1
) {
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = if (color == Color.Unspecified) LocalContentColor.current else color,
        fontSize = fontSize,
        textAlign = textAlign,
        style = style
    )
}

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) {
    androidx.compose.material3.Icon(painter, contentDescription, modifier, tint)
}

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) {
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)
}

/** A round filled button (52 dp at least). */
@Composable
fun Button(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    val colors = MaterialTheme.colors
    androidx.compose.material3.Surface(
        onClick = onClick,
        modifier = modifier.defaultMinSize(52.dp, 52.dp),
        shape = CircleShape,
        color = colors.primary,
        contentColor = colors.onPrimary
    ) {
        CompositionLocalProvider(LocalContentColor provides colors.onPrimary) {
            Box(contentAlignment = Alignment.Center, content = content)
        }
    }
}

/** A round button with an outline only. */
@Composable
fun OutlinedButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    val colors = MaterialTheme.colors
    androidx.compose.material3.Surface(
        onClick = onClick,
        modifier = modifier.defaultMinSize(52.dp, 52.dp),
        shape = CircleShape,
        color = Color.Transparent,
        contentColor = colors.primary,
        border = BorderStroke(1.dp, colors.primary)
    ) {
        CompositionLocalProvider(LocalContentColor provides colors.primary) {
            Box(contentAlignment = Alignment.Center, content = content)
        }
    }
}
