/*
 * Shows the populate-variables plug-in's screen in the chosen app theme: a title, a line of
 * information and an OK button that calls onFinish, with no settings to collect.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import theme.AppTheme

/**
 * The "populate the variables" plug-in screen: the action has no setting, so it names the
 * variables it fills and closes through [onFinish].
 */
@Composable
fun TaskerPopulateVariablesScreen(theme: ApplicationTheme, onFinish: () -> Unit) {
    AppTheme(theme = theme) {
        Surface(Modifier.fillMaxSize()) {
            // The safe drawing padding keeps the text clear of system bars and cutouts before the
            // 16 dp margin is added.
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_populate_title), style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.tasker_populate_info))
                // OK is the only way out shown on this screen, and what closing does is left to
                // onFinish.
                Button(onClick = onFinish) { Text(stringResource(R.string.ok)) }
            }
        }
    }
}
