/*
 * Checks an alarm's weather card and the weather detail screen against a local weather server
 * started on a free port. alarmAt730 sets the server URL, premium state, weather and a location,
 * then saves a 7:30 alarm and waits until its next time is computed. The forecasts the worker
 * saves in the settings repository are the values the card, the detail header and the chart must
 * match. openDetail starts MainActivity, records the card's temperature and taps the card through
 * to WeatherDetailFragment. The second test stops the server to reach the error path and restarts
 * it on the same port to recover.
 */
package com.dorroro.adaptativealarm.weather

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.weatherdetail.fragment.WeatherDetailFragment
import com.dorroro.adaptativealarm.waitFor
import com.dorroro.adaptativealarm.weather.visualcrossing.model.VisualCrossingUnitGroup
import com.github.mikephil.charting.charts.LineChart
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import utils.AlarmDaoProvider
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import weatherserver.LocalWeatherServer
import java.util.Calendar
import kotlin.math.roundToInt

/** The weather detail of an alarm, from the forecasts the weather worker saved. */
@RunWith(RobolectricTestRunner::class)
class WeatherDetailTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val engine = EngineTestSupport(app)
    /**
     * Port 0 lets the system pick a free port. The field is a var so a test can start a new server
     * on the same port.
     */
    private var server = LocalWeatherServer(0).start()

    @After
    fun tearDown() {
        // The server is stopped before the engine closes; stopping it twice, after the second
        // test's restart, is only done on the new instance.
        server.stop()
        engine.close()
    }

    /** Paid, weather on, a place set and an alarm at 07:30 (tomorrow, as the test's evening plays today). */
    private fun alarmAt730(): Alarm {
        // The app is pointed at the local server's actual port, which the second test reuses when
        // it restarts the server.
        app.settingsRepository.weatherServerUrl = "http://127.0.0.1:${server.port}"
        app.settingsRepository.updatePremiumState(true)
        app.settingsRepository.setWeatherEnabled(true)
        app.settingsRepository.setWeatherLocation(false, "Lyon", "France", 45.75, 4.85)
        val alarm = Alarm().apply { hour = 7; minutes = 30; label = "Work"; weather = true; enabled = true }
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        // Waits until the store has computed the alarm's next time, which the tests use to choose
        // the matching forecast.
        waitFor { stored(alarm).calendarSetToDefinedTime != null }
        return alarm
    }

    /**
     * Reads the alarm back from the repository by id; the !! assumes it was saved with an id.
     */
    private fun stored(alarm: Alarm) = runBlocking { AlarmDaoProvider.getAlarmRepository(app).getAlarmById(alarm.id!!)!! }

    /** What the alarm's card showed of its weather before the tap. */
    private var cardTemperature = ""

    /** Taps the weather of the alarm's card in the list. */
    private fun openDetail(): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        waitFor { activity.findViewById<View>(R.id.card_weather)?.visibility == View.VISIBLE }
        // The card's text is kept before the tap, since the card is no longer on screen once the
        // detail opens.
        cardTemperature = shown(activity.findViewById(R.id.card_weather), R.id.card_weather_temperature)
        activity.findViewById<View>(R.id.card_weather).performClick()
        // Waits until the detail fragment is resumed, so its view exists and shows data.
        waitFor { (host.childFragmentManager.primaryNavigationFragment as? WeatherDetailFragment)?.isResumed == true }
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    private fun shown(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Screen rectangle of a child view, used to check that one view lies inside another.
     */
    private fun rect(view: View, id: Int) = Rect().also { view.findViewById<View>(id).getGlobalVisibleRect(it) }

    @Test
    fun cardShowsTheHourTemperatureAndItsTapOpensTheDetailWithTheSavedChartThenFahrenheitAfterRefresh() {
        val alarm = alarmAt730()
        // Schedules the weather worker, which fills hourlyForecasts from the local server.
        WeatherUpdaterWorker.schedule(app, true)
        waitFor { app.settingsRepository.hourlyForecasts.isNotEmpty() }
        val next = stored(alarm).calendarSetToDefinedTime!!
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        assertEquals(listOf(tomorrow.get(Calendar.DAY_OF_YEAR), 7, 30),
            listOf(next.get(Calendar.DAY_OF_YEAR), next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE)))
        val at730 = next.timeInMillis
        // The last forecast at or before 7:30 is the hour that covers it: with hourly entries at
        // 7:00 and 8:00, the 7:00 entry is chosen.
        val hour = app.settingsRepository.hourlyForecasts.last { it.timestamp <= at730 }

        val view = openDetail()
        // Both texts round the forecast: a temperature of 12.6 would be shown as "13°C".
        assertEquals("${hour.temperature.roundToInt()}°C", cardTemperature)
        assertEquals("${hour.temperature.roundToInt()}°C", shown(view, R.id.temperature_text))
        // The header lies over the hour's picture, in the colour the picture is made for.
        val theme = WeatherPictureTheme.getFromIconId(hour.icon)
        assertEquals(theme.abstractBackground, shadowOf(view.findViewById<ImageView>(R.id.condition_icon).drawable).createdFromResId)
        assertTrue(rect(view, R.id.condition_icon).contains(rect(view, R.id.alarm_time)))
        assertEquals(app.getColor(theme.abstractBackgroundTextColor), view.findViewById<TextView>(R.id.alarm_time).currentTextColor)
        // The chart starts 3 hours before the alarm, at 4:30 for a 7:30 alarm, and holds at most
        // 72 entries, in the same order as the saved forecasts.
        val saved = app.settingsRepository.hourlyForecasts.filter { it.timestamp >= at730 - 3 * 3600_000L }.take(72)
        assertEquals(saved.map { it.temperature }, view.findViewById<LineChart>(R.id.chart).data!!.dataSet.entries.map { it.y })

        // Switching to US units and refreshing must fetch the forecasts again, so the shown value
        // changes to Fahrenheit.
        app.settingsRepository.setTemperatureUnit(VisualCrossingUnitGroup.US)
        view.findViewById<View>(R.id.refresh_weather).performClick()
        waitFor { shown(view, R.id.temperature_text).endsWith("°F") }
        val inFahrenheit = app.settingsRepository.hourlyForecasts.last { it.timestamp <= at730 }
        // The new value must differ from the Celsius one, which shows the forecasts were fetched
        // again and not just relabelled.
        assertNotEquals(hour.temperature, inFahrenheit.temperature)
        assertEquals("${inFahrenheit.temperature.roundToInt()}°F", shown(view, R.id.temperature_text))
    }

    @Test
    fun serverStoppedShowsTheErrorAndRefreshAfterItStartsFillsTheScreen() {
        alarmAt730()
        // The port is kept because the settings still point at it, so the restarted server must
        // use it again.
        val port = server.port
        server.stop()
        val view = openDetail()
        // With the server stopped the worker saved nothing, so the screen opens in its no-data
        // state.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.no_data_group).visibility)

        view.findViewById<View>(R.id.refresh_weather).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.weather_error_occured),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        // Restarts the server on the same port; the next refresh must fill the screen and hide the
        // no-data group.
        server = LocalWeatherServer(port).start()
        view.findViewById<View>(R.id.refresh_weather).performClick()
        waitFor { view.findViewById<View>(R.id.with_data_group).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.no_data_group).visibility)
    }
}
