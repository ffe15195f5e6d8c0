package geofencing

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Play Services' geofencing client (LocationServices.getGeofencingClient), which
 * needs the Play Services app and the device's location and can't run here. It keeps the
 * registered geofences, each with the PendingIntent of its transitions, and sends a transition or
 * an error to that PendingIntent with the extras that GeofencingEvent.fromIntent reads.
 */
class LocalGeofencingClient private constructor(private val context: Context) : GeofencingClient {

    override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = ApiKey.getSharedApiKey(LocationServices.API, null, null)

    override fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return Tasks.forException(ApiException(Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)))
        synchronized(registrations) { request.geofences.forEach { registrations[it.requestId] = it to intent } }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(intent: PendingIntent): Task<Void> {
        synchronized(registrations) { registrations.values.removeAll { it.second == intent } }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(requestIds: List<String>): Task<Void> {
        synchronized(registrations) { registrations.keys.removeAll(requestIds.toSet()) }
        return Tasks.forResult(null)
    }

    companion object {
        private val registrations = LinkedHashMap<String, Pair<Geofence, PendingIntent>>()

        fun getClient(context: Context): GeofencingClient = LocalGeofencingClient(context.applicationContext)

        /** The geofences registered now. */
        val geofences: List<Geofence> get() = synchronized(registrations) { registrations.values.map { it.first } }

        /** The phone enters or leaves ([transition]) the registered geofence [requestId]. */
        fun sendTransition(context: Context, transition: Int, requestId: String) {
            val (geofence, intent) = synchronized(registrations) { registrations[requestId] } ?: return
            val parcel = Parcel.obtain()
            (geofence as Parcelable).writeToParcel(parcel, 0)
            val geofenceBytes = parcel.marshall()
            parcel.recycle()
            intent.send(context, 0, Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(geofenceBytes)))
        }

        /** Geofencing fails with [errorCode]: each registered PendingIntent is told. */
        fun sendError(context: Context, errorCode: Int) {
            val intents = synchronized(registrations) { registrations.values.map { it.second }.distinct() }
            intents.forEach { it.send(context, 0, Intent().putExtra("gms_error_code", errorCode)) }
        }
    }
}
