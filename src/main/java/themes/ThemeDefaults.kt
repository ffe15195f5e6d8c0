package themes

import com.dorroro.adaptativealarm.model.Theme

/** The colours an alarm has before its user picks any. */
object ThemeDefaults {
    val defaultTheme: Theme = Theme.values().first()
}
