package gps

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import com.dorroro.adaptativealarm.R
import kotlinx.coroutines.CoroutineScope
import results.UpdateResult
import utils.AlarmDaoProvider
import weatherupdate.WeatherService
import java.io.IOException

/**
 * The weather of the device's place: the last known position becomes the weather place (with its
 * city and country when the geocoder finds them), then its forecast is fetched. Success or the
 * error's string id is reported to the callbacks.
 */
class GpsWeatherFetcher(private val context: Context, private val scope: CoroutineScope) {
    private var success: () -> Unit = {}
    private var failure: (Int) -> Unit = {}

    fun onSuccess(action: () -> Unit) = apply { success = action }

    fun onFailure(action: (Int) -> Unit) = apply { failure = action }

    @SuppressLint("MissingPermission")
    fun execute() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return failure(R.string.weather_no_location_found)
        val address = if (!Geocoder.isPresent()) null else try {
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        AlarmDaoProvider.getPreferences(context).setWeatherLocation(true, address?.locality ?: "",
            address?.countryName ?: "", location.latitude, location.longitude)
        if (WeatherService.update(context, scope) == UpdateResult.NO_ERROR) success() else failure(R.string.weather_error_occured)
    }
}
