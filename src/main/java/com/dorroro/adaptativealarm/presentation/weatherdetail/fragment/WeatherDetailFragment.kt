/*
 * Shows the forecast for one alarm's defined time. The alarm comes from the navigation arguments,
 * a picture theme is resolved for it, and the hourly and daily values kept in the settings
 * repository are written into text views, a temperature line chart and a list of daily rows.
 * onCreate reads the alarm and its calendar, and onViewCreated resolves the theme and binds once.
 * The refresh button reloads the forecast through WeatherThemeLoader and, if the fragment is still
 * resumed, resolves the theme and binds again. Every view access goes through the binding, which
 * exists only between onCreateView and onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.weatherdetail.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.AlarmTextFormatter
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import com.dorroro.adaptativealarm.utils.settingsRepository
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import i5.WeatherDetailBinding
import i5.WeatherStepBinding
import java.util.Calendar
import k8.WeatherIconLoader
import k8.WeatherThemeLoader
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import l8.HourlyWeatherEntry
import l8.TemperatureAxisFormatter
import l8.TimeAxisFormatter
import l8.WeatherMarkerView
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import t6.WeatherDetailFragmentArgs
import u5.ViewTint

class WeatherDetailFragment : Fragment() {

    // ─── Arguments ────────────────────────────────────────────────────────────

    private lateinit var alarm: Alarm
    /**
     * Null when the alarm has no defined time. onViewCreated then stops after wiring the refresh
     * button, and a refresh never rebinds.
     */
    private var calendar: Calendar? = null

    // ─── State ────────────────────────────────────────────────────────────────

    private var weatherTheme: WeatherPictureTheme? = null

    // ─── View binding ─────────────────────────────────────────────────────────

    private var mBinding: WeatherDetailBinding? = null
    /**
     * Throws if read outside the view's lifetime. For that reason the asynchronous callbacks in
     * refreshWeather check isResumed or mBinding before touching views.
     */
    private val binding get() = mBinding!!

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without its navigation arguments.
        alarm = WeatherDetailFragmentArgs.fromBundle(requireArguments()).alarm
        calendar = alarm.calendarSetToDefinedTime
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the returned root is attached by the fragment manager.
        mBinding = WeatherDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        mBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()

        // Status bar setup
        StatusBarUtils.setup(activity)
        // Must run before bindWeatherData, which returns early when no theme is set.
        fetchWeatherTheme()

        binding.refreshWeather.setOnClickListener { refreshWeather() }
        // The indicator starts hidden and is shown only while a refresh is running.
        hideProgressIndicator()

        // With no defined time, the alarm time label and all forecast views stay unbound.
        val cal = calendar ?: return
        binding.alarmTime.text = AlarmTextFormatter.formatTime(requireContext(), cal)
        bindWeatherData(cal)
    }

    // ─── Private helpers ──────────────────────────────────────────────────────

    private fun showProgressIndicator() {
        binding.progressIndicator.visibility = View.VISIBLE
    }

    private fun hideProgressIndicator() {
        binding.progressIndicator.visibility = View.GONE
    }

    // ─── Data binding ─────────────────────────────────────────────────────────

    private fun refreshWeather() {
        showProgressIndicator()

        // Runs in lifecycleScope, so the load is cancelled when the fragment is destroyed. The
        // same scope is passed on for the loader's own work.
        lifecycleScope.launch {
            WeatherThemeLoader.loadWeatherTheme(
                context = requireContext(),
                activeSetupScope = lifecycleScope,
                loadFinished = {
                    if (isResumed) {
                        // The theme is resolved again before rebinding, so the views use the
                        // freshly loaded forecast's theme.
                        fetchWeatherTheme()
                        calendar?.let { bindWeatherData(it) }
                        hideProgressIndicator()
                    }
                },
                onLoadError = { messageResourceId ->
                    if (messageResourceId > 0 && isResumed) {
                        // Reached only for a positive message id while resumed. Other errors just
                        // hide the indicator. Either way the indicator is hidden right after
                        // show(), and again from the OK button if the view still exists.
                        val alertDialog = AlertDialog.Builder(requireContext())
                            .setMessage(messageResourceId)
                            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                                if (mBinding != null) hideProgressIndicator()
                            }
                            .create()
                        alertDialog.show()
                    }
                    if (mBinding != null) hideProgressIndicator()
                }
            )
        }
    }

    private fun fetchWeatherTheme() {
        val context = requireContext()
        // resolveTheme may return null, and weatherTheme is then left unchanged. prepare() runs
        // before the theme is read.
        val result = AlarmTextFormatter.resolveTheme(context, alarm)
        if (result != null) {
            result.prepare()
            weatherTheme = result.theme
        }
    }

    /**
     * Reads hourly entries stored under keys suffixed 0, 1, 2 and so on, and plots their
     * temperature over time. For an alarm at 08:00 the reference is 05:00. With stored entries at
     * 02:00, 03:00, 04:00, 05:00 and 06:00, indexes 0 to 2 are skipped and index 3 is the first
     * one plotted.
     */
    private fun drawTemperatureChart() {
        val activity = activity ?: return
        val settings = settingsRepository()
        // Without a defined time there is no reference point, so nothing is drawn.
        val alarmCalendar = alarm.calendarSetToDefinedTime ?: return
        val baseHour = alarmCalendar.timeInMillis

        // Reference time 3 hours before the alarm  — plot 72 steps forward
        val hoursBefore = 3L * DateUtils.HOUR_IN_MILLIS
        val hoursForward = 3 * 24
        val referenceTime = baseHour - hoursBefore

        val entriesTemp = mutableListOf<Entry>()
        var minValue = 0f
        var maxValue = 0f
        var index = 0
        var addEntry = true
        var numberOfEntries = 0

        // Stops at the first index with no icon key, or once 72 entries are plotted. Skipped older
        // entries do not count toward the 72.
        while (addEntry && numberOfEntries < hoursForward) {
            if (settings.hasKey("weather_hourly_icon_key" + index)) {
                val currentTime =
                    settings.getLong("weather_hourly_time_key" + index, -1)

                // A missing time key reads as -1, which is below any real reference, so that index
                // is skipped.
                if (currentTime >= referenceTime) {
                    val temperature: Float = settings.getFloat(
                        "weather_hourly_temperature_key" + index, -1f
                    )

                    val entry = HourlyWeatherEntry(currentTime, temperature)
                    // The summary and icon from the same index are attached to the plotted entry.
                    entry.summary = settings.getString(
                        "weather_hourly_summary_key" + index, ""
                    )
                    entry.icon = settings.getString(
                        "weather_hourly_icon_key" + index, ""
                    )

                    entriesTemp.add(entry)

                    minValue = min(minValue, temperature)
                    maxValue = max(maxValue, temperature)

                    index++
                    numberOfEntries++
                } else {
                    index++
                }
            } else {
                addEntry = false
            }
        }

        // With nothing to plot, the chart is left as it was.
        if (entriesTemp.isEmpty()) {
            return
        }

        val color = ContextCompat.getColor(requireActivity(), R.color.text_title)

        // The empty label, together with the NONE legend form below, leaves no legend mark.
        val lineChartDataSet = LineDataSet(entriesTemp, "")
        lineChartDataSet.color = color
        lineChartDataSet.valueTextColor = color
        lineChartDataSet.setCircleColor(color)
        lineChartDataSet.setDrawValues(false)

        val lineData = LineData(lineChartDataSet)

        binding.chart.axisLeft.valueFormatter = TemperatureAxisFormatter(activity)
        binding.chart.axisLeft.textColor = color
        binding.chart.axisRight.valueFormatter = TemperatureAxisFormatter(activity)
        binding.chart.axisRight.textColor = color
        binding.chart.xAxis.valueFormatter = TimeAxisFormatter(activity)
        binding.chart.xAxis.labelRotationAngle = 45f
        binding.chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        binding.chart.xAxis.labelCount = 4
        binding.chart.xAxis.textColor = color
        binding.chart.data = lineData
        binding.chart.legend.form = Legend.LegendForm.NONE
        // Temperatures animate in over 1000 ms.
        binding.chart.animateY(1000, Easing.EaseInBounce)
        binding.chart.marker = WeatherMarkerView(
            requireContext(),
            ContextCompat.getColor(requireActivity(), R.color.weather_chart_detail_background),
            ContextCompat.getColor(requireActivity(), R.color.white_87),
            binding.chart
        )
        binding.chart.getDescription().setEnabled(false)
    }

    private fun bindWeatherData(calendar: Calendar) {
        // Returns without touching any view until a theme has resolved.
        val theme = weatherTheme ?: return
        val settings = settingsRepository()
        val place = settings.getCityName()
        val countryName = settings.getCountryName()

        binding.weatherSummary.text = resources.getString(
            R.string.preferences_weather_summary, place, countryName
        )

        // -1 means the repository has no hourly forecast for this calendar. The daily index is
        // looked up separately.
        var hourlyIndex: Int = settings.getHourlyIndexFor(calendar)
        val dailyIndex: Int = settings.getDailyIndexFor(calendar)

        // Toggle visibility of groups based on data availability
        binding.noDataGroup.visibility =
            if (hourlyIndex == -1) View.VISIBLE else View.GONE
        binding.withDataGroup.visibility =
            if (hourlyIndex == -1) View.GONE else View.VISIBLE

        // With no data, the status bar style, tints, texts, chart and daily rows keep whatever an
        // earlier binding set.
        if (hourlyIndex == -1) {
            return  // no data; noDataGroup is shown, nothing else to bind
        }

        // Status bar icon style follows the theme's background
        StatusBarUtils.applyIconStyle(
            isLightStatusBar = !theme.abstractBackgroundDarkStatusBarIcons,
            activity = requireActivity(),
            scrollAnchorView = binding.root
        )

        // The theme's text colour, used below to tint the icons and the main labels.
        val mainColor: Int = ContextCompat.getColor(requireContext(), theme.abstractBackgroundTextColor)

        ViewTint.tint(binding.alarmIcon, mainColor)
        ViewTint.tint(binding.refreshWeather, mainColor)
        ViewTint.tint(binding.locationIcon, mainColor)
        binding.alarmTime.setTextColor(mainColor)
        binding.weatherSummary.setTextColor(mainColor)
        binding.conditionText.setTextColor(mainColor)
        binding.temperatureText.setTextColor(mainColor)

        val temperatureUnit: String = settings.getTemperatureUnit().temperatureUnitLabel
        val windUnit: String = settings.getWindUnit()

        val hourSummary: String = settings.getHourlySummary(hourlyIndex)
        binding.conditionText.text = hourSummary

        val weatherPictureTheme: WeatherPictureTheme =
            WeatherPictureTheme.getFromIconId(settings.getHourlyIconId(hourlyIndex))
        // The condition icon comes from the hourly icon id, not from the alarm's theme.
        binding.conditionIcon.setImageResource(weatherPictureTheme.abstractBackground)

        val temperature: Int = settings.getHourlyTemperature(hourlyIndex)

        // -9999 marks a missing temperature. For example, 21 with the unit label formats as 21
        // plus the label, while -9999 gives "-" and an empty unit.
        binding.temperatureText.text = resources.getString(
            R.string.temperatures_value,
            if (temperature == -9999) "-" else temperature,
            if (temperature == -9999) "" else temperatureUnit
        )

        // Feels like
        val feelsLike: Int = settings.getHourlyFeelsLike(hourlyIndex)
        // The missing-value test here is on the hourly temperature. When that is -9999, feels-like
        // shows "-" whatever its own value is.
        binding.feelsLikeText.text = resources.getString(
            R.string.temperatures_value,
            if (temperature == -9999) "-" else feelsLike,
            if (temperature == -9999) "" else temperatureUnit
        )

        // Wind
        val wind: Int = settings.getDailyWindSpeed(dailyIndex).toInt()
        // Any negative speed is shown as "-".
        binding.windText.text = when {
            wind >= 0 -> resources.getString(R.string.wind_value, wind.toString(), windUnit)
            else -> "-"
        }

        // Pressure
        val pressureUnit: String = settings.getPressureUnit()
        val pressure: Int = settings.getDailyPressure(dailyIndex).toInt()
        // Any negative pressure, -9999 included, takes the else branch and shows "-".
        binding.pressureText.text = when {
            pressure >= 0 -> resources.getString(
                R.string.pressure_value,
                if (pressure == -9999) "-" else pressure,
                if (pressure == -9999) "" else pressureUnit
            )
            else -> "-"
        }

        // Umbrella
        val umbrella: Int = settings.getDailyUmbrellaPercent(dailyIndex).toInt()
        // A negative percentage shows "-". Otherwise the percent string is formatted with the
        // value.
        binding.umbrellaText.text = when {
            umbrella >= 0 -> resources.getString(R.string.weather_umbrella_percent, umbrella)
            else -> "-"
        }

        // Min-Max
        val maxTemperature = settings.getDailyMaxTemp(dailyIndex)
        val minTemperature = settings.getDailyMinTemp(dailyIndex)
        // Filled only when both values are present; otherwise the label keeps its earlier text.
        if (maxTemperature != -9999 && minTemperature != -9999) {
            binding.minMaxText.text = resources.getString(
                R.string.temperatures_min_max,
                minTemperature.toString(), temperatureUnit,
                maxTemperature.toString(), temperatureUnit
            )
        }

        // Sunrise
        val sunriseCal: Calendar? = settings.getSunrise(dailyIndex)
        if (sunriseCal != null) {
            binding.sunriseView.setTime(
                sunriseCal.get(Calendar.HOUR_OF_DAY),
                sunriseCal.get(Calendar.MINUTE)
            )
        } else {
            // -1, -1 is passed to the view when the repository has no sunrise for that day.
            binding.sunriseView.setTime(-1, -1)
        }

        // Sunset
        val sunsetCal: Calendar? = settings.getSunset(dailyIndex)
        if (sunsetCal != null) {
            binding.sunsetView.setTime(
                sunsetCal.get(Calendar.HOUR_OF_DAY),
                sunsetCal.get(Calendar.MINUTE)
            )
        } else {
            // As for sunrise, -1, -1 stands for a missing sunset.
            binding.sunsetView.setTime(-1, -1)
        }

        // Both are reached only when an hourly forecast was found.
        drawTemperatureChart()
        bindDailySteps()
    }

    /**
     * Walks the daily indexes from 0 and adds one row for each day whose stored time is not
     * earlier than now. It stops at the first day that lacks a summary or either temperature.
     */
    private fun bindDailySteps() {
        val activity: Activity = this.activity ?: return
        val settings = settingsRepository()

        val colorTextLabel: Int = ContextCompat.getColor(activity, R.color.text_label)
        // A refresh binds the days again: the rows of the previous binding go first.
        binding.dailyContainer.removeAllViews()

        var index = 0
        var addDay = true

        while (addDay) {
            val iconIdDay: String = settings.getDailyIconId(index)
            val summaryDay: String = settings.getDailySummary(index)
            val minTempDay: Int = settings.getDailyMinTemp(index)
            val maxTempDay: Int = settings.getDailyMaxTemp(index)
            // Read on every pass, so each row uses the unit in force when it is built.
            val unit: String = settings.getTemperatureUnit().temperatureUnitLabel
            val dayCal = Calendar.getInstance().apply {
                timeInMillis = settings.getDailyTimeMillis(index)
            }
            val dateString: String = DatePickerHelper.formatDate(activity, dayCal)

            // A day counts as ready only with a non-empty summary and both temperatures other than
            // -9999.
            val dayReady = !TextUtils.isEmpty(summaryDay)
                && minTempDay != -9999
                && maxTempDay != -9999

            addDay = dayReady

            // Any stored time earlier than the current moment counts as past and is skipped. If
            // that past day was also incomplete, addDay is already false and the loop ends.
            if (dayCal.before(Calendar.getInstance())) {
                index++
                continue
            }

            // An incomplete day that is not past adds no row; addDay is false, so the loop ends
            // there.
            if (addDay) {
                // Inflated without a parent; the row is attached by addView below.
                val stepBinding = WeatherStepBinding.inflate(
                    activity.layoutInflater, /*parent*/ null, /*attachToParent*/ false
                )

                // Date row
                val dayDateView: TextView = stepBinding.dayDate
                when {
                    // Today and tomorrow get words; any other day gets the formatted date.
                    DatePickerHelper.isToday(dayCal) ->
                        dayDateView.text = activity.resources.getText(R.string.alarm_today)
                    DatePickerHelper.isTomorrow(dayCal) ->
                        dayDateView.text = activity.resources.getText(R.string.alarm_tomorrow)
                    else -> dayDateView.text = dateString
                }

                // Summary row
                val summaryView: TextView = stepBinding.summary
                summaryView.setTextColor(colorTextLabel)
                summaryView.text = summaryDay

                // Temperature row
                stepBinding.temperatureMin.text = activity.resources.getString(
                    R.string.temperatures_min_max,
                    minTempDay.toString(), unit,
                    maxTempDay.toString(), unit
                )

                // Icon
                val weatherPictureTheme: WeatherPictureTheme =
                    WeatherPictureTheme.getFromIconId(iconIdDay)
                // Daily icons load at the small size, tinted with the emphasis colour.
                WeatherIconLoader.loadIcon(
                    requireActivity(), weatherPictureTheme,
                    stepBinding.weatherIconPicture,
                    WeatherPictureTheme.IconSize.SMALL,
                    false,
                    ContextCompat.getColor(activity, R.color.weather_detail_text_emphasis_detail_title)
                )

                // Rows are appended in index order, so the list follows the stored day order.
                binding.dailyContainer.addView(stepBinding.root)
                index++
                continue
            }
        }
    }

    companion object
}
