package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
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
 * The "launch the night clock" plug-in screen: the action has no setting, so it says what it does
 * and closes through [popEditAlarmScreen].
 */
@Composable
fun AlarmThemeScreen(theme: ApplicationTheme, popEditAlarmScreen: () -> Unit) {
    AppTheme(theme = theme) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.safeDrawingPadding().padding(16.dp)) {
                Text(stringResource(R.string.tasker_blurb_night_mode))
                Button(onClick = popEditAlarmScreen) { Text(stringResource(android.R.string.ok)) }
            }
        }
    }
}
