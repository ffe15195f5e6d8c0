package geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.geoloc.service.GeoLocJobIntentService

/**
 * Receives the geofence transitions that Play Services sends to the PendingIntent of
 * [AlarmGeofences], and hands them to [GeoLocJobIntentService].
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) = GeoLocJobIntentService.enqueueWork(context, intent)
}
