/*
 * Drives the weather settings screen in a Robolectric MainActivity, walking the same path a user
 * takes: the alarms list, then the drawer dialog, then the settings menu, then the weather screen.
 * The first test checks that the weather row sends an unpaid user to PremiumActivity. It then
 * checks that, once premium is set, the switch and unit are saved in settingsRepository and shown
 * again by a freshly started activity. The second test points settingsRepository at a
 * LocalWeatherServer and runs the city search twice. It checks the stored latitude, the shown city
 * and that a forecast arrives.
 */
package com.dorroro.adaptativealarm.presentation.settings

import android.location.Address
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
import com.dorroro.adaptativealarm.searchPlace
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.presentation.premium.PremiumActivity
import com.dorroro.adaptativealarm.presentation.settings.fragments.MainFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsWeatherFragment
import com.dorroro.adaptativealarm.waitFor
import com.dorroro.adaptativealarm.weather.visualcrossing.model.VisualCrossingUnitGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weatherserver.LocalWeatherServer
import java.util.Locale

/** The weather settings, reached from the drawer's "Settings" and the menu's weather row. */
@RunWith(RobolectricTestRunner::class)
class SettingsWeatherTest {
    /**
     * The test reads and writes state through this application's repositories, so each value set
     * here is what every activity started by start() will see.
     */
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Closed after every test so each test begins with its own engine support.
     */
    private val engine = EngineTestSupport(app)

    @After
    fun tearDown() = engine.close()

    /**
     * Builds and fully sets up a new MainActivity on each call. Later steps start fresh ones to
     * prove values come back from the repository rather than from a screen still in memory.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The NavHost's primary navigation fragment is the screen now shown. It can be null or stale
     * until navigation has run, which is why callers wait on it.
     */
    private fun screen(activity: MainActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /**
     * Returns the root view of the resumed SettingsWeatherFragment. Each hop waits for the next
     * screen's view before clicking, since requireView() or findViewById on a screen not yet
     * created would fail.
     */
    private fun openWeatherSettings(activity: MainActivity): View {
        waitFor { screen(activity) is AlarmsListFragment && screen(activity)?.view != null }
        val list = screen(activity)!!
        // The home item opens the drawer, which is a DrawerDialogFragment held in the list
        // fragment's own childFragmentManager rather than in the activity's.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        waitFor { list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().firstOrNull()?.view != null }
        list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().first()
            .requireView().findViewById<View>(R.id.action_settings).performClick()
        waitFor { screen(activity) is MainFragment && screen(activity)?.view != null }
        screen(activity)!!.requireView().findViewById<View>(R.id.preferencescreen_weather).performClick()
        // Waits for the resumed state, not just a view, so the caller's clicks land on a screen
        // that is fully up.
        waitFor { screen(activity) is SettingsWeatherFragment && screen(activity)?.isResumed == true }
        return screen(activity)!!.requireView()
    }

    @Test
    fun weatherSwitchIsLockedUntilPaidThenSwitchAndUnitAreSavedAndShownAgain() {
        val activity = start()
        openWeatherSettings(activity).findViewById<View>(R.id.weather_row).performClick()
        // peek leaves the started intent in place; the next line consumes it with
        // nextStartedActivityForResult.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertFalse(app.settingsRepository.isWeatherEnabled())

        // Premium is set straight in the repository; no result is returned from PremiumActivity.
        app.settingsRepository.updatePremiumState(true)
        val paid = openWeatherSettings(start())
        paid.findViewById<View>(R.id.weather_row).performClick()
        // The imperial label is expected to be stored as VisualCrossingUnitGroup.US, and both
        // values are polled because saving happens off the click.
        choose(paid.findViewById(R.id.unit_spinner), app.getString(R.string.theme_option_imperial))
        waitFor { app.settingsRepository.isWeatherEnabled() && app.settingsRepository.getTemperatureUnit() == VisualCrossingUnitGroup.US }

        val again = openWeatherSettings(start())
        assertTrue(again.findViewById<SwitchMaterial>(R.id.weather_switch).isChecked)
        assertEquals(app.getString(R.string.theme_option_imperial), again.findViewById<TextView>(R.id.unit_spinner).text.toString())
    }

    @Test
    fun citySearchThroughThePlacesScreenShowsTheCityAndFetchesItsForecastFromTheLocalServer() {
        // The URL below is built from whatever port the started server reports, so no fixed port
        // is needed. The finally block stops the server even when an assertion fails.
        val server = LocalWeatherServer(0).start()
        try {
            // Server URL, premium and weather switch are all set before the activity starts, so
            // the screen reads them on creation.
            app.settingsRepository.weatherServerUrl = "http://127.0.0.1:${server.port}"
            app.settingsRepository.updatePremiumState(true)
            app.settingsRepository.setWeatherEnabled(true)
            val activity = start()
            val view = openWeatherSettings(activity)
            // No place yet: the error box asks for one, and its button opens the city search.
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.error_box).visibility)
            view.findViewById<View>(R.id.correct_error).performClick()
            // The search is started for result; searchPlace answers it with the Address built
            // here.
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            searchPlace(activity, Address(Locale.FRANCE).apply {
                featureName = "Lyon"; countryName = "France"; latitude = 45.75; longitude = 4.85; setAddressLine(0, "Lyon, France") })

            // A stored forecast shows the place was saved and a fetch ran against the local
            // server.
            waitFor { app.settingsRepository.hourlyForecasts.isNotEmpty() }
            assertEquals(45.75, app.settingsRepository.weatherLatitude!!, 0.001)
            // The test treats a "-" in the last-updated text as meaning no update has been shown
            // yet.
            waitFor { view.findViewById<View>(R.id.error_box).visibility == View.GONE &&
                !view.findViewById<TextView>(R.id.last_updated_text).text.contains("-") }
            assertEquals("Lyon, France", view.findViewById<TextView>(R.id.city_search_tv).text.toString())

            // Once a city is stored, the City field opens the search again
            view.findViewById<View>(R.id.city_search_tv).performClick()
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            searchPlace(activity, Address(Locale.FRANCE).apply {
                featureName = "Paris"; countryName = "France"; latitude = 48.85; longitude = 2.35; setAddressLine(0, "Paris, France") })
            waitFor { view.findViewById<TextView>(R.id.city_search_tv).text.toString() == "Paris, France" }
            // The second search replaces the stored place: latitude moves from 45.75 to 48.85.
            assertEquals(48.85, app.settingsRepository.weatherLatitude!!, 0.001)
        } finally {
            server.stop()
        }
    }
}
