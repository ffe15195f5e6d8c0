/*
 * An abstract base activity watches the premium status exposed by PremiumViewModel. For each
 * non-null value, it saves a premium flag through the settings repository, calls
 * KeyguardHelper.refreshBilling, and shows premium, ads or not-premium content on the main thread.
 * Collection runs on the IO dispatcher and restarts each time the activity resumes. The inner
 * Billing class hands price and purchase requests to BillingStore and routes the purchase result
 * back to this activity's purchase callbacks.
 */
package com.dorroro.adaptativealarm.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import android.app.Activity
import android.os.Bundle
import billing.BillingStore
import com.dorroro.adaptativealarm.billing.sku.SkuDetailsWrapper
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity
import com.dorroro.adaptativealarm.model.PremiumType
import factory.PremiumViewModelFactory
import keyguard.KeyguardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import premium.PremiumViewModel
import utils.AlarmDaoProvider

/**
 * Subclasses may supply the three content states. They are always invoked on the main thread.
 */
abstract class WakeMeUpBaseActivity : WMULocaleAwareCompatActivity() {
    /**
     * Default no-ops; the collector in onCreate calls exactly one of these per non-null status,
     * except when the saved type is NOT_INITIALIZED.
     */
    open fun showNotPremiumContent() {}
    open fun showAdsContent() {}
    open fun showPremiumContent() {}

    /** Answers of the store to a purchase started with [billing]. */
    open fun onPurchaseSuccess() {}
    open fun onPurchaseFailure() {}
    open fun restorePurchase() {}

    /** The store's billing: the premium pack's price, and its purchase, answered to this activity. */
    fun billing() = Billing()

    /**
     * An inner class, so the purchase callback can reach this activity's onPurchaseSuccess and
     * onPurchaseFailure; each billing() call builds a new instance.
     */
    inner class Billing {
        fun priceState(): Flow<String> = BillingStore.priceState()
        // A true result goes to onPurchaseSuccess and false to onPurchaseFailure.
        fun purchase(activity: Activity) = BillingStore.purchase(activity) { purchased ->
            if (purchased) onPurchaseSuccess() else onPurchaseFailure()
        }
    }

    /** The store's products as the billing client lists them, for the screens that sell them. */
    private val skuItems = mutableListOf<SkuDetailsWrapper>()

    /**
     * Returns the list itself rather than a copy, so a caller that changes it changes it for every
     * other caller.
     */
    fun getSkuItems(): MutableList<SkuDetailsWrapper> = skuItems

    /**
     * Both this and getBillingManager return the same BillingStore object.
     */
    fun getSkuCatalog() = BillingStore

    fun getBillingManager() = BillingStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = PremiumViewModelFactory()
        // The activity is the ViewModel owner, so the same PremiumViewModel survives configuration
        // changes.
        val premiumViewModel = ViewModelProvider(this, factory)
            .get(PremiumViewModel::class.java)


        val app = applicationContext as WakeMeUpApplication

        // The collector does its repository and preference work on IO, and each UI call below
        // switches to Main with withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            // The block is cancelled when the activity drops below RESUMED and relaunched on each
            // resume, so the status is collected again after every resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                premiumViewModel.premiumStatus
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collect { newStatus ->
                        Logger.log(TAG, "onPremiumStatusRefreshed with value $newStatus")
                        // A null status changes nothing and shows nothing.
                        if (newStatus == null) {
                            return@collect
                        }

                        val settingsRepository = AlarmDaoProvider.settingsRepository(this@WakeMeUpBaseActivity)
                        val pref = AlarmDaoProvider.userPreferences(this@WakeMeUpBaseActivity)


                        // A true billing status wins over any saved preference: it saves true and
                        // shows premium content without reading premiumType.
                        if (newStatus) {
                            KeyguardHelper.refreshBilling(app, false)
                            settingsRepository.updatePremiumState(true)
                            Logger.log(TAG, "onPremiumStatusRefreshed")
                            withContext(Dispatchers.Main) {
                                showPremiumContent()
                            }
                            return@collect
                        }

                        /**
                         * Billing says we're not premium, but the saved pref may say we are
                         */

                        when (pref.premiumType()) {
                            // This branch only logs, so the screen keeps whatever content it last
                            // showed.
                            PremiumType.NOT_INITIALIZED -> {
                                Logger.log(TAG, "Billing not premium, user pref premium not initialized")
                            }

                            PremiumType.NO_PREMIUM -> {
                                KeyguardHelper.refreshBilling(app, false)
                                settingsRepository.updatePremiumState(false)
                                Logger.log(TAG, "Billing not premium, user pref not premium")
                                withContext(Dispatchers.Main) {
                                    showNotPremiumContent()
                                }
                            }

                            // A saved PREMIUM gets the same outcome as NO_PREMIUM: it saves false
                            // and shows not-premium content.
                            PremiumType.PREMIUM -> {
                                settingsRepository.updatePremiumState( false)
                                KeyguardHelper.refreshBilling(app, false)
                                Logger.log(TAG, "Billing not premium, user pref premium turned to not premium")
                                withContext(Dispatchers.Main) {
                                    showNotPremiumContent()
                                }
                            }

                            // ADS is the only branch that passes true to refreshBilling and the
                            // only one that calls showAdsContent.
                            PremiumType.ADS -> {
                                settingsRepository. updatePremiumState(false)
                                KeyguardHelper.refreshBilling(app, true)
                                Logger.log(TAG, "Billing not premium, user pref ads")
                                withContext(Dispatchers.Main) {
                                    showAdsContent()
                                }
                            }
                        }

                    }
            }
        }
    }

    companion object {
        /**
         * Tag passed to Logger.log for every message from the status collector.
         */
        private const val TAG = "cc:WMUBaseAct"
    }
}
