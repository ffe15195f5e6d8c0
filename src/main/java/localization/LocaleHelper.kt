/*
 * The steps a screen calls at its lifecycle points, so that its contexts and delegate carry the
 * app's language and the screen reacts when that language changes.
 */
package localization

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/**
 * Gives a screen the language chosen in the app's settings.
 */
interface LocaleHelper {
    fun wrapBaseContext(base: Context): Context
    fun wrapApplicationContext(context: Context): Context
    fun wrapDelegate(delegate: AppCompatDelegate): AppCompatDelegate
    fun onCreate(activity: Activity)
    fun onResume(activity: Activity)
    fun onPause()
    fun setLocale(activity: Activity, locale: Locale)
}
