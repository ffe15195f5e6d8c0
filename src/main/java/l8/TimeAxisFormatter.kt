package l8

import android.content.Context
import android.text.format.DateFormat
import com.github.mikephil.charting.formatter.ValueFormatter

/** The time axis' labels: the hour of a point (see HourlyWeatherEntry) in the device's format. */
class TimeAxisFormatter(private val context: Context) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = DateFormat.getTimeFormat(context).format(value.toLong() * 60_000L)
}
