/*
 * Checks the alarm list's weather error card against a local weather server. The settings point at
 * the server, and the server is then stopped. The weather worker is then run, and it records an
 * error. The list shows the error card. The card's action opens the weather settings. After the
 * server starts again on the same port, changing the unit triggers a new fetch. The test waits for
 * forecasts to arrive and the error to clear. Going back, the card must then be hidden.
 */
package com.dorroro.adaptativealarm.presentation

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.choose
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsWeatherFragment
import com.dorroro.adaptativealarm.waitFor
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weatherserver.LocalWeatherServer

/** The alarm list's weather card: the worker's error, and the way back through the weather settings. */
@RunWith(RobolectricTestRunner::class)
class AlarmsListWeatherCardTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Closed in tearDown after the server has been stopped.
     */
    private val engine = EngineTestSupport(app)
    /**
     * A var, because the test replaces it with a new server on the same port. Port 0 asks the
     * system for any free port.
     */
    private var server = LocalWeatherServer(0).start()

    @After
    fun tearDown() {
        // Stops whichever server is current, including the restarted one.
        server.stop()
        engine.close()
    }

    /**
     * Returns the nav host's primary navigation fragment, the screen currently shown, or null.
     */
    private fun screen(activity: MainActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    @Test
    fun serverStoppedShowsTheErrorCardAndAFetchAfterItStartsAgainHidesIt() {
        // Location permission, premium, the server URL, weather enabled and a fixed place are all
        // set before the worker runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.settingsRepository.updatePremiumState(true)
        app.settingsRepository.weatherServerUrl = "http://127.0.0.1:${server.port}"
        app.settingsRepository.setWeatherEnabled(true)
        app.settingsRepository.setWeatherLocation(false, "Lyon", "France", 45.75, 4.85)
        // The port is kept so the server can later restart where the stored URL still points.
        val port = server.port
        server.stop()
        // With the server down, this run fails and stores a weather error, which the list then
        // shows.
        WeatherUpdaterWorker.schedule(app, true)
        waitFor { app.settingsRepository.hasWeatherError() }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The screen is waited for until it is both the list and resumed, so its view is attached.
        waitFor { screen(activity) is AlarmsListFragment && screen(activity)?.isResumed == true }
        val list = screen(activity)!!.requireView()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.weather_error_setting_layout).visibility)
        assertEquals(app.getString(R.string.weather_error_card_title_explanation_text),
            list.findViewById<TextView>(R.id.weather_error_text).text.toString())

        // The card's action opens the weather settings, where choosing the unit asks the worker again.
        server = LocalWeatherServer(port).start()
        list.findViewById<View>(R.id.weather_error_action).performClick()
        waitFor { screen(activity) is SettingsWeatherFragment && screen(activity)?.isResumed == true }
        // Choosing the imperial unit is the step that makes the worker fetch again.
        choose(screen(activity)!!.requireView().findViewById(R.id.unit_spinner), app.getString(R.string.theme_option_imperial))
        // Both conditions are needed: forecasts must have arrived and the error flag must be
        // cleared.
        waitFor { app.settingsRepository.hourlyForecasts.isNotEmpty() && !app.settingsRepository.hasWeatherError() }

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { screen(activity) is AlarmsListFragment && screen(activity)?.isResumed == true }
        // Back on the list, the card is hidden because the stored error is gone.
        assertEquals(View.GONE, screen(activity)!!.requireView().findViewById<View>(R.id.weather_error_setting_layout).visibility)
    }
}
