/*
 * Finds the locale chosen in the app's settings and builds a context that uses it, so screens can
 * wrap their base context with it.
 */
package localization

import android.content.Context
import android.content.res.Configuration
import com.dorroro.adaptativealarm.WakeMeUpApplication
import java.util.Locale

object LocaleConfigHelper {
    /**
     * The language chosen in the settings, or the device's.
     */
    fun appLocale(context: Context): Locale {
        // Outside WakeMeUpApplication, or with no language saved, the process default is used.
        val app = context.applicationContext as? WakeMeUpApplication ?: return Locale.getDefault()
        val tag = app.settingsRepository.appLanguage
        return if (tag.isEmpty()) Locale.getDefault() else Locale.forLanguageTag(tag)
    }

    fun applyLocaleToContext(context: Context): Context {
        val locale = appLocale(context)
        // An already matching context is returned as is, with no new configuration context.
        if (context.resources.configuration.locales[0] == locale) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
