/*
 * The main screen hosts the Compose UI through ThemeProvider and hands it callbacks for short
 * previews (ringtone, text-to-speech, screen brightness), the biometric prompt, NFC start and
 * stop, and alarm scheduling. Each preview keeps a Handler while an automatic stop or restore is
 * pending, and clearing that field marks that nothing is pending. New intents carry NFC tags,
 * timer deep links and alarm content URIs; tags go to nfcTagHolder and NfcReaderViewModel, and
 * links become navigation through the NavHostFragment. onPause stops NFC and every preview, drops
 * the ringtone player, and enqueues alarm scheduling.
 */
package com.dorroro.adaptativealarm

import G5.ToastNotifier
import J4.TtsSettings
import J4.TtsSpeaker
import J6.NfcErrors
import K4.ThemeProvider
import M4.NfcTagHolder
import S4.AlarmMessage
import android.app.PendingIntent
import android.content.ContentUris
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelStoreOwner
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorroro.adaptativealarm.alarmlist.create.CreateAlarmBottomSheetDialog
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.presentation.timers.TimersFragment
import com.dorroro.adaptativealarm.presentation.timers.TimersFragmentArgs
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.sql.model.AlarmContract
import i6.EditAlarmFragmentArgs
import t6.WeatherDetailFragmentArgs
import models.EditState
import viewmodel.NfcReaderViewModel
import viewmodels.AlarmEditor
import com.dorroro.adaptativealarm.alarm.AlarmScheduler
import com.dorroro.adaptativealarm.common.WakeMeUpBaseActivity
import com.dorroro.adaptativealarm.model.NfcChipState
import com.dorroro.adaptativealarm.model.RingtoneType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import dagger.hilt.android.AndroidEntryPoint
import keyguard.KeyguardHelper
import kotlinx.coroutines.launch
import utils.AlarmDaoProvider
import s5.AndroidVersions
import s5.NfcAvailability
import s5.NfcMessages
import logging.Logger
import y4.ContentManager
import y4.RingtonePlayer
import y5.BrightnessController
import java.util.Locale

/**
 * Of the ContentManager.ContentListener callbacks, only showErrorToast has a body; the others are
 * empty.
 */
@AndroidEntryPoint(WakeMeUpBaseActivity::class)
class MainActivity : Hilt_MainActivity(), LifecycleObserver, ContentManager.ContentListener {
  /**
   * Created on demand by startRingtoneTesting and set to null in onPause, so each resume gets a
   * new player.
   */
  private var ringtonePlayer: RingtonePlayer? = null
  /**
   * Non-null only while the five-second automatic stop is pending; cancelRingtoneStop removes the
   * task and resets it.
   */
  private var ringtoneStopHandler: Handler? = null
  private var ttsStopHandler: Handler? = null
  /**
   * restoreBrightness acts only while this is non-null, so the original brightness is restored at
   * most once for each scheduling.
   */
  private var brightnessRestoreHandler: Handler? = null
  /**
   * Captured from the window in onCreate, before any preview changes it; it stays 0f if that read
   * fails.
   */
  private var originalBrightness: Float = 0f
  private var nfcAdapter: NfcAdapter? = null
  private var nfcPendingIntent: PendingIntent? = null
  private var nfcMessage: NdefMessage? = null
  private var ttsSpeaker = TtsSpeaker()
  /**
   * Shared with ThemeProvider; onNewIntent feeds it each tag that is read, and stopNFC clears it.
   */
  private val nfcTagHolder = NfcTagHolder()

  /**
   * stopRingtoneTesting(false) runs first, so a running preview and its pending stop are cancelled
   * before the new one starts. Picker mode plays the URI directly and schedules no automatic stop.
   * Otherwise a plain time-triggered alarm, with no smart wake-up and no progressive volume, plays
   * at the given volume and stops after five seconds.
   */
  @Synchronized
  fun startRingtoneTesting(
    ringtoneUri: Uri, volume: Int, ringtonePickerMode: Boolean
  ) {
    if (ringtonePlayer == null) {
      ringtonePlayer = RingtonePlayer(this.application as WakeMeUpApplication)
    }

    Logger.debug("cc:MainActivity", "Ringtone testing at volume $volume")
    stopRingtoneTesting(false)
    if (ringtonePickerMode) {
      ringtonePlayer?.playRingtone(ringtoneUri)
    } else {
      val alarmInstance = AlarmInstance()
      alarmInstance.triggerMode = Alarm.TriggerMode.TIME
      alarmInstance.smartWakeUp = false
      alarmInstance.silentSmartWakeUp = false
      alarmInstance.progressiveRingtone = false
      alarmInstance.ringtoneVolume = volume
      alarmInstance.ringtoneType = RingtoneType.RINGTONE
      alarmInstance.ringtone = ringtoneUri
      ringtonePlayer?.playAlarm(alarmInstance, false) {

      }
      scheduleRingtoneStop()
    }
  }

  /**
   * While a preview plays, a volume change only adjusts it and pushes the stop back. For example,
   * slider moves at 0 s and 3 s end the sound at 8 s, not 5 s. With nothing playing, a new
   * alarm-style preview starts.
   */
  private fun setRingtoneTestingVolume(ringtoneUri: Uri, volume: Int) {
    Logger.debug("cc:MainActivity", "Ringtone testing set volume at $volume")
    if (ringtonePlayer?.isPlaying() == true) {
      Logger.debug("cc:MainActivity", "Ringtone testing was playing")
      ringtonePlayer?.setVolume(volume)
      restartRingtoneTimer()
    } else {
      Logger.debug("cc:MainActivity", "Ringtone testing was not playing")
      startRingtoneTesting(ringtoneUri, volume, false)
    }
  }

  private fun cancelRingtoneStop() {
    if (ringtoneStopHandler != null) {
      ringtoneStopHandler!!.removeCallbacks(ringtoneStopTask)
    }
    ringtoneStopHandler = null
  }

  private fun restartRingtoneTimer() {
    cancelRingtoneStop()
    scheduleRingtoneStop()
  }

  @Synchronized
  fun stopRingtoneTesting(testMode: Boolean) {
    ringtonePlayer?.stop(testMode)
    cancelRingtoneStop()
  }

  /**
   * A single Runnable instance, so that removeCallbacks in cancelRingtoneStop matches the one that
   * was posted.
   */
  private val ringtoneStopTask = Runnable { stopRingtoneTesting(false) }

  // The test ringtone is stopped automatically after five seconds
  private fun scheduleRingtoneStop() {
    // On a thread without a Looper, no stop is scheduled and the preview plays until something
    // stops it.
    val looper = Looper.myLooper()
    if (looper != null) {
      ringtoneStopHandler = Handler(looper)
      ringtoneStopHandler?.postDelayed(ringtoneStopTask, 5000)
    }
  }


  /**
   * Any earlier speech and its timer are cleared first. The message is spoken once,
   * non-progressive, at the given volume, and is cut off after five seconds if a Looper is
   * available.
   */
  @Synchronized
  fun startTTSTesting(msg: String, volume: Int) {
    stopTTSTesting()
    val ttsSettings = TtsSettings()
    ttsSettings.setProgressive(false)
    ttsSettings.setVolume(volume)
    ttsSettings.setRepeat(false)

    ttsSpeaker.speak(this, ttsSettings, msg)
    val looper = Looper.myLooper()
    if (looper != null) {
      ttsStopHandler = Handler(looper)
      ttsStopHandler?.postDelayed(ttsStopTask, 5000)
    }
  }

  @Synchronized
  fun stopTTSTesting() {
    ttsSpeaker.stop(this)
    if (ttsStopHandler != null) {
      ttsStopHandler!!.removeCallbacks(ttsStopTask)
    }
    ttsStopHandler = null
  }

  /**
   * Kept as one instance so stopTTSTesting can remove exactly the posted callback.
   */
  private val ttsStopTask: Runnable = Runnable { stopTTSTesting() }

  @Synchronized
  private fun restoreBrightness() {
    // Reads the handler once into a local, so the null check and the removeCallbacks call use the
    // same reference.
    val bh = brightnessRestoreHandler
    if (bh != null) {
      Logger.debug("Brightness", "restore brightness to $originalBrightness")
      // Brings the screen back to the value saved in onCreate, undoing changeBrightnessTo.
      BrightnessController.setBrightness(this, originalBrightness)
      bh.removeCallbacks(brightnessRestoreTask)
    }
    brightnessRestoreHandler = null
  }

  private val brightnessRestoreTask: () -> Unit = { restoreBrightness() }

  /**
   * Called from onPause and through ThemeProvider's scheduleAlarmsCallback; the actual scheduling
   * is left to AlarmScheduler.
   */
  private fun scheduleAlarms() {
    Logger.debug("cc:MainActivity", "Reschedule from schedule alarm")
    AlarmScheduler.enqueue(this)
  }

  /**
   * Any restore still pending on the old handler is dropped, and a new one is posted, so the
   * original brightness returns one second after the last change ends. Without a Looper nothing is
   * scheduled.
   */
  private fun onBrightnessChangeFinished() {
    val looper = Looper.myLooper() ?: return

    brightnessRestoreHandler?.removeCallbacksAndMessages(null)
    brightnessRestoreHandler = Handler(looper)
    brightnessRestoreHandler?.postDelayed(brightnessRestoreTask, 1000)
  }

  private fun changeBrightnessTo(value: Float) {
    Logger.debug("Brightness", "change screen brightness to $value")
    // The incoming value is divided by 100, so 40 becomes 0.4 before it is passed to
    // BrightnessController.
    val newBrightnessPercent = value / 100
    Logger.debug("Brightness", "change screen brightness to percent $newBrightnessPercent")
    BrightnessController.setBrightness(this, newBrightnessPercent)
  }

  /**
   * The title depends on locked. Strong or weak biometrics and the device PIN, pattern or password
   * are all accepted. Callbacks run on the main executor: success calls onAuthenticationSuccess,
   * and any error, including the user cancelling, calls onAuthenticationError. No negative button
   * is set, which BiometricPrompt requires when DEVICE_CREDENTIAL is allowed.
   */
  private fun displayLockedAlarmBiometricPrompt(
    locked: Boolean,
    onAuthenticationSuccess: () -> Unit,
    onAuthenticationError: () -> Unit
  ) {
    val biometricPrompt = BiometricPrompt(
      this,
      ContextCompat.getMainExecutor(this),
      object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
          super.onAuthenticationError(errorCode, errString)
          onAuthenticationError()
        }

        // A rejected attempt, such as an unrecognised fingerprint, is logged as a message while
        // the prompt stays open for another try.
        override fun onAuthenticationFailed() {
          super.onAuthenticationFailed()
          AlarmDaoProvider.getInstance(this@MainActivity).insertMessage(AlarmMessage.BIOMETRIC_AUTHENTICATION_FAILED)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
          super.onAuthenticationSucceeded(result)
          onAuthenticationSuccess()
        }
      })

    val promptInfo = BiometricPrompt.PromptInfo.Builder()
      .setTitle(resources.getString(if (locked) R.string.locked_biometric_prompt else R.string.biometric_alarm_prompt))
      .setAllowedAuthenticators(
        Authenticators.BIOMETRIC_STRONG or
            Authenticators.BIOMETRIC_WEAK or
            Authenticators.DEVICE_CREDENTIAL
      )
      .build()


    biometricPrompt.authenticate(promptInfo)

  }

  /**
   * Called through ThemeProvider's onNfcActivityCreated. It returns NO_CHIP when the device has no
   * NFC adapter. It returns ENABLED when the adapter is switched on; otherwise it undoes its setup
   * through stopNFC and returns DISABLED.
   */
  private fun startNFC(): NfcChipState {

    Logger.debug("cc:MainActivity", "Starting NFC")

    val nfcManager = NfcAdapter.getDefaultAdapter(this)
    nfcAdapter = nfcManager

    if (nfcAdapter == null) {
      return NfcChipState.NO_CHIP
    }
    if (nfcAdapter != null) {
      // From Android 12, FLAG_MUTABLE lets the system add the tag extras to the PendingIntent when
      // it fires.
      val flags = if (AndroidVersions.isAtLeastS()) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
      } else {
        PendingIntent.FLAG_UPDATE_CURRENT
      }
      // SINGLE_TOP sends scanned tags to this running instance through onNewIntent instead of
      // starting a new activity.
      nfcPendingIntent = PendingIntent.getActivity(
        this, 0, Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
        flags
      )
      nfcMessage = NdefMessage(arrayOf(NfcMessages.createTextRecord("Message from NFC Reader", Locale.ENGLISH, true)))
      // Null filters and tech lists route every discovered tag to this activity while it is in the
      // foreground.
      nfcAdapter!!.enableForegroundDispatch(this, nfcPendingIntent, null, null)
    }
    return if (nfcAdapter != null && nfcAdapter!!.isEnabled) {
      NfcChipState.ENABLED
    } else {
      stopNFC()
      NfcChipState.DISABLED
    }

  }

  /**
   * Reached from onPause, from ThemeProvider's onNfcActivityPaused and from startNFC when NFC is
   * off. Clearing the adapter makes a later call skip disableForegroundDispatch.
   */
  @Synchronized
  private fun stopNFC() {

    Logger.debug("cc:MainActivity", "Stopping NFC")

    if (nfcAdapter != null) {
      nfcAdapter!!.disableForegroundDispatch(this)
    }
    nfcAdapter = null
    nfcMessage = null
    nfcPendingIntent = null
    nfcTagHolder.clear()
  }

  @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
  override fun onCreate(savedInstanceState: Bundle?) {

    // The splash screen is installed before super.onCreate, as the splash screen library requires.
    val workReference = installSplashScreen()
    val stateOwnerCreator: ViewModelStoreOwner = this
    try {
      originalBrightness = window.attributes.screenBrightness
    } catch (settingNotFoundException: Settings.SettingNotFoundException) {
      Logger.error(
        "cc:MainActivity",
        " cannnot find current brightness data"
      )
    }

    // Hardware volume keys on this screen adjust the alarm stream.
    volumeControlStream = AudioManager.STREAM_ALARM
    lifecycle.addObserver(this)

    super.onCreate(savedInstanceState)

    // Compose state read by the splash condition; the UI sets it to false through
    // hideProgressBarCallback, which lets the splash close.
    var isLoading by mutableStateOf(true)

    // The splash screen stays visible while loading
    workReference.setKeepOnScreenCondition { isLoading }

    WindowCompat.setDecorFitsSystemWindows(window, false)
    setContent {
      val activityState = calculateWindowSizeClass(this@MainActivity)

      ThemeProvider(
        activityState = activityState,
        nfcTagHolder = nfcTagHolder,
        sendNfcTagException = {
          if (!NfcAvailability.isAvailable(this@MainActivity)) {
            NfcErrors.report()
          }
        },
        brightnessChanged = ::changeBrightnessTo,
        brightnessChangeFinished = ::onBrightnessChangeFinished,
        notifyRingTonePlay = ::startRingtoneTesting,
        notifyRingtoneVolumeChanged = ::setRingtoneTestingVolume,
        displayLockedAlarmBiometricPrompt = ::displayLockedAlarmBiometricPrompt,
        notifyTTSStart = ::startTTSTesting,
        notifyTTSStop = ::stopTTSTesting,
        notifyStopRingTone = ::stopRingtoneTesting,
        onNfcActivityCreated = ::startNFC,
        onNfcActivityPaused = ::stopNFC,
        hideProgressBarCallback = { isLoading = false },
        scheduleAlarmsCallback = ::scheduleAlarms,
        getStateOwner = { stateOwnerCreator },
      )
    }

    // The create sheet's choice opens the edit screen
    supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
      override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        (f as? CreateAlarmBottomSheetDialog)?.setItemSelectedCallback { editAlarm(it) }
      }
    }, true)

    // Both callbacks are registered recursively (true), so fragments nested inside the
    // NavHostFragment also trigger them.
    supportFragmentManager.registerFragmentLifecycleCallbacks(timerLinkCallbacks, true)
    supportFragmentManager.registerFragmentLifecycleCallbacks(alarmLinkCallbacks, true)

    // Text-to-speech setup and the keyguard setup run in a coroutine tied to the activity
    // lifecycle, after the content is set.
    lifecycleScope.launch {
      ttsSpeaker.initialize(this@MainActivity)
      ttsSpeaker.register(this@MainActivity, this@MainActivity)
      KeyguardHelper.setup(this@MainActivity)
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the stored intent lets alarmLinkCallbacks, which read getIntent later, see this
    // link rather than the launch intent.
    setIntent(intent)
    openTimerLink(intent)
    openAlarmLink(intent)
    Logger.debug("cc:MainActivity", "NFC On new intent action=" + intent?.action)

    val nfcTag = NfcMessages.readTag(intent)
    Logger.debug("cc:MainActivity", "NFC On new intent nfcTag = $nfcTag")
    // Empty or missing tags are ignored; a tag that is read goes to both the composable holder and
    // the activity-scoped NfcReaderViewModel.
    if (nfcTag != null && nfcTag.isNotEmpty()) {
      Logger.debug("cc:MainActivity", "Read NFC Tag " + nfcTag)
      nfcTagHolder.onTagRead(nfcTag)
      ViewModelProvider(this)[NfcReaderViewModel::class.java].onTagRead(nfcTag)
    }
  }

  /**
   * Both stop modes run because RingtonePlayer.stop takes testMode. The player is then dropped,
   * and alarms are enqueued for rescheduling before the screen leaves the foreground.
   */
  override fun onPause() {
    this.stopNFC()
    stopRingtoneTesting(false)
    stopRingtoneTesting(true)
    ringtonePlayer = null
    stopTTSTesting()
    scheduleAlarms()
    super.onPause()
  }

  override fun showPremiumContent() {

  }

  override fun showAdsContent() {
  }

  override fun onContentLoaded() {
  }

  override fun showNotPremiumContent() {
  }

  override fun onContentChanged() {
  }

  /**
   * Shows a long toast with the uheArgh string resource.
   */
  override fun showErrorToast() {
    ToastNotifier.show(
      this,
      R.string.uheArgh,
      Toast.LENGTH_LONG
    )
  }


  /**
   * Does nothing when there is no NavHostFragment yet or when the graph lacks destinationId, so an
   * unknown id does not throw.
   */
  private fun navigateTo(destinationId: Int, args: Bundle? = null) {
    val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment ?: return
    if (host.navController.graph.findNode(destinationId) != null) {
      host.navController.navigate(destinationId, args)
    }
  }

  /** The alarm editor shared by the edit screen and its sections. */
  private val alarmEditor: AlarmEditor by viewModels {
    // Scoped to the activity through viewModels, so every fragment gets the same AlarmEditor,
    // built with its SavedStateHandle and the alarm repository.
    object : AbstractSavedStateViewModelFactory(this, null) {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        AlarmEditor(handle, AlarmDaoProvider.getAlarmRepository(this@MainActivity)) as T
    }
  }

  /** Opens the edit screen on a new alarm, chosen in the create sheet. */
  fun editAlarm(state: EditState) {
    // The state is loaded into the shared editor before navigating, so the edit screen finds it
    // when created; alarm id -1 marks the alarm as not yet stored.
    alarmEditor.edit(state)
    navigateTo(R.id.editAlarmFragment, EditAlarmFragmentArgs(-1L, state.editionType).toBundle())
  }

  /** Opens the edit screen on the stored alarm [alarmId] (from its card). */
  fun editAlarm(alarmId: Long) =
    navigateTo(R.id.editAlarmFragment, EditAlarmFragmentArgs(alarmId, EditionTypes.NORMAL).toBundle())

  /** Opens the weather detail of [alarm] (from its card). */
  fun openWeatherDetail(alarm: Alarm) =
    navigateTo(R.id.weatherDetailFragment, WeatherDetailFragmentArgs(alarm).toBundle())

  /** Back to the screen before the current one. */
  fun navigateBack() {
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController?.popBackStack()
  }

  /**
   * Opens the create sheet; the callback registered in onCreate sends the sheet's choice to
   * editAlarm(state).
   */
  fun addAlarm() = navigateTo(R.id.createAlarmBottomSheetDialog)

  fun openSettings() = navigateTo(R.id.mainFragment)

  fun openTimer() = navigateTo(R.id.timersFragment)

  fun openStopwatch() = navigateTo(R.id.stopwatchFragment)

  fun openWeather() = navigateTo(R.id.settingsWeatherFragment)

  // The settings menu's rows (MainFragment) and the settings screens
  fun openGeneralSettings() = navigateTo(R.id.settingsOtherFragment)

  fun openNotificationsSettings() = navigateTo(R.id.settingsNotificationFragment)

  fun openPermissionsSettings() = navigateTo(R.id.settingsTaskerFragment)

  fun openSoundSettings() = navigateTo(R.id.settingsTimerFragment)

  fun openTroubleshootingSettings() = navigateTo(R.id.settingsWearFragment)

  fun openWeatherSettings() = navigateTo(R.id.settingsWeatherFragment)

  fun openDisplaySettings() = navigateTo(R.id.settingsDisplayFragment)

  fun openCalendarSettings() = navigateTo(R.id.settingsCalendarFragment)

  fun openAlarmSettings() = navigateTo(R.id.settingsAlarmFragment)

  fun openBackupSettings() = navigateTo(R.id.settingsBackupFragment)

  fun openSnoozeSettings() = navigateTo(R.id.settingsNightFragment)

  /** A new theme or language applies once the activity is created again. */
  fun recreateActivity() = recreate()

  // Timers: the link wmu://<AppSettings.TIMERS.route>/<id> of a timer's notification (a deep link
  // of the graph's timersFragment) opens the timers screen on that timer.
  private fun openTimerLink(intent: Intent) {
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController?.handleDeepLink(intent)
  }

  /** Up from the stopwatch: the screen it was opened from. */
  fun navigateUp() {
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController?.navigateUp()
  }

  /**
   * Only a freshly created timers screen is handled; a restored one (savedInstanceState non-null)
   * is skipped so recreation does not reopen the timer. Missing arguments or an unknown timerId
   * leave the screen as it is.
   */
  private val timerLinkCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: android.view.View, savedInstanceState: Bundle?) {
      if (f !is TimersFragment || savedInstanceState != null) return
      val timerId = TimersFragmentArgs.fromBundle(f.arguments ?: return).timerId
      (application as WakeMeUpApplication).syncManager.getTimerById(timerId)?.let(f::startEditingTimer)
    }
  }

  // Another program's alarm (HandleWakeMeUpApiCalls, HandleShortcutsCalls): the alarm's URI opens
  // its edit screen, and alarm -1 with the extra "dorroro.create.new" the create sheet. Read once.
  private fun openAlarmLink(intent: Intent) {
    // Only URIs under the alarms content URI are handled. Clearing intent.data makes the second
    // caller, onNewIntent or the alarms list, find nothing. ContentUris.parseId takes the last
    // segment, so a URI ending in /12 opens alarm 12.
    val uri = intent.data ?: return
    if (!uri.toString().startsWith(AlarmContract.AlarmsColumns.CONTENT_URI.toString())) return
    intent.data = null
    if (intent.getBooleanExtra("dorroro.create.new", false)) addAlarm() else editAlarm(ContentUris.parseId(uri))
  }

  private val alarmLinkCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: android.view.View, savedInstanceState: Bundle?) {
      // Posting to the view defers navigation until after this fragment callback returns, and only
      // on the list's first creation.
      if (f is AlarmsListFragment && savedInstanceState == null) v.post { openAlarmLink(intent) }
    }
  }

  companion object
}
