package billing

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Stand-in for the app store's billing service, which can't run here: it knows of no purchase,
 * so the premium pack always reads as not purchased.
 */
object BillingStore {
    val premiumPurchased = MutableStateFlow(false)
}
