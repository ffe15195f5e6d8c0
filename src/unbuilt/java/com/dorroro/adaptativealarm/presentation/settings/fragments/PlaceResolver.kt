/*
 * Turns a Places autocomplete result carried by an Intent into a saved city and country. The
 * place's coordinates are reverse-geocoded to one address, the repository is updated, and the
 * fragment's preview and summary are refreshed. A result code is then handed to
 * ApplyPendingValueCoroutine on the main dispatcher. The code is -1 on success and the city-search
 * error string in every failure case.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import androidx.fragment.app.FragmentActivity
import com.dorroro.adaptativealarm.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.Autocomplete
import java.io.IOException
import java.util.Locale
import s7.Logger
import xl.CoroutineScope
import xl.Dispatchers
import xl.withContext

/**
 * Résout un lieu sélectionné via Places et le géocodeur, évite les écritures inutiles,
 * puis applique la mise à jour UI via la coroutine déléguée.
 */
internal class PlaceResolver(
    private val intent: Intent?,
    private val activity: FragmentActivity,
    private val fragment: SettingsWeatherFragment
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The non-null assertion throws when no Intent was supplied.
        val place = Autocomplete.getPlaceFromIntent(intent!!)
        val latLng: LatLng? = place.latLng
        val resultCode = resolve(latLng)
        // The result is applied on the main dispatcher only after resolve has returned.
        withContext(Dispatchers.Main, ApplyPendingValueCoroutine(resultCode, fragment))
    }

    private suspend fun resolve(latLng: LatLng?): Int {
        var resultCode: Int
        // A missing geocoder or a place without coordinates both give the error code.
        if (Geocoder.isPresent() && latLng != null) {
            val coder = Geocoder(activity, Locale.getDefault())
            try {
                // Asks for at most one address; an IOException falls through to the error code.
                val locationByCoordinates = coder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                if (locationByCoordinates.isEmpty()) {
                    Logger.debug("dorroro:SetWeatherPref"," no address found")
                    resultCode = R.string.weather_city_searh_error
                } else {
                    val address: Address = locationByCoordinates[0]
                    // A missing locality or country becomes an empty string.
                    val city = address.locality ?: ""
                    val country = address.countryName ?: ""
                    // Ne persiste que si on change de ville/pays et on se contente de sauvegarder si pas de changement
                    val repo = settingsRepository(fragment)
                    val currentCity = repo.savedLocality()
                    val currentCountry = repo.savedCountry()
                    // The place counts as unchanged only when both saved values are non-empty and
                    // equal, so with nothing saved yet persistPlace runs even if the new city is
                    // empty.
                    val unchanged = (
                            !currentCity.isNullOrEmpty() &&
                            currentCity == city &&
                            !currentCountry.isNullOrEmpty() &&
                            currentCountry == country
                    )
                    if (!unchanged) {
                        repo.persistPlace()
                    }
                    // The location is saved whether or not the place changed.
                    repo.saveLocation(false, city, country, latLng.latitude, latLng.longitude)
                    setLocationSaved(fragment, true)
                    // Mise à jour de l'aperçu météo et du résumé
                    refreshPreview(fragment);
                    updateSummary(fragment);
                    resultCode = -1 // aucune erreur
                }
            } catch (exception: IOException) {
                Logger.debug("dorroro:SetWeatherPref","Error: while retrieving adresse : " + exception.message)
                resultCode = R.string.weather_city_searh_error
            }
        } else {
            Logger.debug("dorroro:SetWeatherPref","Error: no geocoder present")
            resultCode = R.string.weather_city_searh_error
        }
        return resultCode
    }
}
