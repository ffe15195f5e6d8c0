/*
 * Hosts the alarm editing screen. On its first start it loads an alarm by id and edition type into
 * the shared editor. It then observes the editor's edited flag and state to refresh the label, the
 * section menu, the background preview and the colors of the header controls, and lets the user
 * test, save or discard the edit. Saving runs a chain of validation checks and normalizes fields
 * that depend on the trigger mode, the background type and disabled options. It then stores either
 * a default preset through the settings repository or the alarm itself through AlarmStoreProvider.
 * The flags alarmEdited and saveInProgress are shared by the back, save and observer paths, and
 * asynchronous callbacks check _binding because the view binding only exists between onCreateView
 * and onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.palette.graphics.Palette
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.AlarmActivity
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm.TriggerMode
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.ConfirmCancelEditDialog
import com.dorroro.adaptativealarm.tasker.TaskerEvent
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.BackgroundLoader
import com.dorroro.adaptativealarm.utils.PermissionRequester
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import com.dorroro.adaptativealarm.utils.getSettingsRepository
import a6.AlarmNotificationFactory
import h5.DaysOfWeek
import databinding.FragmentEditAlarmBinding
import i6.EditAlarmFragmentArgs
import i4.AlarmBackgroundManager
import com.dorroro.adaptativealarm.model.RingtoneType
import viewmodels.AlarmEditViewModel
import viewmodels.AlarmEditViewModelFactory
import k6.BackgroundLoadState
import state.AlarmEditState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import logging.Logger
import t5.HelpNavigator
import com.dorroro.adaptativealarm.model.AlarmScreenLayout
import u5.tint
import speech.TtsCallbacks

/**
 * Receives TTS absence notices and background bitmaps; for the bitmaps it is the listener of the
 * AlarmBackgroundManager built in loadBackground.
 */
class EditAlarmFragment :
    AbstractEditFragmentCommon(),
    TtsCallbacks.Listener,
    BackgroundLoader.Request.Listener {

  /**
   * Scoped to the activity, so this fragment shares the AlarmEditViewModel instance with anything
   * else in the same activity; the factory builds it from the application.
   */
  private val alarmEditViewModel by activityViewModels<AlarmEditViewModel> {
    AlarmEditViewModelFactory(requireActivity().application)
  }

  companion object

  // Not testing and not editing by default;
  private var multiWindowChanged: Boolean = false
  /**
   * Set when a test alarm screen is launched so that the onPause which follows skips the
   * unsaved-changes toast; onPause clears it again, and it is saved across recreation.
   */
  private var testing: Boolean = false

  // Disabled until the alarm is edited
  private val backPressedCallback = object : OnBackPressedCallback(false) {
    // Runs only after updateSaveButtonVisibility has enabled the callback; while it is disabled,
    // back presses go to the dispatcher's other handlers.
    override fun handleOnBackPressed() {
      handleBackPress()
    }
  }

  /**
   * Registered in refreshState against the view lifecycle, so they stop receiving updates when the
   * view is destroyed.
   */
  private val editedObserver = Observer<Boolean> { value -> updateSaveButtonVisibility(value) }
  private val stateObserver = Observer<AlarmEditState> { state -> onViewModelStateChanged(state) }

  /**
   * Clears the edited flag, asks the edited alarm to cancel its edition and leaves with a
   * cancelled result; the back button, the home menu item and the confirm dialog all end here.
   */
  private fun discardEdits() {
    alarmEdited = false
    alarm.cancelAlarmEdition()
    finishEditing(Activity.RESULT_CANCELED, false)
  }

  /**
   * Asks for confirmation only when an edit has been recorded; an untouched alarm is discarded
   * immediately.
   */
  private fun handleBackPress() {
    if (alarmEdited) {
      showConfirmCancelDialog()
    } else {
      discardEdits()
    }
  }

  /**
   * Show button only when there is a change to the alarm.
   */
  private fun updateSaveButtonVisibility(edited: Boolean) {
    // Returns early when the alarm is already marked edited, when the new value is false, or while
    // the alarm is locked, so this method only ever switches the button from hidden to visible and
    // turns on the back callback. Example: edited=true with alarmEdited=false and no lock shows
    // the button; a later edited=false leaves it visible.
    if (alarmEdited || !edited || isLocked) return
    alarmEdited = edited
    binding.saveButton.visibility = if (alarmEdited) View.VISIBLE else View.GONE
    backPressedCallback.isEnabled = true
  }

  /**
   * Blocks a second save while one is pending; both early returns in validateAndSave and the store
   * failure callback set it back to false.
   */
  private var saveInProgress = false
  private var alarmEdited = false


  private fun getEditViewModel(): AlarmEditViewModel {
    return alarmEditViewModel
  }

  /**
   * Shortcuts to base-class members: the alarm being edited, the log tag, the editor view model
   * and the cached premium status.
   */
  private val alarm get() = editedAlarm
  private val logTag get() = fragmentTag
  private fun getEditor() = viewModel
  private fun getEditorPremium() = cachedPremium

  private fun setupWindowInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(binding.backButton) { v, insets ->
      applyCutoutPadding(v, insets)
    }
  }

  /**
   * Only on Android P and later, and only when the decor view reports a display cutout, moves the
   * top guideline to padding_largest so the header sits below the cutout; the insets are returned
   * as received.
   */
  private fun applyCutoutPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    if (AppUtils.isAndroidPOrLater()) {
      val cutoutInsets = requireActivity().window.decorView.rootWindowInsets?.displayCutout
      if (cutoutInsets != null) {
        val guideline = requireView().findViewById<Guideline>(R.id.padding_top)
        guideline.layoutParams =
          (guideline.layoutParams as ConstraintLayout.LayoutParams).apply {
            guideBegin = resources.getDimensionPixelSize(R.dimen.padding_largest)
          }
      }
    }
    return insets
  }


  /**
   * Shows the loaded bitmap in the preview and derives the header colors from its palette. Returns
   * silently if the view is already gone. The asynchronous palette callback checks _binding again
   * because the view can be destroyed before generation finishes. An IllegalArgumentException from
   * Palette is swallowed, leaving the preview set and the colors unchanged.
   */
  override fun onBackgroundBitmapReceived(bitmap: Bitmap) {
    Logger.debug(logTag, "We have received the background")
    val android = _binding ?: return
    android.backgroundPreview.setImageBitmap(bitmap)
    try {
      Palette.from(bitmap).generate { if (_binding != null) applyPaletteTint(it) }
    } catch (e: IllegalArgumentException) {
    }
  }

  private fun applyPaletteTint(palette: Palette?) {
    // Uses the dominant color, falling back to -1 when no palette was produced or it has no
    // dominant swatch.
    val color = palette?.getDominantColor(-1) ?: -1
    applyAlarmColors(color)
  }

  override val fragmentKey: String
    get() = "Central"

  override fun onTtsNotPresent() {
    showMessage(R.string.no_tts_present)
  }

  override fun bindViews() {
  }

  /**
   * Wires the header buttons and the label field; every text change writes the text into the alarm
   * label, storing null as an empty label, and then calls refreshViewModel.
   */
  override fun bindListeners() {
    binding.backButton.setOnClickListener { onBackButtonClicked(it) }
    binding.helpButton.setOnClickListener { onHelpClicked(it) }
    binding.testButton.setOnClickListener { onTestAlarmClicked(it) }
    binding.saveButton.setOnClickListener { onSaveClicked(it) }
    binding.labelTv.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable?) {}
      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
        alarm.label = s?.toString() ?: ""
        refreshViewModel()
      }
    })
  }

  private fun onBackButtonClicked(view: View) {
    handleBackPress()
  }

  private fun onHelpClicked(view: View) {
    HelpNavigator.show(requireActivity())
  }

  /**
   * Launches the alarm screen in test mode for the alarm as currently edited. testing is set first
   * so the onPause that follows shows no unsaved-changes toast. An alarm without an id is sent as
   * -1L. The background type code goes into the nested test bundle, while the challenge, picture
   * flag and screen layout settings go directly on the intent.
   */
  private fun onTestAlarmClicked(view: View) {
    testing = true
    val alarmIntent = AlarmActivity.createIntent(requireContext(), alarm)
    val testBundle = Bundle().also { marshall ->
      alarmIntent.putExtra("WMU_EXTRA_BUNDLE_TEST", marshall)
      alarmIntent.putExtra("WMU_EXTRA_ALARM_TEST_ALARM_ID", alarm.id ?: -1L)
      marshall.putInt("WMU_EXTRA_ALARM_BACKGROUND_TEST", alarm.backgroundType.code)
    }
    alarmIntent.action = "fullscreen_activity"
    // NO_HISTORY keeps the test screen off the back stack once it is left, NEW_TASK starts it as a
    // new task, and NO_USER_ACTION marks the launch as not caused by the user.
    alarmIntent.flags =
      Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
    alarmIntent.putExtra("ALARM_ACTIVITY_INTENT_EXTRA_IS_TEST", true)
    alarmIntent.putExtra("ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE", alarm.challenge.code)
    alarmIntent.putExtra(
      "ALARM_ACTIVITY_INTENT_EXTRA_SHOW_BACKGROUND",
      alarm.hasPictureBackground(requireContext(), false, true)
    )
    alarmIntent.putExtra(
      "ALARM_ACTIVITY_INTENT_EXTRA_ALARM_SCREEN_LAYOUT",
      alarm.alarmScreenLayout
    )
    alarmIntent.putExtra(
      "ALARM_ACTIVITY_INTENT_EXTRA_ALARM_SCREEN_LAYOUT_LONG_CLIC",
      alarm.alarmScreenLongClic
    )
    startActivity(alarmIntent)
  }

  private fun onSaveClicked(view: View) {
    // Ignores taps while a save is pending; validateAndSave clears the flag whenever it stops
    // early.
    if (!saveInProgress) {
      saveInProgress = true
      validateAndSave()
    }
  }

  /**
   * Each handled menu item id is also the destination id in the nested nav host, so a selection
   * navigates straight to it. Returning true marks the item selected; false leaves unknown items
   * unselected.
   */
  private fun onSectionMenuItemSelected(menuItem: MenuItem): Boolean {
    val navController = Navigation.findNavController(binding.navHostFragment)

    return when (menuItem.itemId) {
      R.id.advancedSection -> {
        navController.navigate(R.id.advancedSection)
        true
      }

      R.id.alarmSection -> {
        navController.navigate(R.id.alarmSection)
        true
      }

      R.id.missedSnoozeSection -> {
        navController.navigate(R.id.missedSnoozeSection)
        true
      }

      R.id.ringtoneSection -> {
        navController.navigate(R.id.ringtoneSection)
        true
      }

      R.id.skinSection -> {
        navController.navigate(R.id.skinSection)
        true
      }

      else -> false
    }
  }

  /**
   * Validates, normalizes and then saves the edited alarm; a locked alarm is never saved. Each
   * failing check overwrites errorException, so only the last failing check is reported. Example:
   * an empty label together with a TTS ringtone that has no message shows no_tts_message_defined.
   * Only the repeat-day check is skipped when an earlier check has already failed.
   */
  private fun validateAndSave() {
    if (alarm.locked) {
      saveInProgress = false
      return
    }
    if (alarm.wakeUpAlarm) {
      // Calls cancelWakeUp for wake-up alarms before any check runs, so this happens even when
      // validation then fails.
      AlarmNotificationFactory.cancelWakeUp(requireContext())
    }
    // if error - don't save
    var errorException = -1
    // handle errors of each tab / save
    // label
    if (TextUtils.isEmpty(alarm.label)) {
      errorException = R.string.snackbar_error_no_name
    }
    // text challenge but empty text
    if (TextUtils.isEmpty(alarm.challengeText)
      && Challenges.isTextChallenge(alarm.challenge.code)
    ) {
      errorException = R.string.snackbar_error_no_text_for_challenge
    }
    // frequent but no day selected
    if (alarm.triggerMode === TriggerMode.FREQUENT_ALARM
      && alarm.daysOfWeek == DaysOfWeek.defaultDays()
    ) {
      errorException = R.string.frequent_select_at_least_one_day
    }
    // geoloc trigger mode but no adress defined
    if (TriggerMode.GEOLOC == alarm.triggerMode
      && !alarm.isLocationDefined
    ) {
      errorException = R.string.geoloc_adress_needed_before_save
    }

    // failsafe: small layout but no image
    if (AlarmScreenLayout.fromCode(alarm.alarmScreenLayout).pictureIsMandatory
      && !alarm.hasPictureBackground(requireContext(), false, true)
      && !editionType.isDefaultParameterSetMode
    ) {
      errorException = R.string.small_layout_needs_picture
    }

    // failsafes
    // repeat day mandatory
    if (errorException == -1 && TriggerMode.TIME == alarm.triggerMode
      && !alarm.doNotRepeat && alarm.daysOfWeek.countEnabledDays() == 0
    ) {
      // Example: a TIME alarm with doNotRepeat false and no enabled day fails here, unless an
      // earlier check already set an error.
      errorException = R.string.repeat_day_mandatory
    }
    // is tts && tts message not exists
    if (alarm.ringtoneType.isTts) {
      if (TextUtils.isEmpty(alarm.ttsMessage)) {
        errorException = R.string.no_tts_message_defined
      }
    } else if (alarm.ringtoneType.isMusic) {
      // is music && music file null or empty
      if (alarm.musicFile == null || alarm.musicFile == Uri.EMPTY) {
        // Uri.EMPTY counts as no file, the same as null.
        errorException = R.string.error_music_file_needed
      }
    } else if (alarm.ringtoneType === RingtoneType.MUSIC_RANDOM_DIRECTORY) {
      // is music random selected but no directory selected
      if (alarm.musicDirectory == null ||
        alarm.musicDirectory == Uri.EMPTY
      ) {
        errorException = R.string.error_music_directory_needed
      }
    }

    // Any error shows its message and releases the save guard before any alarm field has been
    // normalized.
    if (errorException != -1) {
      showMessage(errorException)
      saveInProgress = false
      return
    }
    // post-cleaning
    when (alarm.triggerMode) {
      // Frequent alarms cannot be one-shot or wake-up alarms, so both flags are forced off; an
      // all-day window is stored as 0:00 to 0:00.
      TriggerMode.FREQUENT_ALARM -> {
        // all day: reset the recurring window
        if (alarm.editAlarmFrequentAlarmAllDay) {
          alarm.apply {
            recurringAlarmStartHour = 0
            recurringAlarmStartMinute = 0
            recurringAlarmEndHour = 0
            recurringAlarmEndMinute = 0
          }
        }
        // cannot do not repeat
        alarm.doNotRepeat = false
        alarm.wakeUpAlarm = false
      }

      TriggerMode.TIME -> {
        // Sends the Tasker time-changed broadcast only for premium-by-ads users, and only when the
        // hour or minute differs from the values captured in onViewModelStateChanged.
        if (getEditorPremium().isPremiumByAds
          && (alarm.hour != originalHour ||
              alarm.minutes != originalMinutes)
        ) {
          AlarmStateManager.sendTaskerBroadcast(
            requireContext(),
            alarm,
            TaskerEvent.Type.WHEN_TIME_CHANGED
          )
          Logger.debug(logTag, "Time is changed. Sending a Tasker broadcast")
        }
      }

      else -> {}
    }
    // Clears fields that belong to other background types. PICTURE keeps its picture uri and album
    // id, WEATHER keeps weatherWall, and GRADIENT keeps its gradient value. PICTURE, SIMPLE_COLOR
    // and WEATHER reset the gradient to the SIMPLE_COLOR code.
    when (alarm.backgroundType) {
      Background.GRADIENT -> {
        // validate background
        alarm.alarmCardPictureUri = null
        alarm.weatherWall = false
        alarm.googlePhotosAlbumId = null
      }

      // A picture from a file or from a photo album (its album id kept)
      Background.PICTURE -> {
        alarm.gradient = Background.SIMPLE_COLOR.code
        alarm.weatherWall = false
      }

      Background.SIMPLE_COLOR -> {
        alarm.gradient = Background.SIMPLE_COLOR.code
        alarm.alarmCardPictureUri = null
        alarm.weatherWall = false
        alarm.googlePhotosAlbumId = null
      }

      Background.WEATHER -> {
        alarm.gradient = Background.SIMPLE_COLOR.code
        alarm.alarmCardPictureUri = null
        alarm.googlePhotosAlbumId = null
      }

      else -> {}
    }
    // not necessary to save palette if not needed
    if (Background.PICTURE != alarm.backgroundType) {
      alarm.paletteSwatch = Color.WHITE
    }
    // reset the values of disabled options
    if (!alarm.editAlarmLastRepeatDurationIsEnabled) {
      alarm.lastSnoozeDuration = 0
    }
    if (!alarm.editAlarmCalendarEventFilterOnTime) {
      alarm.calendarBlockStartTime = 0L
      alarm.calendarBlockEndTime = 0L
    }
    // When the alarm prioritizes calendar over time, its edit flag is off and the stored offset is
    // 0:00, a default of 2:30 is written; any other stored offset is kept.
    if (!alarm.editAlarmPrioritizedCalendarIsEnabled
      && alarm.prioritizeCalendarOverTime
    ) {
      if (alarm.prioritizeCalendarOverTimeHour == 0
        && alarm.prioritizeCalendarOverTimeMinutes == 0
      ) {
        // set a default value
        alarm.prioritizeCalendarOverTimeHour = 2
        alarm.prioritizeCalendarOverTimeMinutes = 30
      }
    }
    // The same rule applies to wake-up alarms: a 0:00 wake-up time becomes 8:00 when the edit flag
    // is off.
    if (!alarm.editAlarmWakeupAlarmIsEnabled
      && alarm.wakeUpAlarm
    ) {
      if (alarm.wakeUpAlarmHour == 0
        && alarm.wakeUpAlarmMinute == 0
      ) {
        // set a default value
        alarm.wakeUpAlarmHour = 8
        alarm.wakeUpAlarmMinute = 0
      }
    }
    // A progressive ringtone with no length takes the crescendo duration from app preferences,
    // converted with toInt(); a non-progressive ringtone stores 0.
    if (alarm.progressiveRingtone) {
      if (alarm.progressiveLength == 0) {
        alarm.progressiveLength = appPreferences.getVolumeCrescendoDuration().toInt()
      }
    } else {
      alarm.progressiveLength = 0
    }
    // Example: an alarm saved with beginningTimestamp 0 gets today's midnight in milliseconds,
    // taken from a Calendar in the default time zone.
    if (alarm.beginningTimestamp == 0L) {
      // default beginning date is on the start of the day
      Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
      }.timeInMillis.also { alarm.beginningTimestamp = it }
    }
    // cleaning ended, save
    when (editionType) {
      // Default edition types store the alarm as a preset of the matching kind instead of as an
      // alarm.
      EditionTypes.DEFAULT_QUICKNAP -> saveDefault(DefaultPreferencesAlarmType.QUICKNAP)
      EditionTypes.DEFAULT_NORMAL -> saveDefault(DefaultPreferencesAlarmType.NORMAL)
      EditionTypes.DEFAULT_TASKER -> saveDefault(DefaultPreferencesAlarmType.TASKER_CREATED)
      EditionTypes.DEFAULT_GEOLOC -> saveDefault(DefaultPreferencesAlarmType.GEOLOC)
      EditionTypes.DEFAULT_CALENDAR -> saveDefault(DefaultPreferencesAlarmType.CALENDAR)
      // Normal edits save only for the listed trigger modes; any other mode, or any other edition
      // type, returns without saving or finishing.
      EditionTypes.NORMAL -> when (alarm.triggerMode) {
        TriggerMode.CALENDAR_EVENT,
        TriggerMode.GEOLOC,
        TriggerMode.TASKER,
        TriggerMode.TIME,
        TriggerMode.FREQUENT_ALARM,
        -> {
          // auto-enable the alarm on save when the preference asks for it
          if (appPreferences.isAutoEnableOnSave()) {
            if (!alarm.enabled) {
              // enable alarm
              alarm.enable(requireContext())
            }
          }
          // purge files
          alarm.purgeAlarmPicturesOnSave()
          // The store call reports back through two callbacks. Success clears alarmEdited before
          // finishing, so onPause shows no unsaved-changes toast. Failure releases the save guard
          // and warns that the alarm will not ring with these parameters.
          lifecycleScope.launch {
            AlarmStoreProvider.saveAlarmToStore(
              alarm,
              requireContext(),
              false,
              { _, _, _ ->
                alarmEdited = false
                finishEditing(Activity.RESULT_OK, true)
              },
              {
                saveInProgress = false
                showMessage(R.string.alarm_wont_ring_parameters)
              }
            )
          }
        }

        else -> {}
      }

      else -> {}
    }
  }

  /**
   * Writes the preset on the IO dispatcher and switches back to the main dispatcher before
   * finishEditing, which navigates and touches the editor.
   */
  private fun saveDefault(
    defaultPreferencesAlarmType: DefaultPreferencesAlarmType
  ) {
    lifecycleScope.launch(Dispatchers.IO) {
      val repo = getSettingsRepository(requireContext())
      repo.saveDefault(alarm, defaultPreferencesAlarmType)
      withContext(Dispatchers.Main) {
        finishEditing(Activity.RESULT_OK, false)
      }
    }
  }

  /**
   * Cancel only closes the dialog and keeps the edit open; confirm discards the edits first and
   * then dismisses the dialog.
   */
  private fun showConfirmCancelDialog() {
    ConfirmCancelEditDialog()
      .setOnCancelCallback { dialog: ConfirmCancelEditDialog ->
        dialog.dismiss()
      }
      .setOnConfirmCallback { dialog: ConfirmCancelEditDialog ->
        discardEdits()
        dialog.dismiss()
      }
      .show(childFragmentManager, "dialog")
  }

  /**
   * Navigates back only when hosted by MainActivity, then clears the editor in every case.
   */
  private fun finishEditing(resultCode: Int, isEdited: Boolean) {
    val bundle = Bundle()
    val intent = Intent()
    intent.putExtra("RESULT_EXTRA_EDITED_BUNDLE", bundle)
    // if returning to the main screen
    val activity = activity
    if (activity is MainActivity) {
      activity.navigateBack()
    }
    getEditor().clear()
  }

  /**
   * Chooses text and icon colors from the background's luminance. Below 0.25 counts as dark and
   * gives white_87 with true passed to StatusBarUtils.setLight; otherwise the colors are black_87
   * and false. Example: Color.BLACK has luminance 0, so the header controls turn white_87. Returns
   * early when the fragment is detached.
   */
  private fun applyAlarmColors(color: Int) {
    val activity = activity ?: return
    val textColor = if (ColorUtils.calculateLuminance(color) < 0.25) {
      StatusBarUtils.setLight(true, activity, binding.root)
      ContextCompat.getColor(requireContext(), R.color.white_87)
    } else {
      StatusBarUtils.setLight(false, activity, binding.root)
      ContextCompat.getColor(requireContext(), R.color.black_87)
    }
    binding.saveButton.setTextColor(textColor)
    binding.saveButton.strokeColor = ColorStateList.valueOf(textColor)
    binding.testButton.setTextColor(textColor)
    binding.testButton.strokeColor = ColorStateList.valueOf(textColor)
    binding.lockedButton.tint(textColor)
    binding.backButton.tint(textColor)
    binding.helpButton.tint(textColor)
  }

  /**
   * Created on the first loadBackground call and stopped in onStop; checked with isInitialized
   * because onStop can run before any state has arrived.
   */
  private lateinit var alarmBackgroundManager: AlarmBackgroundManager

  private fun loadBackground(animated: Boolean) {

    // Built once and reused for every state change; later calls only rebind it to the current
    // view's preview and the current alarm.
    if (!::alarmBackgroundManager.isInitialized) {
      alarmBackgroundManager = AlarmBackgroundManager()
        .attachActivity(requireActivity() as AppCompatActivity)
        .setPreview(binding.backgroundPreview)
        .setFragment(this)
        .setListener(this)
        .setFragmentManager(childFragmentManager)
        .setAnimated(true)
        .setBlurred(false)
        .setAnimated(true)
        .setPictureCallback { uri ->
          Logger.debug(logTag, "updating appearance with retrieved : $uri")
          alarm.backgroundType = Background.PICTURE
        }
        .setClearCallback { alarm.backgroundType = Background.SIMPLE_COLOR }
    }
    // The preview is set again on each call because the binding and its image view are recreated
    // with the view.
    alarmBackgroundManager.setPreview(binding.backgroundPreview)
    // Loading runs in a coroutine on the fragment's lifecycle scope. animated is true only when
    // the state is START_GPHOTOS.
    lifecycleScope.launch {
      alarmBackgroundManager
        .forAlarm(alarm)
        .load(animated)
    }
    // pictures get their colors from the palette once the bitmap is received
    when (alarm.backgroundType) {
      // SIMPLE_COLOR uses the stored swatch, while GRADIENT and a missing type use black; other
      // types leave the colors unchanged here.
      Background.SIMPLE_COLOR -> applyAlarmColors(alarm.paletteSwatch)
      Background.GRADIENT -> applyAlarmColors(Color.BLACK)
      null -> applyAlarmColors(Color.BLACK)
      else -> {}
    }
  }

  // state
  override fun updateFooter() {
    // locked button
    binding.lockedButton.visibility = if (isLocked) View.VISIBLE else View.GONE
  }

  /**
   * Applies each editor state to the view. Returns early when isAlarmId accepts the state's id,
   * and setAlarmId records the id at the end. The ringtone section is shown only to premium-by-ads
   * users and never for quick naps. The label is rewritten only when it differs, because setText
   * fires the TextWatcher, which writes the label back and calls refreshViewModel.
   */
  private fun onViewModelStateChanged(state: AlarmEditState) {
    if (isAlarmId(state.alarmId)) {
      return
    }
    // The time the alarm had when it was opened, for the Tasker "time changed" event
    if (originalHour == -1) {
      // -1 marks the values as not yet captured, so only the first state that gets this far fills
      // them.
      originalHour = alarm.hour
      originalMinutes = alarm.minutes
    }
    binding.navigation.menu.findItem(R.id.ringtoneSection)
      .isVisible =
      getEditorPremium().isPremiumByAds && !isQuickNap
    // setup label for the activity

    if ((binding.labelTv.text?.toString() ?: "") != (alarm.label)) {
      binding.labelTv.setText(alarm.label)
    }
    loadBackground(state.backgroundState == BackgroundLoadState.START_GPHOTOS)
    setAlarmId(state.alarmId)
  }

  /**
   * Without storage permission, ringtone types that read music are downgraded: MUSIC and
   * MUSIC_RANDOM_DIRECTORY become RINGTONE, and TTS_THEN_MUSIC becomes TTS_THEN_RINGTONE. The
   * message is shown once, and only if a type changed.
   */
  private fun checkStoragePermission() {
    if (!PermissionRequester.hasStoragePermission(requireContext())) {
      var smthChanged = false
      when (alarm.ringtoneType) {
        RingtoneType.MUSIC -> {
          alarm.ringtoneType = RingtoneType.RINGTONE
          smthChanged = true
        }

        RingtoneType.TTS_THEN_MUSIC -> {
          alarm.ringtoneType = RingtoneType.TTS_THEN_RINGTONE
          smthChanged = true
        }

        RingtoneType.MUSIC_RANDOM_DIRECTORY -> {
          alarm.ringtoneType = RingtoneType.RINGTONE
          smthChanged = true
        }

        else -> {}
      }
      if (smthChanged) {
        showMessage(R.string.storage_permission_denied)
      }
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
  }

  /**
   * Sets the activity's volume control stream to STREAM_ALARM so the volume keys adjust alarm
   * volume, restores both flags after recreation, and registers the back callback tied to this
   * fragment's lifecycle.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    requireActivity().volumeControlStream = AudioManager.STREAM_ALARM
    super.onCreate(savedInstanceState)
    savedInstanceState?.also {
      multiWindowChanged = it.getBoolean("hasMultiWindowChanged", false)
      testing = it.getBoolean("isTesting", false)
    }
    requireActivity()
      .onBackPressedDispatcher
      .addCallback(this, backPressedCallback)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentEditAlarmBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing the binding here makes later asynchronous callbacks see null instead of a destroyed
    // view.
    _binding = null
  }

  override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
    super.onMultiWindowModeChanged(isInMultiWindowMode)
    multiWindowChanged = isInMultiWindowMode
  }

  /**
   * Home behaves like the back button and returns true, and the test item repeats
   * onTestAlarmClicked. The Tasker test needs a non-null alarm.id, because the !! throws
   * otherwise. Every item other than home falls through to the superclass result.
   */
  @Suppress("DEPRECATION")
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // stop editing and leave
      android.R.id.home -> {
        // manage when back button clicked
        if (alarmEdited) {
          showConfirmCancelDialog()
        } else {
          discardEdits()
        }
        return true
      }
      // test the alarm
      R.id.action_test_alarm -> {
        testing = true
        val alarmIntent = AlarmActivity.createIntent(requireContext(), alarm)
        val test_bundle = Bundle()
        alarmIntent.putExtra("WMU_EXTRA_BUNDLE_TEST", test_bundle)
        alarmIntent.putExtra("WMU_EXTRA_ALARM_TEST_ALARM_ID", alarm.id ?: -1L)
        test_bundle.putInt(
          "WMU_EXTRA_ALARM_BACKGROUND_TEST",
          alarm.backgroundType.code
        )
        alarmIntent.action = "fullscreen_activity"
        alarmIntent.flags =
          Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
        alarmIntent.putExtra("ALARM_ACTIVITY_INTENT_EXTRA_IS_TEST", true)
        alarmIntent.putExtra("ALARM_ACTIVITY_INTENT_EXTRA_CHALLENGE", alarm.challenge.code)
        alarmIntent.putExtra(
          "ALARM_ACTIVITY_INTENT_EXTRA_SHOW_BACKGROUND",
          alarm.hasPictureBackground(requireContext(), false, true)
        )
        alarmIntent.putExtra(
          "ALARM_ACTIVITY_INTENT_EXTRA_ALARM_SCREEN_LAYOUT",
          alarm.alarmScreenLayout
        )
        alarmIntent.putExtra(
          "ALARM_ACTIVITY_INTENT_EXTRA_ALARM_SCREEN_LAYOUT_LONG_CLIC",
          alarm.alarmScreenLongClic
        )
        startActivity(alarmIntent)
      }

      R.id.action_test_tasker_alarm -> {
        lifecycleScope.launch {
          AlarmStateManager.sendTaskerTest(requireContext(), alarm.id!!)
        }
      }

      R.id.action_help -> HelpNavigator.show(requireActivity())
      else -> {}
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Warns about unsaved changes when leaving an edited alarm, except while a test screen is
   * opening or while a default preset is being edited. The testing flag is cleared here, and any
   * engine held by the view model is stopped.
   */
  override fun onPause() {
    // Send warning Toast if edits have been enabled
    if (alarmEdited && !testing && !editionType.isDefaultParameterSetMode) {
      ToastHelper.showToast(requireContext(), R.string.alarm_modified_warning, Toast.LENGTH_LONG)
    }
    testing = false
    getEditViewModel().engine.value?.stop(requireContext())
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    multiWindowChanged = false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean("hasMultiWindowChanged", multiWindowChanged)
    outState.putBoolean("isTesting", testing)
  }

  private var originalHour: Int = -1
  private var originalMinutes: Int = -1

  private var argsLoaded = false

  /**
   * Loads the alarm from the navigation arguments only on the first start, so coming back from the
   * test screen does not reload it over the edits. Without arguments it returns before loading.
   */
  override fun onStart() {
    if (!argsLoaded) {
      val args = arguments ?: return
      val editAlarmFragmentArgs = EditAlarmFragmentArgs.fromBundle(args)
      getEditor().load(editAlarmFragmentArgs.alarmId, editAlarmFragmentArgs.editionType)
      argsLoaded = true
    }

    super.onStart()
  }

  override fun onStop() {
    if (::alarmBackgroundManager.isInitialized) {
      // Stops background loading while the fragment is not visible.
      alarmBackgroundManager.stop()
    }
    super.onStop()
  }

  /**
   * Sets up the status bar and cutout handling, routes bottom navigation selections to
   * onSectionMenuItemSelected, and asks the view model to refresh.
   */
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    val activity = requireActivity()
    StatusBarUtils.apply(activity, binding.root, false)
    setupWindowInsets()

    binding.navigation.setOnItemSelectedListener(::onSectionMenuItemSelected)
    getEditViewModel().refresh()
  }

  override fun setupDefaults() {

  }

  override fun updateHeader() {

  }

  /**
   * Observers are bound to viewLifecycleOwner, so they follow the view rather than the fragment.
   */
  override fun refreshState() {
    getEditor().edited.observe(viewLifecycleOwner, editedObserver)
    getEditor().state.observe(viewLifecycleOwner, stateObserver)
  }

  fun onEditStarted() {
  }

  fun onEditCompleted() {
  }

  fun onEditDismissed() {
  }

  /**
   * Each UI update checks the storage permission again, so a revoked permission downgrades the
   * ringtone type the next time this runs.
   */
  override fun updateUi() {
    checkStoragePermission()
  }

  private var _binding: FragmentEditAlarmBinding? = null

  /**
   * Valid only between onCreateView and onDestroyView; the !! throws outside that window, which is
   * why asynchronous code reads _binding instead.
   */
  private val binding: FragmentEditAlarmBinding
    get() = _binding!!
}
