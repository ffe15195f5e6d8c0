package geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import geofencing.LocalGeofencingClient
import logging.Logger
import utils.AlarmDaoProvider

/**
 * The geofences of the location alarms, each named by its alarm's id. Entering or leaving one
 * reaches GeoLocJobIntentService through [GeofenceBroadcastReceiver].
 */
object AlarmGeofences {
    private const val TAG = "cc:geofences"

    /** The radius, in metres, of the circle around an alarm's place. */
    const val RADIUS_METERS = 100f

    private fun client(context: Context): GeofencingClient = LocalGeofencingClient.getClient(context)

    private fun transitionsIntent(context: Context) = PendingIntent.getBroadcast(context, 0,
        Intent(context, GeofenceBroadcastReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    /**
     * The registered geofences follow the stored alarms: one for each enabled alarm that rings at
     * a place, and one for each alarm with a deactivating place, enabled or not, since entering
     * that place enables it again.
     */
    suspend fun registerGeofences(context: Context) {
        val geofences = AlarmDaoProvider.getAlarmRepository(context).getLocationAlarms().mapNotNull { geofenceOf(it) }
        val client = client(context)
        val intent = transitionsIntent(context)
        client.removeGeofences(intent)
        if (geofences.isEmpty()) return
        // No transition on registering: a save while in a place does not ring its alarm.
        client.addGeofences(GeofencingRequest.Builder().setInitialTrigger(0).addGeofences(geofences).build(), intent)
            .addOnFailureListener {
                Logger.error(TAG, GeofenceErrorMessages.getErrorString(context, (it as? ApiException)?.statusCode ?: -1))
            }
    }

    private fun geofenceOf(alarm: Alarm): Geofence? {
        val (latitude, longitude) = when {
            alarm.triggerMode == Alarm.TriggerMode.GEOLOC && alarm.enabled && alarm.isLocationDefined ->
                alarm.geoLocLatitude!! to alarm.geoLocLongitude!!
            alarm.disablingGeoLocActivate && alarm.isDisablingLocationDefined ->
                alarm.disablingGeoLocLatitude!! to alarm.disablingGeoLocLongitude!!
            else -> return null
        }
        return Geofence.Builder()
            .setRequestId(alarm.id.toString())
            .setCircularRegion(latitude, longitude, RADIUS_METERS)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .build()
    }

    /** The deleted alarm's geofence goes. */
    fun removeGeofence(context: Context, alarm: Alarm) {
        alarm.id?.let { client(context).removeGeofences(listOf(it.toString())) }
    }
}
