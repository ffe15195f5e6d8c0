/*
 * Shows a full-screen night clock over the lock screen and keeps it updated until the user leaves.
 * Each view is built from the stored preferences, and a set of Runnable tasks runs on one
 * main-thread Handler. A broadcast receiver reacts to power, unlock, time and kill events. onStart
 * registers the receiver and onResume reads the battery state, sets the title and subtitle texts,
 * rebuilds the views and posts the tasks; onPause cancels every task and onStop unregisters the
 * receiver. setupViews and refreshRunnable both depend on titleText, subtitleText and parentView,
 * so these must be set before either runs.
 */
package com.dorroro.adaptativealarm

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.BatteryManager
import android.os.Handler
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextClock
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.common.WMUOverLockScreenActivity
import com.dorroro.adaptativealarm.model.NightModeTouchOption
import com.dorroro.adaptativealarm.tasker.TaskerEventSender
import com.dorroro.adaptativealarm.tasker.WakeMeUpTaskerNightModeLaunchedEventEditActivity
import kotlinx.coroutines.launch
import utils.AlarmDaoProvider
import s5.AndroidVersions
import s5.SettingsHelper
import logging.Logger
import v5.AutoDimTask
import v5.BrighterTask
import v5.ClockUpdateTask
import v5.NightOptionTask
import v5.ShowTask
import y5.BrightnessController
import z4.ScreenOnReceiver

class NightModeActivity : WMUOverLockScreenActivity(),
    View.OnTouchListener {

    /**
     * Created while the activity is instantiated on the main thread, so it uses that thread's
     * looper. Every task and refreshRunnable runs here, which lets removeCallbacks on this one
     * handler cancel them all.
     */
    private val handler = Handler()
    private var dimView: View? = null
    private var parentView: View? = null
    private var clockView: View? = null

    private var titleText: String? = null

    private var subtitleText: String? = null

    /**
     * Starts true, then onResume recomputes it from the battery broadcast and the receiver updates
     * it on plug and unplug events.
     */
    private var powerConnected = true

    /**
     * True from the moment the brightness prompt is built until its negative button is pressed.
     * Other classes can read it but only this class sets it.
     */
    var brightnessDialogShown = false
        private set

    /**
     * Each task gets this activity and the shared handler at construction, but is only bound to
     * views later, in setupViews.
     */
    private val autoDimTask = AutoDimTask(this, handler)
    private val brighterTask = BrighterTask(this, handler)
    private val nightOptionTask = NightOptionTask(this, handler)
    private val showTask = ShowTask(this, handler)
    private val clockUpdateTask = ClockUpdateTask(this, handler)

    private val taskerIntent: Intent

    init {
        Logger.log(TAG, "Screensaver allocated")

        // Built once and reused: sendTaskerEvent fills in its launched and stopped state before
        // each broadcast.
        taskerIntent = Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
            .putExtra(
                "com.twofortyfouram.locale.intent.extra.ACTIVITY",
                WakeMeUpTaskerNightModeLaunchedEventEditActivity::class.java.name
            )
    }

    /**
     * Redraws the clock text and then reschedules itself through scheduleRefresh, so it repeats
     * until onPause calls cancelRefresh. It dereferences titleText, subtitleText and parentView
     * with !!, so it must only be scheduled after onResume has set them and setupViews has run.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            AndroidVersions.updateClockText(
                this@NightModeActivity.titleText!!,
                this@NightModeActivity.subtitleText!!,
                parentView!!,
                this@NightModeActivity,
                AlarmDaoProvider.getPreferences(this@NightModeActivity)
            )
            AndroidVersions.scheduleRefresh(handler, this)
        }
    }

    /**
     * Receives only the actions added to the filter in onStart, and only between onStart and
     * onStop.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            Logger.trace(TAG, "ScreensaverActivity onReceive, action: $action")

            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    powerConnected = true
                    applyKeepScreenFlags()
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    powerConnected = false
                    applyKeepScreenFlags()
                }
                // Unlocking the device ends night mode.
                Intent.ACTION_USER_PRESENT -> {
                    finish()
                }
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED -> {
                    AndroidVersions.scheduleRefresh(handler, refreshRunnable)
                }

                AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED -> {}

                "com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE" -> {
                    // The disable call suspends, so it runs in the lifecycle scope and is
                    // cancelled if the activity is destroyed first.
                    lifecycleScope.launch {
                        ScreenOnReceiver.disableNightMode(
                            this@NightModeActivity,
                            intent
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs from both onResume and onConfigurationChanged. Each run inflates a fresh layout, so the
     * view fields and task bindings are replaced every time.
     */
    private fun setupViews() {
        setContentView(R.layout.clock_show)
        val p = AlarmDaoProvider.getPreferences(this)

        val background = findViewById<View>(R.id.background)
        background.setBackgroundColor(p.backgroundColor)

        clockView = findViewById(R.id.clock)
        (clockView as? TextClock)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            this@NightModeActivity.resources.getDimension(p.fontSize.fontSizeRes)
        )
        bindDimView()
        val dismissOnTouch = findViewById<ImageView>(R.id.dismiss_on_touch)
        val dotDrawable = DrawableCompat.wrap(dismissOnTouch.drawable)
        // A custom text colour tints both the clock and the dismiss dot; otherwise only the dot is
        // tinted, with a fixed colour resource.
        if (p.hasCustomTextColor()) {
            (clockView as TextClock).setTextColor(p.textColor)
            DrawableCompat.setTint(dotDrawable, p.textColor)
        } else {
            DrawableCompat.setTint(dotDrawable, ContextCompat.getColor(this, 2131100288))
        }
        dismissOnTouch.setImageDrawable(dotDrawable)
        dismissOnTouch.setOnTouchListener(this)

        val touchOption = p.nightModeTouchOption

        // Start auto dim immediately
        if (NightModeTouchOption.SHOW != touchOption) {
            handler.post(autoDimTask)
        } else {
            dimView?.alpha = 0f
        }

        when (touchOption) {
            // With EXIT, any touch already finishes the activity through onUserInteraction, so the
            // dot is hidden.
            NightModeTouchOption.EXIT -> dismissOnTouch.visibility = View.GONE
            NightModeTouchOption.BRIGHTER -> dismissOnTouch.visibility = View.VISIBLE
            NightModeTouchOption.SHOW -> dismissOnTouch.visibility = View.VISIBLE
            else -> {}
        }

        AndroidVersions.setupClockView(this, clockView as TextClock?)

        // Setup dimmer and tasks
        val dimLayout = dimView!!
        // The dim view's parent becomes parentView, which refreshRunnable draws the clock text
        // into.
        val parent = dimLayout.parent as View
        parentView = parent
        parent.forceLayout()
        dimLayout.forceLayout()

        dimLayout.alpha = 0f

        // Tasks are re-bound on every call so they act on the newly inflated views.
        autoDimTask.bind(parent, dimLayout)
        brighterTask.bind(parent)
        nightOptionTask.bind(dimLayout)
        showTask.bind(parent, dimLayout)

        // Hide system UI
        parent.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Set the current time and date
        AndroidVersions.updateClockText(
            titleText!!,
            subtitleText!!,
            parent, this, p
        )
        AndroidVersions.applyWindowStyle(this, parent, p)
    }

    override fun onOverlayStopped() {
    }

    override fun onOverlayStarted() {
        sendTaskerEvent(this, true, false)
    }

    override fun onOverlayRestarted() {
        sendTaskerEvent(this, true, false)
    }

    /**
     * Sends the same reused intent as a broadcast each time, after its extras are updated for this
     * state.
     */
    private fun sendTaskerEvent(context: Context, isLaunched: Boolean, isStopped: Boolean) {
        TaskerEventSender.sendNightModeEvent(taskerIntent, isLaunched, isStopped)
        context.sendBroadcast(taskerIntent)
        Logger.log(
            TAG,
            "sending a tasker night mode event as isLaunched=$isLaunched, isStopped=$isStopped"
        )
    }

    private fun bindDimView() {
        dimView = findViewById(R.id.dim_view)
        AndroidVersions.setupDimmer(this)
    }

    /**
     * Adds these bits to the window's existing flags and never clears any, so plug and unplug
     * events both leave the same flags set.
     */
    private fun applyKeepScreenFlags() {
        val w = window
        val winParams = w.attributes
        val bits =
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD

        winParams.flags = winParams.flags or bits
        w.attributes = winParams
    }

    /**
     * On Configuration changed like rotation, re-generate the UI and restart
     * the tasks.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.log(TAG, "Screensaver configuration changed")

        super.onConfigurationChanged(newConfig)
        // All pending tasks are removed before the views are rebuilt, so none of them runs against
        // views that have been thrown away.
        handler.removeCallbacks(autoDimTask)
        handler.removeCallbacks(showTask)
        handler.removeCallbacks(brighterTask)
        handler.removeCallbacks(clockUpdateTask)
        handler.removeCallbacks(nightOptionTask)
        setupViews()
        // Tasks restart 250 ms after the rebuild instead of immediately.
        val delay = 250L
        if (AlarmDaoProvider.getPreferences(this).nightModeTouchOption != NightModeTouchOption.SHOW) {
            handler.removeCallbacks(autoDimTask)
            handler.postDelayed(autoDimTask, delay)
        }
        handler.postDelayed(clockUpdateTask, delay)
        if (AlarmDaoProvider.getPreferences(this).isNightOptionTaskEnabled) {
            handler.postDelayed(nightOptionTask, delay)
        }
    }

    /**
     * Stops every task and the clock refresh, then reports the night-mode event as stopped.
     */
    override fun onPause() {
        handler.removeCallbacks(autoDimTask)
        handler.removeCallbacks(brighterTask)
        handler.removeCallbacks(showTask)
        handler.removeCallbacks(clockUpdateTask)
        handler.removeCallbacks(nightOptionTask)
        AndroidVersions.cancelRefresh(handler, refreshRunnable)
        sendTaskerEvent(this, false, true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "Launching a night mode activity")

        // Reset the brightness level
        val dimLevel: Int = AlarmDaoProvider.getPreferences(this).dimLevel
        // The brightness level is stored as a percentage; for example, a dimLevel of 30 gives a
        // level of 0.3f.
        brighterTask.setLevel(dimLevel / 100f)

        // Got a battery broadcast ?
        val intent = ContextCompat.registerReceiver(
            this, null, IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // If EXTRA_PLUGGED is missing, the default -1 matches no plugged type, so the device
        // counts as on battery.
        val plugged = intent!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)

        powerConnected =
            plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS

        // If called with intent extra acknowledging source as the main app UI
        if (this.intent.hasExtra("from_main_activity") && this.intent.getBooleanExtra(
                "from_main_activity", false
            )
        ) {
            // The extra is removed so the brightness prompt can appear only once per launch, not
            // on later resumes.
            this.intent.removeExtra("from_main_activity")
            // The prompt only appears on battery power, and only when the preferences allow it.
            if (!powerConnected && AlarmDaoProvider.getPreferences(this).shouldShowBrightnessPrompt()) {
                // Set brightness to maximum
                BrightnessController.setWindowBrightness(this, 1.0f)

                brightnessDialogShown = true
                val d = AlertDialog
                    .Builder(this)
                    .setTitle(resources.getString(R.string.dialog_title_permission))
                    .setMessage(R.string.dialog_message_permission)
                    .setNegativeButton(
                        resources.getString(R.string.dialog_negative_permission)
                    ) { _, _ ->
                        brightnessDialogShown = false
                        // Declining the prompt puts the window brightness back to the stored dim
                        // percentage.
                        val dimLevel = AlarmDaoProvider.getPreferences(this).dimLevel
                        BrightnessController.setWindowBrightness(this, dimLevel / 100f)
                    }
                    .setCancelable(true)
                    .create()
                // No dialog when settings can already be written
                if (!SettingsHelper.canWriteSettings(this)) d.show()
            }
        }

        // These must be set before setupViews and refreshRunnable run, because both dereference
        // them with !!.
        titleText = getString(R.string.night)
        subtitleText = getString(R.string.preview_dream)

        applyKeepScreenFlags()

        // Various screensaver tasks
        setupViews()
        handler.post(clockUpdateTask)
        if (AlarmDaoProvider.getPreferences(this).isNightOptionTaskEnabled) {
            handler.post(nightOptionTask)
        }
        // The refresh starts only after setupViews, so parentView is already set.
        AndroidVersions.scheduleRefresh(handler, refreshRunnable)
    }

    override fun onStart() {
        super.onStart()

        // Screen events
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction("com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE")
        // Not exported, so only broadcasts from the system or this app reach the receiver.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        // Matches the registration in onStart.
        unregisterReceiver(actionReceiver)
        super.onStop()
    }

    override fun onTouch(view: View, motion: MotionEvent): Boolean {
        // Only the dismiss dot has this listener; a touch on it ends night mode whatever the touch
        // option is.
        if (view.id == R.id.dismiss_on_touch) {
            finish()
            return true
        }
        return false
    }

    /**
     * Called for every touch or key before it is dispatched. Removing a task before posting it
     * again restarts the task instead of queuing a second copy.
     */
    override fun onUserInteraction() {
        val p = AlarmDaoProvider.getPreferences(this)
        val option = p.nightModeTouchOption

        when (option) {
            NightModeTouchOption.EXIT -> finish()
            NightModeTouchOption.BRIGHTER -> {
                handler.removeCallbacks(brighterTask)
                handler.post(brighterTask)
            }
            NightModeTouchOption.SHOW -> {
                handler.removeCallbacks(showTask)
                handler.post(showTask)
            }
            else -> {}
        }
    }

    companion object {
        private const val TAG = "cc:NightMode"
    }
}
