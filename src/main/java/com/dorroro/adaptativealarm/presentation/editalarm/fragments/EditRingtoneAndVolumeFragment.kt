/*
 * Edits an alarm's sound settings: which kind of sound plays (silent, ringtone, spoken message,
 * music file, spoken message then ringtone or music, or random music from a folder), the ringtone
 * and spoken-message volumes, the gradual volume increase, vibration, music speed and what lifting
 * the phone does. User actions write straight into editedAlarm and then call viewModel.markEdited
 * or refreshViewModel. The shared state observer (onAlarmChanged) and the ringtone view model's
 * LiveData redraw the views from the alarm. Picking a ringtone, music file or folder goes through
 * activity-result launchers, and the file and folder pickers first pass through a
 * storage-permission request. playRingtone and stopPreview manage a short preview that stops
 * itself after five seconds.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.Manifest
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData
import com.dorroro.adaptativealarm.model.AudioFile
import com.dorroro.adaptativealarm.model.LiftPhoneAction
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.SelectLastRepeatDurationBottomSheet
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectTTSCustomMessageDialog
import com.dorroro.adaptativealarm.utils.AudioVolumes
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.PermissionRequester
import com.dorroro.adaptativealarm.view.AdvancedExpanderView
import com.google.android.material.slider.Slider
import contracts.RingtonePickerContract
import adapters.StringArrayAdapter
import com.dorroro.adaptativealarm.model.RingtoneType
import databinding.EditRingtoneAndVolumeBinding
import state.AlarmEditState
import k6.EditAlarmRingtoneViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import x5.AsyncRingtonePlayer

/**
 * Holds the binding only between onCreateView and onDestroyView; the preview player and its
 * delayed stop are kept as fields so stopPreview can cancel both from onPause or a new preview.
 */
class EditRingtoneAndVolumeFragment : AbstractEditFragmentWithTTS() {

    private var _binding: EditRingtoneAndVolumeBinding? = null
    private var ringtonePlayer: AsyncRingtonePlayer? = null
    /**
     * Ringtone remembered when the silent option is chosen, so the standard and
     * spoken-message-then-ringtone options can bring it back.
     */
    private var savedRingtone: Uri? = null
    /**
     * Handler whose pending stopPreviewRunnable ends the preview; kept so stopPreview can remove
     * the callback before it fires.
     */
    private var delayedHandler: Handler? = null
    private lateinit var selectRingtoneLauncher: ActivityResultLauncher<Uri?>
    private lateinit var selectDirectoryLauncher: ActivityResultLauncher<Uri?>
    /**
     * Launchers must be registered in onCreate, before the fragment is started; they are lateinit
     * because registerForActivityResult can't run at field initialisation time with a result
     * callback that refers to the fragment's methods.
     */
    private lateinit var selectAudioFileForTTSThenMusicLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var selectAudioFileForMusicLauncher: ActivityResultLauncher<Array<String>>

    private val ringtoneViewModel: EditAlarmRingtoneViewModel by viewModels()
    /**
     * One Runnable instance, so removeCallbacks in stopPreview matches the one posted in
     * playRingtone.
     */
    private val stopPreviewRunnable = Runnable { stopPreview() }
    /**
     * Observers are fields so that each refreshState call passes the same instances; LiveData
     * ignores a second observe of the same observer with the same owner, so repeated calls don't
     * add duplicate callbacks.
     */
    private val messageObserver = Observer<Int> { message -> onMessageObserved(message) }
    private val ringtoneStateObserver = Observer<AlarmEditState> { state -> onAlarmChanged(state) }
    private val ringtoneObserver = Observer<Ringtone?> { ringtone -> onRingtoneChanged(ringtone) }
    private val directoryObserver = Observer<String> { name -> onDirectoryChanged(name) }
    private val musicFileObserver = Observer<AudioFile?> { file -> onMusicFileChanged(file) }
    private val ttsMessageObserver = Observer<String> { msg -> onTtsMessageChanged(msg) }

    /**
     * Groups of views shown or hidden together by updateVolumesSectionVisibility; they are null
     * outside the view's lifetime.
     */
    private var volumeViews: Array<View>? = null
    private var ttsVolumeViews: Array<View>? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, which is why the view-dependent
     * work stays inside the view lifecycle.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null picker result is stored as the silent URI in onRingtoneSelected.
        selectRingtoneLauncher = registerForActivityResult(
            RingtonePickerContract(false)
        ) { uri -> onRingtoneSelected(uri) }

        selectDirectoryLauncher = registerForActivityResult(
            ActivityResultContracts.OpenDocumentTree()
        ) { uri -> onMusicDirectorySelected(uri) }

        selectAudioFileForTTSThenMusicLauncher = registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri -> onTtsMusicFileSelected(uri) }

        selectAudioFileForMusicLauncher = registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri -> onMusicFileSelected(uri) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = EditRingtoneAndVolumeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The view arrays and binding are dropped here so the fragment does not keep the destroyed
        // view hierarchy alive; the binding is cleared last, after super has run.
        volumeViews = null
        ttsVolumeViews = null
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // Any preview still playing is stopped as soon as the fragment leaves the foreground.
        stopPreview()
        super.onPause()
    }

    override val fragmentKey: String
        get() = "RingtoneVol"

    override fun setupDefaults() {
        // Do nothing.
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed when the view is destroyed
     * and a later view registers them again.
     */
    override fun refreshState() {
        ringtoneViewModel.messageResource.observe(viewLifecycleOwner, messageObserver)
        // The shared alarm state drives onAlarmChanged, which fills all the controls once per
        // alarm id.
        viewModel.state.observe(viewLifecycleOwner, ringtoneStateObserver)
        ringtoneViewModel.ringtone.observe(viewLifecycleOwner, ringtoneObserver)
        ringtoneViewModel.directoryName.observe(viewLifecycleOwner, directoryObserver)
        ringtoneViewModel.musicFile.observe(viewLifecycleOwner, musicFileObserver)
        ringtoneViewModel.ttsMessage.observe(viewLifecycleOwner, ttsMessageObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both arrays are built before super.onViewCreated, so they are ready for anything it
        // triggers that shows or hides the volume section.
        volumeViews = arrayOf(
            binding.ringtoneVolumeIcon,
            binding.volumeSeekbar,
            binding.volumeProgressiveRb,
            binding.progressiveRingtoneWarning,
            binding.volumeProgressivePickerBox,
            binding.volumeProgressivePicker,
            binding.advancedSectionHideableLayout,
            binding.volumeCardTitle,
            binding.volumeSeparator,
        )
        ttsVolumeViews = arrayOf(
            binding.ttsVolumeIcon,
            binding.ttsSeekbar,
        )
        super.onViewCreated(view, savedInstanceState)
        // The entries are in the same order as the stored values: onLiftPhoneActionSelected saves
        // the picked position, so position 0 is do nothing, 1 lowers the ringtone and 2 mutes it.
        val array = resources.run {
            arrayOf(
                getString(R.string.do_nothing),
                getString(R.string.lift_phone_ringtone_down),
                getString(R.string.lift_phone_ringtone_mute),
            )
        }
        val adapter = StringArrayAdapter(
            requireContext(),
            R.layout.edit_alarm_spinner_popup_item,
            array,
        ).apply {
            setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
        }
        binding.liftPhoneAction.setAdapter(adapter)
    }

    /**
     * Every editable control follows isUnlocked; the music speed slider is also disabled while
     * gentle wake-up is on.
     */
    override fun bindViews() {
        binding.volumeSeekbar.isEnabled = isUnlocked
        binding.ttsSeekbar.isEnabled = isUnlocked
        binding.volumeProgressiveRb.isEnabled = isUnlocked
        binding.vibrateSwitch.isEnabled = isUnlocked
        binding.musicOnlyGapless.isEnabled = isUnlocked
        binding.musicOnlySpeed.isEnabled = isUnlocked && !editedAlarm.gentleWakeUpIsEnabled()
        binding.liftPhoneAction.isEnabled = isUnlocked
    }

    override fun updateUi() {
        // Do nothing.
    }

    override fun updateHeader() {
        binding.ringtoneSilent.setOnClickListener { onSilentRingtoneClicked(it) }
        binding.ringtoneStandard.setOnClickListener { onStandardRingtoneClicked(it) }
        binding.ringtoneTts.setOnClickListener { onTtsClicked(it) }
        binding.ringtoneTtsThenRingtone.setOnClickListener { onTtsThenRingtoneClicked(it) }
        binding.ringtoneMusic.setOnClickListener { onMusicClicked(it) }
        binding.ringtoneTtsThenMusic.setOnClickListener { onTtsThenMusicClicked(it) }
        binding.ringtoneDirectory.setOnClickListener { onDirectoryClicked(it) }

        binding.liftPhoneAction.setOnItemClickListener { parent, view, position, id ->
            onLiftPhoneActionSelected(position)
        }

        // The slider works in percent while the alarm stores a factor: a slider value of 150 is
        // shown as 1.5 by the label formatter and saved as 1.5 by onMusicSpeedChanged.
        val slider = binding.musicOnlySpeed
        slider.addOnChangeListener { seekBar, progress, fromUser ->
            onMusicSpeedChanged(seekBar, progress, fromUser)
        }
        slider.setLabelFormatter { value ->
            formatMusicSpeed(value)
        }

        binding.volumeSeekbar.addOnChangeListener { seekBar, progress, fromUser ->
            onRingtoneVolumeChanged(seekBar, progress, fromUser)
        }
        // A preview plays only when the finger is lifted, not on each value change, so dragging
        // does not restart the player over and over.
        binding.volumeSeekbar.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(v: Slider) = Unit
            override fun onStopTrackingTouch(v: Slider) {
                playRingtone()
            }
        })

        binding.ttsSeekbar.addOnChangeListener { seekBar, progress, fromUser ->
            onTtsVolumeChanged(seekBar, progress, fromUser)
        }
        binding.ttsSeekbar.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(v: Slider) = Unit
            override fun onStopTrackingTouch(v: Slider) {
                // With no custom message set, the fixed placeholder template is spoken instead, so
                // the user always hears the chosen spoken-message volume; after the empty check
                // msg can't be null, so the !! holds.
                var msg = editedAlarm.ttsMessage
                if (TextUtils.isEmpty(msg)) {
                    msg = "%greet%%pause%%time%"
                }
                speak(msg!!)
            }
        })

        // Each read-only field opens its own picker or dialog when tapped instead of taking typed
        // input.
        bindReadOnlyField(binding.selectedRingtoneTv) { launchRingtonePicker() }
        bindReadOnlyField(binding.justTtsTtsMessageTv) { showTtsCustomMessageDialog() }
        bindReadOnlyField(binding.musicMusicData) { requestMusicPermission() }
        bindReadOnlyField(binding.directoryLabel) { requestDirectoryPermission() }
        bindReadOnlyField(binding.volumeProgressivePicker) { showProgressiveVolumePicker() }
        binding.advancedExpander.setExpandListener(object : AdvancedExpanderView.ExpandListener {
            override fun onExpandChanged(expanded: Boolean) {
                if (expanded) {
                    binding.advancedSectionTransition.expand()
                } else {
                    binding.advancedSectionTransition.collapse()
                }
            }
        })
        // The advanced section always starts collapsed, whatever state it had before.
        binding.advancedSectionTransition.setExpanded(false, false)
    }

    /**
     * Installs do-nothing listeners on the three toggles; selectRingtoneType and setGaplessEnabled
     * call this before changing state and updateFooter afterwards, so checked-state changes made
     * in between don't write back into the alarm.
     */
    override fun bindListeners() {
        binding.vibrateSwitch.setOnCheckedChangeListener { button, isChecked ->
            onVibrateToggleNoop(button, isChecked)
        }
        binding.volumeProgressiveRb.setOnCheckedChangeListener { button, isChecked ->
            onProgressiveToggleNoop(button, isChecked)
        }
        binding.musicOnlyGapless.setOnCheckedChangeListener { button, isChecked ->
            onGaplessToggleNoop(button, isChecked)
        }
    }

    /**
     * Installs the real toggle listeners that write to editedAlarm; this undoes bindListeners.
     */
    override fun updateFooter() {
        binding.vibrateSwitch.setOnCheckedChangeListener { button, isChecked ->
            onVibrateSwitchChanged(button, isChecked)
        }
        binding.volumeProgressiveRb.setOnCheckedChangeListener { button, isChecked ->
            onProgressiveRingtoneRbChanged(button, isChecked)
        }
        binding.musicOnlyGapless.setOnCheckedChangeListener { button, isChecked ->
            onMusicOnlyGaplessSwitchChanged(button, isChecked)
        }
    }

    /**
     * Synchronized with stopPreview, so a new preview and a stop can't interleave on the player
     * and handler fields.
     */
    @Synchronized
    fun playRingtone() {
        // Any earlier preview and its pending auto-stop are cleared first, so only one player is
        // ever held.
        stopPreview()
        val data = AsyncRingtonePlayerData()
        // Preview data turns off smart wake-up and the progressive increase, so the preview uses
        // the alarm's fixed ringtone volume.
        data.isSmartWakeUp = false
        data.isSilentSmartWakeUp = false
        data.isProgressiveRingtone = false
        data.progressiveLength = editedAlarm.progressiveLength
        data.ringtoneVolume = editedAlarm.ringtoneVolume
        data.smartWakeUpDuration = editedAlarm.gentleWakeUpLength

        val uri: Uri? = when (editedAlarm.ringtoneType) {
            // Ringtone-based types preview the alarm's ringtone; a silent ringtone is replaced by
            // the system default alarm sound so there is still something to hear.
            RingtoneType.RINGTONE, RingtoneType.TTS_THEN_RINGTONE, RingtoneType.MUSIC_RANDOM_DIRECTORY -> {
                var ringtone = editedAlarm.ringtone
                if (Clock.isSilent(editedAlarm.ringtone)) {
                    ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                }
                ringtone
            }

            // Music types preview the chosen music file, or nothing if none is set.
            RingtoneType.MUSIC, RingtoneType.TTS_THEN_MUSIC -> {
                val musicFile = editedAlarm.musicFile
                if (musicFile == null) null else musicFile
            }

            else -> null
        }

        // TTS-only alarms and silent URIs get no player at all.
        if (uri == null || Clock.isSilent(uri)) {
            return
        }

        val player = AsyncRingtonePlayer(requireContext())
        player.setData(data)
        player.setUri(uri)
        ringtonePlayer = player

        // The auto-stop is posted only when the calling thread has a Looper; without one, the
        // preview lasts until stopPreview is called some other way.
        val looper = Looper.myLooper()
        if (looper != null) {
            val handler = Handler(looper)
            // Five seconds after the preview starts, stopPreviewRunnable ends it.
            handler.postDelayed(stopPreviewRunnable, 5000L)
            delayedHandler = handler
        }
    }

    private fun onSilentRingtoneClicked(ignored: View) {
        if (isLocked) {
            return
        }
        // The current ringtone is saved before the silent URI overwrites it, so a later standard
        // or spoken-then-ringtone choice can restore it.
        savedRingtone = editedAlarm.ringtone
        editedAlarm.ringtone = Clock.silentUri()
        selectRingtoneType(RingtoneType.RINGTONE)
    }

    private fun onStandardRingtoneClicked(ignored: View) {
        if (isLocked) {
            return
        }
        val defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // Restores the saved ringtone, or the default alarm sound if none was saved. If the saved
        // one is itself the silent URI (silent chosen twice in a row), the default is used so this
        // option never stays silent.
        editedAlarm.ringtone = savedRingtone ?: defaultRingtone
        if (editedAlarm.ringtone == Clock.silentUri()) {
            editedAlarm.ringtone = defaultRingtone
        }
        selectRingtoneType(RingtoneType.RINGTONE)
    }

    private fun onTtsClicked(ignored: View) {
        if (isLocked) {
            return
        }
        selectRingtoneType(RingtoneType.TTS)
    }

    private fun onTtsThenRingtoneClicked(ignored: View) {
        if (isLocked) {
            return
        }
        val defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // Same restore rule as the standard option: saved ringtone first, default alarm sound if
        // nothing was saved or the saved one is silent.
        editedAlarm.ringtone = savedRingtone ?: defaultRingtone
        if (editedAlarm.ringtone == Clock.silentUri()) {
            editedAlarm.ringtone = defaultRingtone
        }
        selectRingtoneType(RingtoneType.TTS_THEN_RINGTONE)
    }

    private fun onMusicClicked(ignored: View) {
        if (isLocked) {
            return
        }
        selectRingtoneType(RingtoneType.MUSIC)
    }

    private fun onTtsThenMusicClicked(ignored: View) {
        if (isLocked) {
            return
        }
        selectRingtoneType(RingtoneType.TTS_THEN_MUSIC)
        refreshViewModel()
    }

    private fun onDirectoryClicked(ignored: View) {
        if (isLocked) {
            return
        }
        selectRingtoneType(RingtoneType.MUSIC_RANDOM_DIRECTORY)
        refreshViewModel()
    }

    /**
     * Toggle handlers run only while updateFooter's listeners are installed.
     */
    private fun onVibrateSwitchChanged(ignored: CompoundButton, isChecked: Boolean) {
        editedAlarm.vibrate = isChecked
        refreshViewModel()
    }

    private fun onProgressiveRingtoneRbChanged(ignored: CompoundButton, isChecked: Boolean) {
        editedAlarm.progressiveRingtone = isChecked
        // Only marks the alarm edited, unlike the vibrate and volume handlers, which call
        // refreshViewModel.
        viewModel.markEdited(true)
    }

    private fun onMusicOnlyGaplessSwitchChanged(ignored: CompoundButton, isChecked: Boolean) {
        setGaplessEnabled(isChecked)
    }

    private fun onLiftPhoneActionSelected(position: Int) {
        // The spinner position is stored as it is, which relies on the entry order set in
        // onViewCreated.
        editedAlarm.liftPhoneAction = position
        viewModel.markEdited(true)
    }

    private fun formatMusicSpeed(value: Float): String {
        return speedFromPercent(value.toInt()).toString()
    }

    private fun onRingtoneVolumeChanged(slider: Slider, progress: Float, fromUser: Boolean) {
        // Only user drags are saved; setting value from onAlarmChanged reports fromUser false and
        // leaves the alarm as it is.
        if (fromUser) {
            editedAlarm.ringtoneVolume = progress.toInt()
            refreshViewModel()
        }
    }

    private fun onTtsVolumeChanged(slider: Slider, progress: Float, fromUser: Boolean) {
        if (fromUser) {
            editedAlarm.ttsVolume = progress.toInt()
            refreshViewModel()
        }
    }

    private fun onMusicSpeedChanged(slider: Slider, progress: Float, fromUser: Boolean) {
        if (fromUser) {
            // Converts the percent value to a speed factor before saving, e.g. 75 becomes 0.75.
            editedAlarm.musicSpeed = speedFromPercent(progress.toInt())
            updateMusicSpeedDisplay()
            refreshViewModel()
        }
    }

    private fun onDirectoryChanged(directoryName: String) {
        // An empty folder name means no usable folder, so the folder is cleared and the alarm
        // falls back to a plain ringtone.
        if (directoryName.isEmpty()) {
            editedAlarm.musicDirectory = null
            editedAlarm.ringtoneType = RingtoneType.RINGTONE
            viewModel.markEdited(true)
        } else {
            binding.directoryLabel.setText(directoryName)
        }
    }

    private fun onAlarmChanged(state: AlarmEditState) {
        // The early return, paired with setAlarmId at the end, means the controls are filled only
        // when isAlarmId does not yet accept this state's alarm id, not on every state update.
        if (isAlarmId(state.alarmId)) {
            return
        }

        binding.vibrateSwitch.isChecked = editedAlarm.vibrate
        binding.volumeProgressiveRb.isChecked = editedAlarm.progressiveRingtone

        val maxRingtoneVolume: Float =
            AudioVolumes.maxVolume(requireContext(), AudioManager.STREAM_ALARM)
        val currentRingtoneVolume: Int =
            AudioVolumes.volume(requireContext(), AudioManager.STREAM_ALARM)
        // A negative stored volume means none was chosen, so the current system alarm volume is
        // shown as a percent. For example, current 5 of max 7 gives 500 / 7 = 71.4, truncated to
        // 71; the division is done in Float because the max is a Float.
        val ringtoneVolume = if ((editedAlarm.ringtoneVolume < 0)) {
            (currentRingtoneVolume * 100 / maxRingtoneVolume).toInt()
        } else {
            editedAlarm.ringtoneVolume
        }
        binding.volumeSeekbar.valueTo = 100f
        binding.volumeSeekbar.value = ringtoneVolume.toFloat()

        val maxTtsVolume: Float =
            AudioVolumes.maxVolume(requireContext(), AudioManager.STREAM_MUSIC)
        val currentTtsVolume: Int =
            AudioVolumes.volume(requireContext(), AudioManager.STREAM_MUSIC)
        // Same derivation for the spoken-message volume, read from the music stream.
        val ttsVolume = if ((editedAlarm.ttsVolume < 0)) {
            (currentTtsVolume * 100 / maxTtsVolume).toInt()
        } else {
            editedAlarm.ttsVolume
        }
        binding.ttsSeekbar.valueTo = 100f
        binding.ttsSeekbar.value = ttsVolume.toFloat()

        // A length of 0 means the alarm has no own increase duration, so the app-wide default from
        // preferences is shown instead.
        if (editedAlarm.progressiveLength != 0) {
            showProgressiveVolumeLength(editedAlarm.progressiveLength)
        } else {
            showProgressiveVolumeLength(appPreferences.getVolumeCrescendoDuration().toInt())
        }

        updateMusicSpeedDisplay()
        // The folder label starts as a dash; onDirectoryChanged replaces it once the view model
        // reports a name.
        binding.directoryLabel.setText("-")
        updateRingtoneTypeViews()

        // Asks the ringtone view model to load details for the current alarm; its results arrive
        // through the observers registered in refreshState.
        ringtoneViewModel.loadRingtoneInfo(editedAlarm, null)
        updateVolumesSectionVisibility()

        updateLiftPhoneActionText()

        // The increase-duration picker and warning are shown only while the progressive option
        // itself is visible and checked.
        val visible = (binding.volumeProgressiveRb.visibility == View.VISIBLE &&
                binding.volumeProgressiveRb.isChecked)
        binding.volumeProgressivePickerBox.visibility = if (visible) View.VISIBLE else View.GONE
        binding.volumeProgressivePicker.visibility = if (visible) View.VISIBLE else View.GONE
        binding.progressiveRingtoneWarning.visibility = if (visible) View.VISIBLE else View.GONE

        setAlarmId(state.alarmId)
    }

    private fun onRingtoneChanged(ringtone: Ringtone?) {
        updateRingtoneTitle(ringtone)
    }

    private fun onMusicFileChanged(musicFile: AudioFile?) {
        // A null file means no usable music file, so the file is cleared and the alarm falls back
        // to a plain ringtone.
        if (musicFile == null) {
            editedAlarm.musicFile = null
            editedAlarm.ringtoneType = RingtoneType.RINGTONE
            viewModel.markEdited(true)
        } else {
            val music = resources.getString(
                R.string.music_ringtone_data,
                musicFile.artist,
                musicFile.album,
                musicFile.song,
            )
            binding.musicMusicData.setText(music)
        }
    }

    private fun onTtsMessageChanged(ttsMsg: String) {
        showTtsMessageText(ttsMsg, binding.justTtsTtsMessageTv)
    }

    /**
     * Swaps in the do-nothing listeners while the type changes and the edit is announced, then
     * restores the real listeners, so toggle updates caused by the redraw are not saved as user
     * choices.
     */
    private fun selectRingtoneType(ringtoneType: RingtoneType) {
        bindListeners()
        editedAlarm.ringtoneType = ringtoneType
        viewModel.markEdited(true)
        updateFooter()
    }

    private fun launchRingtonePicker() {
        if (isLocked) {
            return
        }
        // Silent alarms don't open the picker at all.
        if (Clock.isSilentAlarm(editedAlarm)) {
            return
        }
        resetState()
        // The picker is given null instead of the silent URI, so it starts with no current
        // selection.
        selectRingtoneLauncher.launch(if (Clock.isSilent(editedAlarm.ringtone)) null else editedAlarm.ringtone)
        refreshViewModel()
    }

    private fun requestDirectoryPermission() {
        if (isLocked) {
            return
        }
        // The request runs in a coroutine; one of the two callbacks below runs later with the
        // result, and refreshViewModel below does not wait for it.
        lifecycleScope.launch {
            PermissionRequester.requestPermission(
                this@EditRingtoneAndVolumeFragment,
                lifecycleScope,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                resources.getString(R.string.directory_needs_permission_granted),
                this@EditRingtoneAndVolumeFragment::onDirectoryStoragePermissionGrantedAndSelectDirectory,
                this@EditRingtoneAndVolumeFragment::onDirectoryStoragePermissionDenied,
                false,
                childFragmentManager,
            )
        }
        refreshViewModel()
    }

    /**
     * On refusal the alarm falls back to a plain ringtone and is marked edited with false.
     */
    private suspend fun onDirectoryStoragePermissionDenied(permission: String) {
        withContext(Dispatchers.Main) {
            showMessage(R.string.storage_needs_permission_granted)
            editedAlarm.ringtoneType = RingtoneType.RINGTONE
            viewModel.markEdited(false)
        }
    }

    private suspend fun onDirectoryStoragePermissionGrantedAndSelectDirectory(permission: String) {
        withContext(Dispatchers.Main) {
            // The type is set before the folder picker opens; the chosen folder is stored in
            // onMusicDirectorySelected.
            editedAlarm.ringtoneType = RingtoneType.MUSIC_RANDOM_DIRECTORY
            selectDirectoryLauncher.launch(null)
        }
    }

    private fun requestMusicPermission() {
        if (isLocked) {
            return
        }
        // A spoken-then-music alarm keeps its type so the granted callback opens the matching file
        // picker; any other type becomes music only.
        if (editedAlarm.ringtoneType != RingtoneType.TTS_THEN_MUSIC) {
            editedAlarm.ringtoneType = RingtoneType.MUSIC
        }
        lifecycleScope.launch {
            PermissionRequester.requestPermission(
                this@EditRingtoneAndVolumeFragment,
                lifecycleScope,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                resources.getString(R.string.storage_needs_permission_granted),
                this@EditRingtoneAndVolumeFragment::onMusicStoragePermissionGrantedAndSelectMusicFile,
                this@EditRingtoneAndVolumeFragment::onMusicStoragePermissionDenied,
                false,
                childFragmentManager,
            )
        }
        refreshViewModel()
    }

    /**
     * Same fallback as the folder refusal: a message, a plain ringtone and markEdited(false).
     */
    private suspend fun onMusicStoragePermissionDenied(permission: String) {
        withContext(Dispatchers.Main) {
            showMessage(R.string.storage_needs_permission_granted)
            editedAlarm.ringtoneType = RingtoneType.RINGTONE
            viewModel.markEdited(false)
        }
    }

    private suspend fun onMusicStoragePermissionGrantedAndSelectMusicFile(permission: String) {
        withContext(Dispatchers.Main) {
            // The launcher is chosen by the type current when permission is granted;
            // requestMusicPermission sets MUSIC before asking unless the type is TTS_THEN_MUSIC.
            // Other types launch nothing.
            when (editedAlarm.ringtoneType) {
                RingtoneType.MUSIC -> {
                    selectAudioFileForMusicLauncher.launch(arrayOf("audio/*"))
                }

                RingtoneType.TTS_THEN_MUSIC -> {
                    selectAudioFileForTTSThenMusicLauncher.launch(arrayOf("audio/*"))
                }

                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun onRingtoneSelected(uri: Uri?) {
        Logger.debug(fragmentTag, "uri retrieved is $uri")
        // A null result, including a cancelled picker, is stored as the silent URI, so the alarm
        // always has a non-null ringtone.
        editedAlarm.ringtone = uri ?: Clock.silentUri()
        ringtoneViewModel.loadRingtoneInfo(editedAlarm, null)
    }

    private fun onMusicDirectorySelected(uri: Uri?) {
        Logger.debug(fragmentTag, "uri retrieved is $uri")
        // Stores the folder even when it is null; onDirectoryChanged later handles an empty folder
        // name by reverting to a ringtone.
        editedAlarm.musicDirectory = uri
        viewModel.markEdited(true)
    }

    private fun onMusicFileSelected(uri: Uri?) {
        // Cancelling the file picker leaves a plain ringtone; picking a file makes the alarm music
        // only.
        var ringtoneType = RingtoneType.RINGTONE
        if (uri != null) {
            editedAlarm.musicFile = uri
            ringtoneType = RingtoneType.MUSIC
        }
        selectRingtoneType(ringtoneType)
    }

    private fun onTtsMusicFileSelected(uri: Uri?) {
        // Cancelling leaves spoken message only; picking a file makes it spoken message then
        // music.
        var ringtoneType = RingtoneType.TTS
        if (uri != null) {
            editedAlarm.musicFile = uri
            ringtoneType = RingtoneType.TTS_THEN_MUSIC
        }
        selectRingtoneType(ringtoneType)
    }

    /**
     * Marks exactly one sound-type icon active and picks the matching title. A ringtone type whose
     * ringtone is the silent URI counts as the silent option, not the standard one.
     */
    private fun updateRingtoneIcons() {
        var titleId = 0
        when (editedAlarm.ringtoneType) {
            RingtoneType.RINGTONE -> if (Clock.isSilent(editedAlarm.ringtone)) {
                styleIconActive(binding.ringtoneSilent)
                styleIconInactive(binding.ringtoneStandard)
                styleIconInactive(binding.ringtoneTts)
                styleIconInactive(binding.ringtoneTtsThenRingtone)
                styleIconInactive(binding.ringtoneMusic)
                styleIconInactive(binding.ringtoneTtsThenMusic)
                styleIconInactive(binding.ringtoneDirectory)
                titleId = R.string.silent_ringtone_title
            } else {
                styleIconInactive(binding.ringtoneSilent)
                styleIconActive(binding.ringtoneStandard)
                styleIconInactive(binding.ringtoneTts)
                styleIconInactive(binding.ringtoneTtsThenRingtone)
                styleIconInactive(binding.ringtoneMusic)
                styleIconInactive(binding.ringtoneTtsThenMusic)
                styleIconInactive(binding.ringtoneDirectory)
                titleId = R.string.ringtone_only
            }

            RingtoneType.TTS -> {
                styleIconInactive(binding.ringtoneSilent)
                styleIconInactive(binding.ringtoneStandard)
                styleIconActive(binding.ringtoneTts)
                styleIconInactive(binding.ringtoneTtsThenRingtone)
                styleIconInactive(binding.ringtoneMusic)
                styleIconInactive(binding.ringtoneTtsThenMusic)
                styleIconInactive(binding.ringtoneDirectory)
                titleId = R.string.tts_message
            }

            RingtoneType.TTS_THEN_RINGTONE -> {
                styleIconInactive(binding.ringtoneSilent)
                styleIconInactive(binding.ringtoneStandard)
                styleIconInactive(binding.ringtoneTts)
                styleIconActive(binding.ringtoneTtsThenRingtone)
                styleIconInactive(binding.ringtoneMusic)
                styleIconInactive(binding.ringtoneTtsThenMusic)
                styleIconInactive(binding.ringtoneDirectory)
                titleId = R.string.ringtone_with_tts
            }

            RingtoneType.MUSIC -> {
                styleIconInactive(binding.ringtoneSilent)
                styleIconInactive(binding.ringtoneStandard)
                styleIconInactive(binding.ringtoneTts)
                styleIconInactive(binding.ringtoneTtsThenRingtone)
                styleIconActive(binding.ringtoneMusic)
                styleIconInactive(binding.ringtoneTtsThenMusic)
                styleIconInactive(binding.ringtoneDirectory)
                titleId = R.string.music_only
            }

            RingtoneType.TTS_THEN_MUSIC -> {
                styleIconInactive(binding.ringtoneSilent)
                styleIconInactive(binding.ringtoneStandard)
                styleIconInactive(binding.ringtoneTts)
                styleIconInactive(binding.ringtoneTtsThenRingtone)
                styleIconInactive(binding.ringtoneMusic)
                styleIconActive(binding.ringtoneTtsThenMusic)
                styleIconInactive(binding.ringtoneDirectory)
                titleId = R.string.music_with_tts
            }

            RingtoneType.MUSIC_RANDOM_DIRECTORY -> {
                styleIconInactive(binding.ringtoneSilent)
                styleIconInactive(binding.ringtoneStandard)
                styleIconInactive(binding.ringtoneTts)
                styleIconInactive(binding.ringtoneTtsThenRingtone)
                styleIconInactive(binding.ringtoneMusic)
                styleIconInactive(binding.ringtoneTtsThenMusic)
                styleIconActive(binding.ringtoneDirectory)
                titleId = R.string.random_music_from_directory
            }
        }
        binding.ringtoneTypeText.setText(titleId)
    }

    /**
     * Shows only the detail fields the current type uses: ringtone name, spoken message, music
     * file, folder and speed. The speed controls appear only for the three music types.
     */
    private fun updateRingtoneTypeViews() {
        Logger.debug(fragmentTag, "Ringtone type is ${editedAlarm.ringtoneType}")
        updateRingtoneIcons()

        when (editedAlarm.ringtoneType) {
            RingtoneType.RINGTONE -> {
                setSelectedRingtoneVisible(true)
                setTtsMessageVisible(false)
                setMusicDataVisible(false)
                setDirectoryVisible(false)
                setMusicSpeedVisible(false)
            }

            RingtoneType.TTS -> {
                setSelectedRingtoneVisible(false)
                setTtsMessageVisible(true)
                setMusicDataVisible(false)
                setDirectoryVisible(false)
                setMusicSpeedVisible(false)
            }

            RingtoneType.TTS_THEN_RINGTONE -> {
                setSelectedRingtoneVisible(true)
                setTtsMessageVisible(true)
                setMusicDataVisible(false)
                setDirectoryVisible(false)
                setMusicSpeedVisible(false)
            }

            RingtoneType.MUSIC -> {
                setSelectedRingtoneVisible(false)
                setTtsMessageVisible(false)
                setMusicDataVisible(true)
                setDirectoryVisible(false)
                setMusicSpeedVisible(true)
            }

            RingtoneType.TTS_THEN_MUSIC -> {
                setSelectedRingtoneVisible(false)
                setTtsMessageVisible(true)
                setMusicDataVisible(true)
                setDirectoryVisible(false)
                setMusicSpeedVisible(true)
            }

            RingtoneType.MUSIC_RANDOM_DIRECTORY -> {
                setSelectedRingtoneVisible(false)
                setTtsMessageVisible(false)
                setMusicDataVisible(false)
                setDirectoryVisible(true)
                setMusicSpeedVisible(true)
            }
        }
        // The gapless option is hidden for every sound type.
        binding.musicOnlyGapless.visibility = View.GONE
    }

    private fun setSelectedRingtoneVisible(visible: Boolean) {
        binding.selectedRingtoneBox.visibility = if (visible) View.VISIBLE else View.GONE
        binding.selectedRingtoneTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setTtsMessageVisible(visible: Boolean) {
        binding.justTtsTtsMessageBox.visibility = if (visible) View.VISIBLE else View.GONE
        binding.justTtsTtsMessageTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setMusicDataVisible(visible: Boolean) {
        binding.musicMusicDataBox.visibility = if (visible) View.VISIBLE else View.GONE
        binding.musicMusicData.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setDirectoryVisible(visible: Boolean) {
        binding.directoryBox.visibility = if (visible) View.VISIBLE else View.GONE
        binding.directoryLabel.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The speed controls appear only when cachedPremium.isPremiumByAds is true, ads are not
     * removed and the type uses music. The not-possible notice also needs gentle wake-up to be on,
     * in which case it is shown next to the (disabled) slider.
     */
    private fun setMusicSpeedVisible(visible: Boolean) {
        val speedResId = if (cachedPremium.isPremiumByAds) {
            !appPreferences.isAdsRemoved && visible
        } else {
            false
        }
        val notPossibleResId = if (cachedPremium.isPremiumByAds) {
            editedAlarm.gentleWakeUpIsEnabled() && !appPreferences.isAdsRemoved && visible
        } else {
            false
        }
        binding.musicOnlySpeedLabel.visibility = if (speedResId) View.VISIBLE else View.GONE
        binding.musicOnlySpeed.visibility = if (speedResId) View.VISIBLE else View.GONE
        binding.musicOnlySpeedValue.visibility = if (speedResId) View.VISIBLE else View.GONE

        binding.musicOnlySpeedNotPossible.visibility =
            if (notPossibleResId) View.VISIBLE else View.GONE
    }

    /**
     * Inverse of speedFromPercent: a speed of 1.25 gives 125 for the slider.
     */
    private fun getMusicSpeedPercent(): Float {
        return editedAlarm.musicSpeed * 100
    }

    private fun speedFromPercent(percent: Int): Float {
        // Float division keeps fractions: 150 gives 1.5, 75 gives 0.75.
        return percent / 100.0f
    }

    private fun showProgressiveVolumePicker() {
        if (isLocked) {
            return
        }
        // A stored length of 0 opens the picker at the preference default instead of zero; the
        // chosen value is always written to the alarm.
        val length = editedAlarm.progressiveLength
        SelectLastRepeatDurationBottomSheet()
            .hideChangeOptions()
            .hideNeverMissed()
            .withInitialValue(
                if ((length == 0)) appPreferences.getVolumeCrescendoDuration().toInt() else length,
            )
            .withCallback { value, _ ->
                editedAlarm.progressiveLength = value
                viewModel.markEdited(true)
            }.show(childFragmentManager, "showProgressiveVolumePickerForEditAlarm")
    }

    private fun showTtsCustomMessageDialog() {
        if (isLocked) {
            return
        }
        // The dialog opens only once a TTS engine exists; until then, tapping the message field
        // does nothing.
        val engine = ttsEngine
        if (engine != null) {
            val ttsMsg = editedAlarm.ttsMessage
            SelectTTSCustomMessageDialog()
                .setAlarm(editedAlarm)
                .setAlarmTTSKlaxon(engine)
                .setMessage(if (ttsMsg == null) "" else ttsMsg)
                .setTtsVolume(editedAlarm.ttsVolume)
                .setWeatherEnabled(cachedPremium.isPremium)
                .setCalendarEnabled(cachedPremium.isPremiumByAds)
                .setOnPositiveCallback { newMsg ->
                    editedAlarm.ttsMessage = newMsg
                    viewModel.markEdited(true)
                }.show(childFragmentManager, "TTSCustomMessageDialog")
        }
    }

    private fun updateLiftPhoneActionText() {
        // Shows the stored lift-phone action with the same strings the dropdown uses.
        binding.liftPhoneAction.setText(
            when (editedAlarm.alarmLiftPhoneAction) {
                LiftPhoneAction.DO_NOTHING -> {
                    resources.getString(R.string.do_nothing)
                }

                LiftPhoneAction.RINGTONE_DOWN -> {
                    resources.getString(R.string.lift_phone_ringtone_down)
                }

                LiftPhoneAction.RINGTONE_MUTE -> {
                    resources.getString(R.string.lift_phone_ringtone_mute)
                }
            }, false
        )
    }

    private fun updateVolumesSectionVisibility() {
        // For a plain ringtone the volume views are hidden when the alarm is silent; the other
        // types always show the volume views they use, and both groups for the spoken-then-sound
        // types.
        val hidden = Clock.isSilentAlarm(editedAlarm)
        when (editedAlarm.ringtoneType) {
            RingtoneType.RINGTONE -> {
                setViewsVisible(volumeViews, !hidden)
                setViewsVisible(ttsVolumeViews, false)
            }

            RingtoneType.TTS -> {
                setViewsVisible(volumeViews, false)
                setViewsVisible(ttsVolumeViews, true)
            }

            RingtoneType.TTS_THEN_RINGTONE -> {
                setViewsVisible(volumeViews, true)
                setViewsVisible(ttsVolumeViews, true)
            }

            RingtoneType.MUSIC -> {
                setViewsVisible(volumeViews, true)
                setViewsVisible(ttsVolumeViews, false)
            }

            RingtoneType.TTS_THEN_MUSIC -> {
                setViewsVisible(volumeViews, true)
                setViewsVisible(ttsVolumeViews, true)
            }

            RingtoneType.MUSIC_RANDOM_DIRECTORY -> {
                setViewsVisible(volumeViews, true)
                setViewsVisible(ttsVolumeViews, false)
            }
        }
    }

    /**
     * Moves the slider to the stored speed in percent and shows the factor as text, e.g. 1.5 shows
     * 150 on the slider and 1.5 as the label.
     */
    private fun updateMusicSpeedDisplay() {
        val speedText = editedAlarm.musicSpeed.toString()
        val percent = getMusicSpeedPercent()
        binding.musicOnlySpeed.value = percent
        binding.musicOnlySpeedValue.setText(speedText)
    }

    /**
     * The do-nothing listeners are installed before isChecked is set, because setting it fires the
     * change listener, which would otherwise call this method again.
     */
    private fun setGaplessEnabled(gapless: Boolean) {
        bindListeners()
        binding.musicOnlyGapless.isChecked = gapless
        editedAlarm.gaplessRingtone = gapless
        refreshViewModel()
        updateFooter()
    }

    /**
     * Below a minute the length is shown in seconds, otherwise in whole minutes with the remainder
     * dropped: 45 shows as 45 seconds, 150 as 2 minutes.
     */
    private fun showProgressiveVolumeLength(seconds: Int) {
        val label =
            if (seconds < 60) {
                resources.getQuantityString(R.plurals.seconds, seconds, seconds)
            } else {
                val minutes = seconds / 60
                resources.getQuantityString(R.plurals.minutes, minutes, minutes)
            }
        binding.volumeProgressivePicker.setText(label)
    }

    /**
     * A silent ringtone URI always gets the silent title, whether or not a Ringtone object
     * arrived. A null Ringtone for a non-silent URI, or a SecurityException while reading the
     * title, leaves it unknown, which sets an error on the field and shows the unknown title.
     */
    private fun updateRingtoneTitle(ringtone: Ringtone?) {
        var unknown = true
        var title = ""
        if (ringtone == null) {
            if (Clock.isSilent(editedAlarm.ringtone)) {
                // silent uri
                title = resources.getString(R.string.silent_ringtone_title)
                unknown = false
            }
        } else {
            if (Clock.isSilent(editedAlarm.ringtone)) {
                // silent uri
                title = resources.getString(R.string.silent_ringtone_title)
                unknown = false
            } else {
                try {
                    title = ringtone.getTitle(requireContext())
                    unknown = false
                } catch (e: SecurityException) {
                    Logger.warning(
                        this@EditRingtoneAndVolumeFragment.fragmentTag,
                        " security exception while retrieving the ringtone title",
                    )
                }
            }
        }
        binding.selectedRingtoneTv.error =
            if (unknown) resources.getString(R.string.unknown_ringtone) else null

        if (unknown) {
            title = resources.getString(
                R.string.unknown_ringtone_title,
            )
        }
        binding.selectedRingtoneTv.setText(title)
    }

    /**
     * An empty or null message shows the custom-message prompt in hint colour; a set message is
     * shown in title colour.
     */
    private fun showTtsMessageText(ttsMsg: String?, tv: TextView) {
        if (TextUtils.isEmpty(ttsMsg)) {
            tv.text = tv.resources.getString(R.string.alarm_type_tts_custom_message)
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint))
        } else {
            tv.text = ttsMsg
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_title))
        }
    }

    private fun onMessageObserved(messageResource: Int) {
        // A resource id of 0 means there is no message to show.
        if (messageResource != 0) {
            showMessage(messageResource)
        }
    }

    private fun onVibrateToggleNoop(view: CompoundButton, isChecked: Boolean) {
        // no-op
    }

    private fun onProgressiveToggleNoop(view: CompoundButton, isChecked: Boolean) {
        // no-op
    }

    private fun onGaplessToggleNoop(view: CompoundButton, isChecked: Boolean) {
        // no-op
    }

    /**
     * Safe to call when nothing is playing: the player and handler are null-checked, then both
     * fields are cleared so the next playRingtone starts fresh.
     */
    @Synchronized
    fun stopPreview() {
        ringtonePlayer?.stop()
        ringtonePlayer = null
        val handler = delayedHandler
        // Removes the pending five-second stop, so it can't later end a newer preview.
        handler?.removeCallbacks(stopPreviewRunnable)
        delayedHandler = null
    }

    companion object
}
