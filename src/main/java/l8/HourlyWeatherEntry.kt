package l8

import com.github.mikephil.charting.data.Entry

/**
 * A point of the weather detail's temperature chart: the hour (x, in minutes since the epoch so a
 * Float keeps it to the minute) and its temperature, with the hour's summary and icon.
 */
class HourlyWeatherEntry(val time: Long, temperature: Float) : Entry((time / 60_000L).toFloat(), temperature) {
    var summary: String = ""
    var icon: String = ""
}
