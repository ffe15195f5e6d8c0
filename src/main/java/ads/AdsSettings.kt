package ads

import android.content.Context
import utils.AlarmDaoProvider

/**
 * Whether the app shows ads, kept as the "ads removed" setting.
 */
object AdsSettings {
    fun isAdsEnabled(context: Context) = !AlarmDaoProvider.getPreferences(context).isAdsRemoved

    fun setAdsEnabled(context: Context, enabled: Boolean) = AlarmDaoProvider.getPreferences(context).setAdsRemoved(!enabled)
}
