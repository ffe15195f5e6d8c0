/*
 * Creates a PremiumViewModel for any requested class, cast unchecked to the caller's type.
 */
package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import premium.PremiumViewModel

class PremiumViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PremiumViewModel() as T
}
