package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.dorroro.adaptativealarm.model.ApplicationTheme

/** The app's light or dark colours, as the user's theme setting says (the system's by default). */
@Composable
fun AppTheme(theme: ApplicationTheme, content: @Composable () -> Unit) {
    val dark = when (theme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
}
