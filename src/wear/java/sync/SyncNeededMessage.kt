package sync

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.Text
import com.dorroro.adaptativealarm.R

/** Tells that the alarm shown is out of date until the phone sends it again. */
@Composable
fun SyncNeededMessage(contentColor: Color) {
    Text(
        text = stringResource(R.string.sync_needed),
        color = contentColor,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.caption1
    )
}
