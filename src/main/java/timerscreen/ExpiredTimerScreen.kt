/*
 * Shows the timers that have ended, read live from the application's sync manager, and lets the
 * user add a minute or stop them. Each new value of the timers flow recomposes the screen and
 * filters the ended ones again. Button presses run the manager's suspend calls in a scope tied to
 * this composition.
 */
package timerscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.launch

/**
 * The ended timers, over the lock screen: "+1:00" runs a single one again, "Stop" resets them.
 * [onFinished] is called once no timer has ended any more.
 */
@Composable
fun ExpiredTimerScreen(onFinished: () -> Unit) {
    val manager = (LocalContext.current.applicationContext as WakeMeUpApplication).syncManager
    // timersFlow is a StateFlow, so its current value shows on the first frame and each new value
    // recomposes.
    val timers by manager.timersFlow.collectAsState()
    val expired = timers.filter { it.isExpired() }
    val scope = rememberCoroutineScope()
    // Keyed on emptiness, the effect reruns only when the list turns empty or non-empty; if no
    // timer has ended when the screen opens, onFinished runs at once.
    LaunchedEffect(expired.isEmpty()) { if (expired.isEmpty()) onFinished() }

    MaterialTheme {
        Surface(Modifier.fillMaxSize()) {
            Column(
                Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.timer_times_up), style = MaterialTheme.typography.headlineLarge)
                val defaultLabel = stringResource(R.string.timer_default_label)
                expired.forEach { Text(it.label.ifBlank { defaultLabel }, style = MaterialTheme.typography.titleLarge) }
                // Adding a minute needs a single target, so this button shows only when exactly
                // one timer has ended; with two or more, only Stop is offered.
                if (expired.size == 1) {
                    Button(onClick = { scope.launch { manager.addMinuteToTimer(expired.first()) } }) {
                        Text(stringResource(R.string.timer_plus_1_min))
                    }
                }
                Button(onClick = { scope.launch { manager.resetExpiredTimers() } }) {
                    Text(stringResource(R.string.timer_stop))
                }
            }
        }
    }
}
