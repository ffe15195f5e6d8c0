package locale

import android.content.Context
import android.content.res.Resources
import language.AppLanguage
import java.util.Locale

/**
 * The process' default locale (dates, numbers) follows the app's language.
 */
object LocaleManager {
    fun applyLanguage(context: Context, language: AppLanguage) = Locale.setDefault(language.locale)

    /** Back to the device's language. */
    fun resetLocale(context: Context) = Locale.setDefault(Resources.getSystem().configuration.locales[0])
}
