/*
 * Exercises the background paths that keep alarms current. A boot broadcast re-creates the
 * AlarmManager entries or marks a late instance missed. RefreshServicesWork enqueues the calendar
 * and weather jobs and refreshes instances. WeatherUpdaterWorker stores a forecast from a local
 * server. CalendarUpdaterWork moves a calendar-triggered alarm to an event read from FakeCalendar.
 * Workers are run directly with TestListenableWorkerBuilder and doWork(). Broadcast results are
 * polled through within(), which settles the engine between checks.
 */
package com.dorroro.adaptativealarm.refreshservices

import android.Manifest
import android.app.AlarmManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract.Instances
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.calendar.CalendarUpdaterWork
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import com.dorroro.adaptativealarm.model.entity.CalendarType
import com.dorroro.adaptativealarm.model.entity.getUriForInstance
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import forecast.ForecastProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import states.AlarmState
import weatherserver.LocalWeatherServer
import java.util.Calendar

/**
 * All tests share the application instance and an EngineTestSupport that is closed after each
 * test.
 */
@RunWith(RobolectricTestRunner::class)
class RefreshServicesTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val engine = EngineTestSupport(app)

    @After
    fun tearDown() = engine.close()

    @Test
    fun bootCompletedSetsTheAlarmsAgain() {
        // The alarm is saved and settled first, so exactly one instance exists; single() fails
        // otherwise.
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        val monday = engine.instances(alarm).single()
        // The reboot: AlarmManager forgets everything
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Each read of the shadow's nextScheduledAlarm removes that alarm, so this loop empties
        // the scheduled list before the boot broadcast.
        while (alarmManager.nextScheduledAlarm != null) continue

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Passes only if the boot handling scheduled a PendingIntent whose intent data is the URI
        // of the same instance id.
        assertTrue(within { engine.scheduled().any { shadowOf(it.operation).savedIntent.data == getUriForInstance(monday.id!!) } })
    }

    @Test
    fun alarmWhoseTimePassedWhileTheDeviceWasOffIsMissedAtBoot() {
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        // The device was off for the hour since the alarm's time, past the ten minutes it may ring
        val hourAgo = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -1) }
        // The stored instance keeps its id but gets the date and time of one hour ago, written
        // back with updateAll before the boot.
        val missed = engine.instances(alarm).single().apply {
            year = hourAgo.get(Calendar.YEAR); month = hourAgo.get(Calendar.MONTH); day = hourAgo.get(Calendar.DAY_OF_MONTH)
            hour = hourAgo.get(Calendar.HOUR_OF_DAY); minute = hourAgo.get(Calendar.MINUTE)
        }
        runBlocking { app.reminderRepository.updateAll(missed) }
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        while (alarmManager.nextScheduledAlarm != null) continue

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The same instance id, not a new one, must end in MISSED_STATE.
        assertTrue(within { engine.instances(alarm).any { it.id == missed.id && it.alarmState == AlarmState.MISSED_STATE } })
    }

    /** The receivers and workers run in the background: [condition] comes true within a few seconds. */
    private fun within(condition: () -> Boolean) = (1..10).any { engine.settle(); condition() }

    @Test
    fun refreshSchedulesCalendarAndWeatherWorkAndRefreshesTheAlarms() {
        app.settingsRepository.setWeatherEnabled(true)
        val alarm = engine.weekdayAlarm(7, 30)
        // Saved with different flags than the boot tests; the instance checked next is the one
        // left after the worker's run.
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, false, false, true) }

        // doWork() is called directly inside runBlocking, so the refresh finishes before the
        // assertions.
        runBlocking { TestListenableWorkerBuilder<RefreshServicesWork>(app).build().doWork() }
        // engine.at gives a day and a minute of the day: 7 * 60 + 30 = 450 for 07:30.
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(engine.instances(alarm).single().alarmTime))
        // single() requires exactly one WorkInfo per unique name, and it must be waiting as
        // ENQUEUED.
        for (work in listOf("wakemeup_calendar_job", "wakemeup_weather_job"))
            assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get().single().state)
    }

    @Test
    fun weatherWorkerStoresTheForecastOfTheLocalServer() {
        val server = LocalWeatherServer(0).start()
        try {
            // With the existing formula, latitude 45.75 gives 25 - 45.75 / 3 = 9.75, and adding 6
            // yields the expected 15.75.
            app.settingsRepository.setWeatherLocation(false, "Lyon", "France", 45.75, 4.85)
            app.settingsRepository.weatherServerUrl = "http://127.0.0.1:${server.port}"
            val result = runBlocking { TestListenableWorkerBuilder<WeatherUpdaterWorker>(app).build().doWork() }

            // A failed or retried fetch would return a different Result and stop the test here.
            assertEquals(ListenableWorker.Result.success(), result)
            // 25 °C less a third of the latitude, and 6 more in the afternoon
            assertEquals(15.75f, ForecastProvider.dayForecast(app.settingsRepository, null).maxTemperature, 0.01f)
        } finally {
            server.stop()
        }
    }

    @Test
    fun calendarAlarmGetsItsOccurrenceAtItsEvent() {
        // Without READ_CALENDAR, the worker's Instances query would not reach the provider
        // registered next under the calendar authority.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(FakeCalendar::class.java, "com.android.calendar")
        val alarm = Alarm().apply {
            label = "Exam"
            enabled = true
            triggerMode = Alarm.TriggerMode.CALENDAR_EVENT
            // calendarId 3 must match the event's CALENDAR_ID below for the event to belong to
            // this alarm.
            alarmCalendars = mutableListOf(AlarmCalendar(type = CalendarType.ALARM_CALENDAR, calendarId = 3))
        }
        runBlocking {
            AlarmStoreProvider.saveAlarmToStore(alarm, app, false, false, true)
            AlarmStoreProvider.saveAlarmCalendarsInStore(app, alarm)
        }
        // The event is tomorrow at 09:00 and lasts one hour.
        val exam = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0) }
        // It goes into the shared companion list after the alarm is saved but before the worker
        // runs, which is when the provider is queried.
        FakeCalendar.events += mapOf(Instances.EVENT_ID to 7, Instances.CALENDAR_ID to 3, Instances.TITLE to "Exam",
            Instances.BEGIN to exam.timeInMillis, Instances.END to exam.timeInMillis + 3600_000)

        runBlocking { TestListenableWorkerBuilder<CalendarUpdaterWork>(app).build().doWork() }
        // The alarm's single instance must fall on the event's day and minute.
        assertEquals(engine.at(exam), engine.at(engine.instances(alarm).single().alarmTime))
    }
}

/**
 * The device's calendar, holding the events a test puts in it.
 */
class FakeCalendar : ContentProvider() {
    override fun onCreate() = true

    /**
     * Expects an Instances URI ending in begin and end millis. It returns each event whose span
     * touches that range, ends included, with its values laid out in projection order. A column an
     * event lacks becomes null. For example, a 09:00–10:00 event is returned for any range that
     * starts by 10:00 and ends at 09:00 or later.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply {
            val (begin, end) = uri.pathSegments.takeLast(2).map { it.toLong() }
            events.filter { it[Instances.BEGIN] as Long <= end && it[Instances.END] as Long >= begin }
                .forEach { event -> addRow(projection!!.map { event[it] }) }
        }

    /**
     * Only queries matter here; the other operations store nothing and report zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Shared by every instance of the provider, so rows added by a test are seen by whichever
         * instance Robolectric creates.
         */
        val events = mutableListOf<Map<String, Any>>()
    }
}
