/*
 * Shows and edits the timer's sound settings: ringtone, volume, progressive volume length and
 * vibration. onViewCreated fills the views from timerManager and appPreferences and attaches each
 * change listener only after the initial state is set. Changes are written on Dispatchers.IO
 * inside lifecycleScope, and the affected views are then refreshed on the main thread. Releasing
 * the volume slider saves the value and builds a preview player. ringtonePlayer and handler are
 * the state shared by playRingtonePreview and stopRingtonePreview, which runs on pause, before
 * each new preview and from the delayed auto-stop.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.SelectLastRepeatDurationBottomSheet
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.setSafeOnClickListener
import com.google.android.material.slider.Slider

import contracts.RingtonePickerContract
import databinding.SettingsTimerBinding
import logging.Logger
import x5.AsyncRingtonePlayer
import ringtone.RingtoneTitles
import timers.TimerManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsTimerFragment : SettingsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; views are reached through b, which
     * throws a NullPointerException outside that window.
     */
    private var binding: SettingsTimerBinding? = null
    private val b get() = binding!!
    /**
     * Holds the Handler with the pending auto-stop post so stopRingtonePreview can cancel it; null
     * when nothing is scheduled.
     */
    private var handler: Handler? = null
    /**
     * Current preview player, replaced on each playRingtonePreview and cleared by
     * stopRingtonePreview.
     */
    private var ringtonePlayer: AsyncRingtonePlayer? = null
    private lateinit var timerManager: TimerManager
    /**
     * A single instance, so removeCallbacks matches the exact runnable that playRingtonePreview
     * posted.
     */
    private val stopTimerRunnable = Runnable { stopRingtonePreview() }
    private lateinit var selectRingtoneLauncher: ActivityResultLauncher<Uri?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the application object in onCreate, before onViewCreated and the listeners use
        // it.
        timerManager = (requireContext().applicationContext as WakeMeUpApplication).timerManager
        // Register the contract once for the lifecycle of the Fragment.
        selectRingtoneLauncher = registerForActivityResult(RingtonePickerContract(true)) { uri ->
            onRingtonePicked(uri)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingsTimerBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        // Stops any preview and its pending auto-stop before the fragment pauses.
        stopRingtonePreview()
        super.onPause()
    }

    override val backButton get() = b.backIb
    override val scrollView get() = b.nestedScrollView
    override val toolbarSeparator get() = b.toolbarSeparator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        b.timerRingtoneActivate.setSafeOnClickListener {
            openRingtonePicker()
        }

        b.timerRingtoneSubtitle.setSafeOnClickListener {
            openRingtonePicker()
        }

        updateRingtoneTitle()

        b.volumeSeekbar.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}

            // Fires once on release, not during dragging, so only the final value is saved and
            // previewed.
            override fun onStopTrackingTouch(slider: Slider) {
                // The view lifecycle scope cancels this work when the view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    // Truncates the float, e.g. 42.7 becomes 42.
                    val ringtoneVolume = slider.value.toInt()

                    timerManager.setRingtoneVolume(ringtoneVolume)
                    playRingtonePreview()
                }
            }
        })

        // valueTo is set before value, so a stored volume up to 100 is inside the slider range
        // when it is assigned.
        b.volumeSeekbar.valueTo = 100f
        b.volumeSeekbar.value = timerManager.ringtoneVolume.toFloat()

        // The checkbox reflects whether timerManager has remaining seconds. Its listener is
        // attached afterwards, so this initial assignment does not trigger onTimerEnabledChanged.
        b.volumeProgressiveRb.isChecked = timerManager.remainingSeconds > 0
        b.volumeProgressiveRb.setOnCheckedChangeListener { bt, isChecked ->
            onTimerEnabledChanged(bt, isChecked)
        }

        bindPickerField(b.volumeProgressivePicker) {
            openProgressiveVolumePicker()
        }

        refreshProgressiveVolumeViews()

        val vibrateSwitch = b.vibrateSwitch
        b.timerVibrateActivate.setSafeOnClickListener {
            // Flipping the switch fires its change listener, so tapping the row also persists the
            // new state.
            vibrateSwitch.isChecked = !vibrateSwitch.isChecked
        }
        b.vibrateSwitch.isChecked = appPreferences.timerVibrate
        b.vibrateSwitch.setOnCheckedChangeListener { bt, isChecked ->
            onVibrateToggled(bt, isChecked)
        }

        // A silent ringtone hides the whole volume section here, including picker views that
        // refreshProgressiveVolumeViews may have just made visible.
        updateVolumeSectionVisibility()
    }

    private fun onRingtonePicked(uri: Uri?) {
        Logger.log("dorroro:STimerFrg", "uri retrieved is " + uri)
        // A null result is replaced by Clock.defaultRingtone(), so null is never stored.
        val updated = uri ?: Clock.defaultRingtone()
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setTimerRingtone(updated)

            // View updates must run on the main thread, hence the switch after the IO write.
            withContext(Dispatchers.Main) {
                updateRingtoneTitle()
                updateVolumeSectionVisibility()
            }
        }
    }

    private fun onTimerEnabledChanged(bt: CompoundButton, isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Checking starts the timer with 10 only when nothing remains; unchecking resets the
            // progressive volume preference instead. In both cases the picker views are refreshed
            // afterwards.
            if(isChecked){
                if(timerManager.remainingSeconds <= 0){
                    timerManager.startTimer(10 )
                }
            }else{
                appPreferences.resetProgressiveVolume()
            }
            withContext(Dispatchers.Main){
                refreshProgressiveVolumeViews()
            }
        }
    }

    private fun setProgressiveEnabled(enabled: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Writes the vibrate preference; onVibrateToggled forwards the switch state here.
            appPreferences.timerVibrate = enabled
        }
    }


    private fun onVibrateToggled(bt: CompoundButton, b: Boolean) = setProgressiveEnabled(b)

    private fun updateRingtoneTitle() {
        // Returns early when the fragment has no context, since the title strings need one.
        val context = context ?: return
        val currentRingtoneUri = timerManager.ringtoneUri

        // Silent takes precedence over the default-URI check; any other URI gets its title from
        // RingtoneTitles.
        b.timerRingtoneSubtitle.text = if (timerManager.isSilent) {
            context.getString(R.string.silent_ringtone_title)
        } else if (timerManager.defaultRingtone == currentRingtoneUri) {
            context.resources.getString(R.string.default_timer_ringtone_title)
        } else {
            RingtoneTitles.getTitle(context, currentRingtoneUri)
        }
    }


    private fun refreshProgressiveVolumeViews() {
        // Progressive length in seconds.
        val sek = this.appPreferences.getProgressiveLength()

        b.volumeProgressivePicker.visibility = if (b.volumeProgressiveRb.isChecked) View.VISIBLE else View.GONE
        b.volumeProgressivePickerBox.visibility = if (b.volumeProgressiveRb.isChecked) View.VISIBLE else View.GONE

        // Values under 60 use the seconds plural; otherwise whole minutes come from integer
        // division. For example, 45 shows 45 seconds, and 150 shows 2 minutes because the
        // remainder is dropped.
        b.volumeProgressivePicker.setText(
                if (sek < 60)
                    this.resources.getQuantityString(R.plurals.seconds, sek, sek)
                else
                    this.resources.getQuantityString(R.plurals.minutes, sek / 60, sek / 60)
        )
    }

    private fun openProgressiveVolumePicker(){
        // Only the duration is used from the sheet; the second callback argument is ignored. The
        // chosen value is persisted on IO, then the label is refreshed on the main thread.
        SelectLastRepeatDurationBottomSheet()
            .hideChangeOptions()
            .hideNeverMissed()
            .withInitialValue(appPreferences.getProgressiveLength())
            .withCallback { dur, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    appPreferences.setProgressiveVolume(dur)
                    withContext(Dispatchers.Main) {
                        refreshProgressiveVolumeViews()
                    }
                }
            }
            .show(childFragmentManager, "showProgressiveVolumePickerForEditAlarm")
    }

    private fun openRingtonePicker() {
        val currentRingtoneUri = timerManager.ringtoneUri
        // The current URI is passed as the contract input; the result arrives in onRingtonePicked.
        selectRingtoneLauncher.launch(currentRingtoneUri)
    }

    /**
     * Runs after refreshProgressiveVolumeViews in onViewCreated; the two picker views stay shown
     * only when the progressive option is also checked.
     */
    private fun updateVolumeSectionVisibility() {
        // Silent mode hides every volume control; otherwise the two picker views also require the
        // checkbox to be checked.
        val visible = !timerManager.isSilent
        b.run {
            volumeCardTitle.visibility = if (visible) View.VISIBLE else View.GONE
            volumeSeekbar.visibility = if (visible) View.VISIBLE else View.GONE
            ringtoneVolumeIcon.visibility = if (visible) View.VISIBLE else View.GONE
            volumeProgressivePickerBox.visibility = if (visible && volumeProgressiveRb.isChecked) View.VISIBLE else View.GONE
            volumeProgressivePicker.visibility = if (visible && volumeProgressiveRb.isChecked) View.VISIBLE else View.GONE
            volumeProgressiveRb.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Synchronized together with stopRingtonePreview, so only one caller at a time swaps the
     * player and handler fields.
     */
    @Synchronized
    fun playRingtonePreview() {
        // Stopping first discards any earlier player and its pending auto-stop, so previews do not
        // stack.
        stopRingtonePreview()
        if (timerManager.isSilent) return

        // Smart wake-up and the progressive ramp are turned off, so only the saved volume applies
        // to the preview.
        val asyncData = AsyncRingtonePlayerData().apply {
            isSmartWakeUp = false
            isSilentSmartWakeUp = false
            isProgressiveRingtone = false
            progressiveLength = 0
            ringtoneVolume = timerManager.ringtoneVolume
            smartWakeUpDuration = 0
        }

        val player = AsyncRingtonePlayer(requireContext()).apply {
            setData(asyncData)
            setUri(timerManager.ringtoneUri)
        }

        // Stored so stopRingtonePreview can stop it later.
        ringtonePlayer = player
        // The preview stops by itself after five seconds.
        Looper.myLooper()?.also { looper ->
            Handler(looper).apply {
                // If the calling thread has no looper, no auto-stop is scheduled. From the slider
                // callback, the coroutine runs on lifecycleScope's main dispatcher, so the main
                // looper is used.
                postDelayed(stopTimerRunnable, 5000)
            }.also { handler = it }
        }
    }

    @Synchronized
    fun stopRingtonePreview() {
        // Both fields may already be null, and both end null, so a repeated call does nothing
        // further.
        ringtonePlayer?.stop()
        ringtonePlayer = null
        handler?.removeCallbacks(stopTimerRunnable)
        handler = null
    }

    companion object

}
