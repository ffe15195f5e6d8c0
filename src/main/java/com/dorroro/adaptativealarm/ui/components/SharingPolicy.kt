package com.dorroro.adaptativealarm.ui.components

/**
 * What a view model publishes for its screen: Loading until its data is read, then one of the
 * results that extend this class.
 */
open class SharingPolicy {
    object Loading : SharingPolicy()

    companion object {
        /** What a screen's state flow holds before its data is read. */
        val initialState: SharingPolicy get() = Loading
        val Initial: SharingPolicy get() = initialState
    }
}
