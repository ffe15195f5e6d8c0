package theme

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity

object ThemeHelper {
    fun isNightMode(activity: AppCompatActivity) =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
