/*
 * Shows the user's timers in a list, with a duration and label editor that either adds a new timer
 * or saves changes to a tapped one. Data flows from the application's TimerManager through the
 * view model: refresh() reloads, the timerDetails observer feeds the adapter and toggles the empty
 * and list views, and then starts the ticker. The ticker and the manager listener are started in
 * onResume and stopped in onPause, and updateScheduled keeps only one ticker chain alive. Edit
 * mode comes from the fragment arguments: it hides the add group, lets back finish the activity
 * and shows the window over the lock screen.
 */
package com.dorroro.adaptativealarm.presentation.timers

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import theme.ThemeHelper
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.common.WMUAlertDialog
import com.dorroro.adaptativealarm.common.WMUFragment
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import utils.hasText
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.databinding.FragmentTimersBinding
import timers.TimerManager
import scheduling.TimerManagerCallbacks
import viewmodels.TimersViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import repository.TimersModule
import java.util.concurrent.TimeUnit
import kotlin.math.max

class TimersFragment : WMUFragment() {

    /**
     * Self-reposting runnable on the root view, run about every 20 ms while the adapter reports
     * active timers. A missing binding or adapter counts as no active timers, and stopping clears
     * updateScheduled so a later scheduleUpdate can start a new chain.
     */
    private inner class ElapsedTicker : Runnable {
        override fun run() {
            val startTime = SystemClock.elapsedRealtime()
            val hasActiveTimers = (binding?.timersRv?.adapter as? TimersAdapter)?.hasActiveTimers() == true
            if (!hasActiveTimers) {
                updateScheduled = false
                return
            }
            // Adjust ticker delay to take execution time into account
            val delayTime = 20 + startTime - SystemClock.elapsedRealtime()
            // If this run took 3 ms the next post waits 17 ms; a run longer than 20 ms gives a
            // negative delay, which max clamps to 0.
            binding?.root?.postDelayed(this, max(0L, delayTime))
        }
    }

    /**
     * The flag stops a second post while a chain is pending. With a null binding nothing is posted
     * but the flag is still set, so later calls do nothing until cancelUpdate resets it.
     */
    @Synchronized
    private fun scheduleUpdate() {
        if (!updateScheduled) {
            // Start ticker
            binding?.root?.post(updateTicker)
            updateScheduled = true
        }
    }

    /**
     * Drops any pending tick and resets the flag, so the next scheduleUpdate, for example from
     * onResume, starts a fresh chain.
     */
    @Synchronized
    private fun cancelUpdate() {
        binding?.root?.removeCallbacks(updateTicker)
        updateScheduled = false
    }

    private var binding: FragmentTimersBinding? = null
    /**
     * Throws IllegalStateException outside the span from onCreateView to onDestroyView.
     */
    private val requireBinding get() = checkNotNull(binding)

    /**
     * Callbacks from the timer manager.
     */
    inner class TimerManagerListener : TimerManagerCallbacks {
        // Changes and removals only ask the view model to reload, and the observer then redraws
        // the list.
        override suspend fun onTimerChanged(timer: Timer) {
            viewModel.refresh()
        }

        override suspend fun onTimerRemoved(timer: Timer) {
            viewModel.refresh()
        }

        override suspend fun onTimerFinished(timer: Timer) {
            // The block touches views and the activity, so it runs on the main dispatcher, and it
            // is skipped when the fragment is not resumed.
            withContext(Dispatchers.Main) {
                if (isResumed) {
                    scheduleUpdate()

                    // In edit mode, close the activity once no timers remain.
                    if (editMode && timerManager.timers.isEmpty()) {
                        activity?.finish()
                    }
                }
            }
        }
    }

    private val updateTicker = ElapsedTicker()
    private val timerListener = TimerManagerListener()

    /**
     * Assigned in onCreate from the application object, so any access before that throws.
     */
    private lateinit var timerManager: TimerManager

    private var updateScheduled = false

    // Set from the fragment arguments; hides the "Add timer" group and lets back press finish the activity
    private var editMode = false

    // if we're editing (from clicking on a row), this is the timer we're changing,
    // otherwise is null
    private var editingTimer: Timer? = null

    /**
     * Fills the editor from a row tap and remembers the timer, so the next action click updates it
     * instead of adding one.
     */
    fun startEditingTimer(timer: Timer) {
        with (requireBinding) {

            // Splits the duration in milliseconds: 3,725,000 gives 1 hour, 2 minutes and 5
            // seconds. Durations of a day or more stay in the hours value.
            val hours = (timer.duration / DateUtils.HOUR_IN_MILLIS).toInt()
            val minutes = ((timer.duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS).toInt()
            val seconds = (((timer.duration % DateUtils.HOUR_IN_MILLIS) % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS).toInt()

            hoursPicker.value = hours
            minutesPicker.value = minutes
            secondsPicker.value = seconds

            // A label without text is replaced by the default label string, so saving stores that
            // string as the label.
            labelInput.setText(
                if (timer.label.hasText()) {
                    timer.label
                } else {
                    requireContext().getString(R.string.timer_default_label)
                }
            )

            actionButton.setText(R.string.save)
            editingTimer = timer
        }
    }

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast requires the application class to be WakeMeUpApplication; otherwise it throws
        // ClassCastException.
        timerManager =
            (requireContext().applicationContext as WakeMeUpApplication).timerManager

        // Process fragment arguments.
        val arguments = arguments
        // Without arguments, editMode stays false and the back callback is never registered.
        if (arguments != null) {
            val args = TimersFragmentArgs.fromBundle(arguments)

            editMode = args.editMode

            // In edit mode the back button finishes the activity
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                backPressCallback
            )
            // The callback is tied to this fragment's lifecycle and only intercepts back in edit
            // mode.
            backPressCallback.isEnabled = editMode
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTimersBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Built disabled at construction, before onCreate registers it.
     */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (editMode) {
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter is detached before the binding is dropped; with a null binding the ticker
        // and the observer do nothing.
        requireBinding.timersRv.adapter = null
        binding = null
    }

    override fun onPause() {
        // Unregistering while paused means onTimerFinished cannot run while the fragment is not
        // resumed.
        timerManager.removeListener(timerListener)

            // Stop the update ticker.
        cancelUpdate()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Start the update ticker.
        scheduleUpdate()

        timerManager.addListener(timerListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (editMode) {
            requireBinding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            activity?.let { activity ->
                if (! resources.getBoolean(R.bool.config_rotateAlarmAlert)) {
                    // Orientation is locked unless the rotation config allows turning.
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                }

                // These flags let the window appear over the lock screen and turn the screen on
                // and keep it on.
                activity.window.addFlags(
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
        }


        val isDarkTheme = ThemeHelper.isNightMode(
            this.requireActivity() as AppCompatActivity
        )

        StatusBarUtils.apply(
            requireActivity(),
            requireBinding.mainContent,
            isDarkTheme
        )

            // Show or hide the "Add timer" button
        requireBinding.addTimerGroup.visibility =
            if (editMode) View.GONE else View.VISIBLE

        // Hide the empty list group
        requireBinding.emptyRecyclerviewGroup.visibility = View.GONE


        with(requireBinding.timersRv) {
            layoutManager = LinearLayoutManager(requireContext())
            // Passing startEditingTimer lets a row tap load that timer into the editor.
            adapter = TimersAdapter(timerManager, ::startEditingTimer)
        }

        requireBinding.actionButton.setOnClickListener {
            val binding = requireBinding
            val hours = binding.hoursPicker.value
            val minutes = binding.minutesPicker.value
            val seconds = binding.secondsPicker.value
            // A zero duration is rejected with a dialog whose two callbacks do nothing.
            if (hours == 0 && minutes == 0 && seconds == 0) {
                WMUAlertDialog()
                    .setMessage(resources.getString(R.string.timer_duration_greater_than_0))
                    .setPositiveButtonText(R.string.ok)
                    .showWithCallbacks(
                        {},
                        { },
                        childFragmentManager,
                        "alarmapp:TimersFrg"
                    )
            } else {
                // Runs in the view lifecycle scope, so the work is cancelled when the view is
                // destroyed; the binding was captured before launch.
                viewLifecycleOwner.lifecycleScope.launch {
                    val label = binding.labelInput.text?.toString() ?: ""
                    // For 1 hour, 2 minutes and 5 seconds this is 3,600,000 + 120,000 + 5,000 =
                    // 3,725,000 ms.
                    val lengthMs = TimeUnit.HOURS.toMillis(hours.toLong()) + TimeUnit.MINUTES.toMillis(minutes.toLong()) + TimeUnit.SECONDS.toMillis(seconds.toLong());
                    if (editingTimer == null) {
                        timerManager.addTimer(lengthMs, label, false)
                    } else {
                        // Each result is reassigned to editingTimer, and the combined one is
                        // passed to updateTimer.
                        editingTimer = editingTimer?.withDuration(lengthMs)
                        editingTimer = editingTimer?.withLabel(label)
                        timerManager.updateTimer(editingTimer!!)
                        // After saving, the button and editingTimer return to add mode.
                        binding.actionButton.setText(R.string.add)
                        editingTimer = null
                    }
                    viewModel.refresh()
                }
            }
        }

        // The observer runs only while the view lifecycle is active, and binding?.let skips
        // updates after the view is gone.
        viewModel.timerDetails.observe(viewLifecycleOwner) { timers ->
            Logger.debug("alarmapp:TimersFragment", "observed with number of items : ${timers.size}")
            binding?.let {
                this.timers = timers

                // The progress bar is shown and hidden again within the same main-thread pass.
                it.progressHorizontal.visibility = View.VISIBLE

                it.timersRv.visibility = when (timers.isEmpty()) {
                    true -> View.GONE
                    false -> View.VISIBLE
                }

                it.noTimerDefined.visibility = when (timers.isEmpty()) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }

                (it.timersRv.adapter as? TimersAdapter)?.setTimers(timers)

                it.progressHorizontal.visibility = View.GONE

                if (
                    timers.isNotEmpty()
                ) {
                    // Restarts the ticker for a non-empty list; the ticker stops itself when no
                    // timer is active.
                    scheduleUpdate()
                }
            }
        }

        viewModel.refresh()
    }

    private var timers: List<Timer> = emptyList()

    /**
     * Builds the view model from a TimersModule on the fragment's appPreferences and ignores the
     * key and the saved-state handle. The unchecked cast returns TimersViewModel whatever
     * modelClass is asked for.
     */
    inner class TimersViewModelFactory(
        private val fragment: TimersFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val module = TimersModule(fragment.appPreferences)
            return TimersViewModel(module, requireActivity().application) as T
        }
    }

    /**
     * Created lazily through the factory on first access, which is in onViewCreated, and scoped to
     * this fragment.
     */
    private val viewModel: TimersViewModel by viewModels {
        TimersViewModelFactory(this)
    }
}
