/*
 * Looks up the first address line for a coordinate on the IO dispatcher, inside the process
 * lifecycle scope. It then calls onAddress with the line, or onError with the not-found string.
 */
package geocoding

import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The postal address at a place, found off the main thread.
 */
object GeocoderHelper {
    @Suppress("DEPRECATION")
    fun getAddress(context: Context, longitude: Double, latitude: Double, onAddress: (String) -> Unit, onError: (String) -> Unit) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            val line = withContext(Dispatchers.IO) {
                // Latitude comes first. An exception, no result or a null line all end as null.
                runCatching { Geocoder(context).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.getAddressLine(0) }.getOrNull()
            }
            // The callbacks run back on the scope's main dispatcher.
            if (line != null) onAddress(line) else onError(context.getString(R.string.geoloc_address_not_found))
        }
    }
}
