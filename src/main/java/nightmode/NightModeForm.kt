/*
 * Draws the night-mode plug-in form from a stored theme and the current choices. It holds no state
 * of its own. Each check box reports its new value through its callback, and the caller must feed
 * back new Results for the box to change. The two buttons only call back, so confirming or
 * cancelling is left to the caller.
 */
package nightmode

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme

/**
 * The night-mode plug-in screen: two check boxes, then OK or cancel.
 */
@Composable
fun NightModeForm(
    storedTheme: ApplicationTheme,
    sharingPolicy: NightModeViewModel.Results,
    onWhenLaunchedChange: (Boolean) -> Unit,
    onWhenStoppedChange: (Boolean) -> Unit,
    onConfirmAction: () -> Unit,
    onCancelAction: () -> Unit
) {
    // DARK and LIGHT force the scheme; any other theme follows the system setting.
    val dark = when (storedTheme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    // Uses Material's default dark or light colour schemes.
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            // safeDrawingPadding keeps the form clear of system bars and cutouts, then adds 16dp;
            // rows are 8dp apart.
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_night_mode_title), style = MaterialTheme.typography.titleLarge)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A controlled box: it shows the value from sharingPolicy, and a tap only
                    // calls onWhenLaunchedChange.
                    Checkbox(sharingPolicy.whenLaunched(), onWhenLaunchedChange)
                    Text(stringResource(R.string.blurb_tasker_night_mode_launched))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(sharingPolicy.whenStopped(), onWhenStoppedChange)
                    Text(stringResource(R.string.blurb_tasker_night_mode_stopped))
                }
                // Cancel comes before OK.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onCancelAction) { Text(stringResource(R.string.cancel)) }
                    Button(onConfirmAction) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
