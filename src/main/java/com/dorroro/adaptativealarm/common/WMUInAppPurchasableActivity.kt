/*
 * Loads subscription and in-app SKU details from the billing manager and tells the subclass once
 * both have been handled. querySkuDetails2 starts the "subs" query. Its completion Runnable starts
 * the "inapp" query, and that query's completion calls onSkusLoaded. Both queries append to the
 * list returned by getSkuItems(), with each entry tagged by its type. The listener runs its
 * continuation whether or not the query succeeded, so one failed type does not stop the chain.
 */
package com.dorroro.adaptativealarm.common

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.dorroro.adaptativealarm.billing.sku.SkuDetailsWrapper
import logging.Logger

/**
 * Base activity that is able to handle inapp purchased by the user
 */
abstract class WMUInAppPurchasableActivity : WakeMeUpBaseActivity() {

    /**
     * Called once the subscription and inapp sku details
     * have been loaded
     */
    abstract fun onSkusLoaded()

    /**
     * Update the list of available skus
     */
    protected fun querySkuDetails2() {
        val t1 = System.currentTimeMillis()
        Logger.debug(
            logTag, "querySkuDetails() got subscriptions and inApp "
                + "SKU details lists for: " + (System.currentTimeMillis() - t1) + "ms"
        )
        // No query is started for an activity that is already finishing, so onSkusLoaded is never
        // called in that case.
        if (!isFinishing) {
            val subsSkus = getSkuCatalog().getSkus("subs")
            querySkuDetailsFor(
                getSkuItems(),
                subsSkus,
                "subs",
                Runnable {
                    // The in-app query starts only inside the subscription callback, so the two
                    // responses never add to the shared list at the same time.
                    val inappSkus = getSkuCatalog().getSkus("inapp")
                    querySkuDetailsFor(
                        getSkuItems(),
                        inappSkus,
                        "inapp",
                        Runnable {
                            onSkusLoaded()
                        }
                    )
                }
            )

        }
    }

    private fun querySkuDetailsFor(
        itemList: MutableList<SkuDetailsWrapper>
        , skusList: List<String>
        , sku: String
        , onComplete: Runnable?
    ) {
        // The type string is used both as the billing query type and as the tag stored in each
        // SkuDetailsWrapper.
        getBillingManager().querySkuDetailsAsync(sku, skusList, SkuDetailsListener(sku, itemList, onComplete))
    }

    /**
     * Callback that receives sku details list.
     */
    private class SkuDetailsListener(
        private val sku: String
        , private val resultList: MutableList<SkuDetailsWrapper>
        , private val onComplete: Runnable?
    ) :
        SkuDetailsResponseListener {

        override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
            val responseCode = billingResult.responseCode
            // A response code of 0 is the billing library's OK code; any other code is logged, and
            // nothing is added to the list.
            if (responseCode != 0) {
                Logger.error(logTag, "Unsuccessful query for type: " + sku
                    + ". Error code: " + responseCode)
            } else if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                for (details in skuDetailsList) {
                    Logger.verbose(logTag, "Adding sku: $details")
                    resultList.add(SkuDetailsWrapper(details, sku))
                }
            }

            // Runs after an error, an empty result or a success alike, so the next step of
            // querySkuDetails2 always follows a response.
            onComplete?.run()
        }
    }

    companion object {

        private val logTag = "wmuWMUInAppPurchasableActivity"
    }


}
