package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorroro.adaptativealarm.model.ApplicationTheme

/**
 * The app's theme around a screen: dark or light as the user chose it, else as the system is.
 */
@Composable
fun AppTheme(theme: ApplicationTheme, content: @Composable () -> Unit) {
    val dark = when (theme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
}

/** What a widget's preview stands on: a grey like a home screen's. */
@Composable
fun previewBackgroundColor(): Color = MaterialTheme.colorScheme.surfaceVariant
