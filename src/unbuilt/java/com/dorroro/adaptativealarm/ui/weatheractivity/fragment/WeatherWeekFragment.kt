/*
 * Lists the stored daily forecasts from now onward, one inflated row per day, below the weekly
 * summary. loadWeekForecast clears the row container, then walks day indices from 0, reading each
 * day's icon, summary, temperatures and timestamp from WeatherPrefKeys. It skips days already
 * past, adds a row for each complete one and stops after the first incomplete one. onResume reruns
 * it, so the list is rebuilt on every resume.
 */
package com.dorroro.adaptativealarm.ui.weatheractivity.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.room.entity.Alarm
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.weather.WeatherPrefKeys
import java.util.Calendar

class WeatherWeekFragment : Fragment() {

    companion object {
        fun newInstance(alarmInstance: Alarm): WeatherWeekFragment {
            val args = Bundle()
            args.putParcelable("WMU_ALARM_INSTANCE_ARG", alarmInstance)
            val fragment = WeatherWeekFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.activity_weather_detail_week, container, false)


        return view
    }

    fun loadWeekForecast() {
        val context: Context = activity!!

        // Clearing first keeps repeated resumes from stacking duplicate rows.
        requireView().findViewById<LinearLayout>(R.id.weather_week_placeholder).removeAllViews()

        val weeksummary = WeatherPrefKeys.getWeeklySummary(context)
        // An empty summary leaves the weekly text view with its previous or layout text.
        if (!TextUtils.isEmpty(weeksummary)) {
            requireView().findViewById<TextView>(R.id.weekly_forecast).text = weeksummary
        }

        val textColor = ContextCompat.getColor(context, R.color.text_label)


        // Walks the stored days until the first one without a complete forecast
        var day = 0
        // continue in a do-while jumps to the while check, so a past day still ends the walk if
        // incomplete, and day is incremented before continue since the bottom increment is
        // skipped. Example: day 0 yesterday and valid, 1 and 2 upcoming and valid, 3 with empty
        // summary gives rows for 1 and 2, stopping at 3.
        do {
            val dayIconId = WeatherPrefKeys.getIconId(context, day)
            val dayLabel = WeatherPrefKeys.getSummary(context, day)
            val minTemp = WeatherPrefKeys.getMinTempAt(context, day)
            val maxTemp = WeatherPrefKeys.getMaxTempAt(context, day)
            val temperatureUnit = WeatherSettings.getTemperatureUnit(context)
            // The stored millis serve both the past-day check and the row's date label.
            val calendar = Calendar.getInstance().apply { this.timeInMillis = WeatherPrefKeys.getDayMillis(context, day) }
            val dayAndMonth = AlarmExplanationFormatter.formatDay(context, calendar)

            // Complete means a non-empty summary and neither temperature equal to the invalid
            // marker; the icon id is not checked.
            val validForecast = !TextUtils.isEmpty(dayLabel)
                    && minTemp != WeatherPrefKeys.invalidValue()
                    && maxTemp != WeatherPrefKeys.invalidValue()

            // Compares with the current instant, so any day whose stored time is earlier than now
            // is skipped.
            if (calendar.before(Calendar.getInstance())) {
                day++
                continue
            }

            if (validForecast) {

                // A null parent means the row root's XML layout parameters are not applied; the
                // container's defaults apply on addView.
                val weeklyForecast = activity!!
                        .layoutInflater.inflate(R.layout.activity_weather_detail_week_step, null)

                if (weeklyForecast != null) {

                    val statusView = weeklyForecast.findViewById<TextView>(R.id.day_date)

                    // Today and tomorrow get fixed labels; other days show the date formatted by
                    // AlarmExplanationFormatter.
                    if (AlarmExplanationFormatter.isToday(calendar)) {
                        statusView.text = context.resources.getText(R.string.alarm_today)
                    } else if (AlarmExplanationFormatter.isTomorrow(calendar)) {
                        statusView.text = context.resources.getText(R.string.alarm_tomorrow)
                    } else {
                        statusView.text = dayAndMonth
                    }

                    val weatherSummary = weeklyForecast.findViewById<TextView>(R.id.summary)
                    weatherSummary.setTextColor(textColor)
                    weatherSummary.text = dayLabel

                    weeklyForecast.findViewById<TextView>(R.id.temperature_min).text =
                            context.resources.getString(R.string.temperatures_min_max,
                                    minTemp.toString(),
                                    temperatureUnit,
                                    maxTemp.toString(),
                                    temperatureUnit)

                    val iconToShow = WeatherPictureTheme.getFromIconId(dayIconId)

                    val weatherIcon = weeklyForecast.findViewById<ImageView>(R.id.weather_icon_picture)
                    // Drawn small, without animation, tinted with the detail emphasis colour.
                    WeatherPrefKeys.setWeatherIcon(requireActivity(),
                            iconToShow,
                            weatherIcon,
                            WeatherPictureTheme.IconSize.SMALL,
                            applyAnimation = false,
                            color = ContextCompat.getColor(context, R.color.weather_detail_text_emphasis_detail_title))

                    val weekContainer = requireView().findViewById<LinearLayout>(R.id.weather_week_placeholder)
                    weekContainer.addView(weeklyForecast)

                }
            }

            day++

        } while (validForecast)

    }


    override fun onResume() {
        super.onResume()
        loadWeekForecast()
    }


}
