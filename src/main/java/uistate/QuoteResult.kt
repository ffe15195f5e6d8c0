package uistate

import com.dorroro.adaptativealarm.ui.components.SharingPolicy

/** The quote of the day, or null when it could not be read. */
class QuoteResult(val quote: String?) : SharingPolicy()
