/*
 * Premium states as flags; isPremiumOrAds holds exactly when isPremium or isAds does.
 */
package com.dorroro.adaptativealarm.model

enum class PremiumType(val isPremiumOrAds: Boolean, val isPremium: Boolean, val isAds: Boolean) {
    NOT_INITIALIZED(false, false, false),
    NO_PREMIUM(false, false, false),
    PREMIUM(true, true, false),
    ADS(true, false, true);
}
