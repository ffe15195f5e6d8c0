/*
 * Runs a full-screen night clock as an Android screensaver. onCreate sets the theme and the
 * default title and subtitle texts. onAttachedToWindow inflates the layout, registers a receiver
 * for time, timezone, next-alarm and kill-night-mode broadcasts, and posts the handler tasks,
 * which onDetachedFromWindow removes again along with the receiver. Every task runs on one shared
 * Handler and works on the rootView and overlayView that inflateLayout binds it to. Coroutines
 * launched from the receiver run on the main dispatcher under a supervisor job that onDestroy
 * cancels.
 */
package com.dorroro.adaptativealarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Handler
import android.service.dreams.DreamService
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextClock
import androidx.core.graphics.drawable.DrawableCompat
import com.dorroro.adaptativealarm.model.NightModeTouchOption
import settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import logging.Logger
import s5.AndroidVersions
import utils.AlarmDaoProvider.getPreferences as appSettings
import utils.AlarmDaoProvider.settingsRepository
import v5.AutoDimTask
import v5.ClockUpdateTask
import v5.NightOptionTask
import v5.ShowTask
import z4.ScreenOnReceiver

/**
 * Serves as its own touch listener and coroutine scope, so onTouch gets touches from both the root
 * view and the power-off image.
 */
class WakeMeUpDreamService : DreamService(), View.OnTouchListener, CoroutineScope {
    private var settings: SettingsRepository? = null
    /**
     * A SupervisorJob keeps one failed launch from cancelling the others; onDestroy cancels it so
     * receiver coroutines do not outlive the service.
     */
    private val coroutineJob: Job = SupervisorJob()
    private val handler = Handler()
    /**
     * Redraws the clock text and then passes itself back to scheduleRefresh, forming a loop that
     * runs until cancelRefresh in onDetachedFromWindow; the !! reads need onCreate and
     * inflateLayout to have run first.
     */
    private val clockRefresher: Runnable = object : Runnable {
        override fun run() {
            AndroidVersions.updateClockText(
                titleText!!,
                subtitleText!!,
                rootView!!,
                this@WakeMeUpDreamService,
                appSettings(this@WakeMeUpDreamService)
            )
            AndroidVersions.scheduleRefresh(handler, this)
        }
    }
    private var overlayView: View? = null
    private var rootView: View? = null
    /**
     * Lets onDetachedFromWindow unregister just once, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private var receiverRegistered: Boolean = false
    /**
     * Set from string resources in onCreate and not changed afterwards in this class.
     */
    private var titleText: String? = null
    private var subtitleText: String? = null

    init {
        Logger.log("cc:DreamSrv", "Screensaver allocated")
    }

    /**
     * Each task is a Runnable posted on the shared handler and bound to the current views in
     * inflateLayout, which always runs before the first post.
     */
    private val fadeTask: AutoDimTask = AutoDimTask(this, handler)
    private val shiftTask: ShowTask = ShowTask(this, handler)
    private val refreshTask: ClockUpdateTask = ClockUpdateTask(this, handler)
    private val dimmingTask: NightOptionTask = NightOptionTask(this, handler)
    /**
     * Time and timezone changes redraw the text and the layout and restart the refresher; a
     * next-alarm change redraws only the layout; a missing action is ignored.
     */
    private val intentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String = intent.getAction() ?: return
            Logger.log("cc:DreamSrv", "Screensaver onReceive, action: $action")
            // The kill action lies outside the when below; disableNightMode runs in a
            // main-dispatcher coroutine tied to coroutineJob.
            if ("com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE" == action) {
                launch { ScreenOnReceiver.disableNightMode(this@WakeMeUpDreamService, intent) }
            }
            when (action) {
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED -> {
                    AndroidVersions.updateClockText(
                        titleText!!,
                        subtitleText!!,
                        rootView!!,
                        context,
                        appSettings(this@WakeMeUpDreamService)
                    )
                    AndroidVersions.applyLayout(
                        this@WakeMeUpDreamService,
                        rootView!!,
                        appSettings(this@WakeMeUpDreamService)
                    )
                    // Uses clockRefresher, the same runnable that onAttachedToWindow schedules and
                    // onDetachedFromWindow cancels.
                    AndroidVersions.scheduleRefresh(handler, clockRefresher)
                }
                "android.app.action.NEXT_ALARM_CLOCK_CHANGED" -> {
                    AndroidVersions.applyLayout(
                        this@WakeMeUpDreamService,
                        rootView!!,
                        appSettings(this@WakeMeUpDreamService)
                    )
                }
            }
        }
    }

    /**
     * Combines the supervisor job with the main dispatcher, so launched work runs on the UI
     * thread.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineJob.plus(Dispatchers.Main)

    override fun onAttachedToWindow() {
        Logger.log("cc:DreamSrv", "Screensaver attached to window")
        super.onAttachedToWindow()
        val nightModeTouchOption: NightModeTouchOption = appSettings(this).nightModeTouchOption
        // Only the SHOW option makes the dream interactive, and only in that mode is the fade task
        // left unposted below.
        setInteractive(NightModeTouchOption.SHOW == nightModeTouchOption)
        setFullscreen(true)
        inflateLayout()
        val filter: IntentFilter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        filter.addAction("com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE")
        filter.addAction("android.app.action.NEXT_ALARM_CLOCK_CHANGED")
        // Registers only after inflateLayout, since the receiver dereferences rootView with !!.
        androidx.core.content.ContextCompat.registerReceiver(this, intentReceiver, filter, 4)
        receiverRegistered = true
        AndroidVersions.scheduleRefresh(handler, clockRefresher)
        if (NightModeTouchOption.SHOW != nightModeTouchOption) {
            handler.post(fadeTask)
        }
        handler.post(refreshTask)
        // Sets again the listener that inflateLayout has already put on this image.
        val imageView: ImageView = rootView!!.findViewById<View>(R.id.screenSaverPoweroff) as ImageView
        imageView.setOnTouchListener(this)
        if (appSettings(this).isNightOptionTaskEnabled) {
            handler.post(dimmingTask)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.log("cc:DreamSrv", "Screensaver configuration changed")
        super.onConfigurationChanged(newConfig)
        // Re-inflates only once the dream has a window; dimmingTask stays queued and is rebound to
        // the new overlay by inflateLayout.
        if (window != null) {
            handler.removeCallbacks(fadeTask)
            handler.removeCallbacks(shiftTask)
            handler.removeCallbacks(refreshTask)
            inflateLayout()
            if (NightModeTouchOption.SHOW != appSettings(this).nightModeTouchOption) {
                // The tasks come back 250 ms after the new layout is set, not at once.
                handler.postDelayed(fadeTask, 250L)
            }
            handler.postDelayed(refreshTask, 250L)
        }
    }

    override fun onCreate() {
        Logger.log("cc:DreamSrv", "Screensaver created")
        super.onCreate()
        settings = settingsRepository(this)
        setTheme(R.style.AppDreamTheme)
        titleText = getString(R.string.screensaver_default_title)
        subtitleText = getString(R.string.screensaver_default_subtitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any coroutines still running, such as a pending disableNightMode call.
        coroutineJob.cancel()
    }

    /**
     * Undoes every post and the receiver registration made by onAttachedToWindow and
     * onConfigurationChanged.
     */
    override fun onDetachedFromWindow() {
        Logger.log("cc:DreamSrv", "Screensaver detached from window")
        super.onDetachedFromWindow()
        handler.removeCallbacks(fadeTask)
        handler.removeCallbacks(shiftTask)
        handler.removeCallbacks(refreshTask)
        handler.removeCallbacks(dimmingTask)
        AndroidVersions.cancelRefresh(handler, clockRefresher)
        if (receiverRegistered) {
            unregisterReceiver(intentReceiver)
            receiverRegistered = false
        }
    }

    /**
     * The power-off image always finishes the dream; other touches repost shiftTask in SHOW mode
     * and finish in every other mode; returning false leaves the event unconsumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.getId() == R.id.screenSaverPoweroff) {
            finish()
        } else if (NightModeTouchOption.SHOW == appSettings(this).nightModeTouchOption) {
            // Removing before posting keeps a single queued copy of shiftTask however fast touches
            // come.
            handler.removeCallbacks(shiftTask)
            handler.post(shiftTask)
        } else {
            finish()
        }
        return false
    }

    /**
     * Runs on attach and on each configuration change, so the rootView and overlayView references,
     * the listeners and the task bindings are all renewed each time.
     */
    private fun inflateLayout() {
        setContentView(R.layout.activity_wake_me_up_dream)
        val textClock: TextClock = findViewById<View>(R.id.screenSaverTextClock) as TextClock
        val imageView: ImageView = findViewById<View>(R.id.screenSaverPoweroff) as ImageView
        val drawable: Drawable = DrawableCompat.wrap(imageView.getDrawable())
        overlayView = findViewById(R.id.screenSaverOverlay)
        // rootView is the overlay's parent, not the content root.
        rootView = overlayView!!.getParent() as View
        textClock.setTextSize(0, getResources().getDimension(appSettings(this).fontSize.fontSizeRes))
        AndroidVersions.updateClockText(titleText!!, subtitleText!!, rootView!!, this, appSettings(this))
        AndroidVersions.applyLayout(this, rootView!!, appSettings(this))
        findViewById<View>(R.id.screenSaverInnerLayout).setBackgroundColor(appSettings(this).backgroundColor)
        updateScreenBrightness()
        AndroidVersions.setupClockView(this, textClock)
        val nightModeTouchOption: NightModeTouchOption = appSettings(this).nightModeTouchOption
        // A custom text colour tints both the clock and the power icon; otherwise only the icon is
        // tinted, with a colour from resources.
        if (appSettings(this).hasCustomTextColor()) {
            textClock.setTextColor(appSettings(this).textColor)
            DrawableCompat.setTint(drawable, appSettings(this).textColor)
        } else {
            DrawableCompat.setTint(drawable, androidx.core.content.ContextCompat.getColor(this, R.color.searchviewHintText))
        }
        imageView.setImageDrawable(drawable)
        imageView.setOnTouchListener(this)
        // Only SHOW displays the power-off icon; EXIT and BRIGHTER hide it, and any other value
        // leaves it as inflated.
        when (nightModeTouchOption) {
            NightModeTouchOption.EXIT -> imageView.setVisibility(View.GONE)
            NightModeTouchOption.BRIGHTER -> imageView.setVisibility(View.GONE)
            NightModeTouchOption.SHOW -> imageView.setVisibility(View.VISIBLE)
            else -> Unit
        }
        rootView!!.setOnTouchListener(this)
        // The overlay starts fully transparent on each inflation, before the tasks are rebound to
        // it.
        overlayView!!.setAlpha(0.0f)
        fadeTask.bind(rootView!!, overlayView!!)
        shiftTask.bind(rootView!!, overlayView!!)
        dimmingTask.bind(overlayView!!)
        // Runs updateClockText and applyLayout a second time, after the background, brightness,
        // colours and visibility have been set.
        AndroidVersions.updateClockText(titleText!!, subtitleText!!, rootView!!, this, appSettings(this))
        AndroidVersions.applyLayout(this, rootView!!, appSettings(this))
    }

    /**
     * With low brightness on, applyBrightness gets true and the screen is not held bright; with it
     * off, both settings flip.
     */
    private fun updateScreenBrightness() {
        AndroidVersions.applyBrightness(appSettings(this).isDaydreamLowBrightness(), overlayView!!)
        // The screen is kept bright only when low brightness is off.
        setScreenBright(!appSettings(this).isDaydreamLowBrightness())
    }

    companion object
}
