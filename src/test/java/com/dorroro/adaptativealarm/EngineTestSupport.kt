package com.dorroro.adaptativealarm

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar
import java.util.TimeZone

/**
 * Runs the alarm engine under Robolectric: "today" plays the part of a Friday, at an evening hour
 * of a time zone picked for it, and alarms go off when the test delivers them.
 */
class EngineTestSupport(private val app: WakeMeUpApplication) {
    private val savedZone = TimeZone.getDefault()

    init {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        val offset = (17..22).map { (it - utcHour + 24) % 24 }.map { if (it > 12) it - 24 else it }.first { it in -11..12 }
        TimeZone.setDefault(TimeZone.getTimeZone(if (offset >= 0) "GMT+$offset" else "GMT$offset"))
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    fun close() = TimeZone.setDefault(savedZone)

    /** Today's weekday, playing Friday, and the days after it. */
    val friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    fun day(offset: Int) = (friday - 1 + offset + 70) % 7 + 1
    val monday get() = day(3)
    val tuesday get() = day(4)

    fun weekdayAlarm(hour: Int, minutes: Int) = Alarm().apply {
        this.hour = hour
        this.minutes = minutes
        label = "Work"
        enabled = true
        daysOfWeek.setDaysOfWeek(true, day(-4), day(-3), day(-2), day(-1), day(0))
    }

    fun instances(alarm: Alarm): List<AlarmInstance> = runBlocking { app.reminderRepository.getInstancesOfAlarm(alarm.id!!) }

    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    fun scheduled(): List<ShadowAlarmManager.ScheduledAlarm> = alarms.scheduledAlarms

    /**
     * Delivers the next alarm that Android would deliver, as its time comes (waiting for one to be set
     * when a slow save has not set it yet).
     */
    fun deliverNextAlarm(): ShadowAlarmManager.ScheduledAlarm {
        val end = System.currentTimeMillis() + 30_000
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end) settle()
        val next = alarms.peekNextScheduledAlarm()!!
        alarms.fireAlarm(next)
        settle()
        return next
    }

    /** Lets the receivers, coroutines and workers finish. */
    fun settle() {
        val end = System.currentTimeMillis() + 3_000
        stableSince = System.currentTimeMillis()
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end && !quiet())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private var lastState = ""
    private var stableSince = 0L

    /** Nothing changed in the database for a while. */
    private fun quiet(): Boolean {
        val state = runBlocking { app.reminderRepository.getAllInstances().joinToString { "${it.id}:${it.alarmState}:${it.day}" } } +
            runBlocking { app.alarmRepository.getAlarms().joinToString { "${it.id}:${it.enabled}:${it.toReschedule}" } } +
            scheduled().size
        if (state != lastState) {
            lastState = state
            stableSince = System.currentTimeMillis()
            return false
        }
        return System.currentTimeMillis() - stableSince > 400
    }

    fun at(calendar: Calendar) = calendar.get(Calendar.DAY_OF_WEEK) to calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
}
