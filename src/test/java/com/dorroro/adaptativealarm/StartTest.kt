/*
 * Checks through Robolectric that alarms saved in the application's repository can be read back
 * and appear on the main screen. Each test first saves alarms with saveAlarm. The first test then
 * reads them back by id and as a list. The second builds MainActivity, waits until its
 * RecyclerView holds one row per alarm, and then compares the texts on screen.
 */
package com.dorroro.adaptativealarm

import android.text.format.DateFormat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The application object. Both tests write through its repository, and MainActivity is
     * expected to show what was written there.
     */
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()

    private fun alarm(hour: Int, minutes: Int, label: String) = Alarm().apply {
        this.hour = hour
        this.minutes = minutes
        this.label = label
    }

    @Test
    fun applicationOpensItsDatabaseAndKeepsAlarms() = runBlocking {
        val saved = alarm(6, 45, "Gym")
        app.alarmRepository.saveAlarm(app, saved, false, null, false)

        // saveAlarm is expected to fill in the id of the alarm passed to it. The double-bangs make
        // a missing id or a missing row fail the test at once.
        val read = app.alarmRepository.getAlarmById(saved.id!!)!!
        assertEquals("Gym", read.label)
        assertEquals(6, read.hour)
        assertEquals(45, read.minutes)
        // Compares the ids as a whole list, so an extra stored alarm or a duplicate row also
        // fails.
        assertEquals(listOf(saved.id), app.alarmRepository.getAlarms().map { it.id })
    }

    @Test
    fun mainActivityShowsTheStoredAlarms() {
        runBlocking {
            app.alarmRepository.saveAlarm(app, alarm(6, 45, "Gym"), false, null, false)
            app.alarmRepository.saveAlarm(app, alarm(22, 10, "Pills"), false, null, false)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.alarm_cards_rv)
        // The rows may be bound only after setup returns, so this polls until both exist instead
        // of reading the list right away.
        waitFor { list.childCount == 2 }

        val shown = texts(list)
        // containsAll ignores order, so the rows may appear in either order.
        assertTrue(shown.containsAll(listOf(time(6, 45), "Gym", time(22, 10), "Pills")))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_recyclerview_group).visibility)
    }

    /**
     * Uses the device's time format, so the expected text follows the locale's 12- or 24-hour
     * setting rather than a fixed pattern.
     */
    private fun time(hour: Int, minutes: Int) = DateFormat.getTimeFormat(app).format(
        Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minutes) }.time)
}
