/*
 * Shows a title and one button per quick nap length read from the settings. A tap passes that
 * length in minutes, together with the dismiss callback, to the view model's enqueueQuicknap.
 */
package com.dorroro.adaptativealarm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dorroro.adaptativealarm.utils.Clock
import utils.AlarmDaoProvider

/**
 * The quick nap lengths of the settings, one button each: a tap starts that nap, then
 * [onDismissOverlay] closes the screen.
 */
@Composable
fun QuickNap(onDismissOverlay: () -> Unit) {
    val viewModel: ShortcutQuicknapViewModel = hiltViewModel()
    val context = LocalContext.current
    // Read once on first composition and kept across recompositions, so a length changed while the
    // screen shows does not appear here.
    val lengths = remember { AlarmDaoProvider.getPreferences(context).getQuickNapMinutes(false) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.quick_nap), style = MaterialTheme.typography.titleLarge)
        lengths.forEach { minutes ->
            TextButton(onClick = { viewModel.enqueueQuicknap(minutes, onDismissOverlay) }) {
                // The label uses the minutes plural resource, so each count gets its singular or
                // plural wording.
                Text(Clock.formatMinutes(context, R.plurals.minutes, minutes))
            }
        }
    }
}
