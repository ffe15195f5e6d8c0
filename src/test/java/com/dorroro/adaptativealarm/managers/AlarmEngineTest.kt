package com.dorroro.adaptativealarm.managers

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.services.FireAlarmService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()

        val monday = engine.instances(alarm).single()
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(monday.alarmTime))
        assertEquals(AlarmState.SCHEDULED_STATE, monday.alarmState)

        // Low notification, high notification, then the ring, which starts the fire service
        engine.deliverNextAlarm()
        engine.deliverNextAlarm()
        val ring = engine.scheduled().single()
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(Calendar.getInstance().apply { timeInMillis = ring.alarmClockInfo!!.triggerTime }))
        engine.deliverNextAlarm()
        val fire = shadowOf(app).nextStartedService
        assertEquals(FireAlarmService::class.java.name, fire.component!!.className)

        runBlocking { FireAlarmService.dismissAlarm(app, engine.instances(alarm).single(), true) }
        engine.settle()
        val tuesday = engine.instances(alarm).single()
        assertEquals(engine.tuesday to 7 * 60 + 30, engine.at(tuesday.alarmTime))
        assertNotNull(engine.scheduled().singleOrNull())
    }
}
