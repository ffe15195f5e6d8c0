/*
 * Robolectric tests that drive the timers and stopwatch screens through MainActivity and check the
 * app's timer and stopwatch state, its notifications and its scheduled alarms. Each test opens a
 * screen from the drawer and acts through its views. It then does by hand what Android would do
 * with the app's pending intents: notification buttons and alarm operations become service starts,
 * by building TimerService or StopwatchService with the intent they saved. The test clock is moved
 * with ShadowSystemClock, so timers end and stopwatch time builds up without real waiting.
 */
package com.dorroro.adaptativealarm.timers

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.common.WMUAlertDialog
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.presentation.timers.TimersFragment
import com.dorroro.adaptativealarm.services.StopwatchService
import com.dorroro.adaptativealarm.services.TimerService
import com.dorroro.adaptativealarm.stopwatch.StopwatchFragment
import com.dorroro.adaptativealarm.timer.ExpiredTimersActivity
import com.dorroro.adaptativealarm.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimersTest {
    /**
     * The application whose syncManager, settingsRepository and mediaPlayerManager hold the state
     * that the assertions read.
     */
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * A getter, so each read takes the shadow of the system service as it is at that moment.
     */
    private val notificationManager get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * The fragments held by the navigation host's child manager, or an empty list while the host
     * or its manager is absent, so callers can keep polling.
     */
    private fun fragments(activity: MainActivity): List<Fragment> =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments.orEmpty()

    /**
     * Null until navigation shows TimersFragment.
     */
    private fun timersScreen(activity: MainActivity) = fragments(activity).filterIsInstance<TimersFragment>().firstOrNull()

    /** Starts the app and taps [entry] in the drawer. */
    private fun openFromDrawer(entry: Int): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The alarms list must have a view before the home item is tapped; the drawer then opens
        // as a DrawerDialogFragment inside the list's own child fragment manager, so that is where
        // it is searched.
        waitFor { fragments(activity).firstOrNull { it is AlarmsListFragment }?.view != null }
        val list = fragments(activity).first { it is AlarmsListFragment }
        shadowOf(activity).clickMenuItem(android.R.id.home)
        waitFor { list.childFragmentManager.fragments.any { it is DrawerDialogFragment && it.view != null } }
        list.childFragmentManager.fragments.first { it is DrawerDialogFragment }.requireView().findViewById<View>(entry).performClick()
        waitFor { true }
        return controller
    }

    /**
     * Returns the activity only once the timers screen has a view, so that add can reach its
     * pickers.
     */
    private fun openTimers(): MainActivity = openFromDrawer(R.id.action_timer).get().also { activity ->
        waitFor { timersScreen(activity)?.view != null }
    }

    /**
     * Fills the three pickers and the label, then taps the action button. When a timer row was
     * tapped first, the same call saves an edit, as anEditedRunningTimerGoesOnWithItsNewLength
     * does.
     */
    private fun add(activity: MainActivity, hours: Int, minutes: Int, seconds: Int, label: String) {
        val view = timersScreen(activity)!!.requireView()
        view.findViewById<NumberPicker>(R.id.hours_picker).value = hours
        view.findViewById<NumberPicker>(R.id.minutes_picker).value = minutes
        view.findViewById<NumberPicker>(R.id.seconds_picker).value = seconds
        view.findViewById<EditText>(R.id.label_input).setText(label)
        view.findViewById<Button>(R.id.action_button).performClick()
        waitFor { true }
    }

    /**
     * Throws if no timer has that label, so a missing timer fails the test here.
     */
    private fun timer(label: String): Timer = app.syncManager.timers.first { it.label == label }

    /** The notifications shown, by their titles. */
    private fun notification(title: String): Notification? =
        notificationManager.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** What Android does with a pending intent of the timers' service: runs the service with it. */
    private fun run(operation: PendingIntent): TimerService {
        // Delivers the wrapped intent to a fresh service as start id 1 and returns the service, so
        // tests can ask whether it stopped itself.
        val service = Robolectric.buildService(TimerService::class.java, shadowOf(operation).savedIntent).create()
        service.startCommand(0, 1)
        waitFor { true }
        return service.get()
    }

    /**
     * The button whose title equals the string resource; throws if the notification lacks that
     * button.
     */
    private fun action(notification: Notification, title: Int): PendingIntent =
        notification.actions.first { it.title == app.getString(title) }.actionIntent

    /** Tea and Eggs, added from the timers screen. */
    private fun teaAndEggs(): MainActivity = openTimers().also {
        add(it, 0, 1, 30, "Tea")
        add(it, 0, 2, 0, "Eggs")
        // Both timers must be saved before any test goes on.
        waitFor { app.syncManager.timers.size == 2 }
    }

    @Test
    fun addedTimersRunAndShowAndAZeroLengthIsRefused() {
        val activity = teaAndEggs()
        assertTrue(app.syncManager.timers.all { it.isRunning() })
        // 1 min 30 s from the pickers gives (1 × 60 + 30) × 1000 = 90_000 ms.
        assertEquals(90_000L, timer("Tea").length)
        // Both timers show as rows in the list.
        waitFor { timersScreen(activity)!!.requireView().findViewById<RecyclerView>(R.id.timers_rv).childCount == 2 }
        assertTrue(notification("Tea") != null && notification("Eggs") != null)

        // A length of 0:00:00 brings up a WMUAlertDialog and adds no third timer.
        add(activity, 0, 0, 0, "Nothing")
        waitFor { timersScreen(activity)!!.childFragmentManager.fragments.filterIsInstance<WMUAlertDialog>().firstOrNull()?.view != null }
        assertEquals(2, app.syncManager.timers.size)
    }

    @Test
    fun notificationButtonsPauseAddAMinuteAndReset() {
        teaAndEggs()
        // Each run call taps a notification button by running TimerService with that button's
        // intent.
        run(action(notification("Tea")!!, R.string.timer_pause))
        assertTrue(timer("Tea").isPaused())
        run(action(notification("Eggs")!!, R.string.timer_reset))
        assertTrue(timer("Eggs").isReset())
        // A reset timer's notification is removed.
        assertNull(notification("Eggs"))
        // The only timer left: "+1:00" is back in place of "Reset all"
        val left = timer("Tea").remainingTime()
        run(action(notification("Tea")!!, R.string.timer_plus_1_min))
        // One minute adds 60_000 ms to the time that was left.
        assertEquals(left + 60_000L, timer("Tea").remainingTime())
        // No timer runs any more: the service stops
        val service = run(action(notification("Tea")!!, R.string.timer_reset))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun anEditedRunningTimerGoesOnWithItsNewLength() {
        val activity = teaAndEggs()
        // Eight of Tea's 90 seconds pass before the edit.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8))
        val rows = timersScreen(activity)!!.requireView().findViewById<RecyclerView>(R.id.timers_rv)
        waitFor { rows.childCount == 2 }
        // Tapping the Tea row loads it into the form, so the add below saves it and creates
        // nothing new.
        rows.children.first { it.findViewById<TextView>(R.id.timer_label).text.toString() == "Tea" }.performClick()
        // The new length of 3:00 is 180_000 ms; less the 8_000 ms already run, that leaves 172_000
        // ms, checked to within 500 ms.
        add(activity, 0, 3, 0, "Tea")
        // 3:00 less the 8 s it ran (the test's clock may run on a few ms while the taps are handled)
        assertEquals(172_000.0, timer("Tea").remainingTime().toDouble(), 500.0)
    }

    @Test
    fun theResetAllButtonResetsTheRunningTimersAndStopsTheService() {
        teaAndEggs()
        // Among the three buttons that Android shows
        assertTrue(notification("Tea")!!.actions.take(3).any { it.title == app.getString(R.string.timer_reset_all) })
        // The button is tapped on Tea's notification, yet Eggs must be reset too.
        val service = run(action(notification("Tea")!!, R.string.timer_reset_all))
        assertTrue(app.syncManager.timers.all { it.isReset() })
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withAProgressiveLengthAnEndedTimerRisesToItsVolume() {
        // The crescendo reads the wall clock, which runs on in real time here: a short length
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        var player: ShadowMediaPlayer? = null
        // Keeps the shadow of the last MediaPlayer created, whose volume the checks below read.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        app.settingsRepository.setProgressiveVolume(1)
        teaAndEggs()
        // 90 s is Tea's whole length, so the next timer alarm is Tea's end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90))
        // Running the alarm's operation does what AlarmManager would do when the alarm goes off.
        run(timerAlarm()!!.operation!!)
        // With a progressive length, the ring starts close to silent.
        assertTrue(player!!.leftVolume < 0.1f)
        // Each check idles the main looper for 500 ms so that the crescendo can step. The loop
        // ends once the left volume equals the ringtone volume setting as a fraction; a setting of
        // 80 gives 0.8f.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            player!!.leftVolume == app.settingsRepository.timerRingtoneVolume / 100f
        }
    }

    @Test
    fun anEndedTimerRingsOverTheLockScreenWhileTheOtherRuns() {
        teaAndEggs()
        // After 90 s, Tea has ended while Eggs, at 120 s, still has 30 s to go.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90))
        run(timerAlarm()!!.operation!!)
        assertTrue(timer("Tea").isExpired())
        assertTrue(timer("Eggs").isRunning())
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)

        // The expired timer's notification must be the only one with a full-screen intent; single
        // fails on none or several.
        val fullScreen = notificationManager.allNotifications.single { it.fullScreenIntent != null }.fullScreenIntent
        // The expired-timers screen is opened from that full-screen intent.
        val screen = Robolectric.buildActivity(ExpiredTimersActivity::class.java, shadowOf(fullScreen).savedIntent).setup()
        assertTrue(!screen.get().isFinishing)
        // Stop on Tea's notification must reset Tea, finish the screen and end the vibration.
        run(action(notification("Tea")!!, R.string.timer_stop))
        waitFor { screen.get().isFinishing }
        assertTrue(timer("Tea").isReset())
        assertTrue(!shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
    }

    @Test
    fun theNotificationLinkOpensTheTimersScreenOnItsTimer() {
        teaAndEggs()
        // The content intent can hold a stack of intents; the last one is the screen that opens on
        // top.
        val link = shadowOf(notification("Eggs")!!.contentIntent).savedIntents.last()
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        waitFor { timersScreen(activity)?.view != null }
        val view = timersScreen(activity)!!.requireView()
        assertEquals("Eggs", view.findViewById<EditText>(R.id.label_input).text.toString())
        // Eggs lasts 2 minutes, so its minutes picker shows 2. The button reads Save because the
        // timer is opened for editing.
        assertEquals(2, view.findViewById<NumberPicker>(R.id.minutes_picker).value)
        assertEquals(app.getString(R.string.save), view.findViewById<Button>(R.id.action_button).text)
    }

    @Test
    fun timersComeBackAfterAReboot() {
        // WorkManager runs its work synchronously on the calling thread, so work queued by the
        // boot broadcast finishes inside the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        teaAndEggs()
        // The reboot: the alarms and the notifications are gone
        while (alarmManager.nextScheduledAlarm != null) continue
        app.getSystemService(NotificationManager::class.java).cancelAll()

        // The boot broadcast must bring back both Tea's notification and a timer alarm.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { notification("Tea") != null && timerAlarm() != null }
        // Tea ends first, so the alarm that is set up again carries Tea's id in the timer-id
        // extra; getLongExtra gives -1 if the extra is missing.
        assertEquals(timer("Tea").id, shadowOf(timerAlarm()!!.operation!!).savedIntent.getLongExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", -1))
    }

    /**
     * The first scheduled alarm whose operation targets TimerService, or null while there is none.
     */
    private fun timerAlarm() = alarmManager.scheduledAlarms.firstOrNull {
        shadowOf(it.operation).savedIntent.component?.className == TimerService::class.java.name
    }

    /**
     * Throws if there is no current stopwatch.
     */
    private fun stopwatch() = app.mediaPlayerManager.getCurrentStopwatch()!!

    private fun laps() = app.mediaPlayerManager.getLapsFor(stopwatch().id!!)

    @Test
    fun theStopwatchRecordsTwoLapsAndResets() {
        val activity = openFromDrawer(R.id.action_stopwatch).get()
        waitFor { fragments(activity).firstOrNull { it is StopwatchFragment }?.view != null }
        val view = fragments(activity).first { it is StopwatchFragment }.requireView()
        view.findViewById<View>(R.id.play_pause).performClick()
        waitFor { stopwatch().isRunning }
        // The first lap is taken at 1_500 ms; the second comes 2_250 ms later, at 3_750 ms in
        // total.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_500))
        view.findViewById<View>(R.id.new_lap).performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(2_250))
        view.findViewById<View>(R.id.new_lap).performClick()
        // Laps come back newest first, so they pair with 3_750 and then 1_500; each may run up to
        // 100 ms over.
        waitFor { laps().size == 2 }
        // The laps, the last first (the test's clock may run on a few ms while the taps are handled)
        assertTrue(laps().zip(listOf(3_750L, 1_500L)).all { (lap, at) -> lap.accumulatedTime - at in 0..100 })
        // The two recorded laps must give three rows in the list's adapter.
        waitFor { view.findViewById<RecyclerView>(R.id.laps_list).adapter?.itemCount == 3 }
        // The time shown, with hundredths (the test's clock runs on a little while the taps are handled)
        waitFor { view.findViewById<TextView>(R.id.stopwatch_time_text).text.matches(Regex("00:0[34]")) }
        // The hundredths field must hold exactly two digits.
        assertTrue(view.findViewById<TextView>(R.id.stopwatch_hundredths_text).text.matches(Regex("[0-9]{2}")))

        view.findViewById<View>(R.id.reset).performClick()
        // Reset must clear both the stopwatch and its laps.
        waitFor { stopwatch().isReset && laps().isEmpty() }
    }

    @Test
    fun stopwatchNotificationButtonsAct() {
        val controller = openFromDrawer(R.id.action_stopwatch)
        waitFor { fragments(controller.get()).firstOrNull { it is StopwatchFragment }?.view != null }
        fragments(controller.get()).first { it is StopwatchFragment }.requireView().findViewById<View>(R.id.play_pause).performClick()
        waitFor { stopwatch().isRunning }
        // The user leaves the app: the stopwatch shows its notification
        controller.pause().stop()
        // The stopwatch notification is found by its title, the stopwatch string.
        waitFor { notification(app.getString(R.string.stopwatch)) != null }

        val lap = action(notification(app.getString(R.string.stopwatch))!!, R.string.action_lap)
        // The Lap button's intent is delivered to a new StopwatchService as start id 1, as Android
        // would deliver it.
        Robolectric.buildService(StopwatchService::class.java, shadowOf(lap).savedIntent).create().startCommand(0, 1)
        waitFor { laps().size == 1 }
        // The Pause button is read again from the notification as it now stands.
        val pause = action(notification(app.getString(R.string.stopwatch))!!, R.string.action_pause)
        Robolectric.buildService(StopwatchService::class.java, shadowOf(pause).savedIntent).create().startCommand(0, 1)
        waitFor { stopwatch().isPaused }
    }
}
