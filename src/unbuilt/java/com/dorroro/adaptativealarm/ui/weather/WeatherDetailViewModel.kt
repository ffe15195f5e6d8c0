/*
 * Builds the weather detail screen's state for one moment, taken from the saved-state key "time".
 * On creation it collects the repository's preferences on the default dispatcher. Each emission
 * picks the hourly and daily forecast for that moment, adds the full forecast lists, a picture
 * theme and the unit settings, and writes the result into the shared state. refreshWeather asks
 * WeatherRefresher to update data and reports the outcome through the repository.
 */
package com.dorroro.adaptativealarm.ui.weather

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.collectFlow
import errors.WeatherError
import forecast.WeatherForecastSelector
import forecast.WeatherRefresher
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import models.AlarmMessage
import models.WeatherDetails
import util.calendarAt

class WeatherDetailViewModel(savedStateHandle: SavedStateHandle, application: Application) :
    BaseViewModel(application) {
    /**
     * checkNotNull throws IllegalStateException when the "time" key is absent, so the screen must
     * always be opened with it.
     */
    private val time: Long = checkNotNull(savedStateHandle.get<Long>("time"))

    fun refreshWeather() {
        val app = (getApplication<Application>() as WakeMeUpApplication)
        viewModelScope.launch {
            WeatherRefresher.refresh(
                app,
                app.getApplicationScope(),
                {},
                {
                    // Any WeatherError other than NO_ERROR is shown with its own message, while
                    // NO_ERROR shows the coordinates-refresh message.
                    if (it != WeatherError.NO_ERROR) {
                        getRepository().showError(it.message)
                    } else {
                        getRepository().showMessage(AlarmMessage.REFRESH_WEATHER_COORDINATES_ERROR)
                    }
                })
        }
    }

    init {
        // Rebuilds the weather details for the requested time whenever the stored data changes
        viewModelScope.launch(Dispatchers.Default) {
            // Each rebuilt WeatherDetails replaces the current state value.
            collectFlow(
                combine(getRepository().preferencesFlow()) { prefs ->
                    val pr = prefs[0]
                    // The same calendar drives both the hourly and the daily selection, keeping
                    // them on the same moment.
                    val calendar = calendarAt(time)
                    val hourly = WeatherForecastSelector.forecastAt(pr, calendar)
                    WeatherDetails(
                        hourly,
                        pr.hourlyForecasts.toImmutableList(),
                        WeatherForecastSelector.dailyAt(pr, calendar),
                        pr.dailyForecasts.toImmutableList(),
                        time,
                        WeatherPictureTheme.getFromIconId(hourly.icon),
                        pr.temperatureUnit, pr.windSpeedUnit, pr.pressureUnit,
                        pr.precipitationUnit, pr.distanceUnit, pr.use24HourClock
                    )
                }
            ) { getState().value = it }
        }
    }
}
