/*
 * Tests alarms tied to places: registering and removing their geofences, and what a crossing or a
 * geofence error does. WorkKeepingJobScheduler shadows the job scheduler and keeps each job and
 * its work, so the test can run the work itself. A crossing is sent through LocalGeofencingClient
 * and the main looper is idled so the receiver enqueues its job. runEnqueuedJobs then calls
 * GeoLocJobIntentService's onHandleWork on each work item and settles the engine helper. Setup
 * grants fine location, turns premium on and empties the shared record of enqueued work, so no
 * work is left from an earlier test.
 */
package com.dorroro.adaptativealarm.geoloc

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.geoloc.service.GeoLocJobIntentService
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import geofence.AlarmGeofences
import geofencing.LocalGeofencingClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

/**
 * Android's job scheduler, which keeps the work that a JobIntentService is given, so that the
 * test can run the job as Android would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class WorkKeepingJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    /**
     * Records the job and its work item, then hands both to Robolectric's scheduler so the job is
     * still enqueued there.
     */
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        enqueued += job to work
        return super.enqueue(job, work)
    }

    companion object {
        /**
         * Kept in the companion, so the shadow that Robolectric creates and the test read the same
         * list. It lives across tests, which is why setUp clears it.
         */
        val enqueued = mutableListOf<Pair<JobInfo, JobWorkItem>>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WorkKeepingJobScheduler::class])
class LocationAlarmsTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val engine = EngineTestSupport(app)

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.settingsRepository.updatePremiumState(true)
        // Must be cleared before each test; otherwise runEnqueuedJobs would also run work enqueued
        // in an earlier test.
        WorkKeepingJobScheduler.enqueued.clear()
    }

    @After
    fun tearDown() = engine.close()

    /**
     * Stores the alarm with enabled as the last flag and settles. It returns the same alarm
     * object, whose id the store is expected to fill in.
     */
    private fun save(alarm: Alarm, enabled: Boolean = true) = alarm.also {
        runBlocking { AlarmStoreProvider.saveAlarmToStore(it, app, true, true, enabled) }
        engine.settle()
    }

    /**
     * A place alarm whose trigger mode is GEOLOC, centred on the given coordinates.
     */
    private fun placeAlarm(label: String, latitude: Double, longitude: Double) = save(Alarm().apply {
        this.label = label
        triggerMode = Alarm.TriggerMode.GEOLOC
        geoLocLatitude = latitude
        geoLocLongitude = longitude
    })

    private fun home() = placeAlarm("Home", 48.8566, 2.3522)
    private fun office() = placeAlarm("Office", 48.8738, 2.2950)

    /**
     * Maps the geofences held by the local client by request id. The tests expect each id to be
     * the alarm's id as text.
     */
    private fun registered() = LocalGeofencingClient.geofences.associateBy { it.requestId }

    /** The phone crosses the alarm's geofence; Android runs the job that the receiver enqueued. */
    private fun cross(alarm: Alarm, transition: Int) {
        // The transition names the geofence by the alarm id as text, the same id used at
        // registration.
        LocalGeofencingClient.sendTransition(app, transition, alarm.id.toString())
        runEnqueuedJobs()
    }

    private fun runEnqueuedJobs() {
        // Idling lets the broadcast reach the receiver, which enqueues the job.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Copies the list and then clears it, so work enqueued while these jobs run waits for the
        // next call.
        val jobs = WorkKeepingJobScheduler.enqueued.toList()
        WorkKeepingJobScheduler.enqueued.clear()
        // Fails if the broadcast led to no job.
        assertTrue(jobs.isNotEmpty())
        for ((job, work) in jobs) {
            // Every job must belong to GeoLocJobIntentService under job id 573.
            assertEquals(573 to GeoLocJobIntentService::class.java.name, job.id to job.service.className)
            val service = Robolectric.buildService(GeoLocJobIntentService::class.java).create().get()
            // onHandleWork is not public, so it is called by reflection with the work's intent, as
            // the job would call it.
            GeoLocJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, work.intent)
        }
        engine.settle()
    }

    private fun stored(alarm: Alarm) = runBlocking { app.alarmRepository.getAlarmById(alarm.id!!)!! }

    @Test
    fun placeAlarmsAreRegisteredAndRemovedWhenDisabledOrDeleted() {
        val home = home()
        val office = office()

        val geofences = registered()
        // Exactly one geofence per place alarm, named by its id.
        assertEquals(setOf(home.id.toString(), office.id.toString()), geofences.keys)
        val homeFence = geofences.getValue(home.id.toString())
        // The centre and the radius go in one list of doubles; the radius is widened to Double so
        // it compares equal.
        assertEquals(listOf(48.8566, 2.3522, AlarmGeofences.RADIUS_METERS.toDouble()),
            listOf(homeFence.latitude, homeFence.longitude, homeFence.radius.toDouble()))

        // Saving the home alarm disabled removes only its geofence.
        save(home, enabled = false)
        assertEquals(setOf(office.id.toString()), registered().keys)

        // Deleting the last place alarm leaves no geofence at all.
        runBlocking { office.deletePermanently(app) }
        assertTrue(registered().isEmpty())
    }

    @Test
    fun enteringHomeRingsTheHomeAlarmOnly() {
        val home = home()
        val office = office()

        val before = Calendar.getInstance().apply { add(Calendar.SECOND, 5) }
        cross(home, Geofence.GEOFENCE_TRANSITION_ENTER)

        // The service's first delay, 5 seconds, on the minute that an occurrence holds (the
        // crossing may run over a minute's end)
        val after = Calendar.getInstance().apply { add(Calendar.SECOND, 5) }
        assertTrue(engine.at(engine.instances(home).single().alarmTime) in setOf(engine.at(before), engine.at(after)))
        // Only the home geofence was crossed, so the office alarm has no occurrence.
        assertTrue(engine.instances(office).isEmpty())
        // Delivers scheduled platform alarms one at a time until one of them starts a service.
        // That service must be FireAlarmService.
        while (shadowOf(app).peekNextStartedService() == null) engine.deliverNextAlarm()
        assertEquals(FireAlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun leavingTheDeactivatingPlaceDisablesTheAlarmAndEnteringEnablesIt() {
        // A weekday alarm whose disabling place lies at the home coordinates.
        val alarm = save(engine.weekdayAlarm(7, 30).apply {
            disablingGeoLocActivate = true
            disablingGeoLocLatitude = 48.8566
            disablingGeoLocLongitude = 2.3522
        })

        // Leaving the place disables the stored alarm and removes its occurrence.
        cross(alarm, Geofence.GEOFENCE_TRANSITION_EXIT)
        assertFalse(stored(alarm).enabled)
        assertTrue(engine.instances(alarm).isEmpty())

        // Entering again enables the alarm and brings back exactly one occurrence.
        cross(alarm, Geofence.GEOFENCE_TRANSITION_ENTER)
        assertTrue(stored(alarm).enabled)
        assertEquals(1, engine.instances(alarm).size)
    }

    @Test
    fun aGeofenceErrorIsLogged() {
        home()
        // Sends an error code instead of a transition. A job must still be enqueued for the
        // service to handle.
        LocalGeofencingClient.sendError(app, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)
        runEnqueuedJobs()

        // Counts only error-level entries under the service's log tag. The single message must be
        // the string for GEOFENCE_NOT_AVAILABLE.
        val errors = ShadowLog.getLogsForTag("cc:geolocjis").filter { it.type == Log.ERROR }.map { it.msg }
        assertEquals(listOf(app.getString(R.string.geofence_not_available)), errors)
    }
}
