/*
 * Wear application that initializes Logger in onCreate and acts as a coroutine scope. Coroutines
 * launched on it run on Dispatchers.Default under appJob, which onTerminate cancels before Logger
 * shuts down.
 */
package com.dorroro.adaptativealarm

import alarm.AlarmKlaxon
import android.app.Application
import app.wear.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class WakeMeUpWearApplication : Application(), CoroutineScope {
    /** Application-level coroutine scope (SupervisorJob). */
    val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob())

    /** Shared state holder, created lazily on first access. */
    val stateHolder: AlarmKlaxon by lazy { AlarmKlaxon() }

    private val appJob = Job()

    /**
     * The context is rebuilt on every read but always around the same appJob, so one cancel stops
     * every coroutine launched through this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = appJob + Dispatchers.Default

    override fun onCreate() {
        super.onCreate()
        Logger.initialize(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        appJob.cancel()
        Logger.shutdown()
    }

    companion object
}
