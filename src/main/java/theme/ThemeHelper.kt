package theme

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.dorroro.adaptativealarm.model.ApplicationTheme
import utils.AlarmDaoProvider

object ThemeHelper {
    fun isNightMode(activity: AppCompatActivity) =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The theme that MainActivity's ThemeProvider applies. */
    fun getApplicationTheme(context: Context): ApplicationTheme =
        AlarmDaoProvider.getPreferences(context).applicationTheme

    /** The View screens take the stored theme: light, dark, or the system's for the other modes. */
    fun applyNightMode(context: Context) = AppCompatDelegate.setDefaultNightMode(when (getApplicationTheme(context)) {
        ApplicationTheme.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        ApplicationTheme.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    })

    /** The light or dark theme chosen by hand. */
    fun saveManualTheme(context: Context, theme: ApplicationTheme) {
        AlarmDaoProvider.getPreferences(context).applicationTheme = theme
    }

    /**
     * The theme mode: "0" the theme chosen by hand (saveManualTheme), "1" by the time of day,
     * "2" by the battery saver, "3" the system's.
     */
    fun saveThemeMode(context: Context, mode: String) {
        val theme = when (mode) {
            "1" -> ApplicationTheme.AUTO
            "2" -> ApplicationTheme.BATTERY
            "3" -> ApplicationTheme.SYSTEM
            else -> return
        }
        AlarmDaoProvider.getPreferences(context).applicationTheme = theme
    }

    /** Without the location, the time of day can't be told: the theme follows the system's. */
    fun applyThemeWithoutLocation(activity: Activity) {
        AlarmDaoProvider.getPreferences(activity).applicationTheme = ApplicationTheme.SYSTEM
    }
}
