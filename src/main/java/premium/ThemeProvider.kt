package premium

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.dorroro.adaptativealarm.model.PremiumType

object ThemeProvider {
    private val localPremium = staticCompositionLocalOf { PremiumProviderLocal(PremiumType.NOT_INITIALIZED) }

    fun local(): ProvidableCompositionLocal<PremiumProviderLocal> = localPremium
}
