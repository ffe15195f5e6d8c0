package K4

import android.net.Uri
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.NfcChipState
import M4.NfcTagHolder

/**
 * The root of the phone app: the app's theme around the screens, which are the fragments of
 * the main navigation graph, starting at the alarm list.
 */
@Composable
fun ThemeProvider(
    activityState: WindowSizeClass,
    nfcTagHolder: NfcTagHolder,
    sendNfcTagException: () -> Unit,
    brightnessChanged: (Float) -> Unit,
    brightnessChangeFinished: () -> Unit,
    notifyRingTonePlay: (Uri, Int, Boolean) -> Unit,
    notifyRingtoneVolumeChanged: (Uri, Int) -> Unit,
    displayLockedAlarmBiometricPrompt: (Boolean, () -> Unit, () -> Unit) -> Unit,
    notifyTTSStart: (String, Int) -> Unit,
    notifyTTSStop: () -> Unit,
    notifyStopRingTone: (Boolean) -> Unit,
    onNfcActivityCreated: () -> NfcChipState,
    onNfcActivityPaused: () -> Unit,
    hideProgressBarCallback: () -> Unit,
    scheduleAlarmsCallback: () -> Unit,
    getStateOwner: () -> ViewModelStoreOwner,
) {
    val activity = LocalContext.current as FragmentActivity
    val theme = (activity.application as WakeMeUpApplication).settingsRepository.applicationTheme
    val dark = when (theme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            // Inflated through the activity, so that the container adds the navigation host to
            // the activity's fragments (or finds it again after a re-creation).
            factory = { _ -> activity.layoutInflater.inflate(R.layout.main_host, null) }
        )
    }
    LaunchedEffect(Unit) { hideProgressBarCallback() }
}
