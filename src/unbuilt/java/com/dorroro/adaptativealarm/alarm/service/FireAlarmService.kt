/*
 * Runs a firing alarm as a foreground service. onStartCommand receives an ALARM_FIRE_ACTION intent
 * built by createIntent and resolves the AlarmInstance from the bundled parcel or from the
 * database. It then drops repeats and duplicates, and startAlarm records the instance, listens to
 * call state and starts an AlarmSession. The alarm is stopped through stopAlarm by one of three
 * routes: AlarmActionReceiver handling intents that dismiss, snooze and miss build, Messenger
 * messages from clients that bind (used by dismissForTasker and snoozeForTasker), or onDestroy
 * with State.MISSED. alarmInstance is the shared state, null meaning nothing is firing, and
 * replacingAlarm keeps the service in the foreground while one alarm replaces another.
 */
package com.dorroro.adaptativealarm.alarm.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.arch.lifecycle.LifecycleService
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.LocalBroadcastManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import b.b.j
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarm.AlarmState
import com.dorroro.adaptativealarm.alarm.tasks.AlarmActionTask
import com.dorroro.adaptativealarm.alarm.tasks.AlarmInstanceTask
import com.dorroro.adaptativealarm.analytics.AlarmEvent
import com.dorroro.adaptativealarm.analytics.AlarmEvent.State
import com.dorroro.adaptativealarm.analytics.EventTracker
import com.dorroro.adaptativealarm.managers.AlarmNotificationManager
import com.dorroro.adaptativealarm.managers.AlarmSession
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.preferences.NightModeSettings
import com.dorroro.adaptativealarm.room.database.WMUDatabase
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.room.model.AlarmInstance
import com.dorroro.adaptativealarm.room.model.AlarmInstanceUris
import com.dorroro.adaptativealarm.scheduler.AlarmScheduler
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.logging.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

class FireAlarmService : LifecycleService() {

    /**
     * Session of the firing alarm; it is non-null only between startAlarm and stopAlarm, and
     * stopAlarm stops it with the event state before clearing it.
     */
    private var alarmSession: AlarmSession? = null

    /**
     * Instance currently firing, or null when idle; onStartCommand, the receiver,
     * handleAlarmAction and stopAlarm all read it to decide whether there is anything to act on.
     */
    private var alarmInstance: AlarmInstance? = null

    /**
     * Set once the receiver is registered in onCreate, so onDestroy unregisters it at most once.
     */
    private var receiverRegistered: Boolean = false

    // True while startAlarm stops the previous alarm, so the service keeps its foreground and runs on.
    private var replacingAlarm: Boolean = false

    /**
     * Obtained in onCreate; startAlarm and stopAlarm dereference it with !!, so they rely on
     * onCreate having run first.
     */
    private var telephonyManager: TelephonyManager? = null

    /**
     * One listener is reused for every alarm; startAlarm calls reset() on it before each
     * registration so the baseline state is fresh.
     */
    private val callStateListener = CallStateListener()
    private val alarmActionReceiver = AlarmActionReceiver()

    /**
     * Its binder is what onBind returns, so bound clients post MSG_DISMISS or MSG_SNOOZE to
     * MessageHandler through it.
     */
    private val messenger = Messenger(MessageHandler())


    /**
     * Reports the firing alarm as missed when the phone's call state moves away from the state
     * seen when listening began.
     */
    private inner class CallStateListener : PhoneStateListener() {

        // Starts at 0, the same value as CALL_STATE_IDLE; reset() sets -1 so the first callback
        // after registration becomes the baseline.
        private var initialState: Int = 0

        // Returns this so startAlarm can reset and register the listener in a single expression.
        fun reset(): CallStateListener {
            this.initialState = -1
            return this
        }

        // With initialState -1, a first callback of OFFHOOK (2) during an ongoing call sets the
        // baseline to 2 and reports nothing; a later RINGING (1) differs and is not idle, so
        // MISSED is reported, while returning to IDLE (0) never is.
        override fun onCallStateChanged(state: Int, ignored: String) {
            if (initialState == -1) {
                initialState = state
            }
            // Any call state other than idle and the one seen first marks the alarm as missed.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != initialState) {
                // alarmInstance!! assumes a callback only arrives while an alarm is firing;
                // stopAlarm unregisters the listener before it clears the field.
                sendBroadcast(
                        AlarmStateManager.createBroadcastIntent(
                                this@FireAlarmService,
                                "AlarmService",
                                alarmInstance!!,
                                AlarmState.MISSED_STATE))
            }
        }

    }


    /**
     * Handles the dismiss, snooze and missed actions registered in onCreate, but only while
     * alarmInstance is firing.
     */
    private inner class AlarmActionReceiver : BroadcastReceiver() {

        /**
         * A null action or no firing instance returns early and leaves the service running.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (action == null) {
                LogUtils.warn(TAG, " action is null")
                return
            }

            LogUtils.debug(TAG, "FireAlarmService received intent $action")

            // Verify that we have a firing instance.
            val instance = alarmInstance

            // Stale requests for an alarm that is no longer firing are ignored here rather than
            // passed to AlarmActionTask.
            if (instance == null || !instance.isFiring) {
                LogUtils.debug(TAG, "No valid firing alarm")
                return
            }

            // All three actions take the same path; the action string itself is passed on to
            // AlarmActionTask, and the stop cause comes from the intent extra.
            if ("com.dorroro.adaptativealarm.managers.ALARM_DISMISS" == action
                    || "com.dorroro.adaptativealarm.managers.ALARM_SNOOZE" == action
                    || "com.dorroro.adaptativealarm.managers.ALARM_MISSED" == action) {
                // Remove the notification from the notification manager
                stopForeground(true)
                // Stop the alarm
                if (alarmInstance != null) {
                    // Defaults to DISMISSED; when the extra is present it is decoded with
                    // State.fromInt, again with DISMISSED's code as the fallback value.
                    var alarmEventState: State = State.DISMISSED
                    if (intent.hasExtra(STOP_ALARM_CAUSE_INTENT_EXTRA)) {
                        alarmEventState = State.fromInt(intent.getIntExtra(STOP_ALARM_CAUSE_INTENT_EXTRA,
                                State.DISMISSED.code))
                    }
                    // asynchronously execute the action
                    handleAlarmAction(context,
                            intent,
                            goAsync(),
                            action,
                            alarmEventState)
                }
                // Stop the service
                stopSelf()
            } else {
                // Actions outside the three registered in onCreate are only logged.
                LogUtils.warn(TAG, "does not know wht to do with action $action")
            }
        }

    }


    /**
     * Shared by the broadcast receiver and the Messenger handler; the message path passes a null
     * intent and a null PendingResult.
     */
    private fun handleAlarmAction(context: Context,
                                  intent:Intent?,
                                  pendingResult: BroadcastReceiver.PendingResult?,
                                  action:String,
                                  alarmEventState: AlarmEvent.State) {

        // Does nothing when no alarm is firing, so a repeated dismiss or snooze message after the
        // stop is harmless.
        if(alarmInstance != null) {
            // The task is created with the current instance before stopAlarm runs, because
            // stopAlarm sets alarmInstance to null.
            AlarmActionTask(context, intent, pendingResult, action, alarmInstance!!).execute()

            // Stop the service.
            stopAlarm(alarmEventState)
        }
    }



    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service with a null
     * intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        LogUtils.info(TAG, " firealarmservice onstartcommand")

        // A null intent or action means there is nothing to fire; the service starts no alarm.
        if (intent == null) {
            return Service.START_NOT_STICKY
        }
        val action = intent.action ?: return Service.START_NOT_STICKY

        LogUtils.log(TAG, "FireAlarmService.onStartCommand() with intent: $intent" )

        // Get the instance id from the intent.
        val instanceId = AlarmInstanceUris.idFromUri(intent.data!!)

        // The instance is taken from the bundle first; the database is queried only when the
        // bundle does not carry one.
        var instance : AlarmInstance? = null
        val bundle = intent.getBundleExtra(ALARM_BUNDLE_EXTRA)
        if(bundle != null && bundle.containsKey(ALARM_INSTANCE_EXTRA)) {
            // The bundle is built by createIntent with this class's class loader so the
            // AlarmInstance parcel can be read back.
            instance = bundle.getParcelable<Parcelable>(ALARM_INSTANCE_EXTRA) as AlarmInstance
        }

        // Other actions fall through to START_NOT_STICKY without any effect.
        if (ALARM_FIRE_ACTION == action) {
            // Check whether we are already firing an alarm
            if (alarmInstance != null) {
                // A second fire request for the instance that is already firing is ignored, so the
                // alarm is not restarted or its fields overwritten.
                val id = alarmInstance!!.id
                if (id != null && id == instanceId) {
                    LogUtils.warn(TAG, "Alarm already started for instance: $instanceId")
                    return Service.START_NOT_STICKY
                }
            }

            // Try loading the instance
            if(instance == null) {
                // Fallback lookup by the id decoded from the intent's data URI.
                instance = WMUDatabase.getAlarmInstance(this, instanceId)
            }

            // Verify we were able to find the instance before setting it to firing.
            if (instance == null) {
                LogUtils.warn(TAG, "No instance found to start alarm: $instanceId")

            // Fire the alarm.
            } else {
                // Another instance of the alarm that is already firing arrives; it is never fired
                // here, whatever its time.
                if (alarmInstance != null && instance.alarmId == alarmInstance!!.alarmId) {
                    LogUtils.warn(TAG, "Multiple instances for the same alarm")
                    // Same hour and minute as the firing instance: the new one is a duplicate.
                    if(instance.hour == alarmInstance!!.hour
                            && instance.minute == alarmInstance!!.minute) {
                        LogUtils.info(TAG, "multiple instances for the same time. Stopping it")
                        // Delete the duplicate instance from the database
                        j.a(Callable {
                            // The Callable deletes the duplicate row and returns true; both
                            // handlers attached to its result are empty, so a failed delete is not
                            // reported.
                            WMUDatabase.getInstance(this).alarmInstanceDao().delete(instance)
                            true
                        })
                                .b(Schedulers.a())
                                .a(AndroidSchedulers.mainThread())
                                .a(
                                        Consumer<Boolean> { },
                                        Consumer<Throwable> { }
                                )

                        // The duplicate's own notification, identified by the id extra, is
                        // cancelled; -1 means createIntent was given no id and nothing is
                        // cancelled.
                        val notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, -1)
                        if (notificationId != -1) {
                            val notificationManager = NotificationManagerCompat.from(this)
                            notificationManager.cancel(notificationId)
                        }
                        return Service.START_NOT_STICKY
                    } else {
                        LogUtils.info(TAG, "mutiple instances at different times.")
                        // A same-alarm instance at another hour or minute is passed to
                        // AlarmInstanceTask and the current alarm keeps firing.
                        AlarmInstanceTask(this, null, instance).execute()
                        return Service.START_NOT_STICKY
                    }
                }

                LogUtils.info(TAG, " instance is on state ${instance.state}")

                // An instance whose state matches FIRED_STATE is refused, so an instance the state
                // manager already treats as fired does not ring again.
                if (instance.state.matches(AlarmState.FIRED_STATE)) {
                    LogUtils.warn(TAG, "This instance should not be fired: $instanceId on state ${instance.state}")
                    return Service.START_NOT_STICKY
                }

                AlarmNotificationManager.updateNotification(this, instance)

                // Present only when createIntent was called with withNotification true; without it
                // the service does not call startForeground here.
                val notification = intent.getParcelableExtra<Notification>(NOTIFICATION_EXTRA)
                val notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, -1)

                if (notification != null) {
                    // If the id extra is missing, -1 is used as the foreground notification id.
                    startForeground(notificationId, notification)
                    AlarmNotificationManager.showNotification(this, AlarmNotificationManager.NotificationType.FIRE, instance)
                    AlarmNotificationManager.clearNotifications(this)
                    // Blocked notifications (createIntent sets this when RingtoneUtils reports
                    // silent mode) or the full-screen preference both make the service fire the
                    // notification's full-screen intent directly; a cancelled PendingIntent is
                    // ignored.
                    if (intent.getBooleanExtra(NOTIFICATIONS_BLOCKED_EXTRA, false)
                            || AlarmDefaults.shouldUseFullScreen(this)) {
                        try {
                            notification.fullScreenIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                        }

                    }
                }

                // If somehow we managed to start firing this instance again or another instance,
                // make sure that we stop the old alarm before incorrectly overwriting any fields.
                startAlarm(instance)
            }

        }

        return Service.START_NOT_STICKY
    }


    /**
     * Order matters: the previous alarm is stopped first, then the new instance is recorded and
     * marked firing, and only then the listener and the session start.
     */
    private fun startAlarm(instance: AlarmInstance) {
        LogUtils.log(TAG, "FireAlarmService.start with instance: ${instance.id!!}")
        // An alarm is still firing, so it is passed to AlarmInstanceTask and stopped as MISSED
        // before the new one takes its place.
        if (alarmInstance != null) {
            // Stop and set current instance to missed, since we are about to replace it
            AlarmInstanceTask(this, null, alarmInstance).execute()
            // While this flag is true, stopAlarm skips stopForeground and stopSelf, so the service
            // stays alive for the new alarm; it is cleared right after.
            replacingAlarm = true
            stopAlarm(State.MISSED)
            replacingAlarm = false
        }

        AlarmScheduler.refresh(this)

        // Record alarm firing
        EventTracker.trackEvent(R.string.category_alarm, R.string.action_fire, 0)

        // Record the fact that we're spinning up the activity, so we won't
        // attempt to double-launch.
        alarmInstance = instance

        // Runs after alarmInstance is set, so a fire request for the same instance that arrives
        // from now on hits the already-firing check in onStartCommand.
        AlarmStateManager.markAsFiring(this, instance)

        // A firing alarm sends KILL_NIGHT_MODE_ACTION whenever night mode is enabled in the
        // settings.
        if (NightModeSettings.isNightModeEnabled(this)) {
            sendBroadcast(Intent(KILL_NIGHT_MODE_ACTION))
        }

        // Registers a listener for alarm interruptions (phone call, etc).
        telephonyManager!!.listen(callStateListener.reset(), PhoneStateListener.LISTEN_CALL_STATE)

        // Starts last, once the instance is recorded and the call listener is in place; stopAlarm
        // stops it with the event state.
        alarmSession = AlarmSession(this, instance)
        alarmSession!!.start()

        // Notify the alarm service
        sendBroadcast(Intent(ALARM_ALERT_ACTION))
    }

    /**
     * Tears down in reverse of startAlarm: session, call listener, foreground notification,
     * instance and scheduler, then the service itself unless replacingAlarm is set.
     */
    private fun stopAlarm(alarmEventState: AlarmEvent.State) {

        // A second call after the alarm has been stopped returns here, which makes repeated stops
        // harmless.
        if (alarmInstance == null) {
            LogUtils.log(TAG, "There is no current alarm to stop")
            return
        }
        LogUtils.log(TAG, "FireAlarmService.stop with instance: " + alarmInstance!!.id!!)

        if (alarmSession != null) {
            // The event state passed in (DISMISSED, SNOOZED or MISSED) is handed to the session as
            // the reason it ended.
            alarmSession!!.stop(alarmEventState, true)
            alarmSession = null
        }

        // Unregisters the call state change listener.
        telephonyManager!!.listen(callStateListener, PhoneStateListener.LISTEN_NONE)

        // Remove the notification from the notification manager
        if (!replacingAlarm) {
            // Skipped during replacement so the notification from the new startForeground stays in
            // place.
            stopForeground(true)
        }

        // Remove the firing alarm.
        alarmInstance = null

        AlarmScheduler.clear()

        if (!replacingAlarm) {
            // Skipped during replacement, since startAlarm goes on to fire the new instance in
            // this same service.
            stopSelf()
        }
    }

    /**
     * AppInitializer runs before anything else; the telephony manager and the receiver
     * registration must exist before the first onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()

        AppInitializer.initialize(this)

        // Kept for startAlarm and stopAlarm, which register and unregister the call listener
        // through it.
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Register alarm action receiver.
        val filter = IntentFilter("com.dorroro.adaptativealarm.managers.ALARM_DISMISS")
        filter.addAction("com.dorroro.adaptativealarm.managers.ALARM_SNOOZE")
        filter.addAction("com.dorroro.adaptativealarm.managers.ALARM_MISSED")
        // Intents for this receiver must fit this filter; dismiss adds the same category when it
        // builds its intent.
        filter.addCategory("WMU_ALARM_EVENT_CATEGORY")
        // Registered through LocalBroadcastManager, so only intents given to it inside this app
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(alarmActionReceiver, filter)
        receiverRegistered = true
        LogUtils.info(TAG, " firealarmservice oncreate")
    }


    /**
     * If the service is destroyed while an alarm still fires, that alarm is stopped as MISSED.
     */
    override fun onDestroy() {
        LogUtils.log(TAG, "FireAlarmService.onDestroy() called")
        super.onDestroy()

        // Ensure all timers and listeners are stopped.
        if (alarmInstance != null) {
            // replacingAlarm is false here, so stopAlarm also calls stopForeground and stopSelf.
            stopAlarm(State.MISSED)
        }

        // Unregister the broadcast receiver
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmActionReceiver)
            receiverRegistered = false
        }
    }


    /**
     * LifecycleService's onBind runs first, then clients receive the Messenger binder that routes
     * to MessageHandler.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return messenger.binder
    }

    // Handler of incoming messages from clients.
    inner class MessageHandler : Handler() {
        /**
         * Runs on the Looper of the thread that built the service, since Handler() binds to the
         * creating thread's Looper.
         */
        override fun handleMessage(msg: Message) {
            LogUtils.info(TAG, "received a msg : msg.what")
            when (msg.what) {
                // Same result as the dismiss action of the receiver, but with no intent or
                // PendingResult, and the stop cause is always DISMISSED.
                MSG_DISMISS -> handleAlarmAction(this@FireAlarmService,
                        null,
                        null,
                        "com.dorroro.adaptativealarm.managers.ALARM_DISMISS",
                        State.DISMISSED)
                // Snooze path for bound clients; the stop cause is always SNOOZED.
                MSG_SNOOZE -> handleAlarmAction(this@FireAlarmService,
                        null,
                        null,
                        "com.dorroro.adaptativealarm.managers.ALARM_SNOOZE",
                        State.SNOOZED)
                else -> super.handleMessage(msg)
            }
        }
    }

    companion object {
        private val TAG = "dorroro:FireAlarmSvc"

        /**
         * Action of the intent startAlarm sends when night mode is enabled.
         */
        val KILL_NIGHT_MODE_ACTION = "com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE"


        // Extra that indicates the cause of an alarm dismissal.
        private val STOP_ALARM_CAUSE_INTENT_EXTRA = "STOP_ALARM_CAUSE_INTENT_EXTRA"

        /**
         * Message codes sent by the two service connections below and matched in MessageHandler;
         * any other code goes to Handler's default handling.
         */
        private const val MSG_DISMISS = 1
        private const val MSG_SNOOZE = 2

        // Intent action to fire alarm.
        val ALARM_FIRE_ACTION = "com.dorroro.adaptativealarm.managers.ALARM_FIRE"

        // Broadcast sent once an alarm starts firing.
        private val ALARM_ALERT_ACTION = "com.dorroro.adaptativealarm.managers.ALARM_ALERT"

        /**
         * Extra keys written by createIntent and read back by onStartCommand.
         */
        val NOTIFICATION_EXTRA = "com.dorroro.adaptativealarm.managers.NOTIFICATION"
        val ALARM_INSTANCE_EXTRA = "com.dorroro.adaptativealarm.managers.ALARM_INSTANCE"
        val ALARM_BUNDLE_EXTRA = "com.dorroro.adaptativealarm.managers.ALARM_BUNDLE"
        val NOTIFICATIONS_BLOCKED_EXTRA =
                "com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED"
        val NOTIFICATION_ID_EXTRA = "com.dorroro.adaptativealarm.managers.NOTIFICATION_ID"

        /**
         * Builds the ALARM_FIRE_ACTION intent onStartCommand expects: the instance in a bundle,
         * its id as the data URI, the notification id, the silent-mode flag and, when
         * withNotification is true, the built notification; it always returns the intent it
         * builds.
         */
        fun createIntent(context: Context,
                         alarm: Alarm,
                         instance: AlarmInstance,
                         notificationId: Int,
                         withNotification: Boolean): Intent? {

            // Silent mode is recorded as NOTIFICATIONS_BLOCKED_EXTRA, which makes onStartCommand
            // send the full-screen intent.
            val notificationBlocked = RingtoneUtils.isSilentMode(context)

            // The instance travels inside a bundle
            val intent = Intent(context, FireAlarmService::class.java)
            val bundle = Bundle()
            // The bundle carries this class's class loader so the AlarmInstance parcel can be
            // rebuilt when onStartCommand reads it.
            bundle.classLoader = FireAlarmService::class.java.classLoader
            bundle.putParcelable(ALARM_INSTANCE_EXTRA, instance)

            intent.putExtra(ALARM_BUNDLE_EXTRA, bundle)
            LogUtils.info(TAG, " nous avons un challenge ${instance.challenge}")
            intent.setAction(ALARM_FIRE_ACTION)
                    .setData(AlarmInstanceUris
                            .uriFromId(instance.id!!))
                    .putExtra(NOTIFICATION_ID_EXTRA, notificationId)
                    .putExtra("ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE", instance.challenge)
                    .putExtra(NOTIFICATIONS_BLOCKED_EXTRA, notificationBlocked)

            // Without a notification extra, onStartCommand does not call startForeground.
            if (withNotification) {
                val notification = AlarmNotificationManager
                        .buildNotification(context, instance, alarm)
                intent.putExtra(NOTIFICATION_EXTRA, notification)
            }

            return intent
        }


        /**
         * A firing instance is routed to the service's receiver with the cause code as an extra;
         * otherwise AlarmStateManager dismisses it at once.
         */
        fun dismiss(context: Context,
                    instance: AlarmInstance,
                    alarmEventState: AlarmEvent.State,
                    shouldNotify: Boolean) {
            LogUtils.info(TAG, " firealarmservice dismiss")
            if (instance.isFiring) {
                LogUtils.info(TAG, " firealarmservice sending a broadcast")

                val intent = Intent(context, FireAlarmService::class.java)
                        .setAction("com.dorroro.adaptativealarm.managers.ALARM_DISMISS")
                        .addCategory("WMU_ALARM_EVENT_CATEGORY")
                // The receiver reads this code with State.fromInt, falling back to DISMISSED.
                intent.putExtra(STOP_ALARM_CAUSE_INTENT_EXTRA, alarmEventState.code)
                LocalBroadcastManager.getInstance(context).a(intent)
            } else {
                LogUtils.info(TAG, " firealarmservice dismissing directly")
                AlarmStateManager.dismiss(context, null, instance, shouldNotify);
            }
        }


        /**
         * Same routing as dismiss for the snooze action; the direct path always passes true to
         * AlarmStateManager.snooze.
         */
        fun snooze(context: Context,
                   instance: AlarmInstance,
                   alarmEventState: AlarmEvent.State) {
            LogUtils.info(TAG, " firealarmservice snooze")
            if (instance.isFiring) {
                LogUtils.info(TAG, " firealarmservice sending a broadcast")
                val intent = Intent(context, FireAlarmService::class.java)
                        .setAction("com.dorroro.adaptativealarm.managers.ALARM_SNOOZE")
                intent.putExtra(STOP_ALARM_CAUSE_INTENT_EXTRA, alarmEventState.code)
                LocalBroadcastManager.getInstance(context).a(intent)
            } else {
                LogUtils.info(TAG, " firealarmservice snoozing directly")
                AlarmStateManager.snooze(context, null, instance, true)
            }
        }

        /**
         * Same routing for the missed action; the cause code ends up as the event state given to
         * stopAlarm.
         */
        fun miss(context: Context,
                 instance: AlarmInstance,
                 alarmEventState: AlarmEvent.State,
                 shouldNotify: Boolean) {
            LogUtils.info(TAG, " firealarmservice miss")
            if (instance.isFiring) {
                LogUtils.info(TAG, " firealarmservice sending a broadcast")
                val intent = Intent(context, FireAlarmService::class.java)
                        .setAction("com.dorroro.adaptativealarm.managers.ALARM_MISSED")
                intent.putExtra(STOP_ALARM_CAUSE_INTENT_EXTRA, alarmEventState.code)
                LocalBroadcastManager.getInstance(context).a(intent)
            } else {
                LogUtils.info(TAG, " firealarmservice missing directly")
                AlarmStateManager.miss(context, null, instance, shouldNotify);
            }
        }

        /**
         * For a firing instance the service is bound and told to dismiss through a message, so the
         * stop cause is always DISMISSED; otherwise the instance is dismissed directly.
         */
        fun dismissForTasker(
                context: Context,
                instance: AlarmInstance,
                alarmEventState: AlarmEvent.State,
                shouldNotify: Boolean
        ) {
            LogUtils.info(TAG, " firealarmservice dismiss for tasker")
            if (instance.isFiring) {
                LogUtils.info(TAG, "binding the messenger")
                // The application context is used for both bind and unbind, and appContext is set
                // through apply before bindService, so it is ready when onServiceConnected runs.
                context.applicationContext.bindService(
                        Intent(context.applicationContext, FireAlarmService::class.java),
                        DismissServiceConnection().apply { appContext = context.applicationContext },
                        Context.BIND_AUTO_CREATE
                )
            } else {
                LogUtils.info(TAG, " firealarmservice dismissing directly")
                AlarmStateManager.dismiss(context, null, instance, shouldNotify)
            }

        }

        /**
         * Snooze counterpart of dismissForTasker, using SnoozeServiceConnection and MSG_SNOOZE.
         */
        fun snoozeForTasker(context: Context,
                            instance: AlarmInstance,
                            alarmEventState: AlarmEvent.State) {
            LogUtils.info(TAG, " firealarmservice snooze for tasker")
            if (instance.isFiring) {
                LogUtils.info(TAG, "binding the messenger")
                context.applicationContext.bindService(
                        Intent(context.applicationContext, FireAlarmService::class.java),
                        SnoozeServiceConnection().apply { appContext = context.applicationContext },
                        Context.BIND_AUTO_CREATE
                )
            } else {
                LogUtils.info(TAG, " firealarmservice snoozing directly")
                AlarmStateManager.snooze(context, null, instance, true)
            }
        }

        /**
         * One-shot connection: it sends a single MSG_DISMISS as soon as it connects and then
         * unbinds itself.
         */
        private class DismissServiceConnection : ServiceConnection {
            private var messenger: Messenger? = null
            var appContext: Context? = null

            override
            fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                LogUtils.info(TAG, "connected to the service from background")
                // This is called when the connection with the service has been
                // established; the service is reached through a Messenger.
                messenger = Messenger(service)
                try {
                    // A RemoteException is ignored, and the unbind below still runs.
                    val msg = Message.obtain(null, FireAlarmService.MSG_DISMISS)
                    messenger!!.send(msg)
                } catch (e: RemoteException) {
                }
                // Unbinding right after the send releases the binding that BIND_AUTO_CREATE
                // opened.
                appContext?.unbindService(this)

            }

            override
            fun onServiceDisconnected(className: ComponentName?) {
                messenger = null
            }
        }

        /**
         * One-shot connection like DismissServiceConnection, but it sends MSG_SNOOZE.
         */
        private class SnoozeServiceConnection : ServiceConnection {
            private var messenger: Messenger? = null
            var appContext: Context? = null

            override
            fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                LogUtils.info(TAG, "connected to the service from background")
                // This is called when the connection with the service has been
                // established; the service is reached through a Messenger.
                messenger = Messenger(service)
                try {
                    val msg = Message.obtain(null, FireAlarmService.MSG_SNOOZE)
                    messenger!!.send(msg)
                } catch (e: RemoteException) {
                }
                // Unbinds whether or not the message was sent.
                appContext?.unbindService(this)

            }

            override
            fun onServiceDisconnected(className: ComponentName?) {
                messenger = null
            }
        }

    }
}
