/*
 * Cancels the given coroutine Job when the observed lifecycle reaches ON_PAUSE, so work stops as
 * soon as its owner pauses.
 */
package com.dorroro.adaptativealarm.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job

class UntilPauseObserver(private val job: Job) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        job.cancel()
    }
}
