package billing

import android.app.Activity
import java.text.NumberFormat
import java.util.Currency
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Stand-in for the app store's billing service, which can't run here: it knows of no purchase,
 * so the premium pack always reads as not purchased.
 */
object BillingStore {
    val premiumPurchased = MutableStateFlow(false)

    /** The premium pack's listing in the store: its price in millionths of its currency. */
    private const val PREMIUM_PACK_PRICE_MICROS = 4_990_000L
    private const val PREMIUM_PACK_CURRENCY = "EUR"

    /** The premium pack's price, formatted for the device's locale as the store shows it. */
    fun priceState(): Flow<String> = flowOf(NumberFormat.getCurrencyInstance().apply {
        currency = Currency.getInstance(PREMIUM_PACK_CURRENCY)
    }.format(PREMIUM_PACK_PRICE_MICROS / 1_000_000.0))

    /**
     * The store's payment sheet can't open here, so nothing is bought: [onResult] gets whether
     * the premium pack is purchased.
     */
    fun purchase(activity: Activity, onResult: (Boolean) -> Unit) = onResult(premiumPurchased.value)
}
