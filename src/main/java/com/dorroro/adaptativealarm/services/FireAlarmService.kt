/*
 * Rings one alarm instance at a time when it receives a fire intent. handleStartCommand reads the
 * instance from the parcelled bundle or, failing that, from the DAO. It then settles any clash
 * with the instance already held in currentInstance, goes foreground with the fired notification,
 * takes a wake lock and starts the ringer. While ringing, the service watches the instance's state
 * through WakefulListenerService live data, and a phone call can send a missed-state broadcast. A
 * dismissed, snoozed or missed state stops the ringer and leaves the foreground. The companion
 * builds the fire intents and offers suspend helpers that load the parent alarm and hand dismiss,
 * miss or snooze to AlarmStateManager.
 */
package com.dorroro.adaptativealarm.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.FullscreenStatus
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.getIdFromContentUri
import com.dorroro.adaptativealarm.model.entity.getUriForInstance

import power.WakeLockHelper

import notifications.NotificationCenter

import states.AlarmState

import servicebase.CoroutineIntentService

import utils.AlarmDaoProvider
import s5.AndroidVersions

import logging.Logger

import helpers.RingerManager

/**
 * currentInstance is the shared state of this service: non-null means an alarm is ringing or
 * starting, and it is cleared only in stopAlarm.
 */
class FireAlarmService : CoroutineIntentService() {

    /**
     * Non-null only between startAlarm and stopRinger.
     */
    private var ringerManager: RingerManager? = null
    /**
     * Used to reject a duplicate fire of the same instance and to arbitrate between two instances
     * that fire together.
     */
    private var currentInstance: AlarmInstance? = null
    /**
     * Parent alarm loaded at fire time; stopAlarm does not clear it.
     */
    private var currentAlarm: Alarm? = null
    private var bound: Boolean = false
    /**
     * The same empty Binder is returned to every client.
     */
    private val binder: IBinder = Binder()

    /**
     * Source of the live state updates for the current instance.
     */
    private var viewModel: WakefulListenerService? = null
    /**
     * A single observer object, so removeObservers(this) in stopAlarm and onDestroy detaches it.
     */
    private val instanceStateObserver = Observer<AlarmInstance?> { value ->
        onInstanceStateChanged(value)
    }

    /**
     * Stays null unless the phone-state setting is on and READ_PHONE_STATE is granted, and then
     * call monitoring is skipped entirely.
     */
    private var telephonyManager: TelephonyManager? = null
    /**
     * Reused for every alarm; reset() is called before each registration.
     */
    private val phoneStateListener: PhoneCallListener = PhoneCallListener()

    /**
     * Treats a call state that differs from the one seen when listening began as an interruption,
     * and asks for the instance to be marked missed.
     */
    private inner class PhoneCallListener : PhoneStateListener() {
        private var initialState = TelephonyManager.CALL_STATE_IDLE

        override fun onCallStateChanged(state: Int, ignored: String) {
            // -1 means the call state at the time listening started is not known yet
            if (initialState == -1) {
                // The first callback after reset sets the baseline; for example, an alarm that
                // starts during a call gets OFFHOOK here, so later OFFHOOK callbacks do nothing.
                initialState = state
            }
            // With an IDLE baseline, a later RINGING or OFFHOOK triggers the missed broadcast,
            // while a return to IDLE never does.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != initialState) {
                currentInstance?.let { instance ->
                    sendBroadcast(AlarmStateManager.createStateBroadcast(this@FireAlarmService, "AlarmService", AlarmDaoProvider.idValue(instance.id), AlarmState.MISSED_STATE))
                }
            }
        }

        // Returns this so the call can be inlined into TelephonyManager.listen.
        fun reset(): PhoneCallListener {
            initialState = -1
            return this
        }
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        Logger.info(LOG_TAG, "FireAlarmService bound")
        bound = true
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Both conditions must hold, or the telephony manager stays null.
        if (AlarmDaoProvider.settings(this).isPhoneStateEnabled
            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }
        Logger.info(LOG_TAG, " firealarmservice oncreate")
    }

    override suspend fun handleStartCommand(intent: Intent) {
        // All DAO and repository access below runs on the IO dispatcher; UI and lifecycle work
        // switches to Main further down.
        withContext(Dispatchers.IO) {
            val alarmInstanceDao = AlarmDaoProvider.instanceDao(this@FireAlarmService)
            Logger.info(LOG_TAG, " firealarmservice onstartcommand")
            // An intent without an action or data URI is dropped silently.
            val action = intent.action ?: return@withContext
            val intentData = intent.data ?: return@withContext
            Logger.info(LOG_TAG, "FireAlarmService.onStartCommand() with intent: "
                + intent + " and action:" + action)
            // The instance id always comes from the data URI, even when a parcelled instance is
            // present.
            val alarmInstanceId: Long = getIdFromContentUri(intentData)

            val bundle = intent.getBundleExtra("com.dorroro.adaptativealarm.managers.ALARM_BUNDLE")
            // The class loader must be set before reading the bundle, or AlarmInstance could not
            // be unparcelled.
            bundle?.classLoader = FireAlarmService::class.java.classLoader

            // The parcelled copy is preferred over a database read; it is null when the bundle or
            // key is absent.
            var alarmInstance = if (bundle != null && bundle.containsKey("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE")) {
                (bundle.getParcelable<Parcelable>("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE") as AlarmInstance)
                    .also { Logger.info(LOG_TAG, "We retrieve from the parcelable the instance " + it) }
            } else {
                null
            }

            // Only the fire action is handled; any other action does nothing.
            when (action) {
                "com.dorroro.adaptativealarm.managers.ALARM_FIRE" -> {
                    Logger.info(LOG_TAG, "FireAlarmService.onStartCommand() with instance "
                        + alarmInstanceId)
                    // Snapshot taken once, so the checks below all compare against the same
                    // running instance.
                    val runningInstance = currentInstance
                    // A repeated fire of the instance that is already running is ignored.
                    if (runningInstance != null
                        && runningInstance.id == alarmInstanceId
                    ) {
                        Logger.warning(LOG_TAG, "Alarm already started for instance: "
                            + alarmInstanceId)
                        return@withContext
                    }
                    // Fallback for intents built without the parcelled instance.
                    if(alarmInstance == null) {
                        alarmInstance = alarmInstanceDao.getInstanceById(alarmInstanceId)
                        Logger.info(LOG_TAG, "THe instance was not retrieved from the parcelable. We retrieve from the DB the instance $alarmInstance")
                    }
                    if (alarmInstance == null) {
                        Logger.warning(LOG_TAG, "No instance found to start alarm: "
                            + alarmInstanceId)
                        return@withContext
                    }

                    // Every branch inside this block returns, so the code after it runs only when
                    // nothing else is active.
                    runningInstance?.let {
                        // An instance that is already ringing wins, and the newcomer is marked
                        // missed.
                        if (it.alarmState == AlarmState.FIRED_STATE) {
                            Logger.debug(LOG_TAG, "There is already one instance ringing, setting this one as missed " + AlarmDaoProvider.idValue(alarmInstance.id))
                            markInstanceMissed(alarmInstance)
                            return@withContext
                        }else {
                            Logger.info(LOG_TAG, "CONCURRENT current instance is not null")
                            if (alarmInstance.alarmId == it.alarmId) {
                                Logger.info(
                                    LOG_TAG,
                                    "CONCURRENT firing instance " + alarmInstanceId + " for same alarm"
                                );
                                // Two instances of one alarm are merged only when hour and minute
                                // both match; for example, 7:00 and 7:00 go to
                                // handleConcurrentInstances, while 7:00 and 7:05 fall through and
                                // are marked missed.
                                if (alarmInstance.hour == it.hour &&
                                    alarmInstance.minute == it.minute
                                ) {
                                    Logger.info(
                                        LOG_TAG,
                                        "CONCURRENT firing instance " + alarmInstanceId + " for same alarm at same time"
                                    );
                                    alarmInstanceDao.handleConcurrentInstances(this@FireAlarmService, arrayOf(alarmInstance))
                                    // The default of -1 means no notification id was sent, and
                                    // nothing is cancelled.
                                    val notificationId = intent.getIntExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION_ID", -1)
                                    if (notificationId != -1) {
                                        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this@FireAlarmService)
                                        notificationManager.cancel(notificationId)
                                    }
                                    return@withContext
                                }
                            }
                            Logger.info(LOG_TAG, "CONCURRENT firing instance " + alarmInstanceId + " setting " + alarmInstance.id + " as missed");
                            markInstanceMissed(alarmInstance)
                            return@withContext
                        }
                    }

                    Logger.info(LOG_TAG, " instance is on state "+alarmInstance.alarmState)
                    // An instance whose state is already at least FIRED_STATE is not fired again.
                    if (alarmInstance.alarmState.isAtLeast(AlarmState.FIRED_STATE)) {
                        Logger.warning(LOG_TAG, "This instance should not be fired: " + alarmInstanceId
                            + " on state " + alarmInstance.alarmState )
                        return@withContext
                    }

                    val alarmRepository = AlarmDaoProvider.alarmRepository(this@FireAlarmService)
                    currentAlarm = alarmRepository
                        .getAlarmById(AlarmDaoProvider.idValue(alarmInstance.alarmId), false, false, false, false)
                    // At this point currentInstance has not been set yet, so returning leaves the
                    // service idle.
                    if (currentAlarm == null ) {
                        return@withContext
                    }

                    // This must be set before startAlarmWithNotification and startAlarm, which
                    // both read currentInstance.
                    currentInstance = alarmInstance
                    val firedNotification = NotificationCenter.createFiredNotification(
                        helper,
                        alarmInstance,
                        currentAlarm!!
                    )
                    // Notification display and LiveData observation need the main thread, and the
                    // service itself is passed as the lifecycle owner.
                    withContext(Dispatchers.Main) {
                        NotificationCenter.showFiredNotification(helper, alarmInstance)

                        Logger.info(LOG_TAG, "Creating a notification for the fired alarm")
                        // This moves back to IO internally and finishes before the observer and
                        // ringer are set up.
                        startAlarmWithNotification(intent, firedNotification)

                        Logger.info(
                            LOG_TAG,
                            "Starting to observe the state of the alarm instance " + alarmInstance.id
                        )
                        // The id must be non-null here; the instance came from the intent or the
                        // DAO by this id.
                        viewModel = createViewModel(application, alarmInstance.id!!)
                        viewModel?.stateLiveData?.observe(this@FireAlarmService, instanceStateObserver)

                        // A missing extra defaults to STANDARD_BEHAVIOR.
                        val fullscreenStatus = FullscreenStatus.fromCode(intent.getIntExtra("com.dorroro.adaptativealarm.managers.ALARM_FULLSCREEN_STATUS", FullscreenStatus.STANDARD_BEHAVIOR.code))
                        val fullScreen = intent.getBooleanExtra("com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED", false)
                        // The full-screen activity is launched directly when notifications are
                        // blocked or the alarm forces fullscreen.
                        if (fullScreen || FullscreenStatus.FORCE_FULLSCREEN == fullscreenStatus) {
                            try {
                                firedNotification.fullScreenIntent.send()
                            } catch (e: PendingIntent.CanceledException) {
                                Logger.warning(LOG_TAG, "An error has occured:"+e.message)
                            }
                        }

                        // The ringer starts only after the service is in the foreground.
                        startAlarm()
                    }
                }
            }
        }
    }

    /**
     * The model is built by calling the factory directly and is kept only in the viewModel field.
     */
    private fun createViewModel(application: Application, alarmInstanceId: Long): WakefulListenerService {
        return WakefulListenerService.Factory(alarmInstanceId, application).create(WakefulListenerService::class.java)
    }

    private fun startAlarm() {
        Logger.info(LOG_TAG, "FireAlarm with instance "+currentInstance)
        if (currentInstance != null) {
            // reset() sets the baseline to -1, so the first callback after registering records the
            // current call state.
            telephonyManager?.listen(phoneStateListener.reset(),PhoneStateListener.LISTEN_CALL_STATE)
            // This cast requires the application context to be WakeMeUpApplication.
            ringerManager = (applicationContext as WakeMeUpApplication).sleepTracker
            ringerManager?.start(currentInstance!!)
        }
    }

    private fun onInstanceStateChanged(instance: AlarmInstance?) {
        Logger.info(LOG_TAG, "Observed a new state for the alarm instance, new state being "+instance?.alarmState)
        // Updates that arrive after stopAlarm are ignored.
        if (currentInstance == null) return
        // Updates for another instance or a null value are ignored.
        if (currentInstance!!.id == instance?.id && instance != null) {
            when (instance.alarmState) {
                // Only these two states stop the ringer with isDismissing set to true.
                AlarmState.DISMISSED_STATE, AlarmState.DISMISSED_BEFORE_BEING_FIRED_STATE -> {
                    Logger.info(LOG_TAG, "Executing action on instance : WMU_DISMISS_ALARM_ACTION, isDismissing=true")
                    finishWithAction("com.dorroro.adaptativealarm.managers.ALARM_DISMISS", true)
                }
                AlarmState.SNOOZE_STATE -> {
                    Logger.info(LOG_TAG, "Executing action on instance : WMU_SNOOZE_ALARM_ACTION, isDismissing=false")
                    finishWithAction("com.dorroro.adaptativealarm.managers.ALARM_SNOOZE", false)
                }
                AlarmState.MISSED_STATE -> {
                    Logger.info(LOG_TAG, "Executing action on instance : WMU_MISSED_ALARM_ACTION, isDismissing=false")
                    finishWithAction("com.dorroro.adaptativealarm.managers.ALARM_MISSED", false)
                }
                else -> {
                    Logger.info(LOG_TAG, "Doing nothing for this change state")
                }
            }
        }
    }

    /**
     * alarmAction is only logged. The ringer stops before stopAlarm clears currentInstance.
     */
    private fun finishWithAction(alarmAction: String, isDismissing: Boolean) {
        stopRinger(isDismissing)
        Logger.info(LOG_TAG, "executing action on instance " + alarmAction)
        stopAlarm()
    }

    companion object {

        private const val LOG_TAG = "cc:FireAlarmSvc"

        /**
         * Builds a plain intent targeting this service.
         */
        private fun createIntent(context: Context): Intent {
            return Intent(context, FireAlarmService::class.java)
        }

        /**
         * Builds the intent that fires the given instance, carrying the notification id
         * and the fullscreen behaviour of the alarm.
         *
         * @return The built intent.
         */
        fun createFireIntent(context: Context, alarm: Alarm, alarmInstance: AlarmInstance, notificationId: Int): Intent {
            // The blocked flag is computed when the intent is built, not when it is handled.
            val areBlocked = AndroidVersions.areNotificationsBlocked(context)
            val intent = createIntent(context)
            val bundle = Bundle()
            bundle.classLoader = FireAlarmService::class.java.classLoader
            Logger.info(LOG_TAG, "We put alarmInstance in the parcelable " + alarmInstance)
            // The instance travels both as a parcelable and as its id in the data URI, so the
            // service can fall back to the DAO.
            bundle.putParcelable("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE", alarmInstance)
            intent.putExtra("com.dorroro.adaptativealarm.managers.ALARM_BUNDLE", bundle)
            // getUriForInstance needs a persisted instance, because id!! throws when the id is
            // null.
            intent.setAction("com.dorroro.adaptativealarm.managers.ALARM_FIRE")
                .setData(getUriForInstance(alarmInstance.id!!))
                .putExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION_ID", notificationId)
                .putExtra("ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE", alarmInstance.challenge.code)
                .putExtra("com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED", areBlocked)
                .putExtra("com.dorroro.adaptativealarm.managers.ALARM_FULLSCREEN_STATUS", alarm.fullScreenFlag.code)
            return intent
        }

        /**
         * Builds the intent that fires the given instance, without notification id
         * nor fullscreen behaviour.
         *
         * @return The built intent.
         */
        fun createFireIntentSimple(context: Context, alarmInstance: AlarmInstance): Intent {
            // Without a notification id, the service later calls startForeground with -1, and with
            // no fullscreen extra it uses STANDARD_BEHAVIOR.
            val areBlocked = AndroidVersions.areNotificationsBlocked(context)
            val intent = createIntent(context)
            val bundle = Bundle()
            bundle.classLoader = FireAlarmService::class.java.classLoader
            Logger.info(LOG_TAG, "We put alarmInstance in the parcelable " + alarmInstance)
            bundle.putParcelable("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE", alarmInstance)
            intent.putExtra("com.dorroro.adaptativealarm.managers.ALARM_BUNDLE", bundle)
            intent.setAction("com.dorroro.adaptativealarm.managers.ALARM_FIRE")
                .setData(getUriForInstance(alarmInstance.id!!))
                .putExtra("ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE", alarmInstance.challenge.code)
                .putExtra("com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED", areBlocked)
            return intent
        }

        /**
         * Loads the alarm of the instance and dismisses the instance.
         */
        suspend fun dismissAlarm(context: Context, alarmInstance: AlarmInstance, isDismissing: Boolean) {
            withContext(Dispatchers.IO) {
                val alarmRepository = AlarmDaoProvider.alarmRepository(context)

                Logger.info(
                    LOG_TAG, " firealarmservice dismissing directly")
                // alarmId!! throws if the instance has no parent alarm. Unlike miss and snooze,
                // this load passes true for all four flags.
                val alarm = alarmRepository.getAlarmById(alarmInstance.alarmId!!, true, true, true, true)
                // A missing alarm makes this a silent no-op.
                if (alarm != null) {
                    AlarmStateManager.dismissAlarm(context, alarm, alarmInstance, isDismissing)
                }
            }
        }

        /**
         * Loads the alarm of the instance and marks the instance as missed.
         */
        suspend fun missAlarm(context: Context, alarmInstance: AlarmInstance, isDismissing: Boolean) {
            withContext(Dispatchers.IO) {
                val alarmRepository = AlarmDaoProvider.alarmRepository(context)

                // Same null rules as dismissAlarm: alarmId must be set, and a missing alarm does
                // nothing.
                val alarm = alarmRepository.getAlarmById(alarmInstance.alarmId!!, false, false, false, false)
                if (alarm != null) {
                    AlarmStateManager.missAlarm(context, alarm, alarmInstance, isDismissing)
                }
            }
        }

        /**
         * Loads the alarm of the instance and snoozes the instance.
         */
        suspend fun snoozeAlarm(context: Context, alarmInstance: AlarmInstance) {
            withContext(Dispatchers.IO) {
                val alarmRepository = AlarmDaoProvider.alarmRepository(context)

                Logger.info(
                    LOG_TAG, " firealarmservice snoozing directly instance " + alarmInstance.id)
                val alarm = alarmRepository
                    .getAlarmById(alarmInstance.alarmId!!, false, false, false, false)
                if (alarm != null) {
                    // The instance is snoozed only when its parent alarm still exists.
                    AlarmStateManager.snoozeAlarm(context, alarm, alarmInstance, true)
                }
            }
        }
    }

    override fun onDestroy() {
        Logger.info(LOG_TAG, "Stopping to observe the state of the alarm instance")
        // Observers are removed first so no state callback runs during teardown.
        viewModel?.stateLiveData?.removeObservers(this)
        Logger.debug(LOG_TAG, "FireAlarmService.onDestroy() called having mCurrentAlarmInstance="
            + currentInstance)
        // An alarm still active at destroy time is stopped without dismissing it.
        if (currentInstance != null) {
            stopRinger(false)
            stopAlarm()
        }
        super.onDestroy()
    }

    private suspend fun markInstanceMissed(alarmInstance: AlarmInstance) {
        // Only instances linked to an alarm are updated.
        Logger.info(LOG_TAG, "Setting instance as missed")
        alarmInstance.alarmId?.let {
            // missAlarm moves to IO itself and passes isDismissing as true.
            missAlarm(this@FireAlarmService, alarmInstance, true)
        }
    }

    /**
     * Stops observing the instance, releases the wake lock and leaves the foreground.
     */
    private fun stopAlarm() {
        val instance = currentInstance
        // Observers are removed even when nothing is running, so a leftover observer cannot
        // outlive a stop.
        viewModel?.stateLiveData?.removeObservers(this)
        if (instance == null) {
            Logger.debug(LOG_TAG, "There is no current alarm to stop")
            return
        }
        Logger.debug(
            LOG_TAG, "FireAlarmService.stop with instance: "
                + instance.id!!
        )

        // Clearing this first lets a later fire intent for the same id pass the duplicate check.
        currentInstance = null
        WakeLockHelper.release()
        Logger.info(LOG_TAG, "stopForeground and service")
        val intent = Intent("com.dorroro.adaptativealarm.managers.ALARM_DONE")
        sendBroadcast(intent)
        Logger.info(LOG_TAG, "stopForeground and remove")
        // STOP_FOREGROUND_REMOVE also removes the fired notification.
        ServiceCompat.stopForeground(this@FireAlarmService, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    /**
     * Stops alarm ringer.
     */
    private fun stopRinger(isDismissing: Boolean) {
        Logger.info(LOG_TAG, "RingerMgr we want to stop from the service")
        // Clearing the reference makes a second call skip the ringer.
        ringerManager?.stop(true, isDismissing)
        ringerManager = null
        // LISTEN_NONE unregisters the listener so calls after the alarm trigger nothing.
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        bound = false
        Logger.info(LOG_TAG, "FireAlarmService unbound")
        return super.onUnbind(intent)
    }

    fun startForegroundNotification(intent: Intent, notification: Notification) {
        // A missing extra gives -1 as the notification id.
        startForeground(intent.getIntExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION_ID", -1), notification)
    }

    private suspend fun startAlarmWithNotification(intent: Intent, notification: Notification) {
        withContext(Dispatchers.IO) {
            Logger.debug(
                LOG_TAG,
                "FireAlarmService.startAlarm with instance: " + AlarmDaoProvider.idValue(currentInstance?.id)
            )
            // The wake lock is taken before firing so the device stays awake while the state
            // changes and the service goes foreground.
            WakeLockHelper.acquire(this@FireAlarmService)

            // currentInstance!! relies on the caller having set the instance before this call.
            AlarmStateManager.startFiring(this@FireAlarmService, currentInstance!!)
            startForegroundNotification(intent, notification)

            // The night-mode kill broadcast and the alert broadcast go out only once the service
            // is already in the foreground.
            sendBroadcast(Intent("com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE"))

            sendBroadcast(Intent("com.dorroro.adaptativealarm.managers.ALARM_ALERT"))
        }
    }
}
