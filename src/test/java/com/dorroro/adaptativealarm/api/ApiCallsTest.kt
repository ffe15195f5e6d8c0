/*
 * Tests how the app handles AlarmClock intents from other programs and its own shortcut intents,
 * started as Android starts them. The AlarmClock intents set an alarm, dismiss an alarm or set a
 * timer; they go to HandleWakeMeUpApiCalls. Shortcut intents go to HandleShortcutsCalls and
 * ShortcutQuicknapActivity. Each call builds the activity with the intent, settles background work
 * through the engine helper and expects the activity to be finishing. Results are read back as
 * stored alarms, their occurrences and scheduled platform alarms, timers, or the next activity
 * started. The quick nap tests drive the Compose screen through the empty compose rule.
 */
package com.dorroro.adaptativealarm.api

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.provider.AlarmClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.HandleShortcutsCalls
import com.dorroro.adaptativealarm.HandleWakeMeUpApiCalls
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.Popup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ShortcutQuicknapActivity
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.services.FireAlarmService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import states.AlarmState
import utils.AlarmDaoProvider
import java.util.Calendar

/** Other programs' intents and the app shortcuts, started as Android starts them. */
@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Built on the same application. Tests use it to settle background work, list an alarm's
     * occurrences, turn times into comparable values and deliver scheduled platform alarms one at
     * a time.
     */
    private val engine = EngineTestSupport(app)

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Registers a plain Binder as what a bindService call to FireAlarmService connects to. This
     * lets the dismiss test, which makes an alarm ring, bind to that service.
     */
    @Before
    fun bindable() = shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, FireAlarmService::class.java), Binder())

    @After
    fun tearDown() = engine.close()

    /**
     * Starts the activity with the intent as its launch intent and settles background work. It
     * then asserts that the activity finished, because every API call here is expected to close
     * its handler.
     */
    private fun call(intent: Intent) = Robolectric.buildActivity(HandleWakeMeUpApiCalls::class.java, intent).setup().get()
        .also { engine.settle(); assertTrue(it.isFinishing) }

    /**
     * The repository call suspends, so it runs under runBlocking.
     */
    private fun alarms() = runBlocking { app.alarmRepository.getAlarms() }

    @Test
    fun setAlarmWithSkipUiCreatesAndSchedulesItAndDaysMakeItRepeat() {
        call(Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 6).putExtra(AlarmClock.EXTRA_MINUTES, 15)
            .putExtra(AlarmClock.EXTRA_MESSAGE, "Gym").putExtra(AlarmClock.EXTRA_SKIP_UI, true))
        // single() fails if the call stored no alarm or more than one.
        val gym = alarms().single()
        // Puts hour, minutes and the count of enabled days into one list, so a single assertion
        // checks all three. Zero enabled days is the one-shot case.
        assertEquals(listOf(6, 15, 0), listOf(gym.hour, gym.minutes, gym.daysOfWeek.countEnabledDays()))
        assertEquals("Gym", gym.label)
        val instance = engine.instances(gym).single()
        assertEquals(AlarmState.SCHEDULED_STATE, instance.alarmState)
        // Here at(...) is compared with minutes after midnight: 6 * 60 + 15 = 375 for 06:15.
        assertEquals(6 * 60 + 15, engine.at(instance.alarmTime).second)
        assertTrue(engine.scheduled().isNotEmpty())

        // EXTRA_DAYS takes Calendar day constants. Both days given here must end up enabled on the
        // new alarm.
        call(Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 7).putExtra(AlarmClock.EXTRA_MINUTES, 0)
            .putExtra(AlarmClock.EXTRA_DAYS, arrayListOf(engine.monday, engine.day(5)))
            .putExtra(AlarmClock.EXTRA_SKIP_UI, true))
        // The Gym alarm is still stored, so the new alarm is picked out by its hour.
        val repeating = alarms().single { it.hour == 7 }
        assertTrue(repeating.daysOfWeek.isDayEnabled(engine.monday) && repeating.daysOfWeek.isDayEnabled(engine.day(5)))
        assertEquals(2, repeating.daysOfWeek.countEnabledDays())
        // Monday is one of the chosen days, so the first occurrence is expected on Monday.
        assertEquals(engine.monday, engine.at(engine.instances(repeating).single().alarmTime).first)
    }

    @Test
    fun setAlarmWithoutSkipUiOpensTheEditScreenOnTheNewAlarm() {
        // Without EXTRA_SKIP_UI the alarm is still stored, but the handler also starts
        // MainActivity to edit it.
        val api = call(Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 6))
        val edit = shadowOf(api).nextStartedActivity
        assertEquals(MainActivity::class.java.name, edit.component!!.className)
        // The edit intent's data URI must end with the new alarm's id as its last path segment.
        assertEquals(alarms().single().id, edit.data!!.lastPathSegment!!.toLong())
    }

    @Test
    fun setAlarmWithoutHourOpensTheNewAlarmShortcut() {
        // With no EXTRA_HOUR nothing is stored. The handler forwards to the new-alarm shortcut
        // instead.
        val api = call(Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_MESSAGE, "Gym"))
        assertTrue(alarms().isEmpty())
        val shortcut = shadowOf(api).nextStartedActivity
        assertEquals(HandleShortcutsCalls::class.java.name, shortcut.component!!.className)
        // Runs the shortcut handler on the forwarded intent to see where it leads.
        val main = shadowOf(Robolectric.buildActivity(HandleShortcutsCalls::class.java, shortcut).setup().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("dorroro.create.new", false))
    }

    @Test
    fun dismissAlarmWhileOneRingsDismissesIt() {
        val alarm = engine.weekdayAlarm(7, 30)
        // The last flag is the enabled flag, as the location tests' save helper shows, so the
        // alarm is stored enabled.
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        // Three deliveries: the two notifications before the ring, then the ring itself.
        repeat(3) { engine.deliverNextAlarm() }
        // The ring starts the fire service, which makes the alarm ring
        Robolectric.buildService(FireAlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        engine.settle()
        assertEquals(AlarmState.FIRED_STATE, engine.instances(alarm).single().alarmState)

        // Sent while the occurrence is in FIRED_STATE, so this dismisses the ringing one.
        call(Intent(AlarmClock.ACTION_DISMISS_ALARM))
        // Monday's ring is over: the next one is Tuesday's
        val next = engine.instances(alarm).single()
        assertEquals(AlarmState.SCHEDULED_STATE, next.alarmState)
        assertEquals(engine.tuesday, engine.at(next.alarmTime).first)
    }

    @Test
    fun setTimerOf90SecondsStartsATimer() {
        call(Intent(AlarmClock.ACTION_SET_TIMER).putExtra(AlarmClock.EXTRA_LENGTH, 90).putExtra(AlarmClock.EXTRA_MESSAGE, "Tea")
            .putExtra(AlarmClock.EXTRA_SKIP_UI, true))
        // single() fails if the call made no timer or more than one.
        val timer = app.timerManager.timers.single()
        // EXTRA_LENGTH is given in seconds and the timer keeps milliseconds, so 90 becomes 90_000.
        assertEquals(90_000L, timer.length)
        assertEquals("Tea", timer.label)
        assertTrue(timer.isRunning())
    }

    @Test
    fun quickNapShortcutsTwentyMinuteChoiceSchedulesANapTwentyMinutesFromNow() {
        // Sets the comma-separated nap lengths that the quick nap screen offers, so a 20-minute
        // choice is on the screen.
        AlarmDaoProvider.getPreferences(app).putString("preferences_quicknap_custom_length_key", "10,20,30")
        val shortcut = Robolectric.buildActivity(HandleShortcutsCalls::class.java,
            Intent("com.dorroro.adaptativealarm.action.NEW_QUICKNAP")).setup().get()
        val screen = shadowOf(shortcut).nextStartedActivity
        assertEquals(ShortcutQuicknapActivity::class.java.name, screen.component!!.className)
        val quickNap = Robolectric.buildActivity(ShortcutQuicknapActivity::class.java, screen).setup().get()

        // Taken before the tap. The nap time is compared to the minute through at(), so it must
        // fall in the same minute as now plus 20.
        val expected = Calendar.getInstance().apply { add(Calendar.MINUTE, 20) }
        // The Compose content appears asynchronously, so this waits up to 5 s for the choice to be
        // composed.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("20 minutes").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("20 minutes").performClick()
        compose.waitForIdle()
        engine.settle()

        val nap: Alarm = alarms().single()
        assertTrue(nap.nap)
        assertEquals(engine.at(expected), engine.at(engine.instances(nap).single().alarmTime))
        assertTrue(quickNap.isFinishing)
    }

    @Test
    fun quickNapScreenListsTheDefaultLengthsBelowItsBarOnAFreshInstall() {
        // No nap lengths preference is set here, so the screen shows its default list.
        Robolectric.buildActivity(ShortcutQuicknapActivity::class.java).setup()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("15 minutes").fetchSemanticsNodes().isNotEmpty() }
        // The bounds of the close button, found by its content description, are taken as the bar's
        // bounds.
        val bar = compose.onNodeWithContentDescription(app.getString(Popup.ButtonNegative.description)).getUnclippedBoundsInRoot()
        // The title's top must be at or below the bar's bottom, so the list starts beneath the bar
        // and not under it.
        assertTrue(compose.onNodeWithText(app.getString(R.string.quick_nap)).getUnclippedBoundsInRoot().top >= bar.bottom)
        // assertExists fails the test if any default length is missing.
        listOf("30 minutes", "45 minutes", "60 minutes").forEach { compose.onNodeWithText(it).assertExists() }
    }
}
