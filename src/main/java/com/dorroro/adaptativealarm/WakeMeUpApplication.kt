/*
 * Holds app-wide objects: repositories and helpers built lazily on first read, a WorkManager
 * configuration, a Volley request queue and two coroutine scopes. onCreate stores the instance in
 * the companion so that appContext() works, and wraps any existing default uncaught exception
 * handler. applicationScope runs on a SupervisorJob and is handed to the database and the alarm
 * scheduler. The Main-dispatcher coroutineContext is tied to applicationJob, which onTerminate
 * cancels. Calling appContext() before onCreate throws, because the lateinit instance is still
 * unset.
 */
package com.dorroro.adaptativealarm

import repositories.AlarmCalendarDao
import repositories.AlarmExceptionRepository
import repositories.AlarmHolidaysRepository
import repositories.AlarmInstanceDao
import repository.AlarmRepository
import repositories.AlarmScheduler
import settings.SettingsRepository
import repositories.SkippedAlarmInstanceDateDao
import repositories.SoundRepository
import repositories.TagRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import notifications.NotificationCenter
import android.app.Application
import android.content.Context
import android.util.Log
import dagger.hilt.android.HiltAndroidApp
import androidx.work.Configuration
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.dorroro.adaptativealarm.db.database.WMUDatabase
import scheduling.AlarmSchedulerFactory
import kotlin.coroutines.CoroutineContext
import crashhandling.UncaughtHandler
import logging.Logger
import helpers.AlarmActionQueue
import helpers.NotificationManager
import helpers.RingerManager
import timers.TimerManager

@HiltAndroidApp(Application::class)
class WakeMeUpApplication : Hilt_WakeMeUpApplication(), CoroutineScope, Configuration.Provider {

    val alarmRepository by lazy { AlarmRepository(this) }

    val alarmSkippedInstanceRepository by lazy { SkippedAlarmInstanceDateDao(this) }

    var firstRunDone : Boolean = false
    var quietModeActive = false
    var sleepModeActive = false
    /**
     * While notificationsUpdated is true, updateNotificationsSuspending does nothing.
     */
    var notificationsUpdated = false
    private var networkHelperValue: SettingsRepository? = null
    private var syncManagerValue: TimerManager? = null
    private var requestQueueValue: RequestQueue? = null


    /**
     * Creates a SettingsRepository on first read and caches it in networkHelperValue. This is a
     * separate object from settingsRepository below, although both come from the same constructor.
     */
    val networkHelper: SettingsRepository get() {
        return networkHelperValue ?: SettingsRepository(this).also { networkHelperValue = it }
    }

    val syncManager: TimerManager get() {
        return syncManagerValue ?: TimerManager(this).also { syncManagerValue = it }
    }

    /**
     * An alias: timerManager and syncManager return the same cached TimerManager.
     */
    val timerManager: TimerManager get() = syncManager

    // Scope backed by a SupervisorJob, never cancelled
    val applicationScope = CoroutineScope(SupervisorJob())

    /**
     * Builds a new Configuration on each read, with WorkManager logging at DEBUG and above.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setMinimumLoggingLevel(Log.DEBUG)
            .build()

    // Using by lazy so the database and the repository are only created when they're needed
    // rather than when the application starts
    val database by lazy { WMUDatabase.getInstance(this, applicationScope) }
    val settingsRepository by lazy { SettingsRepository(this) }
    val reminderRepository by lazy { AlarmInstanceDao(this) }
    val soundRepository by lazy { SoundRepository(this) }
    val tagRepository by lazy { TagRepository(this) }
    val analyticsRepository by lazy { AlarmCalendarDao(this) }
    val holidayRepository by lazy { AlarmHolidaysRepository(this) }
    val weatherRepository by lazy { AlarmExceptionRepository(this) }

    private val applicationJob = Job()
    /**
     * Coroutines launched on the application itself run on the main thread and are cancelled with
     * applicationJob in onTerminate. applicationScope is a separate scope and is not affected.
     */
    override val coroutineContext: CoroutineContext
        get() = applicationJob + Dispatchers.Main

    val notificationManager by lazy { NotificationManager(this) }
    val sleepTracker by lazy { RingerManager(this) }
    val mediaPlayerManager by lazy { AlarmActionQueue(this) }

    /**
     * The same applicationScope goes both to the factory-built scheduler and to the AlarmScheduler
     * wrapper, along with the default options.
     */
    val alarmScheduler by lazy { AlarmScheduler(AlarmSchedulerFactory.create(this,
        applicationScope, AlarmScheduler.defaultOptions()
    ), applicationScope) }

    private val requestQueue: RequestQueue
        get() {
            // The queue is created from applicationContext on first use. The non-null assertion
            // below relies on this assignment.
            if (requestQueueValue == null) {
                this.requestQueueValue = Volley.newRequestQueue(applicationContext)
            }

            return this.requestQueueValue!!
        }

    fun refreshNotifications() {
        // This is fire-and-forget. applicationScope names no dispatcher, so the coroutine runs on
        // Dispatchers.Default, and because of the SupervisorJob a failure here does not cancel
        // other work in the scope.
        applicationScope.launch {
            updateNotificationsSuspending()
        }
    }

    suspend fun updateNotificationsSuspending() {
        if (!notificationsUpdated) {
            Logger.log("cc:WMUApp", "DEBUGTWONOTIF AlarmNotif updateNotificationsSuspending")
            NotificationCenter.updateNotifications(this)

        }
    }

    companion object {
        private lateinit var instance: WakeMeUpApplication

        /**
         * The running application, for code that has no context of its own.
         */
        fun appContext(): Context = instance.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        // The handler is wrapped only when a default handler already exists, and UncaughtHandler
        // receives that previous handler.
        if (uncaughtExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(
                UncaughtHandler(
                    uncaughtExceptionHandler
                )
            )
        }    }

    override fun onTerminate() {
        super.onTerminate()
        applicationJob.cancel()
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Every request gets the same tag, so Volley's cancelAll with that tag reaches all
        // requests added here.
        req.tag = "cc:WMUApp"
        requestQueue.add(req)
    }
}
