package common

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The surface that a screen's content stands on. */
@Composable
fun AppSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) = Surface(modifier, content = content)

/** A screen: its top bar over its content. */
@Composable
fun AppScaffold(topBar: @Composable () -> Unit, content: @Composable () -> Unit) {
    Column {
        topBar()
        content()
    }
}

/** A line between two parts of a screen, [inset] from its start. */
@Composable
fun AppDivider(modifier: Modifier = Modifier, inset: Boolean) =
    HorizontalDivider(if (inset) modifier.padding(start = 16.dp) else modifier)

@Composable
fun PrimaryButton(@StringRes text: Int, onClick: () -> Unit, modifier: Modifier = Modifier) =
    Button(onClick, modifier) { Text(stringResource(text)) }

@Composable
fun SecondaryButton(@StringRes text: Int, onClick: () -> Unit, modifier: Modifier = Modifier) =
    OutlinedButton(onClick, modifier) { Text(stringResource(text)) }

/** One choice among several. */
@Composable
fun RadioOption(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().selectable(selected, onClick = onClick).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, onClick = null)
        Text(text, Modifier.padding(start = 8.dp))
    }
}
