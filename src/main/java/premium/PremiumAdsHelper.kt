package premium

import android.content.Context
import utils.AlarmDaoProvider

object PremiumAdsHelper {
    fun isPremiumByAds(context: Context) = AlarmDaoProvider.getPreferences(context).isPremiumByAds()
}
