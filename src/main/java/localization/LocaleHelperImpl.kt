package localization

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/**
 * A screen built in one language is built again when it comes back after the language changed.
 */
class LocaleHelperImpl : LocaleHelper {
    private var createdWith: Locale? = null

    override fun wrapBaseContext(base: Context): Context = LocaleConfigHelper.applyLocaleToContext(base)

    override fun wrapApplicationContext(context: Context): Context = context

    override fun wrapDelegate(delegate: AppCompatDelegate): AppCompatDelegate = delegate

    override fun onCreate(activity: Activity) {
        createdWith = LocaleConfigHelper.appLocale(activity)
    }

    override fun onResume(activity: Activity) {
        if (createdWith != null && createdWith != LocaleConfigHelper.appLocale(activity)) {
            activity.recreate()
        }
    }

    override fun onPause() {}

    /** The language is saved by the settings: the screen is built again in it. */
    override fun setLocale(activity: Activity, locale: Locale) = activity.recreate()
}
