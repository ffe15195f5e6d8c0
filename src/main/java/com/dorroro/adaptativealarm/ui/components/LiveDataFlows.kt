package com.dorroro.adaptativealarm.ui.components

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/** Hands each value of the flow to [action] on the main thread, where a LiveData is set. */
suspend fun <T> Flow<T>.collectArrayBackedLiveData(action: (T) -> Unit) =
    collect { withContext(Dispatchers.Main) { action(it) } }
