package gradient

import androidx.compose.ui.graphics.Color

/** One step of an animated gradient: from one colour to another. */
data class ColorTransition(val from: Color, val to: Color)
