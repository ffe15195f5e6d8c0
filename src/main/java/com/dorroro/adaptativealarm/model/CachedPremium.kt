/*
 * Snapshots premium state at construction; isPremiumByAds is true for ads-based or full premium,
 * isPremium only for full.
 */
package com.dorroro.adaptativealarm.model

import android.content.Context
import com.dorroro.adaptativealarm.utils.AppUtils
import premium.PremiumAdsHelper

class CachedPremium(context: Context) {
    var isPremiumByAds: Boolean = (PremiumAdsHelper.isPremiumByAds(context)
        || AppUtils.getPreferences(context).isPremium())
    var isPremium: Boolean = AppUtils.getPreferences(context).isPremium()
}
