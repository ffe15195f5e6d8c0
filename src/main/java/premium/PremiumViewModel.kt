package premium

import androidx.lifecycle.ViewModel
import billing.BillingStore
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the store reports the premium pack as purchased (null until it answers).
 */
class PremiumViewModel : ViewModel() {
    val premiumStatus: StateFlow<Boolean?> = BillingStore.premiumPurchased
}
