package com.dorroro.adaptativealarm.billing.sku

import com.android.billingclient.api.SkuDetails

/** A product of the store, with its type ("inapp" or "subs"). */
class SkuDetailsWrapper(val skuDetails: SkuDetails, val type: String)
