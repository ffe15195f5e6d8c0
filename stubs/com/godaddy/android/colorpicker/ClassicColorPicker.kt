package com.godaddy.android.colorpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Stand-in of the "compose-color-picker" library's ClassicColorPicker (com.godaddy), which is not in
 * this build's offline repository: a preview of the colour over one slider each for red, green and
 * blue (named "red", "green", "blue" for accessibility); every move reports the new colour.
 */
data class HsvColor(val hue: Float, val saturation: Float, val value: Float, val alpha: Float) {
    fun toColor(): Color = Color.hsv(hue, saturation, value, alpha)

    companion object {
        fun from(color: Color): HsvColor {
            val hsv = FloatArray(3)
            android.graphics.Color.RGBToHSV((color.red * 255).toInt(), (color.green * 255).toInt(), (color.blue * 255).toInt(), hsv)
            return HsvColor(hsv[0], hsv[1], hsv[2], color.alpha)
        }
    }
}

@Composable
fun ClassicColorPicker(modifier: Modifier = Modifier, color: HsvColor, showAlphaBar: Boolean = true, onColorChanged: (HsvColor) -> Unit) {
    val current = color.toColor()
    Column(modifier) {
        Box(Modifier.fillMaxWidth().height(24.dp).background(current))
        listOf("red" to current.red, "green" to current.green, "blue" to current.blue).forEachIndexed { channel, (name, value) ->
            Slider(value = value, modifier = Modifier.semantics { contentDescription = name }, onValueChange = { new ->
                val rgb = floatArrayOf(current.red, current.green, current.blue).also { it[channel] = new }
                onColorChanged(HsvColor.from(Color(rgb[0], rgb[1], rgb[2], current.alpha)))
            })
        }
    }
}
