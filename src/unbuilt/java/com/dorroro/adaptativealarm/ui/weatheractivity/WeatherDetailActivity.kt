/*
 * Shows the weather details for one alarm, passed in as a parcelable Alarm extra and kept across
 * recreation through the saved state. onCreate loads that alarm and its weather settings, builds
 * the views and wires a tab pager of day, hourly and week fragments. onResume reads the alarm time
 * and fills the header cards from DemoEndHandler. The refresh action runs WeatherUpdater.Loader;
 * on success it reloads the settings, rebuilds the pager and asks each cached fragment to redraw.
 * The unit flag set by updateWeatherSettings decides both which values are read and how many tabs
 * exist.
 */
package com.dorroro.adaptativealarm.ui.weatheractivity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.u
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.room.entity.Alarm
import com.dorroro.adaptativealarm.ui.weatheractivity.fragment.WeatherHourlyFragment
import com.dorroro.adaptativealarm.ui.weatheractivity.fragment.WeatherOnTheDayFragment
import com.dorroro.adaptativealarm.ui.weatheractivity.fragment.WeatherWeekFragment
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.utils.StatusBarHelper
import com.dorroro.adaptativealarm.utils.WeatherDataProvider
import com.dorroro.adaptativealarm.utils.logging.LogUtils
import com.dorroro.adaptativealarm.view.util.NightModeHelper
import com.dorroro.adaptativealarm.weather.DemoEndHandler
import com.dorroro.adaptativealarm.weather.WeatherCallback
import com.dorroro.adaptativealarm.weather.WeatherUpdater

import kotlinx.android.synthetic.main.activity_weather_detail.*

import java.util.Calendar

/**
 * Every screen method relies on alarmInstance being non-null: onCreate finishes before any view is
 * built when it is missing.
 */
class WeatherDetailActivity : AppCompatActivity() {

    /**
     * Copied from alarmInstance on each onResume; refreshWeatherViews uses it with !!, so that
     * method must not run before the first resume.
     */
    private var alarmTime:Calendar? = null
    private var alarmInstance: Alarm? = null
    /**
     * Keeps -1, false and null until WeatherDataProvider returns data; a null result later leaves
     * the previous values in place.
     */
    private var locationId = -1
    private var imperialUnits: Boolean = false
    private var weatherPictureTheme: WeatherPictureTheme? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Fragments are cached here so that getItem returns the same instances and a successful
     * refresh can call their redraw methods directly.
     */
    private var onTheDayFragment: WeatherOnTheDayFragment? = null
    private var hourlyFragment: WeatherHourlyFragment? = null
    private var weekFragment: WeatherWeekFragment? = null

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Night mode is read once here and passed to both status bar style calls below.
        val context: Context = this
        AppInitializer.initialize(context)
        val b1 = NightModeHelper.isNightModeEnabled(this)

        val intent = intent
        if (intent.hasExtra(EXTRA_ALARM_INSTANCE_KEY)) {
            val inst = intent.getParcelableExtra<Alarm>(EXTRA_ALARM_INSTANCE_KEY)
            alarmInstance = inst
            // Removing the extra after reading it means a later recreation takes the alarm from
            // savedInstanceState instead, which onSaveInstanceState keeps filled.
            intent.removeExtra(EXTRA_ALARM_INSTANCE_KEY)
        }
        if (alarmInstance == null && savedInstanceState != null) {
            alarmInstance = savedInstanceState.getParcelable(EXTRA_ALARM_INSTANCE_KEY)
        }

        // We need to have the alarmInstance with informations.
        if(alarmInstance == null){
            finish()
            // The return stops setContentView and every view access below, which would otherwise
            // run without an alarm.
            return
        }

        // Must run before the adapter is built, since getCount and getItem branch on
        // imperialUnits.
        updateWeatherSettings()

        setContentView(R.layout.activity_weather_detail)

        setSupportActionBar(toolbar)
        supportActionBar!!.b(true)

        // apply status bar style
        StatusBarHelper.applyStatusBarStyle(this, this.main, b1)

        // apply status bar style to tool bar
        StatusBarHelper.applyStatusBarStyle(context, this.toolbar, b1)

        ColorUtils.applyTextColor(context, this.weather_current_wind_tv, R.color.app_700)
        ColorUtils.applyTextColor(context, this.weather_current_rain_tv, R.color.app_700)
        ColorUtils.applyTextColor(context, this.weather_current_pressure_tv, R.color.app_700)

        val fm: FragmentManager? = this.supportFragmentManager

        // The adapter is created once; later unit changes reach it through notifyDataSetChanged in
        // the refresh callback.
        pagerAdapter = WeatherPagerAdapter(fm!!)
        viewpager.adapter = pagerAdapter
        tablayout.setupWithViewPager(viewpager)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_ALARM_INSTANCE_KEY, alarmInstance)
    }

    /**
     * Reads locationId, unit flag and picture theme in one call; a null result changes nothing.
     */
    private fun updateWeatherSettings() {
        // Loading available info
        val data = WeatherDataProvider.getWeatherData(this, alarmInstance!!)
        if (data != null) {
            locationId = data.locationId
            imperialUnits = data.imperialUnits
            weatherPictureTheme = data.pictureTheme
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_weather, menu)

        // Light theme gives app_500, dark theme gives white_87.
        val colorIcon: Int
        if (!NightModeHelper.isDarkTheme(this)) {
            colorIcon = ContextCompat.getColor(this, R.color.app_500)
        } else {
            colorIcon = ContextCompat.getColor(this, R.color.white_87)
        }
        val item = menu.findItem(R.id.action_weather)
        // The menu item gets its own layout as action view; its ImageButton drawable is wrapped
        // and passed with colorIcon to DrawableCompat, and the result is set back on the button.
        item.setActionView(R.layout.menu_weather_item_view)

        val itemImage = item.actionView as ImageButton
        val wrappedDrawable = DrawableCompat.f(itemImage.drawable)
        DrawableCompat.a(wrappedDrawable, colorIcon)
        itemImage.setImageDrawable(wrappedDrawable)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home finishes and reports the event handled; the weather action starts a refresh but
        // still falls through to return false.
        when (id) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_weather -> {
                this.refreshWeatherData()
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume, so the date title and the cards follow the alarm held in
        // alarmInstance.
        alarmTime = alarmInstance!!.alarmTime

        this.chart_title.text = WeatherDataProvider.getFormattedDate(this, alarmTime!!)

        this.refreshWeatherViews()
    }

    private fun refreshWeatherViews() {

        val context: Context = this

        // Set location name
        val locationName = WeatherSettings.getLocationName(context)
        val locationCountry = WeatherSettings.getLocationCountry(context)
        this.detail_location_title.text = resources.getString(R.string.preferences_weather_summary, locationName, locationCountry)

        // The data counts as defined only when both the metric temperature and the weather value
        // differ from DemoEndHandler's no-value marker; otherwise the no-data group is shown and
        // the method returns, leaving the previous card texts unchanged.
        val temperatureMetric = DemoEndHandler.getTemperatureMetric(context, alarmTime!!)
        val weatherValue = DemoEndHandler.getWeatherValue(context, alarmTime!!)

        val isDefined = temperatureMetric != DemoEndHandler.getNoValue() && weatherValue != DemoEndHandler.getNoValue()
        LogUtils.log(TAG, "weather is defined : $isDefined")


        this.no_data_group.visibility = if (!isDefined) View.VISIBLE else View.GONE
        this.with_data_group.visibility = if (isDefined) View.VISIBLE else View.GONE

        if (!isDefined) {
            return
        }

        val temperatureUnit = WeatherSettings.getTemperatureUnit(context)
        val piUnit = WeatherSettings.getWindUnit(context)

        // Temperature below is read per alarm time, while summary, wind, pressure and rain are
        // read per locationId.
        val summary: String
        if (imperialUnits) {
            summary = DemoEndHandler.getSummaryImperial(context, locationId)
        } else {
            summary = DemoEndHandler.getSummaryMetric(context, locationId)
        }

        LogUtils.log(TAG, " setting the summary $summary")

        this.weather_summary_tv.text = summary

        // set the state icon
        val iconWeather = this.card_weather_icon
        val iconColor = ContextCompat.getColor(context, R.color.weather_detail_text_emphasis_detail_title)
        DemoEndHandler.showWeatherIcon(context, weatherPictureTheme, iconWeather, WeatherPictureTheme.IconSize.BIG, false, iconColor)

        var temperature: Int

        val temperatureMetricCalc = DemoEndHandler.getNoValue()
        temperature = temperatureMetricCalc

        val temperatureImperialCalc = DemoEndHandler.getNoValue()
        val temperatureImperial = temperatureImperialCalc

        val windImperialCalc = DemoEndHandler.getNoValue()
        val windImperial = windImperialCalc

        val pressureImperialCalc = DemoEndHandler.getNoValue()
        val pressureImperial = pressureImperialCalc

        if (imperialUnits) {
            temperature = DemoEndHandler.getTemperatureImperial(context, alarmTime!!)
        } else {
            temperature = DemoEndHandler.getTemperatureMetric(context, alarmTime!!)
        }

        // A temperature of -9999 prints "-" with an empty unit; any other value prints with the
        // unit from WeatherSettings.
        this.weather_current_temperature_tv.text = resources.getString(R.string.temperatures_value, if (temperature == -9999) "-" else temperature, if (temperature == -9999) "" else temperatureUnit)

        // The reading goes through toInt, so a fractional value such as 12.7 would be shown as 12.
        val windMetric : Int
        if (imperialUnits) {
            windMetric = DemoEndHandler.getWindImperial(context, locationId).toInt()
        } else {
            windMetric = DemoEndHandler.getWindMetric(context, locationId).toInt()
        }

        // Any negative wind value, not only one marker, is shown as a bare "-".
        if (windMetric >= 0) {
            this.weather_current_wind_tv.text = resources.getString(R.string.wind_value, windMetric.toString(), piUnit)
        } else {
            this.weather_current_wind_tv.text = "-"
        }

        val pressureUnit = WeatherSettings.getPressureUnit(context)
        val pressureValue:Int
        if (imperialUnits) {
            pressureValue = DemoEndHandler.getPressureImperial(context, locationId).toInt()
        } else {
            pressureValue = DemoEndHandler.getPressureMetric(context, locationId).toInt()
        }

        // Negative pressure values print "-" without the unit string.
        if (pressureValue >= 0) {
            this.weather_current_pressure_tv.text = resources.getString(R.string.pressure_value, if (pressureValue == -9999) "-" else pressureValue, if (pressureValue == -9999) "" else pressureUnit)
        } else {
            this.weather_current_pressure_tv.text = "-"
        }

        val rainValue:Int
        if (imperialUnits) {
            rainValue = DemoEndHandler.getRainImperial(context, locationId).toInt()
        } else {
            rainValue = DemoEndHandler.getRainMetric(context, locationId).toInt()
        }

        // Rain is formatted through the umbrella percent string; a negative value prints "-".
        if (rainValue >= 0) {
            this.weather_current_rain_tv.text = resources.getString(R.string.weather_umbrella_percent, rainValue)
        } else {
            this.weather_current_rain_tv.text = "-"
        }

    }

    private fun refreshWeatherData() {
        // The swipe refresh indicator stays on until one of the callback paths below clears it.
        showRefreshing()

        val activity = this;
        val callback = object : WeatherCallback {

            // The order matters: settings first so the unit flag is current, then
            // notifyDataSetChanged so the pager recounts its pages, then the activity and fragment
            // redraws, then the indicator is cleared.
            override fun onSuccess() {
                activity.runOnUiThread {
                    updateWeatherSettings()
                    pagerAdapter!!.notifyDataSetChanged()
                    refreshWeatherViews()
                    onTheDayFragment?.refreshWeatherViews()
                    hourlyFragment?.buildChart()
                    weekFragment?.loadWeekForecast()
                    hideRefreshing()
                }
            }

            // An empty message skips the dialog; in both cases the indicator is cleared by the
            // final runOnUiThread, and with a message the dialog button clears it again.
            override fun onFailure(msg: String) {
                if (!TextUtils.isEmpty(msg)) {
                    activity.runOnUiThread {
                        // No dialog is built once the activity is finishing.
                        if (ActivityUtils.isFinishing(activity)) {
                            return@runOnUiThread
                        }
                        AlertDialog.Builder(this@WeatherDetailActivity)
                                .a(R.string.refresh_weather_error_title)
                                .b(msg)
                                .a(resources.getString(R.string.ok),
                                        { dialogInterface, i ->
                                            hideRefreshing()
                                        }
                                )
                                .b()
                                .show()
                    }

                }
                activity.runOnUiThread { hideRefreshing() }
            }
        }
        // The activity is passed twice, as both arguments after the callback.
        WeatherUpdater.Loader.load(callback, this, this)
    }


    fun hideRefreshing() {
        this.swipe_refresh_layout.isRefreshing = false
    }

    private fun showRefreshing() {
        this.swipe_refresh_layout.isRefreshing = true;
    }

    private inner class WeatherPagerAdapter(fm: FragmentManager) : u(fm) {

        override fun getCount(): Int {
            // Imperial units give three tabs (day, hourly, week); metric gives two (day, week).
            return if (imperialUnits) 3 else 2
        }

        /**
         * Ids follow the page's content, not its position: the week page keeps id 2 in both
         * layouts, so a unit change moves its fragment instead of adding it a second time.
         */
        override fun getItemId(position: Int): Long =
            if (position == 1 && !imperialUnits) 2L else position.toLong()

        /** After a unit change every page is placed again, under its id. */
        override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

        override fun getItem(position: Int): Fragment? {
            // Position 1 holds the hourly fragment with imperial units and the week fragment with
            // metric units; in both layouts the week page reuses the one cached weekFragment.
            when (position) {

                0 -> {
                    if (onTheDayFragment == null) {
                        onTheDayFragment = WeatherOnTheDayFragment.newInstance(alarmInstance!!)
                    }
                    return onTheDayFragment
                }

                1 -> {
                    if (imperialUnits) {
                        if (hourlyFragment == null) {
                            hourlyFragment = WeatherHourlyFragment.newInstance(alarmInstance!!)
                        }
                        return hourlyFragment
                    } else {
                        if (weekFragment == null) {
                            weekFragment = WeatherWeekFragment.newInstance(alarmInstance!!)
                        }
                        return weekFragment
                    }
                }

                2 -> {
                    if (weekFragment == null) {
                        weekFragment = WeatherWeekFragment.newInstance(alarmInstance!!)
                    }
                    return weekFragment
                }
            }
            // Any position outside 0 to 2 gets no fragment.
            return null
        }

        /**
         * Titles follow the same position mapping as getItem, so position 1 reads as the evolution
         * tab with imperial units and as the week tab otherwise.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            when (position) {

                0 -> return resources.getString(R.string.weather_for_the_day_tab)

                1 -> return if (imperialUnits) resources.getString(R.string.weather_evolution_tab) else resources.getString(R.string.weather_week_tab)

                2 -> return resources.getString(R.string.weather_week_tab)
            }
            return ""
        }

    }

    companion object {

        private val TAG = "sampleDevWheatChartAct"

        // 45h in ms
        val WEATHER_VALIDITY_MS = 162000000L

        private val EXTRA_TIME_MS_KEY = "WME_EXTRA_TIME_MS"
        /**
         * Used for the intent extra and the saved state bundle alike, so both sources are read
         * with one key.
         */
        val EXTRA_ALARM_INSTANCE_KEY = "WME_EXTRA_ALARM_INSTANCE"

        // 3h in ms
        val WEATHER_STEP_MS = 10800000L
    }

}
