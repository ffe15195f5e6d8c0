package billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONObject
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

    /** The premium pack's product id in the store. */
    private const val PREMIUM_PACK_SKU = "premium_pack"

    /** The store's products of [type] ("inapp" or "subs"): the premium pack is its one in-app product. */
    fun getSkus(type: String): List<String> = if (type == BillingClient.SkuType.INAPP) listOf(PREMIUM_PACK_SKU) else emptyList()

    /** The store's listing of those of [skus] that it sells as [type], answered as the billing client does. */
    fun querySkuDetailsAsync(type: String, skus: List<String>, listener: SkuDetailsResponseListener) {
        val details = skus.filter { it in getSkus(type) }.map {
            SkuDetails(JSONObject().put("productId", it).put("type", type)
                .put("price_amount_micros", PREMIUM_PACK_PRICE_MICROS).put("price_currency_code", PREMIUM_PACK_CURRENCY)
                .toString())
        }
        listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), details)
    }
}
