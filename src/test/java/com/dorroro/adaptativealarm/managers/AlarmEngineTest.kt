/*
 * Tests the life of an alarm's occurrences: scheduling, the notifications before the ring,
 * dismissing, one-shot alarms, skipping, going back, deleting and quick naps. Each test saves an
 * alarm with AlarmStoreProvider.saveAlarmToStore and settles background work with the engine
 * helper. It then moves time forward by delivering, one at a time, the platform alarms the app
 * scheduled. Occurrences are read through the helper or reminderRepository, and alarms through
 * alarmRepository. Where skipped dates matter, the longer getAlarmById overload is used. Skip and
 * back actions reach the app as broadcasts built by AlarmBroadcastReceiver.createIntent.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import android.app.NotificationManager
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarm.receiver.AlarmBroadcastReceiver
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import com.dorroro.adaptativealarm.services.FireAlarmService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import states.AlarmState
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmEngineTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val engine = EngineTestSupport(app)

    @After
    fun tearDown() = engine.close()

    @Test
    fun weekdayAlarmSavedOnFridayEveningRingsMondayThenTuesday() {
        // With its weekday days, the first occurrence of this alarm is expected on Monday.
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()

        val monday = engine.instances(alarm).single()
        // at() yields a day paired with minutes after midnight: 7 * 60 + 30 = 450 for 07:30.
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(monday.alarmTime))
        assertEquals(AlarmState.SCHEDULED_STATE, monday.alarmState)

        // Low notification, high notification, then the ring, which starts the fire service
        engine.deliverNextAlarm()
        engine.deliverNextAlarm()
        // After two deliveries only the ring remains scheduled. It was set as an alarm clock, so
        // its alarmClockInfo trigger time must be Monday 07:30.
        val ring = engine.scheduled().single()
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(Calendar.getInstance().apply { timeInMillis = ring.alarmClockInfo!!.triggerTime }))
        engine.deliverNextAlarm()
        // The third delivery, the ring, must start FireAlarmService.
        val fire = shadowOf(app).nextStartedService
        assertEquals(FireAlarmService::class.java.name, fire.component!!.className)

        runBlocking { FireAlarmService.dismissAlarm(app, engine.instances(alarm).single(), true) }
        engine.settle()
        // Dismissing Monday's occurrence leaves a single occurrence on Tuesday, with one platform
        // alarm scheduled for it.
        val tuesday = engine.instances(alarm).single()
        assertEquals(engine.tuesday to 7 * 60 + 30, engine.at(tuesday.alarmTime))
        assertNotNull(engine.scheduled().singleOrNull())
    }

    /**
     * Saves, settles and delivers three platform alarms, the two notifications and the ring, so
     * the occurrence has rung.
     */
    private fun saveAndRing(alarm: com.dorroro.adaptativealarm.model.entity.Alarm) {
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        repeat(3) { engine.deliverNextAlarm() }
    }

    @Test
    fun oneShotAlarmIsDisabledAfterItRang() {
        val alarm = engine.weekdayAlarm(7, 30).apply { doNotRepeat = true }
        saveAndRing(alarm)
        runBlocking { FireAlarmService.dismissAlarm(app, engine.instances(alarm).single(), true) }
        engine.settle()

        // The alarm row is kept but disabled, and no occurrence is left.
        assertFalse(runBlocking { app.alarmRepository.getAlarmById(alarm.id!!)!! }.enabled)
        assertTrue(engine.instances(alarm).isEmpty())
    }

    @Test
    fun calendarPrioritizedOccurrenceIsKeptAsAlreadyRungOnceDismissed() {
        val alarm = engine.weekdayAlarm(7, 30)
        saveAndRing(alarm)
        // Marks the rung occurrence as calendar prioritized and writes it back, so the dismissal
        // reads the flag from storage.
        val rung = engine.instances(alarm).single().apply { hasBeenCalendarPrioritized = true }
        runBlocking { app.reminderRepository.updateAll(rung) }
        runBlocking { FireAlarmService.dismissAlarm(app, rung, true) }
        engine.settle()

        // Only the longer overload is used where skipped dates are read. Exactly one skipped date
        // is expected.
        val skipped = runBlocking { app.alarmRepository.getAlarmById(alarm.id!!, true, true, true, true)!! }.skippedAlarmInstanceDateList.single()
        assertEquals(SkippedAlarmInstanceDate.WhySkipped.ALREADY_RANG_BECAUSE_WAS_CALENDAR_PRIORITIZED, skipped.why)
        // The skipped date kept is the Monday 07:30 that rang.
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(skipped.skippedAlarmTime))
    }

    @Test
    fun skippingTheNextOccurrenceMovesItADayOn() {
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()

        val monday = engine.instances(alarm).single()
        // Sends a skip action for Monday's occurrence id to the receiver.
        app.sendBroadcast(AlarmBroadcastReceiver.createIntent(app, AlarmStateManager.SKIP_NEXT_ACTION, monday.id!!))
        engine.settle()

        assertEquals(engine.tuesday to 7 * 60 + 30, engine.at(engine.instances(alarm).single().alarmTime))
    }

    @Test
    fun goingBackToTheSkippedOccurrenceSetsItAgain() {
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        val monday = engine.instances(alarm).single()
        app.sendBroadcast(AlarmBroadcastReceiver.createIntent(app, AlarmStateManager.SKIP_NEXT_ACTION, monday.id!!))
        engine.settle()

        val tuesday = engine.instances(alarm).single()
        // Sends a back action for Tuesday's occurrence id, which is expected to return to Monday.
        app.sendBroadcast(AlarmBroadcastReceiver.createIntent(app, AlarmStateManager.BACK_TO_PREVIOUS_ACTION, tuesday.id!!))
        engine.settle()

        val next = runBlocking { AlarmStateManager.getNextAlarmInstance(app) }!!
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(next.alarmTime))
        assertEquals(AlarmState.SCHEDULED_STATE, next.alarmState)
        // Going back also removes the skipped date, and exactly one platform alarm remains
        // scheduled.
        assertTrue(runBlocking { app.alarmRepository.getAlarmById(alarm.id!!, true, true, true, true)!! }.skippedAlarmInstanceDateList.isEmpty())
        assertEquals(1, engine.scheduled().size)
    }

    @Test
    fun comingAlarmIsNotifiedThenClearedWhenDismissed() {
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        // One delivery: the first notification before the ring.
        engine.deliverNextAlarm()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val monday = engine.instances(alarm).single()
        // The notification id is the occurrence id as an Int.
        assertNotNull(notifications.getNotification(monday.id!!.toInt()))

        runBlocking { FireAlarmService.dismissAlarm(app, monday, true) }
        engine.settle()
        assertNull(notifications.getNotification(monday.id!!.toInt()))
    }

    @Test
    fun deletedAlarmLeavesNothingToRing() {
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()

        runBlocking { alarm.deletePermanently(app) }
        engine.settle()
        // Deleting clears scheduled platform alarms and every occurrence, not only the alarm row.
        assertTrue(engine.scheduled().isEmpty())
        assertTrue(runBlocking { app.reminderRepository.getAllInstances() }.isEmpty())
        // The ?: -1 keeps the lookup well formed even without an id. Either way no row may come
        // back.
        assertNull(runBlocking { app.alarmRepository.getAlarmById(alarm.id ?: -1) })
    }

    @Test
    fun quickNapFromItsActionRingsInThatManyMinutes() {
        // Current time in whole minutes since the epoch.
        val before = System.currentTimeMillis() / 60_000
        // A quick nap action of 20 minutes, sent straight to the receiver without saving an alarm
        // first.
        app.sendBroadcast(Intent(app, AlarmBroadcastReceiver::class.java).setAction(AlarmStateManager.CREATE_QUICK_NAP_ACTION)
            .putExtra(AlarmStateManager.QUICK_NAP_MINUTES_EXTRA, 20))
        engine.settle()

        val nap = runBlocking { app.reminderRepository.getAllInstances() }.single()
        assertTrue(nap.nap)
        // Compares whole minutes, so either 20 or 21 passes. For example, if before is minute 1000
        // and the nap is created in minute 1001, it lands in minute 1021, a difference of 21.
        assertTrue(nap.alarmTime.timeInMillis / 60_000 - before in 20L..21L)
    }
}
