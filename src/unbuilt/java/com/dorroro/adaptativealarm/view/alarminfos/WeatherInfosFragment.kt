/*
 * Shows today's weather: a location line, the maximum and minimum temperatures, an icon, and an
 * hourly temperature line chart built from values kept in preferences. newInstance packs the
 * colors, the theme flag and the orientation into the arguments, and onCreate reads them back.
 * onCreateView inflates the portrait or landscape binding and caches its views in the lateinit
 * fields, so it must run before onViewCreated and onResume touch them. onViewCreated picks the
 * icon theme and sets text colors. onResume then either fills in the values and chart or shows the
 * unavailable message.
 */
package com.dorroro.adaptativealarm.view.alarminfos

import android.app.AlarmManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.utils.AppUtils
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import databinding.WeatherInfosLandscapeBinding
import databinding.WeatherInfosPortraitBinding
import weathericons.WeatherIconLoader
import weatherchart.HourlyWeatherEntry
import weatherchart.TemperatureAxisFormatter
import weatherchart.TimeAxisFormatter
import weatherchart.WeatherMarkerView
import java.util.Calendar

class WeatherInfosFragment: Fragment() {

    private lateinit var weatherLocationTV: TextView
    private lateinit var weatherMaxTempTV: TextView
    private lateinit var weatherMinTempTV: TextView
    private lateinit var weatherIconContainer: ImageView
    private lateinit var lineChartView: LineChart
    /**
     * Nullable and assigned in onCreateView from whichever binding was inflated; onResume
     * dereferences it with !!.
     */
    private var unavailableTV: TextView? = null
    /**
     * Only the binding that matches isPortrait is ever inflated, so at most one of these two is
     * non-null; onDestroy clears both.
     */
    private var portraitBinding: WeatherInfosPortraitBinding? = null
    private var landscapeBinding: WeatherInfosLandscapeBinding? = null

    /**
     * Resolved in onViewCreated and read in onResume; while null, no icon is loaded.
     */
    private var weatherPictureTheme: WeatherPictureTheme? = null
    private var textColor: Int = 0
    private var isWhiteTheme: Boolean = false
    private var backColor: Int = 0
    private var isPortrait: Boolean = false

    companion object {
        /**
         * The argument keys used here must match the ones onCreate reads, or the getters fall back
         * to 0 and false.
         */
        fun newInstance(
            textColor: Int,
            isWhiteTheme: Boolean,
            backColor: Int,
            isPortrait: Boolean
        ): WeatherInfosFragment {
            val args = Bundle().apply {
                putInt(
                    "ARG_TEXT_COLOR",
                    textColor
                )
                putBoolean(
                    "ARG_IS_WHITE_THEME",
                    isWhiteTheme
                )
                putInt(
                    "ARG_BACK_COLOR",
                    backColor
                )
                putBoolean(
                    "ARG_PORTRAIT",
                    isPortrait
                )
            }
            return WeatherInfosFragment().apply { arguments = args }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment has no arguments, so
        // instances must come from newInstance.
        requireArguments().let {
            textColor = it.getInt(
                "ARG_TEXT_COLOR"
            )
            isWhiteTheme = it.getBoolean(
                "ARG_IS_WHITE_THEME"
            )
            backColor = it.getInt(
                "ARG_BACK_COLOR"
            )
            isPortrait = it.getBoolean(
                "ARG_PORTRAIT"
            )

        }
    }

    /**
     * Reads consecutive hourly forecasts from preferences, starting at index 0, until an index has
     * no icon key or 24 entries have been kept. It then plots temperature against time with axes,
     * marker and line all in textColor.
     */
    private fun setupChart() {
        val chart = lineChartView
        // Truncated to the start of the current hour; at 14:37, now is 14:00, so forecasts timed
        // before 13:00 are dropped.
        val now = Calendar.getInstance().apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // i counts accepted entries while it is the preference index; stale entries advance it but
        // not i, so the 24 cap applies only to kept entries.
        var i = 0
        var minTemp = 0f
        var maxTemp = 0f
        val entries = mutableListOf<Entry>()
        var keepIterating = true
        var it = 0
        while(keepIterating) {
            // The icon key works as the presence test; the first missing index ends the scan even
            // if later indexes exist.
            if(AppUtils.preferences(this).contains("weather_hourly_icon_key" + it)) {
                // A missing time falls back to -1, which is always before now minus one hour, so
                // such an entry is skipped.
                val time = AppUtils.preferences(this).getLong(
                    "weather_hourly_time_key" + it,
                    -1
                )
                // Skip forecasts older than one hour
                if(time < now - AlarmManager.INTERVAL_HOUR) {
                    it++
                    continue
                }
                // A missing temperature is plotted as -1.
                val temp = AppUtils.preferences(this).getFloat("weather_hourly_temperature_key" + it, -1f)
                val entry = HourlyWeatherEntry(time, temp).apply {
                    setSummary(AppUtils.preferences(this@WeatherInfosFragment).getString("weather_hourly_summary_key" + it, ""))
                    setIcon(AppUtils.preferences(this@WeatherInfosFragment).getString("weather_hourly_icon_key" + it, ""))
                }
                entries.add(entry)
                minTemp = minTemp.coerceAtMost(temp)
                maxTemp = maxTemp.coerceAtLeast(temp)
                it++
                i++
            } else {
                keepIterating = false
            }
            // Example: if indexes 0 to 2 are stale, the loop keeps indexes 3 to 26 and stops
            // there.
            if(i == 24) {
                keepIterating = false
            }
        }
        // With no usable forecast the chart is left without data.
        if(entries.isEmpty()) {
            return
        }
        // The empty label together with LegendForm.NONE leaves the legend without a visible entry.
        val dataSet = LineDataSet(entries, "")
        dataSet.apply {
            color = textColor
            valueTextColor = textColor
            setCircleColor(textColor)
            setDrawValues(false)
        }
        val data = LineData(dataSet)
        // Both Y axes share the temperature formatter, so the same labels appear on each side.
        chart.axisLeft.valueFormatter = TemperatureAxisFormatter(requireActivity())
        chart.axisLeft.textColor = textColor
        chart.axisRight.valueFormatter = TemperatureAxisFormatter(requireActivity())
        chart.axisRight.textColor = textColor
        // X values are epoch milliseconds taken from the stored times, and TimeAxisFormatter turns
        // them into labels.
        chart.xAxis.valueFormatter = TimeAxisFormatter(requireActivity())
        chart.xAxis.labelRotationAngle = 45f
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.labelCount = 4
        chart.xAxis.textColor = textColor
        chart.data = data

        chart.legend.form = Legend.LegendForm.NONE
        chart.animateY(1000, Easing.EaseInBounce) // This will create a bouncing effect for the y-axis

        // Instantiate marker view
        val mv = WeatherMarkerView(
            requireContext(),
            backColor,
            textColor,
            lineChartView
        )
        chart.marker = mv
        chart.description.isEnabled = false

    }

    /**
     * The !! throws if called before onCreateView inflates the landscape layout or after onDestroy
     * clears it.
     */
    private fun getLandscapeBinding(): WeatherInfosLandscapeBinding{
        return landscapeBinding!!
    }
    private fun getPortraitBinding(): WeatherInfosPortraitBinding{
        return portraitBinding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View
        // Both layouts expose the same set of views, with p or l prefixes, so everything after
        // this branch is orientation-agnostic.
        if (isPortrait) {
            portraitBinding = WeatherInfosPortraitBinding.inflate(inflater, container, false)
            weatherLocationTV = getPortraitBinding().plocationInfo
            weatherMaxTempTV = getPortraitBinding().pmaxTemp
            weatherMinTempTV = getPortraitBinding().pminTemp
            weatherIconContainer = getPortraitBinding().pmyWeatherIcon
            lineChartView = getPortraitBinding().pchart
            unavailableTV = getPortraitBinding().pweatherUnavailable
            view = getPortraitBinding().root
        } else {
            landscapeBinding = WeatherInfosLandscapeBinding.inflate(inflater, container, false)
            weatherLocationTV = getLandscapeBinding().llocationInfo
            weatherMaxTempTV = getLandscapeBinding().lmaxTemp
            weatherMinTempTV = getLandscapeBinding().lminTemp
            weatherIconContainer = getLandscapeBinding().lmyWeatherIcon
            lineChartView = getLandscapeBinding().lchart
            unavailableTV = getLandscapeBinding().lweatherUnavailable
            view = getLandscapeBinding().root
        }
        // The root takes backColor so the fragment matches the color passed to newInstance.
        view.setBackgroundColor(backColor)
        return view
    }

    /**
     * Dropping the bindings releases the inflated views. The lateinit fields still hold them until
     * the next onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        portraitBinding = null
        landscapeBinding = null
    }

    /**
     * Runs on every resume, so settings are read again each time and the values and chart are
     * refreshed.
     */
    override fun onResume() {
        super.onResume()
        val targetDate = Calendar.getInstance()
        val tempUnit = AppUtils.settingsRepository(requireContext()).temperatureUnit()
        val maxTemp = AppUtils.settingsRepository(requireContext()).maxTemperature(targetDate)
        val minTemp = AppUtils.settingsRepository(requireContext()).minTemperature(targetDate)
        // -9999 means there is no weather forecast
        if (maxTemp == -9999 || minTemp == -9999) {
            weatherIconContainer.visibility = View.GONE
            weatherLocationTV.visibility = View.GONE
            weatherMaxTempTV.visibility = View.GONE
            weatherMinTempTV.visibility = View.GONE
            lineChartView.visibility = View.GONE
            // The unavailable text is shown in textColor so it stays readable on backColor.
            unavailableTV!!.visibility = View.VISIBLE
            unavailableTV!!.setTextColor(textColor)
        } else {
            unavailableTV!!.visibility = View.GONE
            // Restores visibility in case an earlier resume hid these views.
            listOf<View>(weatherIconContainer, weatherLocationTV, weatherMaxTempTV, weatherMinTempTV, lineChartView).forEach { it.visibility = View.VISIBLE }
            // A null or NA theme skips icon loading and leaves the image view as it is.
            weatherPictureTheme?.let {
                if(WeatherPictureTheme.NA == it) {
                    // Nothing to do
                } else {
                    WeatherIconLoader.loadWeatherIcon(
                        requireActivity(), weatherPictureTheme,
                        weatherIconContainer,
                        WeatherPictureTheme.IconSize.BIG,
                        isWhiteTheme,
                        textColor
                    )
                }
            }
            val locationName = AppUtils.settingsRepository(requireContext()).weatherLocationName()
            val country = AppUtils.settingsRepository(requireContext()).weatherCountry()
            // The location line is built from the preferences_weather_summary string with the
            // stored location name and country.
            weatherLocationTV.text = resources.getString(
                R.string.preferences_weather_summary,
                locationName,
                country
            )
            // The integer is turned into text and joined with the unit, for example 21 and the
            // stored unit string.
            weatherMaxTempTV.text = resources.getString(
                R.string.temperatures_value, maxTemp.toString(),
                tempUnit
            )
            weatherMinTempTV.text = resources.getString(
                R.string.temperatures_value, minTemp.toString(),
                tempUnit
            )
            // The chart is rebuilt only on the available branch, after the header values are set.
            setupChart()
        }
    }

    /**
     * Runs before onResume, so weatherPictureTheme is already resolved when onResume decides
     * whether to load the icon.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val targetDate = Calendar.getInstance()
        // The icon id is looked up for the current date, the same kind of date onResume uses for
        // the temperatures.
        val weatherIconId: String = AppUtils.settingsRepository(requireContext()).weatherIconId(targetDate)
        weatherPictureTheme = WeatherPictureTheme.getFromIconId(weatherIconId)

        weatherLocationTV.setTextColor(textColor)
        weatherMaxTempTV.setTextColor(textColor)
        weatherMinTempTV.setTextColor(textColor)
    }

}
