package premium

import com.dorroro.adaptativealarm.model.PremiumType

/**
 * The premium state handed to the composables below a screen.
 */
data class PremiumProviderLocal(val premiumType: PremiumType)
