package com.dorroro.adaptativealarm.alarmscreen.service

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.getIdFromContentUri
import com.dorroro.adaptativealarm.model.entity.getUriForInstance
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.Clock
import notification.AlarmNotificationFactory
import base.BaseAlarmService
import wakelock.ServiceHelper
import state.AlarmState
import events.AlarmAction
import events.AlarmNotifier
import exceptions.AlarmException
import logging.Logger
import display.FullScreenMode
import ringtone.RingtonePlayer
import xl.f1_2
import xl.h_2
import viewmodel.AlarmInstanceViewModel

/**
 * Alarm Service.
 */
class FireAlarmService : BaseAlarmService() {

    private var viewModel: AlarmInstanceViewModel? = null
    private var telephonyManager: TelephonyManager? = null
    private var currentInstance: AlarmInstance? = null
    private var ringer: RingtonePlayer? = null

    private val binder = Binder()
    private val phoneStateListener = CallStateListener()

    private val instanceObserver =
        Observer<AlarmInstance?> { instance ->
            Logger.info("alarmapp:FireAlarmSvc","Observed a new state for the alarm instance, new state being "+instance?.alarmState)
            // Updates are ignored until startFiring sets currentInstance, and again once stopAlarm
            // clears it. This keeps late emissions from running executeAction a second time.
            val current = currentInstance?:return@Observer
            // A null emission, or one for another instance id, is ignored. States not listed
            // below, such as FIRED, leave the alarm ringing.
            if (instance?.let { current.id == it.id } == true){
                when (instance.alarmState) {
                    AlarmState.DISMISSED_STATE,
                    AlarmState.DISMISSED_BEFORE_BEING_FIRED_STATE -> executeAction("com.dorroro.adaptativealarm.managers.ALARM_DISMISS", AlarmAction.DISMISSED)
                    AlarmState.SNOOZE_STATE -> executeAction("com.dorroro.adaptativealarm.managers.ALARM_SNOOZE", AlarmAction.SNOOZED)
                    AlarmState.MISSED_STATE -> executeAction("com.dorroro.adaptativealarm.managers.ALARM_MISSED", AlarmAction.MISSED)
                    else ->{}
                }
            }
        }


    /**
     * Handles the fire request for an alarm instance. If the instance is already the one being
     * handled, nothing is done; if another instance is firing, the new one is set as missed
     * unless it is a duplicate of the same alarm at the same time.
     *
     * @param intent Contains the AlarmInstance Id to fire
     */
    override suspend fun onStartCommand(intent: Intent) {
        val provider = AppUtils.getInstanceProvider(this)
        Logger.info("alarmapp:FireAlarmSvc", " firealarmservice onstartcommand")
        val action = intent.action

        // Nothing to do without an action and an instance uri.

        action?:return
        val uri = intent.data
        uri?:return

        Logger.debug("alarmapp:FireAlarmSvc", "FireAlarmService.onStartCommand() with intent: $intent")

        // Instance id taken from the data uri
        val instanceId = getIdFromContentUri(uri)
        val alarmBudle = intent.getBundleExtra("com.dorroro.adaptativealarm.managers.ALARM_BUNDLE")
        // The class loader lets the Bundle unparcel AlarmInstance, a class from this app.
        alarmBudle?.classLoader = FireAlarmService::class.java.classLoader
        val bundledInstance: AlarmInstance? = if (alarmBudle!=null) {
            if (alarmBudle.containsKey("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE")){
                alarmBudle.getParcelable<Parcelable>("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE") as AlarmInstance
            } else {
                null
            }
        } else {
            null
        }


        Logger.debug("alarmapp:FireAlarmSvc", "FireAlarmService.onStartCommand() with action: $action")

        // Only ALARM_FIRE is handled. Other actions return after parsing the intent.
        when (action) {
            /**
             * Fire the target {@link AlarmInstance}
             */
            "com.dorroro.adaptativealarm.managers.ALARM_FIRE" -> {
                Logger.info("alarmapp:FireAlarmSvc","CONCURRENT firing instance $instanceId")
                // A repeated fire request for the instance already ringing is dropped before any
                // lookup.
                val current = currentInstance
                if (current!=null){
                    if (current.id==instanceId) {
                        Logger.error("alarmapp:FireAlarmSvc", "Alarm already started for instance: $instanceId")
                        return
                    }
                }

                // The instance parcelled into the intent takes priority. The provider is queried
                // only when the bundle or its key is absent.
                val instance = bundledInstance ?:
                    provider.getInstance(instanceId)

                if (instance == null) {
                    Logger.error("alarmapp:FireAlarmSvc", "No instance found to start alarm: $instanceId")
                    return

                }

                // Another instance is already firing
                if (current != null) {
                    Logger.info("alarmapp:FireAlarmSvc","CONCURRENT current instance is not null")

                    // A duplicate needs the same alarmId, hour and minute. Any other instance
                    // arriving while one is ringing is marked missed at 150, and the current alarm
                    // keeps ringing.
                    if (instance.alarmId== current.alarmId){
                        Logger.info("alarmapp:FireAlarmSvc","CONCURRENT firing instance $instanceId for same alarm")
                        // Same alarm: compare the time as well
                        if (instance.hour == current.hour && instance.minute==current.minute){
                            Logger.info("alarmapp:FireAlarmSvc","CONCURRENT firing instance $instanceId for same alarm at same time")
                            // Same alarm at the same time: drop the duplicate and cancel its notification
                            provider.suppressDuplicates(this, arrayOf(instance))
                            // -1 is the default when the intent carries no notification id. In
                            // that case there is nothing to cancel.
                            val notificationId = intent.getIntExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION_ID",-1)
                            if (notificationId != -1){
                                val notificationManager = NotificationManagerCompat.from(this)
                                notificationManager.cancel(notificationId)
                            }

                            return
                        }
                    }
                    // Mark the incoming instance as missed
                    Logger.info("alarmapp:FireAlarmSvc","CONCURRENT firing instance $instanceId setting ${instance.id} as missed")
                    markMissed(instance)
                    return
                }
                Logger.info("alarmapp:FireAlarmSvc"," instance is on state ${instance.alarmState}")
                // Do not fire an instance that is already fired or past that state
                if (instance.alarmState.isAtOrAfter(AlarmState.FIRED_STATE)){
                    Logger.error("alarmapp:FireAlarmSvc", "This instance should not be fired: $instanceId on state ${instance.alarmState}")
                    return
                }
                // The state is saved as FIRED before the service goes to the foreground. The check
                // above then rejects the same instance on a later request.
                AlarmNotificationFactory.prepare(this,instance)
                instance.alarmState = AlarmState.FIRED_STATE
                provider.saveInstances(instance)
                showForegroundNotification(intent)

                // startFiring sets currentInstance. startPhoneMonitoring and the observer both do
                // nothing while it is null, so this call must stay before them.
                startFiring(instance)
                Logger.info("alarmapp:FireAlarmSvc","Starting to observe the state of the alarm instance "+instance.id)
                // The instance has been saved, so its id is expected to be set here.
                viewModel = createViewModel(application,instance.id!!)
                viewModel?.alarmInstance?.observe(this,instanceObserver)


                // Depending on notifications settings it might be full screen.
                var fullScreenBehavior =
                    FullScreenMode.fromValue(intent.getIntExtra("com.dorroro.adaptativealarm.managers.ALARM_FULLSCREEN_STATUS",FullScreenMode.STANDARD_BEHAVIOR.value))
                // When notifications are blocked or full screen is forced, the notification's
                // full-screen intent is sent directly. The NOTIFICATION extra must be present for
                // this.
                if(intent.getBooleanExtra("com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED", false) ||
                    fullScreenBehavior==FullScreenMode.FORCE_FULLSCREEN){
                    try {
                        val notification = intent.getParcelableExtra <Notification>("com.dorroro.adaptativealarm.managers.NOTIFICATION")
                        val pendingIntent = notification!!.fullScreenIntent
                        pendingIntent.send()
                    } catch (e: PendingIntent.CanceledException) {
                        // The intent has been canceled. Don't need to show the notification.
                    }
                }

                // Start listening to calls and play the ringtone
                startPhoneMonitoring()



            }

        }

    }

    override fun onCreate() {
        super.onCreate()
        // telephonyManager is set here, before any start command. startPhoneMonitoring relies on
        // that.
        telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        Logger.info("alarmapp:FireAlarmSvc", " firealarmservice oncreate")

    }

    override fun onDestroy() {
        Logger.info("alarmapp:FireAlarmSvc","Stoping to observe the state of the alarm instance")
        viewModel?.alarmInstance?.removeObservers(this)
        Logger.debug("alarmapp:FireAlarmSvc", "FireAlarmService.onDestroy() called having mCurrentAlarmInstance=" + currentInstance)


        // In case the service is being killed while an alarm is playing
        if (currentInstance != null) {
            releaseAlarmResources(AlarmAction.MISSED)
            // Stop our service
            stopAlarm()
        }

        super.onDestroy()
    }



    /**
     * Remember the current alarm instance and move it to the fired state. This code is the first
     * step in starting the alarm.
     *
     * @param instance instance to fire
     */
    private suspend fun startFiring(instance: AlarmInstance) {
        h_2.g(f1_2.b()) {
            Logger.debug("alarmapp:FireAlarmSvc", "FireAlarmService.start with instance: " + instance.id!!)

            // If an instance is already firing, the new one is marked as missed.
            if (currentInstance?.alarmState == AlarmState.FIRED_STATE) {
                markMissed(instance)
                return@g
            }
            // Acquire the wake lock of this service
            ServiceHelper.acquireWakeLock(this@FireAlarmService)
            AlarmNotifier.notifyAlarm(R.string.category_alarm, R.string.action_fire, 0)


            this@FireAlarmService.currentInstance = instance
            // we are currently alerting with this instance
            // So go to the fired state on database

            Logger.info("alarmapp:FireAlarmSvc","setting fire state because starting alarmInstance "+instance.label)

            AlarmStateManager.setFiredState(this@FireAlarmService, instance)
            val settings = AppUtils.getSettings(this@FireAlarmService)

            // Ask the widget to leave night mode when it is on
            if (settings.isNightModeOn()) {
                val notificationDismiss = Intent("com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE")
                sendBroadcast(notificationDismiss)
            }

            // Send broadcast that alarm fired.

            sendBroadcast(Intent("com.dorroro.adaptativealarm.managers.ALARM_ALERT"))


        }
    }

    /**
     * Marks an instance as missed, used when another instance is already firing.
     */
    private suspend fun markMissed(instance: AlarmInstance) {
        Logger.info("alarmapp:FireAlarmSvc","Setting instance as missed")
        // missInstance requires alarmId, so instances without one are only logged.
        if (instance.alarmId!=null){
            missInstance(this@FireAlarmService,instance,true)
        }

    }

    fun showForegroundNotification(intent: Intent) {
        // The intent must carry the NOTIFICATION extra. Fire intents reaching this point need
        // newFireIntent's includeNotification left true.
        val notification = intent.getParcelableExtra <Parcelable>("com.dorroro.adaptativealarm.managers.NOTIFICATION") as Notification
        val notificationId = intent.getIntExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION_ID", -1)
        startForeground(notificationId, notification)
    }


    private fun startPhoneMonitoring() {
        // Get the current alarm instance
        val instance = currentInstance
        // Without a current instance there is no ringtone and no call monitoring.
        if (instance != null) {
            // Register the phone call receiver
            telephonyManager!!.listen(
                phoneStateListener.reset(),
                PhoneStateListener.LISTEN_CALL_STATE
            )
            ringer = RingtonePlayer(this, instance)
            ringer!!.play()
        }
    }


    /**
     * Stops observing the instance, releases the wake lock and leaves the foreground.
     */
    private fun stopAlarm() {
        val instance = currentInstance

        // The observer is removed even when no alarm is current, so a stopped service receives no
        // more state updates.
        viewModel?.alarmInstance?.removeObservers(this)
        if (instance == null) {
            Logger.debug(
                "alarmapp:FireAlarmSvc",
                "There is no current alarm to stop"
            )
            return
        }
        Logger.debug("alarmapp:FireAlarmSvc", "FireAlarmService.stop with instance: " + instance.id!!)
        // Reset the current instance
        currentInstance = null

        // Release all the locks.
        ServiceHelper.releaseWakeLock()


        Logger.info("alarmapp:FireAlarmSvc","stopForeground and service")
        sendBroadcast(Intent("com.dorroro.adaptativealarm.managers.ALARM_DONE"))


        // true also removes the foreground notification.
        stopForeground(true)
    }

    private fun releaseAlarmResources(action:AlarmAction) {

        // ringer is set to null after stopping, so later calls do not stop it twice.
        if (ringer!=null){
            ringer!!.stop(action,true)
        }
        ringer = null
        // Replacing LISTEN_CALL_STATE with LISTEN_NONE unregisters the call listener.
        if (telephonyManager!=null){
            telephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }

    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        Logger.info("alarmapp:FireAlarmSvc", "FireAlarmService bound")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * Callback, always on the main thread. Therefore must execute the work inside another
     * thread if the work isn't short lived or if it involves IO
     * @param s Instance targetId
     * @param action Action associated with the completion of the dismissal
     */
    private fun executeAction(s:String, action:AlarmAction) {
        // The ringtone and call listener are released before stopAlarm clears currentInstance.
        releaseAlarmResources(action)
        Logger.info("alarmapp:FireAlarmSvc","executing action on instance $s")
        try{
            when (s){
                "com.dorroro.adaptativealarm.managers.ALARM_DISMISS" -> {
                    AlarmNotifier.notifyAction(
                        R.string.action_dismiss,
                        R.string.label_intent
                    )
                }
                "com.dorroro.adaptativealarm.managers.ALARM_SNOOZE" -> {
                    AlarmNotifier.notifyAction(
                        R.string.action_snooze,
                        R.string.label_intent
                    )
                }
                "com.dorroro.adaptativealarm.managers.ALARM_MISSED" -> {

                }
            }
        } catch (e:AlarmException){
            Logger.error("alarmapp:FireAlarmSvc",e.message.toString())
        }
        // This still runs when the notifier throws AlarmException, so the alarm always stops.
        stopAlarm()
    }

    private fun createViewModel(application: Application, instanceId: Long): AlarmInstanceViewModel {
        return AlarmInstanceViewModel.Factory(instanceId,application)
            .create(AlarmInstanceViewModel::class.java)
    }



    companion object {
        private fun createIntent(context: Context): Intent {
            return Intent(context, FireAlarmService::class.java)
        }

        /**
         * instance.id must be set, because it becomes the data uri that the service parses. The
         * instance is also bundled, so the service can skip the provider lookup.
         */
        fun newFireIntent(context: Context, alarm: Alarm, instance: AlarmInstance, notificationId: Int,includeNotification:Boolean = true): Intent{

            // Sent as NOTIFICATIONS_ARE_BLOCKED. When true, the service sends the full-screen
            // intent directly.
            val isSilentFullScreen = Clock.areNotificationsBlocked(context)
            val alarmIntent = createIntent(context)
            val alarmBundle = Bundle()

            /**bundled to service */
            alarmBundle.classLoader = FireAlarmService::class.java.classLoader
            alarmBundle.putParcelable("com.dorroro.adaptativealarm.managers.ALARM_INSTANCE", instance)
            alarmIntent.putExtra("com.dorroro.adaptativealarm.managers.ALARM_BUNDLE", alarmBundle)

            // Fire action, instance uri and the extras read by the service
            alarmIntent.action =
                "com.dorroro.adaptativealarm.managers.ALARM_FIRE"
            alarmIntent.data = getUriForInstance(instance.id!!)
            alarmIntent.putExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION_ID", notificationId)
            alarmIntent.putExtra("ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE", instance.challenge)
            alarmIntent.putExtra("com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED", isSilentFullScreen)
            alarmIntent.putExtra(
                "com.dorroro.adaptativealarm.managers.ALARM_FULLSCREEN_STATUS",
                alarm.fullScreenFlag
            )

            // Only when includeNotification is true does the intent carry the NOTIFICATION extra
            // that the service reads.
            if (includeNotification){
                // Build the notification with the full details
                val builder =
                    AlarmNotificationFactory.buildNotification(context, instance, alarm)
                alarmIntent.putExtra("com.dorroro.adaptativealarm.managers.NOTIFICATION", builder)
            }



            return alarmIntent
        }

        /**
         * Marking instance to the DISMISSED_STATE and updating the view.
         */
        suspend fun dismissInstance(context: Context,instance: AlarmInstance,instantiateActivity:Boolean): Any? {
            return h_2.g(f1_2.b()){
                val db = AppUtils.getAlarmRepository(context)
                Logger.info("alarmapp:FireAlarmSvc"," firealarmservice dismissing directly")
                try{
                    // The alarm is loaded without preselects, triggers or daily goal curve data.
                    // alarmId must be non-null. An AlarmException is logged and not rethrown.
                    val alarm = db.getAlarm(instance.alarmId!!, usePreselectsAndTriggers = false, initDailyGoalCurve = false,initDailyGoalCurvePoint = false, preselectsOfTriggersOnly = false)
                    AlarmStateManager.handleDismiss(context,alarm,instance, instantiateActivity)

                }catch (e:AlarmException){
                    Logger.error("alarmapp:FireAlarmSvc", e.message.toString())
                }

            }

        }

        /**
         * Marking instance to the MISSED_STATE and updating the view.
         */
        suspend fun missInstance(context: Context,instance: AlarmInstance,instantiateActivity:Boolean){
            h_2.g(f1_2.b()){
                val db = AppUtils.getAlarmRepository(context)
                Logger.info("alarmapp:FireAlarmSvc"," firealarmservice missing directly")
                try{
                    // Same loading rules as dismissInstance. The miss is handled without
                    // rethrowing AlarmException.
                    val alarm = db.getAlarm(instance.alarmId!!, usePreselectsAndTriggers = false, initDailyGoalCurve = false,initDailyGoalCurvePoint = false, preselectsOfTriggersOnly = false)
                    AlarmStateManager.handleMiss(context,alarm,instance,instantiateActivity)
                }catch (e:AlarmException){
                    Logger.error("alarmapp:FireAlarmSvc", e.message.toString())
                }

            }
        }
        suspend fun snoozeInstance(context: Context,instance: AlarmInstance){
            h_2.g(f1_2.b()){
                val db = AppUtils.getAlarmRepository(context)
                Logger.info("alarmapp:FireAlarmSvc"," firealarmservice snoozing directly instance "+instance.id)
                try{
                    // Same loading rules as dismissInstance. The snooze always passes true for
                    // instantiateActivity.
                    val alarm = db.getAlarm(instance.alarmId!!, usePreselectsAndTriggers = false, initDailyGoalCurve = false,initDailyGoalCurvePoint = false, preselectsOfTriggersOnly = false)
                    AlarmStateManager.handleSnooze(context,alarm,instance,true)
                }catch (e:AlarmException){
                    Logger.error("alarmapp:FireAlarmSvc", e.message.toString())
                }

            }
        }

    }

    /**
     * Make sure the call state has truly changed.
     */
    private inner class CallStateListener : PhoneStateListener() {
        // Default to idle or ringing state depending on the initial call state

        private var lastCallState = 0

        /**
         * Returns this so the call can be passed straight to listen().
         */
        fun reset(): CallStateListener {
            // -1 matches no call state, so the first callback after registering only records the
            // state.
            lastCallState = -1
            return this
        }

        /**
         * The baseline is written only on the first callback after reset(), and that callback
         * never broadcasts. Every later non-idle state is compared to that baseline, not to the
         * previous state. With baseline IDLE (0), both RINGING (1) and a later OFFHOOK (2)
         * broadcast MISSED. With baseline OFFHOOK, further OFFHOOK events are ignored.
         */
        override fun onCallStateChanged(state: Int, ignored: String) {
            // Ignore call state changed to same state. This makes sure we don't react
            // to just the call state changing to offhook when we are first receiving a call and later receive
            // a call state changed to ringing. This will ignore changes to multiple offhook events.

            if (lastCallState == -1) {
                // Initialize lastCallState to callState
                lastCallState = state
            }



            // A return to IDLE never triggers anything, so hanging up does not restart or stop the
            // alarm.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != lastCallState) {
                // A call came in while the alarm is firing: mark the instance as missed.
                val instance = currentInstance ?: return

                sendBroadcast(
                    AlarmStateManager.createStateIntent(
                        this@FireAlarmService,
                        "AlarmService",
                        instance,
                        AlarmState.MISSED_STATE)
                )

            }
        }
    }
}
