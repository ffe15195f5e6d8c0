package widgets

import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.repository.UserPreferences

/** A screen's state once the premium state and the user's preferences are read. */
open class LoadedState(val premium: PremiumType, val settings: UserPreferences)
