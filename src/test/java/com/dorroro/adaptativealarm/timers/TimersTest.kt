package com.dorroro.adaptativealarm.timers

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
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
import com.dorroro.adaptativealarm.services.TimerService
import com.dorroro.adaptativealarm.timer.ExpiredTimersActivity
import com.dorroro.adaptativealarm.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimersTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val notificationManager get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    private fun fragments(activity: MainActivity): List<Fragment> =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments.orEmpty()

    private fun timersScreen(activity: MainActivity) = fragments(activity).filterIsInstance<TimersFragment>().firstOrNull()

    /** Starts the app and opens the timers screen from the drawer. */
    private fun openTimers(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { fragments(activity).firstOrNull { it is AlarmsListFragment }?.view != null }
        val list = fragments(activity).first { it is AlarmsListFragment }
        shadowOf(activity).clickMenuItem(android.R.id.home)
        waitFor { list.childFragmentManager.fragments.any { it is DrawerDialogFragment && it.view != null } }
        list.childFragmentManager.fragments.first { it is DrawerDialogFragment }.requireView().findViewById<View>(R.id.action_timer).performClick()
        waitFor { timersScreen(activity)?.view != null }
        return activity
    }

    private fun add(activity: MainActivity, hours: Int, minutes: Int, seconds: Int, label: String) {
        val view = timersScreen(activity)!!.requireView()
        view.findViewById<NumberPicker>(R.id.hours_picker).value = hours
        view.findViewById<NumberPicker>(R.id.minutes_picker).value = minutes
        view.findViewById<NumberPicker>(R.id.seconds_picker).value = seconds
        view.findViewById<EditText>(R.id.label_input).setText(label)
        view.findViewById<Button>(R.id.action_button).performClick()
        waitFor { true }
    }

    private fun timer(label: String): Timer = app.syncManager.timers.first { it.label == label }

    /** The notifications shown, by their titles. */
    private fun notification(title: String): Notification? =
        notificationManager.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** What Android does with a pending intent of the timers' service: runs the service with it. */
    private fun run(operation: PendingIntent): TimerService {
        val service = Robolectric.buildService(TimerService::class.java, shadowOf(operation).savedIntent).create()
        service.startCommand(0, 1)
        waitFor { true }
        return service.get()
    }

    private fun action(notification: Notification, title: Int): PendingIntent =
        notification.actions.first { it.title == app.getString(title) }.actionIntent

    /** Tea and Eggs, added from the timers screen. */
    private fun teaAndEggs(): MainActivity = openTimers().also {
        add(it, 0, 1, 30, "Tea")
        add(it, 0, 2, 0, "Eggs")
        waitFor { app.syncManager.timers.size == 2 }
    }

    @Test
    fun addedTimersRunAndShowAndAZeroLengthIsRefused() {
        val activity = teaAndEggs()
        assertTrue(app.syncManager.timers.all { it.isRunning() })
        assertEquals(90_000L, timer("Tea").length)
        waitFor { timersScreen(activity)!!.requireView().findViewById<RecyclerView>(R.id.timers_rv).childCount == 2 }
        assertTrue(notification("Tea") != null && notification("Eggs") != null)

        add(activity, 0, 0, 0, "Nothing")
        waitFor { timersScreen(activity)!!.childFragmentManager.fragments.filterIsInstance<WMUAlertDialog>().firstOrNull()?.view != null }
        assertEquals(2, app.syncManager.timers.size)
    }

    @Test
    fun notificationButtonsPauseAddAMinuteAndReset() {
        teaAndEggs()
        run(action(notification("Tea")!!, R.string.timer_pause))
        assertTrue(timer("Tea").isPaused())
        val left = timer("Tea").remainingTime()
        run(action(notification("Tea")!!, R.string.timer_plus_1_min))
        assertEquals(left + 60_000L, timer("Tea").remainingTime())
        run(action(notification("Eggs")!!, R.string.timer_reset))
        assertTrue(timer("Eggs").isReset())
        assertNull(notification("Eggs"))
        // No timer runs any more: the service stops
        val service = run(action(notification("Tea")!!, R.string.timer_reset))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun anEndedTimerRingsOverTheLockScreenWhileTheOtherRuns() {
        teaAndEggs()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90))
        run(timerAlarm()!!.operation!!)
        assertTrue(timer("Tea").isExpired())
        assertTrue(timer("Eggs").isRunning())
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)

        val fullScreen = notificationManager.allNotifications.single { it.fullScreenIntent != null }.fullScreenIntent
        val screen = Robolectric.buildActivity(ExpiredTimersActivity::class.java, shadowOf(fullScreen).savedIntent).setup()
        assertTrue(!screen.get().isFinishing)
        run(action(notification("Tea")!!, R.string.timer_stop))
        waitFor { screen.get().isFinishing }
        assertTrue(timer("Tea").isReset())
        assertTrue(!shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
    }

    @Test
    fun theNotificationLinkOpensTheTimersScreenOnItsTimer() {
        teaAndEggs()
        val link = shadowOf(notification("Eggs")!!.contentIntent).savedIntents.last()
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        waitFor { timersScreen(activity)?.view != null }
        val view = timersScreen(activity)!!.requireView()
        assertEquals("Eggs", view.findViewById<EditText>(R.id.label_input).text.toString())
        assertEquals(2, view.findViewById<NumberPicker>(R.id.minutes_picker).value)
        assertEquals(app.getString(R.string.save), view.findViewById<Button>(R.id.action_button).text)
    }

    @Test
    fun timersComeBackAfterAReboot() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        teaAndEggs()
        // The reboot: the alarms and the notifications are gone
        while (alarmManager.nextScheduledAlarm != null) continue
        app.getSystemService(NotificationManager::class.java).cancelAll()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { notification("Tea") != null && timerAlarm() != null }
        assertEquals(timer("Tea").id, shadowOf(timerAlarm()!!.operation!!).savedIntent.getLongExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", -1))
    }

    private fun timerAlarm() = alarmManager.scheduledAlarms.firstOrNull {
        shadowOf(it.operation).savedIntent.component?.className == TimerService::class.java.name
    }
}
