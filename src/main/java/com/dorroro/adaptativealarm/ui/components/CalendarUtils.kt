package com.dorroro.adaptativealarm.ui.components

import kotlinx.coroutines.flow.Flow

object CalendarUtils {
    /**
     * Hands each value of [flow] to [onEach] until the caller's coroutine ends.
     */
    suspend fun <T> collectFlow(flow: Flow<T>, onEach: (T) -> Unit) = flow.collect { onEach(it) }
}
