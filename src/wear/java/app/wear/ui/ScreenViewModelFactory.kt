/*
 * Builds a ScreenViewModel for one screen type, taking the Application from the creation extras;
 * the !! throws when those extras hold no application.
 */
package app.wear.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ScreenViewModelFactory(private val screenType: ScreenType) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        ScreenViewModel(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!, screenType) as T
}
