/*
 * Compose building blocks for the settings screens: a group header, a setting header, a labelled
 * slider that can show its value as a percentage, a switch row and a colour picker. The slider
 * keeps its own position in remembered state and reports every move through its callback. The
 * switch row and the colour picker keep no state of their own: the caller holds the value, passes
 * it in and gets each change back through the lambda.
 */
package settings

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.godaddy.android.colorpicker.ClassicColorPicker
import com.godaddy.android.colorpicker.HsvColor
import kotlin.math.roundToInt

/** The title of a group of settings. */
@Composable
fun SectionHeader(@StringRes title: Int) =
    Text(stringResource(title), Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)

/** The title of one setting of a group. */
@Composable
fun SectionSubHeader(@StringRes title: Int) =
    Text(stringResource(title), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.titleSmall)

/** How a slider shows its value beside it. */
enum class SliderValueFormat { NONE, PERCENTAGE }

/**
 * A slider that starts at [beginValuePercentage] (a value of [valueRange]) and reports each value
 * it is moved to.
 */
@Composable
fun Slider(
    label: String? = null,
    beginValuePercentage: Float,
    type: SliderValueFormat,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int = 0,
    showTicks: Boolean,
    onValueChange: (Float) -> Unit,
) {
    // The state is remembered without a key, so only the first composition's beginValuePercentage
    // seeds it; a different value passed on a later recomposition does not move the slider.
    var value by remember { mutableFloatStateOf(beginValuePercentage) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        label?.let { Text(it) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The local state is updated before the callback runs, so the thumb and the percentage
            // text follow the drag even if the caller does not feed the value back.
            androidx.compose.material3.Slider(value, { value = it; onValueChange(it) }, Modifier.weight(1f),
                valueRange = valueRange, steps = steps)
            // The shown number is the current value rounded to the nearest whole number, e.g. 42.6
            // shows "43 %"; with NONE no text is drawn.
            if (type == SliderValueFormat.PERCENTAGE) Text("${value.roundToInt()} %", Modifier.padding(start = 8.dp))
        }
    }
}

@Composable
fun SwitchWithLabel(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is the toggle target, so a tap anywhere on the label or the switch calls
    // onCheckedChange with the flipped value.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        // A null callback makes the Switch display-only, so the row's toggleable handles the tap
        // and the change is not reported twice.
        Switch(checked, null)
    }
}

/** Picks a colour, starting at [color]. */
@Composable
fun ColorPicker(color: Color, onColorChange: (Color) -> Unit) =
    ClassicColorPicker(Modifier.fillMaxWidth().padding(horizontal = 16.dp), HsvColor.from(color)) { onColorChange(it.toColor()) }
