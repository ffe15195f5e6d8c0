/*
 * Drives the stopwatch screen: it shows the running time, a lap list and play/pause, reset and lap
 * buttons, all backed by a StopwatchModel that shares a NotificationModel. onViewCreated builds
 * both models and wires the click handlers. onStart loads the model, builds the laps list, marks
 * the notification model active and calls updateUi. onResume registers a listener whose changes
 * rerun updateUi. While the stopwatch is not reset, StopwatchTimerRunnable reposts itself on the
 * time text to refresh the display and blink it when paused. onPause undoes this in reverse: it
 * deactivates notifications, drops the listener, stops the refresh loop and clears keep-screen-on.
 */
package com.dorroro.adaptativealarm.stopwatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Stopwatch
import com.dorroro.adaptativealarm.model.entity.StopwatchLap
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.StatusBarUtils

import stopwatchmodel.StopwatchListener
import stopwatchmodel.StopwatchModel
import laps.LapsAdapter
import theme.ThemeHelper
import display.StopwatchTimeDisplay
import notification.NotificationModel
import databinding.FragmentStopwatchBinding
import events.AlarmNotifier
import transition.TransitionHelper
import logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.pow

class StopwatchFragment : Fragment() {

    private var _binding: FragmentStopwatchBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Both models are created in onViewCreated, so every lifecycle callback after it can use them.
     */
    private lateinit var mStopwatchModel: StopwatchModel
    private lateinit var mNotificationModel: NotificationModel
    /**
     * Read from the model on every access rather than cached, so each caller sees the latest
     * state.
     */
    val stopwatch: Stopwatch get() = mStopwatchModel.currentStopwatch()
    /**
     * One shared instance, so that removeCallbacks in stopUpdating can find any copy of it that is
     * already posted.
     */
    private val timerRunnable = StopwatchTimerRunnable()
    private val stopwatchListener = StopwatchChangeListener()

    /**
     * Adapter and layout manager are only assigned inside the onStart coroutine, after the model
     * has loaded.
     */
    private lateinit var mLapsAdapter: LapsAdapter
    private lateinit var mLapsLayoutManager: LinearLayoutManager

    private var timeDisplay: StopwatchTimeDisplay? = null

    /**
     * Enabled from the start, so back always routes to the activity's navigateUp when the host is
     * a MainActivity.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navigateBack()
        }
    }

    private fun navigateBack() {
        (activity as? MainActivity)?.navigateUp()
    }

    /**
     * The screen is kept on only while the stopwatch runs and the notification model reports
     * active; any other combination clears the flag.
     */
    private fun adjustWakeLock() {
        Logger.log("dorroro:Stopwatch", "adjustWakeLock")
        val notificationActive = mNotificationModel.isActive()
        if (stopwatch.isRunning && notificationActive) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            clearKeepScreenOn()
        }
    }

    private fun clearKeepScreenOn() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private suspend fun loadLaps(): List<StopwatchLap> =
        mStopwatchModel.getLaps(requireContext(), false)


    /**
     * The adapter and buttons are refreshed before the null check, so they update even when the
     * model returns no lap. Only a lap numbered 2 drops the existing row views and re-shows the
     * list without clearing its data. The circle then gets the reloaded laps and the list jumps to
     * position 0.
     */
    private suspend fun addLap() {
        AlarmNotifier.notifyAction(R.string.action_lap, R.string.label_wmu)
        Logger.log("dorroro:Stopwatch", "Adding a lap")
        val lap = mStopwatchModel.addLap(requireContext())
        mLapsAdapter.notifyDataSetChanged()
        updateButtons()
        lap ?: return

        if (lap.lapNumber == 2) {
            binding.stopwatchFragment.lapsList.removeAllViewsInLayout()
            showOrHideLaps(clearLaps = false)
        }
        binding.stopwatchFragment.stopwatchCircle?.setLaps(loadLaps())
        binding.stopwatchFragment.lapsList.scrollToPosition(0)
    }

    /**
     * The circle is handed the post-reset laps from the model before its own reset, so it never
     * keeps laps from before the reset.
     */
    private suspend fun doReset() {
        Logger.log("dorroro:Stopwatch", "doReset")
        AlarmNotifier.notifyAction(R.string.action_reset, R.string.label_wmu)
        mStopwatchModel.reset(requireContext())
        binding.stopwatchFragment.stopwatchCircle?.setLaps(mStopwatchModel.getLaps(requireContext(), false))
        binding.stopwatchFragment.stopwatchCircle?.reset()
    }

    /**
     * Always leaves the list VISIBLE. clearLaps only decides whether the adapter is emptied first,
     * inside a transition begun on the window's root view.
     */
    private fun showOrHideLaps(clearLaps: Boolean) {
        Logger.log("dorroro:Stopwatch", "showOrHideLaps clearLaps=$clearLaps")
        val window = requireActivity().window
        val rootView = window.decorView.rootView ?: return
        TransitionHelper.beginTransition(rootView as ViewGroup)
        if (clearLaps) {
            mLapsAdapter.clearLaps()
        }
        binding.stopwatchFragment.lapsList.visibility = View.VISIBLE
    }

    /**
     * Stopping first keeps at most one chain of timer posts alive, even if startUpdating is called
     * repeatedly by updateUi.
     */
    private fun startUpdating() {
        stopUpdating()
        binding.stopwatchFragment.stopwatchTime.stopwatchTimeText.post(timerRunnable)
    }

    /**
     * Both steps are needed: removeCallbacks drops a pending post, and cancelling the job stops a
     * refresh coroutine already running, which would otherwise post the runnable again.
     */
    private fun stopUpdating() {
        binding.stopwatchFragment.stopwatchTime.stopwatchTimeText.removeCallbacks(timerRunnable)
        timerRunnable.job?.cancel()
    }

    /**
     * The animated icon is chosen from the state before the change, so pausing shows pause-to-play
     * and starting shows play-to-pause. The circle is reset in both cases.
     */
    private suspend fun togglePlayPause() {
        if (stopwatch.isRunning) {
            Logger.log("dorroro:Stopwatch", "Pausing a stopwatch")
            binding.playPause.setImageResource(R.drawable.ic_pause_play_animation)
            AlarmNotifier.notifyAction(R.string.action_pause, R.string.label_wmu)
            mStopwatchModel.pause(requireContext())
        } else {
            Logger.log("dorroro:Stopwatch", "Starting a stopwatch")
            binding.playPause.setImageResource(R.drawable.ic_play_pause_animation)
            AlarmNotifier.notifyAction(R.string.action_start, R.string.label_wmu)
            mStopwatchModel.start(requireContext())
        }

        binding.stopwatchFragment.stopwatchCircle?.reset()
    }

    /**
     * Switches to Main because it changes views. The icon is ic_pause_play for reset or paused and
     * ic_play_pause otherwise. Reset is visible in RESET, RUNNING and PAUSED, while the lap button
     * shows only while RUNNING.
     */
    private suspend fun updateButtons() = withContext(Dispatchers.Main) {
        Logger.log("dorroro:Stopwatch", "update buttons")
        when {
            stopwatch.isReset -> {
                Logger.log("dorroro:Stopwatch", "Updating buttons : isReset")
                binding.playPause.setImageResource(R.drawable.ic_pause_play)
            }

            stopwatch.isPaused -> {
                Logger.log("dorroro:Stopwatch", "Updating buttons : isPaused")
                binding.playPause.setImageResource(R.drawable.ic_pause_play)
            }

            stopwatch.isRunning -> {
                Logger.log("dorroro:Stopwatch", "Updating buttons : isRunning")
                binding.playPause.setImageResource(R.drawable.ic_play_pause)
            }

            else -> {
                Logger.log("dorroro:Stopwatch", "Updating buttons : isElse")
                binding.playPause.setImageResource(R.drawable.ic_play_pause)
            }
        }

        binding.reset.isClickable = true
        binding.newLap.isClickable = true

        binding.reset.visibility = when (stopwatch.state) {
            Stopwatch.State.RESET,
            Stopwatch.State.RUNNING,
            Stopwatch.State.PAUSED -> View.VISIBLE

            else -> View.GONE
        }

        binding.newLap.visibility = when (stopwatch.state) {
            Stopwatch.State.RUNNING -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Lap times are only pushed while item 0 is the first visible row. For example, after the user
     * scrolls so row 3 is first, only the main display keeps ticking.
     */
    suspend fun refreshTime() {
        val stopwatch = this.stopwatch
        val time = stopwatch.totalTime

        timeDisplay?.update(time)

        val lm = mLapsLayoutManager
        val top = lm.findFirstVisibleItemPosition() == 0
        if (!stopwatch.isReset && top) {
            val lapsList = binding.stopwatchFragment.lapsList
            mLapsAdapter.updateTimes(lapsList, time)
        }
    }

    /**
     * Runs in order: keep-screen-on, a one-off time refresh, the periodic loop (unless reset), lap
     * visibility (clearing the laps when reset) and finally the buttons.
     */
    private suspend fun updateUi() = withContext(Dispatchers.Main) {
        adjustWakeLock()
        Logger.log("dorroro:Stopwatch", "Stopwatch updateUI")
        refreshTime()
        val stopwatch = this@StopwatchFragment.stopwatch
        if (!stopwatch.isReset) {
            startUpdating()
        }
        showOrHideLaps(stopwatch.isReset)
        updateButtons()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with the fragment as lifecycle owner removes the callback when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStopwatchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        // This coroutine runs later on lifecycleScope, while the listener removal, loop stop and
        // flag clearing below happen at once.
        lifecycleScope.launch {
            if (mNotificationModel.isActive()) {
                mNotificationModel.setActive(false)
                mStopwatchModel.syncNotification()
            }
        }
        // Without removal, model changes would keep calling updateUi on a paused fragment.
        mStopwatchModel.removeListener(stopwatchListener)
        stopUpdating()
        clearKeepScreenOn()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mStopwatchModel.addListener(stopwatchListener)
    }

    override fun onStart() {
        super.onStart()
        // Load must finish before the circle, adapter and list are built from the model. The
        // notification model is activated only if it is inactive, so syncNotification runs once
        // per change.
        lifecycleScope.launch {
            mStopwatchModel.load(requireContext())
            binding.stopwatchFragment.stopwatchCircle?.update(stopwatch, mStopwatchModel.getLaps(requireContext(), false))
            mLapsAdapter = LapsAdapter(requireContext(), mStopwatchModel)
            mLapsLayoutManager = LinearLayoutManager(requireContext())
            binding.stopwatchFragment.lapsList.run {
                // The cast throws if the list's animator is not a SimpleItemAnimator.
                val animator = itemAnimator as SimpleItemAnimator
                animator.supportsChangeAnimations = false
                layoutManager = mLapsLayoutManager
                adapter = mLapsAdapter
            }


            if (!mNotificationModel.isActive()) {
                mNotificationModel.setActive(true)
                mStopwatchModel.syncNotification()
            }
            updateUi()
        }
    }

    /**
     * Models are created here, before onStart, which relies on them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mNotificationModel = NotificationModel()
        mStopwatchModel = StopwatchModel(requireContext(), mNotificationModel)

        val isDarkTheme = ThemeHelper.isNightMode(requireActivity() as AppCompatActivity)
        StatusBarUtils.apply(requireActivity(), binding.mainContent, isDarkTheme)

        timeDisplay = StopwatchTimeDisplay(
            binding.stopwatchFragment.stopwatchTime.stopwatchTimeText,
            binding.stopwatchFragment.stopwatchTime.stopwatchHundredthsText
        )

        binding.stopwatchFragment.circleTouchArea.setOnClickListener(ToggleClickListener())

        // The circle touch filter is attached only when the layout contains a stopwatchCircle.
        if (binding.stopwatchFragment.stopwatchCircle != null) {
            binding.stopwatchFragment.circleTouchArea.setOnTouchListener(CircleTouchListener())
        }

        binding.backButton.setOnClickListener {
            navigateBack()
        }

        binding.playPause.setOnClickListener {
            lifecycleScope.launch {
                togglePlayPause()
            }
        }

        binding.reset.setOnClickListener {
            lifecycleScope.launch {
                doReset()
            }
        }

        // Taps in any state other than RUNNING are ignored.
        binding.newLap.setOnClickListener {
            lifecycleScope.launch {
                when (stopwatch.state) {
                    Stopwatch.State.RUNNING -> addLap()
                    else -> {}
                }
            }
        }
    }

    /**
     * Each run launches one Main coroutine that refreshes the time, sets the blink alpha and
     * reposts itself. Reposting stops once the stopwatch is reset or the fragment is no longer
     * resumed.
     */
    inner class StopwatchTimerRunnable : Runnable {

        /**
         * Holds the latest coroutine so stopUpdating can cancel it.
         */
        var job: Job? = null

        override fun run() {
            val start = Clock.now()
            job = lifecycleScope.launch(Dispatchers.Main) {
                refreshTime()

                val touchArea =
                    binding.stopwatchFragment.stopwatchCircle ?: binding.stopwatchFragment.circleTouchArea
                val stopwatch = this@StopwatchFragment.stopwatch

                // When paused, the text is hidden during the first half of each second unless the
                // area is pressed. For example, a start of 12300 gives 300 < 500, so the text is
                // hidden; 12700 shows it.
                if (stopwatch.isPaused && start % 1000 < 500L) {
                    if (touchArea?.isPressed == true) {
                        binding.stopwatchFragment.stopwatchTime.stopwatchTimeText.alpha = 1f
                        binding.stopwatchFragment.stopwatchTime.stopwatchHundredthsText.alpha = 1f
                    } else {
                        binding.stopwatchFragment.stopwatchTime.stopwatchTimeText.alpha = 0f
                        binding.stopwatchFragment.stopwatchTime.stopwatchHundredthsText.alpha = 0f
                    }
                } else {
                    binding.stopwatchFragment.stopwatchTime.stopwatchTimeText.alpha = 1f
                    binding.stopwatchFragment.stopwatchTime.stopwatchHundredthsText.alpha = 1f
                }
                if (!stopwatch.isReset && isResumed) {
                    // Time spent in this run is subtracted from the delay: running with 10 ms
                    // elapsed waits 15 ms, and 30 ms elapsed waits 0.
                    val delay = if (stopwatch.isPaused) 500L else 25L
                    val now = Clock.now()
                    val elapsed = now - start
                    val wait = delay - (elapsed)
                    binding.stopwatchFragment.stopwatchTime.stopwatchTimeText.postDelayed(
                        this@StopwatchTimerRunnable,
                        maxOf(0L, wait)
                    )
                }
            }
        }
    }

    /**
     * Toggles through the model directly, without setting the animated icon or resetting the
     * circle as togglePlayPause does.
     */
    inner class ToggleClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            lifecycleScope.launch {
                if (stopwatch.isRunning) {
                    mStopwatchModel.pause(requireContext())
                } else {
                    mStopwatchModel.start(requireContext())
                }
            }
        }
    }

    /**
     * Consumes an ACTION_DOWN outside the circle so the click listener on the same view does not
     * fire. Take width 200, height 240 and paddingBottom 40: the centre is (100,100) and the
     * radius 100. A touch at (190,190) gives 0.81+0.81=1.62, which is consumed, while (100,150)
     * gives 0.25 and passes through.
     */
    inner class CircleTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // Make sure this is a tap on the circle and not the surrounding padding!
                val xCenter = v.width / 2.0f
                // Bottom padding is excluded so the centre sits within the drawn circle.
                val yCenter = (v.height - v.paddingBottom) / 2.0f
                val radius = minOf(xCenter, yCenter).toDouble()

                val xDiff = event.x - xCenter
                val yDiff = event.y - yCenter
                val distSquared = (xDiff / radius).pow(2) + (yDiff / radius).pow(2)

                // Consume the event if the distance is larger than the circle
                return !(distSquared <= 1.0)
            }
            // Other actions are never consumed.
            return false
        }
    }

    /**
     * Lap additions are ignored here. Changes refresh the UI only while the notification model is
     * active, which is between onStart activating it and onPause clearing it.
     */
    inner class StopwatchChangeListener : StopwatchListener {
        override fun onLapAdded(lap: StopwatchLap) {
        }

        override fun onStopwatchChanged(before: Stopwatch, after: Stopwatch) {
            if (mNotificationModel.isActive()) {
                lifecycleScope.launch {
                    updateUi()
                }
            }
        }
    }

    companion object {

    }
}
