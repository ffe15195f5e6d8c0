/*
 * Whether Android lets the app change system settings.
 */
package s5

import android.content.Context
import android.provider.Settings

object SettingsHelper {
    fun canWriteSettings(context: Context) = Settings.System.canWrite(context)
}
