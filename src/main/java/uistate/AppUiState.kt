package uistate

import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.repository.UserPreferences
import widgets.LoadedState

/** The app-wide state of WMUAppViewModel: the premium state and the user's preferences. */
class AppUiState(premium: PremiumType, settings: UserPreferences) : LoadedState(premium, settings)
