/*
 * Shows one day's stored forecast for the alarm handed to newInstance, which packs the Alarm into
 * the arguments bundle that onCreateView unpacks into alarmInstance. onViewCreated colours four
 * text views once per view creation. onResume calls refreshWeatherViews on every resume to fill
 * summary, temperatures, wind, pressure, rain chance, sunset and sunrise from WeatherPrefKeys,
 * with units from WeatherSettings. The refresh needs alarmInstance already set, which holds
 * because onCreateView runs before onResume.
 */
package com.dorroro.adaptativealarm.ui.weatheractivity.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.room.entity.Alarm
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.view.RegularTextTime
import com.dorroro.adaptativealarm.weather.WeatherPrefKeys
import java.util.Calendar

class WeatherOnTheDayFragment : Fragment() {
    companion object {
        /**
         * Bundle key for the Alarm argument; WeatherWeekFragment writes the same literal inline,
         * so renaming it here leaves that one unchanged.
         */
        private val alarmInstanceArgKey = "WMU_ALARM_INSTANCE_ARG"

        fun newInstance(alarmInstance: Alarm): WeatherOnTheDayFragment {
            val args = Bundle()
            args.putParcelable(alarmInstanceArgKey, alarmInstance)
            val fragment = WeatherOnTheDayFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until onCreateView reads the arguments; refreshWeatherViews dereferences it with !! and
     * throws if it is still null.
     */
    private var alarmInstance: Alarm? = null


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Throws if arguments were never set, so instances must come from newInstance; since the
        // arguments bundle survives fragment recreation, reading it here restores alarmInstance
        // whenever the view is rebuilt.
        val args = arguments!!
        alarmInstance = args.getParcelable<Alarm>(alarmInstanceArgKey)

        val view = inflater.inflate(R.layout.activity_weather_detail_day, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = activity!!

        // Pressure, sunset, sunrise and rain views get R.color.app_700 through ColorUtils; the
        // summary, temperature and wind views are not passed.
        ColorUtils.applyTextColor(context,
                requireView().findViewById<TextView>(R.id.weather_pressure_day_tv),
                R.color.app_700)

        ColorUtils.applyTextColor(context,
                requireView().findViewById<android.widget.TextView>(R.id.weather_sunset_day_tv),
                R.color.app_700)

        ColorUtils.applyTextColor(context,
                requireView().findViewById<android.widget.TextView>(R.id.weather_sunrise_day_tv),
                R.color.app_700)


        ColorUtils.applyTextColor(context,
                requireView().findViewById<TextView>(R.id.weather_rain_day_tv),
                R.color.app_700)

    }


    fun refreshWeatherViews() {
        // The alarm's calendar picks the day: summary, wind, pressure and rain are read by the
        // index derived from it, while temperatures, sunset and sunrise are looked up with the
        // calendar itself.
        val calendar = alarmInstance!!.calendar
        val context = activity!!

        val dayIndex = WeatherPrefKeys.getDayIndex(context, calendar)

        val summary = WeatherPrefKeys.getSummary(context, dayIndex)

        requireView().findViewById<TextView>(R.id.weather_summary_day_tv).text = summary

        val temperatureUnit = WeatherSettings.getTemperatureUnit(context)
        val windUnit = WeatherSettings.getWindUnit(context)
        val pressureUnit = WeatherSettings.getPressureUnit(context)

        val maxTemp = WeatherPrefKeys.getMaxTemp(context, calendar!!)
        val minTemp = WeatherPrefKeys.getMinTemp(context, calendar)

        // Both bounds must be valid, otherwise the temperature view keeps whatever text it already
        // had; with min 3, max 11 and unit °C the format gets "3", "°C", "11", "°C" in that order.
        if (maxTemp != WeatherPrefKeys.invalidValue() && minTemp!= WeatherPrefKeys.invalidValue()) {
            requireView().findViewById<TextView>(R.id.weather_temperature_day_tv).text = resources.getString(R.string.temperatures_min_max,
                    minTemp.toString(),
                    temperatureUnit,
                    maxTemp.toString(),
                    temperatureUnit)
        }



        // Converted with toInt before the check, so both the invalid comparison and the shown
        // number use the converted value; an invalid reading shows "-" with an empty unit.
        val windSpeed = WeatherPrefKeys.getWindSpeed(context, dayIndex).toInt()

        if (windSpeed == WeatherPrefKeys.invalidValue()) {
            requireView().findViewById<TextView>(R.id.weather_wind_day_tv).text = resources.getString(R.string.wind_value, "-", "")
        } else {
            requireView().findViewById<TextView>(R.id.weather_wind_day_tv).text = resources.getString(R.string.wind_value, windSpeed.toString(), windUnit)
        }



        val pressure = WeatherPrefKeys.getPressure(context, dayIndex).toInt()
        if (pressure == WeatherPrefKeys.invalidValue()) {
            requireView().findViewById<TextView>(R.id.weather_pressure_day_tv).text = resources.getString(R.string.pressure_value, "-", "")
        } else {
            requireView().findViewById<TextView>(R.id.weather_pressure_day_tv).text = resources.getString(R.string.pressure_value, pressure.toString(), pressureUnit)
        }



        val rainChance = WeatherPrefKeys.getRainChance(context, dayIndex).toInt()
        // Unlike wind and pressure, a missing rain chance writes a bare "-" instead of using the
        // format string, which otherwise receives the Int itself.
        if (rainChance == WeatherPrefKeys.invalidValue()) {
            requireView().findViewById<TextView>(R.id.weather_rain_day_tv).text = "-"
        } else {
            requireView().findViewById<TextView>(R.id.weather_rain_day_tv).text =
                    resources.getString(R.string.weather_umbrella_percent, rainChance)
        }


        // -1 / -1 marks a missing sunset or sunrise time
        val sunset = WeatherPrefKeys.getSunset(context, calendar)
        if (sunset != null) {
            // HOUR_OF_DAY is the 24-hour value, 0 to 23, so a 19:45 sunset passes 19 and 45 to
            // setTime.
            val sunsetHour = sunset.get(Calendar.HOUR_OF_DAY)
            val sunsetMinute = sunset.get(Calendar.MINUTE)
            requireView().findViewById<RegularTextTime>(R.id.weather_sunset_day_tv).setTime(sunsetHour, sunsetMinute)
        } else {
            requireView().findViewById<RegularTextTime>(R.id.weather_sunset_day_tv).setTime(-1, -1)
        }

        val sunrise = WeatherPrefKeys.getSunrise(context, calendar)
        if (sunrise != null) {
            val sunriseHour = sunrise.get(Calendar.HOUR_OF_DAY)
            val sunriseMinute = sunrise.get(Calendar.MINUTE)
            requireView().findViewById<RegularTextTime>(R.id.weather_sunrise_day_tv).setTime(sunriseHour, sunriseMinute)
        } else {
            requireView().findViewById<RegularTextTime>(R.id.weather_sunrise_day_tv).setTime(-1, -1)
        }

    }


    /**
     * Refreshing on every resume shows any stored forecast values changed since the last refresh.
     */
    override fun onResume() {
        super.onResume()
        refreshWeatherViews()
    }


}
