/*
 * Robolectric tests of the watch program with PhonePlayer acting as the phone. A test puts the
 * phone's next alarm or launch message into the link, has it delivered, drives a watch screen
 * through Compose or its views, and checks which messages reached the phone. The @Before empties
 * the link, so no test sees another test's items or messages. Every expected message goes on the
 * snooze-dismiss path, as "<alarm id>;<letter>" or as the create request "-20;C;<hour>;<minute>".
 */
package com.dorroro.adaptativealarm

import android.content.ContentUris
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.alarm.WearAlarmButtonsActivity
import com.dorroro.adaptativealarm.alarm.WearAlarmSlideActivity
import com.dorroro.adaptativealarm.createalarm.CreateAlarmActivity
import com.dorroro.adaptativealarm.showalarm.WearActivity
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wearlink.Wearable

@RunWith(RobolectricTestRunner::class)
class WatchTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpWearApplication>()
    private val phone = PhonePlayer(app)

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun emptyLink() {
        phone.clear()
    }

    /**
     * Tomorrow at hour:minute, so the alarm lies in the future; seconds and milliseconds keep the
     * current time's values.
     */
    private fun tomorrowAt(hour: Int, minute: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }

    /**
     * Runs main-looper tasks due within the next second, so posted view work has happened before
     * the test goes on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theWatchShowsThePhonesNextAlarm() {
        phone.putNextAlarm("Work", tomorrowAt(6, 50))
        // setup takes the activity through create, start, resume and visible, so its Compose
        // content is shown.
        Robolectric.buildActivity(WearActivity::class.java).setup()
        compose.waitForText("Work")
        compose.waitForText("6:50")
        assertTrue(compose.texts().contains("Next alarm"))
    }

    @Test
    fun theLaunchMessageOpensTheRingingScreenThatItNames() {
        phone.launch(42, isButtons = true)
        // deliver passes the pending message to the watch, whose WakefulListenerService starts the
        // screen; nextStartedActivity then returns that intent.
        Wearable.deliver(app)
        val buttons = shadowOf(app).nextStartedActivity
        assertEquals(WearAlarmButtonsActivity::class.java.name, buttons.component!!.className)
        // The alarm id is read back from the intent's content URI, where the service appended it.
        assertEquals(42, ContentUris.parseId(buttons.data!!))
        phone.launch(43, isButtons = false)
        Wearable.deliver(app)
        val slide = shadowOf(app).nextStartedActivity
        assertEquals(WearAlarmSlideActivity::class.java.name, slide.component!!.className)
        assertEquals(43, ContentUris.parseId(slide.data!!))
    }

    @Test
    fun dismissAndSnoozeOnTheRingingScreenGoToThePhone() {
        phone.putNextAlarm("Work", tomorrowAt(6, 50))
        phone.launch(42, isButtons = true)
        Wearable.deliver(app)
        val launch = shadowOf(app).nextStartedActivity
        // Built from the launch intent itself, so the screen gets alarm 42 through the intent's
        // data.
        val dismissed = Robolectric.buildActivity(WearAlarmButtonsActivity::class.java, launch).setup()
        compose.waitForText("Work")
        // The first clickable node is expected to dismiss (42;D) and the second to snooze (42;S).
        compose.onAllNodes(hasClickAction())[0].performClick()
        waitFor { dismissed.get().isFinishing }
        assertEquals(listOf("/wakemeup_alarm_snooze_dismiss 42;D"), phone.received())
        // The first screen is taken down before a second one is built from the same intent.
        dismissed.pause().stop().destroy()

        val snoozed = Robolectric.buildActivity(WearAlarmButtonsActivity::class.java, launch).setup().get()
        compose.waitForText("Work")
        compose.onAllNodes(hasClickAction())[1].performClick()
        waitFor { snoozed.isFinishing }
        assertEquals(listOf("/wakemeup_alarm_snooze_dismiss 42;S"), phone.received())
    }

    @Test
    fun slidingTheAlarmOntoDismissOnTheSlideScreenDismissesOnThePhone() {
        phone.putNextAlarm("Work", tomorrowAt(6, 50))
        phone.launch(43, isButtons = false)
        Wearable.deliver(app)
        val screen = Robolectric.buildActivity(WearAlarmSlideActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        compose.waitForText("Dismiss")
        val slider = compose.onAllNodes(hasClickAction())[0]
        slider.performTouchInput {
            down(center)
            // Thirty moves of -10 px drag the icon 300 px to the left of where it was pressed.
            repeat(30) { moveBy(Offset(-10f, 0f)) }
        }
        // Held on the target: the dismiss goes 250 ms after the target is reached.
        compose.waitForIdle()
        // One second of the compose clock passes the hold time with room to spare.
        compose.mainClock.advanceTimeBy(1000)
        waitFor { screen.isFinishing }
        assertEquals(listOf("/wakemeup_alarm_snooze_dismiss 43;D"), phone.received())
    }

    @Test
    fun thePickersOkSendsTheTimeAndReturnsToTheStartScreen() {
        phone.putNextAlarm("Work", tomorrowAt(6, 50))
        Robolectric.buildActivity(WearActivity::class.java).setup()
        compose.waitForText("Create an alarm")
        // The last clickable node on the start screen is taken as the button that opens the
        // picker.
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        compose.onNodeWithText("OK").performClick()
        // Waits up to 10 s for the OK button to leave, which marks the return to the start screen.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("OK").fetchSemanticsNodes().isEmpty() }
        // The time sent is whatever the picker showed, so only the form of hour and minute is
        // checked.
        assertTrue(phone.received().single().matches(Regex("/wakemeup_alarm_snooze_dismiss -20;C;\\d+;\\d+")))
    }

    @Test
    fun createAnAlarmAt0650SendsItToThePhone() {
        // Under 24-hour mode, picking rows 6 and 50 is expected to send 6;50.
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        val screen = Robolectric.buildActivity(CreateAlarmActivity::class.java, Intent(app, CreateAlarmActivity::class.java)).setup().get()
        idle()
        pick(screen.findViewById(R.id.hours), 6)
        pick(screen.findViewById(R.id.minutes), 50)
        screen.findViewById<Button>(R.id.save).performClick()
        waitFor { screen.isFinishing }
        assertEquals(listOf("/wakemeup_alarm_snooze_dismiss -20;C;6;50"), phone.received())
    }

    /**
     * Scrolls so the row at position gets a view holder, lets layout run, then clicks it; the !!
     * fails the test when the row was not laid out.
     */
    private fun pick(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }
}
