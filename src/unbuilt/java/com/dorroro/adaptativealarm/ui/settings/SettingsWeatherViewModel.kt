/*
 * Backs the weather settings screen: it merges ten repository flows into one WeatherSettings state
 * and writes each user change back to the repository. Each setter runs in a coroutine on
 * viewModelScope. Changes to the enabled flag or location method re-run applyWeatherLocation,
 * which launches checkCoherence and then schedules or cancels WeatherUpdaterWorker. In GPS mode an
 * Interpolation collection clears the error on each emission or records a timeout error. The
 * gpsRequested flag links applyAddress and applyWeatherLocation to that collection.
 */
package com.dorroro.adaptativealarm.ui.settings

import data.SettingsRepository
import data.UserPreferences

import state.WeatherSettings

import android.app.Application
import android.location.Address
import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import validation.CitySearchValidator

import com.dorroro.adaptativealarm.model.WeatherForecastLocationMethod
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.UiState
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import com.dorroro.adaptativealarm.weather.visualcrossing.model.VisualCrossingUnitGroup

import errors.WeatherForecastSettingError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger

import location.Interpolation

class SettingsWeatherViewModel(application: Application) : BaseViewModel(application) {

    /**
     * With ten flows, combine hands the lambda an array, so the index casts below must follow the
     * order of the flows listed here. Until the first emission the state is UiState.Loading, and
     * upstream collection continues for 5 seconds after the last subscriber leaves.
     */
    val state = combine(
        repository.weatherEnabledFlow(), repository.weatherOptionFlow(),
        repository.weatherLocationMethodFlow(), repository.weatherLastUpdateFlow(), repository.weatherNextUpdateFlow(), repository.weatherUnitGroupFlow(),
        repository.weatherLastLocationTimeFlow(), repository.weatherCityFlow(), repository.weatherCountryFlow(), repository.weatherSettingErrorFlow()
    ) {
        WeatherSettings(
            it[0] as Boolean, it[1] as Boolean, it[2] as WeatherForecastLocationMethod,
            it[3] as Long, it[4] as Long, it[5]  as VisualCrossingUnitGroup,
            it[6] as Long?,
            it[7] as String, it[8] as String, it[9] as WeatherForecastSettingError
        )
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UiState.Loading)

    /**
     * Set by applyAddress and by GPS mode in applyWeatherLocation; while true, each location
     * emission in fetchGpsWeather schedules a forced update. No shown code resets it.
     */
    private var gpsRequested = false

    fun setWeatherFlag(enabled: Boolean){
        // The flag is written before applyWeatherLocation reads preferences, so it sees the new
        // value.
        viewModelScope.launch { repository.setWeatherEnabled(enabled) ; applyWeatherLocation() }
    }

    fun setBooleanSetting(enabled: Boolean) {
        viewModelScope.launch { repository.setWeatherOption(enabled) }
    }
    fun setLocationMethod(lm: WeatherForecastLocationMethod) {
        viewModelScope.launch {
            // For GPS or SEARCH_CITY exactly one flag becomes true; any other method leaves both
            // false, and applyWeatherLocation then schedules nothing.
            repository.setWeatherUseGps(lm == WeatherForecastLocationMethod.GPS)
            repository.setWeatherUseCitySearch(lm == WeatherForecastLocationMethod.SEARCH_CITY)
            applyWeatherLocation()
        }
    }

    fun setIntSetting(index: Int) { viewModelScope.launch { repository.setWeatherIndex(index) } }
    fun setOtherIntSetting(index: Int) { viewModelScope.launch { repository.setWeatherOtherIndex(index) } }

    fun setUnitGroup(visualCrossingUnitGroup: VisualCrossingUnitGroup) {
        // Unlike a location change, this schedules a non-forced update.
        viewModelScope.launch { repository.setWeatherUnitGroup(visualCrossingUnitGroup); enqueueWeatherUpdate() }
    }

    fun applyAddress(addr: Address?) {
        viewModelScope.launch {
            // A null address stores nothing and only sets the search error.
            if (addr == null) {
                repository.setWeatherSettingError(WeatherForecastSettingError.ERROR_DURING_CITY_SEARCH)
                return@launch
            }
            repository.setWeatherSettingError(WeatherForecastSettingError.NO_ERROR)
            val city    = addr.locality    ?: ""
            val country = addr.countryName ?: ""

            val prefs   = repository.preferences()
            val oldCity = prefs.weatherCity()
            val oldCtry = prefs.weatherCountry()

            // Cached weather is dropped when the place changes or either stored value is empty.
            // Because a missing locality is saved as "", the next address clears the data again.
            if (
                TextUtils.isEmpty(oldCity) || oldCity != city ||
                TextUtils.isEmpty(oldCtry) || oldCtry != country
            ) {
                repository.clearWeatherData()
            }
            repository.setWeatherLocation(false, city, country, addr.latitude, addr.longitude)
            gpsRequested = true
            checkCoherence()
        }
    }

    fun refreshLocation() = applyWeatherLocation()

    /**
     * checkCoherence runs on its own IO coroutine, so its error update can land after this
     * function has returned.
     */
    private fun applyWeatherLocation() {
        checkCoherence()
        val prefs = repository.preferences()
        if (prefs.isWeatherEnabled()) {
            when (prefs.weatherLocationMethod()) {
                WeatherForecastLocationMethod.SEARCH_CITY  -> {
                    // Without a defined city nothing is scheduled; checkCoherence reports the
                    // missing address instead.
                    if (CitySearchValidator.isCityDefined(prefs)) WeatherUpdaterWorker.schedule(getApplication(), force = true)
                }
                WeatherForecastLocationMethod.GPS          -> { gpsRequested = true; fetchGpsWeather()
                }
                else -> Unit
            }
        } else {
            // Disabling weather cancels pending updates rather than scheduling one.
            WeatherUpdaterWorker.cancel(getApplication())
        }
    }

    private fun enqueueWeatherUpdate() {
        WeatherUpdaterWorker.schedule(getApplication(), force = false)
    }

    private fun fetchGpsWeather() {
        // Each location emission clears the error and, if gpsRequested, forces an update. On
        // timeout the stored GPS location is cleared first, then the timeout error is set on Main.
        // collect() keeps this coroutine busy until the flow ends.
        viewModelScope.launch(Dispatchers.IO) {
            Interpolation(getApplication(), viewModelScope)
                .onEach {
                    repository.setWeatherSettingError(WeatherForecastSettingError.NO_ERROR)
                    if (gpsRequested)WeatherUpdaterWorker.schedule(getApplication(), force = true)
                }
                .onTimeout {
                    repository.clearGpsLocation()
                    withContext(Dispatchers.Main) {
                        repository.setWeatherSettingError(WeatherForecastSettingError.ERROR_GPS_TIMEOUT)
                    }
                }
                .collect()
        }
    }

    /**
     * Outcomes: weather disabled gives NO_ERROR; GPS starts a fetch; a defined city gives
     * NO_ERROR; an incomplete city gives NO_ADRESS_SET. If the city is neither defined nor
     * incomplete, the existing error is left as it is.
     */
    private fun checkCoherence() {
        Logger.log(TAG, "Check coherence")
        viewModelScope.launch(Dispatchers.IO) {
            val prefs = repository.preferences()
            if (prefs.isWeatherEnabled()) {
                if (prefs.weatherLocationMethod() == WeatherForecastLocationMethod.GPS) {
                    Logger.log(TAG, "Check coherence : weather use gps")
                    viewModelScope.launch(Dispatchers.IO) {
                        fetchGpsWeather()
                    }
                }
                else if (CitySearchValidator.isCityDefined(prefs)){
                    Logger.log(TAG, "Check coherence : use city search and correctly defined")
                    repository.setWeatherSettingError(WeatherForecastSettingError.NO_ERROR)
                }
                else if (CitySearchValidator.isCityIncomplete(prefs)) {
                    Logger.log(TAG, "Check coherence : use city search and incorrectly defined")
                    repository.setWeatherSettingError(WeatherForecastSettingError.NO_ADRESS_SET)
                }
            }
            else {
                repository.setWeatherSettingError(WeatherForecastSettingError.NO_ERROR)
            }
        }
    }
    companion object {
        private const val TAG = "cc:SettingsWeatherVM"
    }
}
