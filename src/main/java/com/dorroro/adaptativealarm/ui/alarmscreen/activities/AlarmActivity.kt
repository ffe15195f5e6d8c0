/*
 * Shows a ringing or test alarm over the lock screen and passes the user's snooze or dismiss to
 * FireAlarmService on a background task. onCreate reads the launch extras into fields and gives
 * them, with callbacks, to the Compose AlarmScreen. For a real instance it also raises the window
 * brightness step by step in the lifecycle scope. onResume binds to FireAlarmService and onPause
 * unbinds, except on test screens; serviceLock guards the bound flag because the action task also
 * unbinds. NFC foreground dispatch runs while the screen asks for it, and tags that arrive through
 * onNewIntent are passed on to nfcTagHolder.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen.activities

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.widget.Toast
import android.text.format.DateUtils

import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat

import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.common.WMUOverLockScreenActivity
import com.dorroro.adaptativealarm.model.AlarmScreenLayout
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.getIdFromContentUri
import com.dorroro.adaptativealarm.model.entity.getUriForInstance
import com.dorroro.adaptativealarm.model.entity.getUriFromAlarm
import com.dorroro.adaptativealarm.services.FireAlarmService

import dagger.hilt.android.AndroidEntryPoint
import keyguard.KeyguardHelper
import trigger.TriggerModeChecker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.model.AsyncProgressiveBrightnessPlayerData
import y5.BrightnessController

import java.util.Calendar
import java.util.Locale

import kotlin.math.roundToInt

import alarmscreen.AlarmScreen
import M4.NfcTagHolder
import utils.AlarmDaoProvider
import s5.AndroidVersions
import s5.NfcMessages
import logging.Logger
import tasks.AlarmTaskRunner
import power.WakeLockHelper
import G5.ToastNotifier

/**
 * Abstract base of the portrait and landscape screens; the companion's intent builders pick the
 * subclass from the alarm's screen layout.
 */
@AndroidEntryPoint(WMUOverLockScreenActivity::class)
abstract class AlarmActivity : Hilt_AlarmActivity() {
    /**
     * Set from the launch intent in onCreate and onResume and kept across recreation through
     * IS_TEST_ACTIVITY_STATE; when true, service binding and the snooze or dismiss work are both
     * skipped.
     */
    private var isTest: Boolean = false
    private var nfcAdapter: NfcAdapter? = null
    // True while the NFC challenge is shown, so that a resume starts foreground dispatch again
    private var nfcWanted = false

    /**
     * Passed to AlarmScreen as isFromAlarmManager.
     */
    private var notificationsBlocked: Boolean = false
    /**
     * True from the end of onResume until onPause or onStop; the shown code only logs it.
     */
    private var resumed: Boolean = false
    private var showBackground = false
    private var alarmScreenLayout: AlarmScreenLayout = AlarmScreenLayout.STANDARD_PORTRAIT
    private var challenge = Challenges.NONE.code
    private var editionType: EditionTypes = EditionTypes.NORMAL

    /**
     * Shared with AlarmScreen: onNewIntent hands it accepted tags, and startNFC clears it when NFC
     * cannot be used.
     */
    private val nfcTagHolder = NfcTagHolder()
    /**
     * Shared with AlarmScreen, which decides through it whether dispatchKeyEvent takes the volume
     * keys.
     */
    private val volumeKeyState = VolumeKeyState()

    /**
     * Read and written only inside serviceLock, so the main thread and the task-runner thread
     * never both bind or unbind.
     */
    private var alarmServiceBound = false
    private val serviceLock = Object()

    /**
     * The binder is never kept; both callbacks only log, so the binding matters only for holding
     * the service.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.d(TAG, "Finished binding to FireAlarmService")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.d(TAG, "Disconnected from FireAlarmService")
            // The flag stays set here: the binding remains registered until unbindAlarmService
            // releases it. The lock is shared with the task-runner thread that unbinds.
            synchronized(serviceLock) {
                Logger.d(TAG, "Disconnected from AlarmService")
            }
        }
    }

    companion object {

        /**
         * Picks the subclass from the layout: STANDARD_LANDSCAPE opens LandscapeAlarmActivity, and
         * the other three layouts open PortraitAlarmActivity. The alarm id goes both in the data
         * URI and in the extra that onCreate reads as alarmId.
         */
        fun createAlarmIntent(context: Context, alarm: Alarm): Intent {

            val cls: Class<out AlarmActivity> = when (AlarmScreenLayout.fromCode(alarm.alarmScreenLayout)) {
                AlarmScreenLayout.STANDARD_PORTRAIT, AlarmScreenLayout.CRESCENTO, AlarmScreenLayout.SMALL_PICTURE -> PortraitAlarmActivity::class.java
                AlarmScreenLayout.STANDARD_LANDSCAPE -> LandscapeAlarmActivity::class.java
            }

            // An alarm not stored yet has no id: its test screen finds no alarm to ring.
            return Intent(context, cls)
                .setData(getUriFromAlarm(alarm.id ?: -1))
                .putExtra("WMU_EXTRA_ALARM_TEST_ALARM_ID", alarm.id ?: -1)
        }

        fun createIntent(context: Context, alarm: Alarm): Intent = createAlarmIntent(context, alarm)

        /**
         * The data URI carries the instance id, which onCreate parses back with
         * getIdFromContentUri; the instance must already be stored, because a null id throws here.
         */
        fun createAlarmInstanceIntent(
            context: Context,
            alarm: Alarm,
            alarmInstance: AlarmInstance
        ): Intent {


            val cls: Class<out AlarmActivity> = when (AlarmScreenLayout.fromCode(alarm.alarmScreenLayout)) {
                AlarmScreenLayout.STANDARD_PORTRAIT, AlarmScreenLayout.CRESCENTO, AlarmScreenLayout.SMALL_PICTURE -> PortraitAlarmActivity::class.java
                AlarmScreenLayout.STANDARD_LANDSCAPE -> LandscapeAlarmActivity::class.java
            }

            return Intent(context, cls)
                .setData(getUriForInstance(alarmInstance.id!!))
        }

    }

    fun injectDependencies() {

    }

    fun onAlarmAttached() {

    }

    fun onAlarmDetached() {

    }
    /**
     * Takes only the first ACTION_DOWN of a volume key while volumeKeyState asks for it. Holding
     * volume up calls volumeUp once, since the repeats have repeatCount above 0. Key-up events and
     * every other key go to the default handling.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        Logger.w(
            TAG, "dispatchKeyEvent: $keyEvent, shouldBeHandled=${
                volumeKeyState.shouldBeHandled().value
            }"
        )

        if (volumeKeyState.shouldBeHandled().value && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.repeatCount == 0) {
            when (keyEvent.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    volumeKeyState.volumeUp()
                    return true
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    volumeKeyState.volumeDown()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(keyEvent)
    }
    /**
     * The launch extras are read before setContent, because AlarmScreen gets their values only
     * once, when the content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // disable fit system windows
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // -1 means none; alarmInstanceId keeps it for test screens and for intents without data,
        // and then no brightness ramp starts.
        var alarmId: Long = -1
        var alarmInstanceId: Long = -1
        val intent = getIntent()
        if (intent != null) {
            notificationsBlocked =
                intent.getBooleanExtra(
                    "com.dorroro.adaptativealarm.managers.NOTIFICATIONS_ARE_BLOCKED",
                    false
                )
            isTest = intent.getBooleanExtra(
                "ALARM_ACTIVITY_INTENT_EXTRA_IS_TEST", false
            )
            challenge =
                intent.getIntExtra(
                    "ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE",
                    Challenges.NONE.code
                )
            showBackground =
                intent.getBooleanExtra("ALARM_ACTIVITY_INTENT_EXTRA_SHOW_BACKGROUND", false)
            alarmScreenLayout = AlarmScreenLayout.fromCode(
                intent.getIntExtra(
                    "ALARM_ACTIVITY_INTENT_EXTRA_ALARM_SCREEN_LAYOUT",
                    AlarmScreenLayout.STANDARD_PORTRAIT.code
                )
            )
            editionType =
                EditionTypes.fromCode(
                    intent.getIntExtra(
                        "ALARM_ACTIVITY_INTENT_EXTRA_EDITION_TYPES",
                        EditionTypes.NORMAL.code
                    )
                )
            alarmId = intent.getLongExtra("WMU_EXTRA_ALARM_TEST_ALARM_ID", -1)

            // On a test screen the data URI holds the alarm id from createAlarmIntent, not an
            // instance id, so it is not parsed.
            if (!isTest) {
                val uri = intent.data
                if (uri != null) {
                    alarmInstanceId = getIdFromContentUri(uri)
                }
            }
        }

        Logger.i(TAG, " notifications are blocked : $notificationsBlocked")

        // The trailing lambda stops the application's sleep tracker before finishing, unlike
        // endActivity, which only finishes.
        setContent {
            AlarmScreen(
                alarmId = alarmId,
                alarmInstanceId = alarmInstanceId,
                isTest = isTest,
                showTime = false,
                isFromAlarmManager = notificationsBlocked,
                endActivity = ::finish,
                onSnoozeClicked = ::snooze,
                onDismissClicked = ::dismiss,
                startNFC = { nfcWanted = true; startNFC() },
                stopNFC = { nfcWanted = false; stopNFC() },
                nfcTagHolder = nfcTagHolder,
                volumeKeyState = volumeKeyState,
                editionTypes = editionType
            ) {
                Logger.i(TAG, "RingerMgr we want to stop from the activity")
                (applicationContext
                        as WakeMeUpApplication
                        ).sleepTracker.stop(true, false)
                finish()
            }
        }

        // Show the alarm window over the lockscreen
        KeyguardHelper.setup(this)

        // Started in lifecycleScope, so destroying the activity cancels the ramp at its next
        // delay.
        if (alarmInstanceId != -1L) {
            lifecycleScope.launch { startProgressiveBrightness(alarmInstanceId) }
        }
    }

    /** The window's brightness, from 0 to 1. */
    fun postScreenBrightness(brightness: Float) = BrightnessController.setWindowBrightness(this, brightness)

    /**
     * The screen's brightness rises to the alarm's brightness over its progressive length, or over
     * a silent gentle wake-up, step by step each second.
     */
    private suspend fun startProgressiveBrightness(instanceId: Long) {
        // An instance that no longer exists ends the ramp at once, and the window brightness is
        // left as it is.
        val instance = AlarmDaoProvider.getInstanceDao(this).getInstanceById(instanceId) ?: return
        val smartWakeUp = TriggerModeChecker.isSmartWakeUp(instance.triggerMode, instance.smartWakeUp)
        val data = AsyncProgressiveBrightnessPlayerData().apply {
            isProgressiveBrightness = instance.progressiveBrightness
            // The override is a percentage: a value of 60 caps the ramp at 0.6f, and without an
            // override the cap is 1f.
            maximumBrightness = if (instance.overrideBrightness) instance.overrideBrightnessValue / 100f else 1f
            overallCrescendoDurationInSeconds = instance.progressiveBrightnessDuration
            isSmartWakeUp = smartWakeUp
            isSilentSmartWakeUp = smartWakeUp && instance.silentSmartWakeUp
            smartWakeUpDuration = instance.gentleWakeUpLength
            finishInitializingDatas()
        }
        // With progressive brightness off, nothing is changed even though the data was built.
        if (!data.isProgressiveBrightness) return
        val stopTime = data.computeCrescendoStopTimeInMillis(this)
        // Each pass sets the brightness for the current time and then waits one step. The last
        // pass can land up to a step before stopTime, so the line after the loop sets the cap
        // exactly.
        while (System.currentTimeMillis() < stopTime) {
            data.computeProgressiveBrightnesss(this, System.currentTimeMillis(), stopTime)
            delay(BRIGHTNESS_STEP)
        }
        postScreenBrightness(data.maximumBrightness)
    }


    /**
     * startNFC's pending intent reopens this class with FLAG_ACTIVITY_SINGLE_TOP, so scanned tags
     * arrive here and not in a new activity.
     */
    override fun onNewIntent(intent: Intent) {
        Logger.i(TAG, "NFCD On new intent")

        super.onNewIntent(intent)
        // here onSaveInst & onCreate is not called, so we set it back again
        intent?.putExtra("ALARM_ACTIVITY_INTENT_EXTRA_IS_TEST", isTest)
        setIntent(intent)

        val tag = NfcMessages.readTag(intent)
        tag?.run {
            Logger.i(TAG, "NFCD resolved $tag")
            // Only tags that AlarmDaoProvider accepts reach the holder; others are only logged.
            if (AlarmDaoProvider.isValidTag(tag)) {
                nfcTagHolder.onTagRead(tag)
            }
        }
    }

    /**
     * Dispatch is turned off while the activity is paused, and onResume turns it back on if the
     * screen still wants NFC.
     */
    override fun onPause() {
        Logger.i(TAG, "alarmactivity onpause with resume $resumed")
        stopNFC()

        super.onPause()

        unbindAlarmService()

        resumed = false
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isTest = savedInstanceState.getBoolean(IS_TEST_ACTIVITY_STATE, false)
    }

    /**
     * isTest is read again before bindAlarmService, which checks it, because onNewIntent may have
     * replaced the intent.
     */
    override fun onResume() {

        super.onResume()

        Logger.i(TAG, "alarmactivity onresume with resume")


        isTest = intent.getBooleanExtra("ALARM_ACTIVITY_INTENT_EXTRA_IS_TEST", false)
        bindAlarmService()
        resumed = true
        if (nfcWanted) startNFC()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(IS_TEST_ACTIVITY_STATE, isTest)

    }

    override fun onStop() {
        Logger.i(TAG, "alarmactivity onstop with resume $resumed")
        resumed = false
        super.onStop()
    }

    @Synchronized
    fun dismiss(alarmInstance: AlarmInstance) {

        Logger.w(TAG, "Dismissed: $alarmInstance")

        handleAlarmAction(true, alarmInstance)

    }

    /**
     * Returns the minutes until the alarm should sound again, for the caller to use. During a
     * smart wake-up before the alarm time, this is the time left until alarmTime. Example: alarm
     * at 7:30 with a 30-minute gentle wake-up, so the window opens at 7:00; at 7:10, 10 whole
     * minutes have passed and the result is 30 - 10 = 20. Otherwise it is the instance's
     * snoozeLength.
     */
    @Synchronized
    fun snooze(instance: AlarmInstance): Int {

        Logger.i(TAG, " setting mAlarmHandled as true from snooze")

        val currentCalendar = Calendar.getInstance()

        var snoozeLength = 0

        if (currentCalendar.before(instance.alarmTime)
            && TriggerModeChecker.isSmartWakeUp(
                instance.triggerMode,
                instance.smartWakeUp
            )
        ) {
            // we remove time difference between actual time and
            // alarm full time
            val millis = instance.alarmTime.timeInMillis - instance.gentleWakeUpLength * DateUtils.MINUTE_IN_MILLIS

            // The Long division truncates the elapsed time to whole minutes before it is
            // subtracted.
            snoozeLength = instance.gentleWakeUpLength - ((currentCalendar.timeInMillis - millis) / DateUtils.MINUTE_IN_MILLIS).toDouble().roundToInt()
        } else {
            snoozeLength = instance.snoozeLength
        }

        // The snooze is sent whichever branch computed the length.
        handleAlarmAction(false, instance)
        return snoozeLength
    }

    /**
     * Binds to [FireAlarmService] if currently unbound.
     */
    private fun bindAlarmService() {

        Logger.d(TAG, "Binding to FireAlarmService : isTest=$isTest")
        if (isTest) return

        synchronized(serviceLock) {
            Logger.d(TAG, "Binding to FireAlarmService : mAlarmServiceBound=$alarmServiceBound")
            if (!alarmServiceBound) {
                // BIND_AUTO_CREATE starts the service if it is not running; the flag is set after
                // the call whatever bindService returns.
                bindService(
                    Intent(this, FireAlarmService::class.java), serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
                alarmServiceBound = true
                Logger.d(TAG, "Binding to FireAlarmService : bound")
            }
        }
    }

    /**
     * Unbinds from [FireAlarmService] if currently bound.
     */
    private fun unbindAlarmService() {

        Logger.d(TAG, "UnBinding from FireAlarmService : isTest=$isTest")
        if (isTest) return

        synchronized(serviceLock) {
            Logger.d(TAG, "UnBinding from FireAlarmService : mAlarmServiceBound=$alarmServiceBound")
            if (alarmServiceBound) {
                // Release the connection to FireAlarmService
                unbindService(serviceConnection)
                alarmServiceBound = false
                Logger.d(TAG, "UnBound from FireAlarmService")
            }
        }
    }

    /**
     * Foreground dispatch with null filters and tech lists sends every discovered tag to this
     * activity while it is in front.
     */
    private fun startNFC() {
        Logger.i(TAG, "NFCD starting NFC")

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // A missing or disabled NFC adapter stops the setup
        if (nfcAdapter != null && nfcAdapter!!.isEnabled) {
            // javaClass is the runtime subclass, so a portrait or landscape screen reopens itself.
            val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            val pendingIntentFlags =
                if (AndroidVersions.isAtLeastS()) {
                    // From Android 12 the pending intent must be mutable so that the system can
                    // add the tag extras to it.
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }


            val pendingIntent =
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    pendingIntentFlags)

            val ndefMessage = NdefMessage(
                arrayOf(
                    NfcMessages.createTextRecord(
                        "Message from NFC Reader",
                        Locale.ENGLISH, true
                    )
                )
            )

            // Enable foreground dispatch to handle NFC intents
            nfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
        } else {
            // Shows a string resource and clears any tag held from before, so the screen does not
            // act on an old tag.
            ToastNotifier.show(
                this, 2131952208, Toast.LENGTH_LONG
            )
            nfcTagHolder.clear()
        }
    }

    private @Synchronized
    /**
     * Calling this again, or without NFC, finds nfcAdapter null and does nothing.
     */
    fun stopNFC() {
        Logger.i(TAG, "NFCD stoping NFC")

        nfcAdapter?.run {
            disableForegroundDispatch(this@AlarmActivity)
            nfcAdapter = null
        }
    }

    /**
     * On test screens nothing is sent, so the service never snoozes or dismisses a test alarm.
     */
    private fun handleAlarmAction(dismiss: Boolean, alarmInstance: AlarmInstance) {

        if (!isTest) {
            // Grab the wake lock with a timeout to enable the alarm task runner to
            // complete it's work
            val wl = WakeLockHelper.createWakeLock(this@AlarmActivity)

            // The wake lock times out by itself after 10000 ms if the service call takes longer;
            // the isHeld check below avoids releasing a lock that has already expired, since
            // release() would then throw.
            wl.acquire(10000)

            // The runnable starts the service call in the application scope, which outlives the
            // activity, and then unbinds on the task runner's thread without waiting for that call
            // to end.
            AlarmTaskRunner.execute(Runnable {

                (applicationContext
                        as WakeMeUpApplication
                        ).applicationScope.launch {
                    if (dismiss) {
                        FireAlarmService.dismissAlarm(
                            this@AlarmActivity,
                            alarmInstance,
                            false
                        )
                    } else {
                        FireAlarmService.snoozeAlarm(
                            this@AlarmActivity,
                            alarmInstance
                        )
                    }

                    if (wl.isHeld) {
                        wl.release()
                    }
                }

                this.unbindAlarmService()
            })

        }
    }


}

/**
 * Tag for every log line of this screen.
 */
private const val TAG = "cc:AlarmActivity"

/** How often the progressive brightness rises, in ms. */
private const val BRIGHTNESS_STEP = 1_000L

/**
 * Bundle key under which onSaveInstanceState stores isTest and onRestoreInstanceState reads it
 * back.
 */
internal const val IS_TEST_ACTIVITY_STATE = "isTestState"
