/*
 * Maps a geofencing status code to its user-facing string. Any other code gets the unknown-error
 * text, including the -1 that AlarmGeofences passes when the failure is not an ApiException.
 */
package geofence

import android.content.Context
import com.dorroro.adaptativealarm.R
import com.google.android.gms.location.GeofenceStatusCodes

/**
 * The texts of the error codes that Play Services' geofencing answers.
 */
object GeofenceErrorMessages {

    fun getErrorString(context: Context, errorCode: Int): String = context.getString(
        when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> R.string.geofence_not_available
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> R.string.geofence_too_many_geofences
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> R.string.geofence_too_many_pending_intents
            GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION -> R.string.geofence_insufficient_location_permission
            else -> R.string.unknown_geofence_error
        })
}
