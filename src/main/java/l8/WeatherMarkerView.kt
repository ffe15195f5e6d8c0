/*
 * The chart calls refreshContent with the touched entry, which builds the text into a field. It
 * then calls draw, which paints that text in a filled box above the touch point.
 */
package l8

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.format.DateFormat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry

/**
 * The box shown over the chart's touched hour: its time, temperature and summary, in [textColor]
 * on [backgroundColor], kept inside the chart.
 */
class WeatherMarkerView(
    private val context: Context,
    private val backgroundColor: Int,
    private val textColor: Int,
    private val chart: LineChart
) : IMarker {
    private var text = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f }

    override fun refreshContent(e: Entry) {
        // An HourlyWeatherEntry gives its exact time; any other entry's x is taken as minutes and
        // turned into milliseconds.
        val time = DateFormat.getTimeFormat(context).format(if (e is HourlyWeatherEntry) e.time else e.x.toLong() * 60_000L)
        text = listOf(time, TemperatureAxisFormatter(context).getFormattedValue(e.y), (e as? HourlyWeatherEntry)?.summary.orEmpty())
            .filter { it.isNotEmpty() }.joinToString("  ")
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val width = paint.measureText(text) + 24f
        // Example: a 200-pixel box at posX 50 would start at -50 and is clamped to 0; a chart
        // narrower than the box pins it at 0.
        val left = (posX - width / 2).coerceIn(0f, (chart.width - width).coerceAtLeast(0f))
        val top = (posY - 64f).coerceAtLeast(0f)
        paint.color = backgroundColor
        canvas.drawRect(left, top, left + width, top + 44f, paint)
        paint.color = textColor
        canvas.drawText(text, left + 12f, top + 32f, paint)
    }
}
