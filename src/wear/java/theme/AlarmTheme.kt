package theme

import androidx.compose.runtime.Composable
import androidx.wear.compose.material.MaterialTheme

/** The watch screens' theme: Wear material's colours and type. */
@Composable
fun AlarmTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
