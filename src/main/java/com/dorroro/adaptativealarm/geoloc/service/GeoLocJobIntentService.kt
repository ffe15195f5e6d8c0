/*
 * Applies a geofence event carried in an Intent to stored alarms, running the whole handler
 * synchronously on the IO dispatcher. For each triggering geofence, the request id is parsed as an
 * alarm id and checked with AlarmDaoProvider.hasAlarm before the alarm is loaded from the
 * repository. On enter, enabled GEOLOC alarms are launched with staggered delays, and disabled
 * alarms that have geo-disabling configured are saved back to the store. On exit, enabled alarms
 * with geo-disabling configured are disabled. Work reaches the service only through the
 * companion's enqueueWork.
 */
package com.dorroro.adaptativealarm.geoloc.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import utils.AlarmDaoProvider
import geofence.GeofenceErrorMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import logging.Logger

/**
 * Handles geofence transitions: on entering, launches geoloc alarms and re-enables
 * geo-disabled alarms; on exiting, disables alarms bound to a disabling location.
 */
class GeoLocJobIntentService : JobIntentService() {
    /**
     * Log tag shared by every message this service writes.
     */
    private val TAG = "cc:geolocjis"

    override fun onHandleWork(intent: Intent) {
        val alarmRepository = AlarmDaoProvider.getAlarmRepository(this)

        // runBlocking keeps onHandleWork from returning until all database work ends, because
        // JobIntentService treats that return as the job being finished. The launch label lets the
        // early exits below leave only this block.
        runBlocking(Dispatchers.IO) launch@{
            Logger.debug(TAG, "geoloc onhandlework")
            // A null event means the intent carried no geofencing data, so nothing is done.
            val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return@launch
            // On an error event, the code is turned into a readable message and logged, and no
            // alarm is touched.
            if (geofencingEvent.hasError()) {
                val errorMessage = GeofenceErrorMessages.getErrorString(this@GeoLocJobIntentService, geofencingEvent.errorCode)
                Logger.error(TAG, errorMessage)
                return@launch
            }

            val geofenceTransition = geofencingEvent.geofenceTransition
            Logger.debug(TAG, "geoloc transition is " + geofenceTransition)
            // Test that the reported transition was of interest.
            when (geofenceTransition) {
                Geofence.GEOFENCE_TRANSITION_ENTER -> {
                    // Get the geofences that were triggered. A single event can trigger
                    // multiple geofences.
                    val triggeringGeofences = geofencingEvent.triggeringGeofences

                    Logger.debug(TAG, "going into triggeringGeofences")
                    // delay handed to each launched alarm, increased by 120 after each launch
                    var enteringDelay = 5

                    triggeringGeofences?.let {
                        for (geofence in triggeringGeofences) {
                            Logger.debug(TAG, "requestid = " + geofence.requestId)
                            // Request ids are expected to be decimal alarm ids. A non-numeric id
                            // throws NumberFormatException, which the catch below handles, so one
                            // bad geofence does not stop the loop over the others.
                            try {
                                //we retrieve the alarm from database

                                val alarmId = java.lang.Long.parseLong(geofence.requestId)
                                Logger.debug(TAG, "alarmId = " + alarmId)
                                // The existence check runs before the lookup, and a null lookup
                                // result is still skipped by the let below.
                                if(AlarmDaoProvider.hasAlarm(alarmId)) {
                                    val alarm = alarmRepository.getAlarmById(alarmId ,false ,false ,false, false)
                                    alarm?.let {
                                        // On entry, enabled alarms whose trigger mode is not
                                        // GEOLOC are left untouched.
                                        if (alarm.enabled) {
                                            if (Alarm.TriggerMode.GEOLOC == alarm.triggerMode) {
                                                Logger.debug(TAG, "launching one geoloc alarm")
                                                AlarmStateManager.launchAlarm(applicationContext, alarm, enteringDelay)
                                                enteringDelay += 120
                                            }
                                        } else {
                                            // A disabled alarm is saved only when geo-disabling is
                                            // active and its disabling location is defined. Other
                                            // disabled alarms stay as they are.
                                            if (alarm.disablingGeoLocActivate && alarm.isDisablingLocationDefined) {
                                                Logger.debug(TAG, "enabling one geodisabled alarm")
                                                AlarmStoreProvider.saveAlarmToStore(alarm, applicationContext, true, true, true)
                                            }
                                        }
                                    }
                                }
                            } catch (numberFormatException: NumberFormatException) {
                                // The parse error is logged, and the loop moves on to the next
                                // geofence.
                                val errorMessage = resources.getString(R.string.transition_invalid_type, 107)

                                Logger.error(TAG, errorMessage)
                            }
                        }
                    }
                }

                Geofence.GEOFENCE_TRANSITION_EXIT -> {
                    // Get the geofences that were triggered. A single event can trigger
                    // multiple geofences.
                    val triggeringGeofences = geofencingEvent.triggeringGeofences ?: return@launch

                    for (geofence in triggeringGeofences) {
                        Logger.debug(TAG,"requestid = " + geofence.requestId)
                        try {
                            val alarmId = java.lang.Long.parseLong(geofence.requestId)
                            Logger.debug(TAG,"alarmId = " + alarmId)
                            //we retrieve the alarm from database
                            if(AlarmDaoProvider.hasAlarm(alarmId)) {
                                val alarm = alarmRepository.getAlarmById(alarmId, false, false, false, false)

                                // Missing or already-disabled alarms are skipped when exiting.
                                if (alarm != null && alarm.enabled) {
                                    if (alarm.disablingGeoLocActivate && alarm.isDisablingLocationDefined) {
                                        Logger.debug(TAG, "disabling one geodisabled alarm")
                                        alarmRepository.disableAlarm(alarm, true)
                                    }
                                }
                            }
                        } catch (numberFormatException: NumberFormatException) {
                            val errorMessage = resources.getString(R.string.transition_invalid_type, 107)
                            Logger.error(TAG, errorMessage)
                        }
                    }
                }

                else -> {
                    // Any other transition type is logged with its numeric value, and no alarm is
                    // changed.
                    val errorMessage = resources.getString(R.string.transition_invalid_type, geofenceTransition)
                    Logger.error(TAG, errorMessage)
                }
            }
        }
    }



    companion object {

        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService needs the same job id for every enqueue of one service class, so
            // the fixed 573 must stay unchanged.
            JobIntentService.enqueueWork(context, GeoLocJobIntentService::class.java, 573, intent)
        }
    }
}
