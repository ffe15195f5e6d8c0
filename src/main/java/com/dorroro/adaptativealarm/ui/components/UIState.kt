package com.dorroro.adaptativealarm.ui.components

/** What a screen shows: still loading, or a state of its own. */
interface UIState {
    object Loading : UIState
}
