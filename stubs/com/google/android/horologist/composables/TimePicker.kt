/*
 * Stand-in for Horologist's time pickers (com.google.android.horologist:composables), which no
 * registry here serves: the hour and the minute (and AM/PM) with a button each to step them, and a
 * button that confirms the time.
 */
package com.google.android.horologist.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.Button
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import java.time.LocalTime

@Composable
fun TimePicker(
    onTimeConfirm: (LocalTime) -> Unit,
    modifier: Modifier = Modifier,
    time: LocalTime = LocalTime.now(),
    showSeconds: Boolean = true
) {
    Picker(onTimeConfirm, modifier, time, showSeconds, false)
}

@Composable
fun TimePickerWith12HourClock(
    onTimeConfirm: (LocalTime) -> Unit,
    modifier: Modifier = Modifier,
    time: LocalTime = LocalTime.now()
) {
    Picker(onTimeConfirm, modifier, time, false, true)
}

@Composable
private fun Picker(onTimeConfirm: (LocalTime) -> Unit, modifier: Modifier, time: LocalTime,
                   showSeconds: Boolean, twelveHours: Boolean) {
    var picked by remember { mutableStateOf(time.withNano(0)) }
    val style = MaterialTheme.typography.title1
    Column(modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val hour = if (twelveHours) (picked.hour + 11) % 12 + 1 else picked.hour
            // A tap only steps a field forward, where Horologist's pickers scroll both ways.
            // LocalTime carries over, so a minute tap at 10:59 gives 11:00.
            Text("%02d".format(hour), Modifier.clickable { picked = picked.plusHours(1) }, style = style)
            Text("%02d".format(picked.minute), Modifier.clickable { picked = picked.plusMinutes(1) }, style = style)
            if (showSeconds) {
                Text("%02d".format(picked.second), Modifier.clickable { picked = picked.plusSeconds(1) }, style = style)
            }
            if (twelveHours) {
                Text(if (picked.hour < 12) "AM" else "PM", Modifier.clickable { picked = picked.plusHours(12) }, style = style)
            }
        }
        Button(onClick = { onTimeConfirm(if (showSeconds) picked else picked.withSecond(0)) }) {
            Text("OK")
        }
    }
}
