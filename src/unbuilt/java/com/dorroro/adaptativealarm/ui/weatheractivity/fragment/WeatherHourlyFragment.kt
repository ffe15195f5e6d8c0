/*
 * Draws an alarm's hourly weather forecast as a line chart and shows a detail card for whichever
 * point the user taps. newInstance puts the Alarm in the arguments, onCreateView reads it back,
 * and onViewCreated hides the card. Each onResume runs buildChart, which reads indexed forecast
 * entries from preferences, starting a fixed window before the alarm time, and sets up the axes,
 * vertical range and listeners. A tap fills the card and fades it in beside the point, and any
 * viewport change fades it out. The animator field is shared so that each new fade cancels the one
 * before it.
 */
package com.dorroro.adaptativealarm.ui.weatheractivity.fragment

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.ui.weatheractivity.WeatherDetailActivity
import com.dorroro.adaptativealarm.utils.DateFormatter
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.view.util.ScreenMetrics
import com.dorroro.adaptativealarm.weather.WeatherPrefKeys
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener
import lecho.lib.hellocharts.listener.ViewportChangeListener
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.ValueShape
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

class WeatherHourlyFragment : Fragment() {

    /**
     * Filled in onCreateView; buildChart dereferences it with !!, so it relies on running after
     * that, which calling it from onResume ensures.
     */
    private var alarmInstance: Alarm? = null
    /**
     * The fade currently driving the card's alpha, or null once the final fade-out ends; every new
     * fade cancels it first so two animations never fight over the card.
     */
    private var animator: ViewPropertyAnimator? = null
    /**
     * Zero means the card has not been measured yet; positionDetailCard measures it once and
     * caches it here.
     */
    private var cardWidth = 0f

    private inner class ChartTouchListener(private val context: Context) : LineChartOnValueSelectListener {


        override fun onValueDeselected() {

        }

        override fun onValueSelected(lineIndex: Int, pointIndex: Int, pointValue: PointValue) {

            // The cast holds because buildChart puts only WeatherPoint instances into the chart's
            // line.
            val point = pointValue as WeatherPoint
            val labelFormat = context.resources.getString(
                R.string.night_mode_temperature,
                pointValue.e().toString(),
                WeatherSettings.getTemperatureUnit(context)
            )
            requireView().findViewById<TextView>(ViewIds.chart_detail_temperature).text = labelFormat
            val calendar = Calendar.getInstance()
            // Uses the exact Long kept on the point, because the Float x coordinate cannot hold a
            // millisecond timestamp without rounding.
            calendar.timeInMillis = point.time
            val dateStr = DateFormatter.format(context, calendar)
            val dateTextView = requireView().findViewById<TextView>(ViewIds.chart_detail_date)
            dateTextView.text = dateStr

            val chart = requireView().findViewById<LineChartView>(ViewIds.chart)
            val x = chart.chartComputator.a(pointValue.d())
            val y = chart.chartComputator.b(pointValue.e())

            val iconId = point.icon
            // With an empty or null icon id the image view is left alone, so it keeps the icon of
            // the previously selected point.
            if (!TextUtils.isEmpty(iconId)) {
                val icon = WeatherPictureTheme.getFromIconId(iconId!!)
                requireView().findViewById<ImageView>(ViewIds.chart_detail_icone).setImageResource(icon.getIcon(false, WeatherPictureTheme.IconSize.SMALL))
            }

            requireView().findViewById<TextView>(ViewIds.chart_detail_summary).text = point.summary
            positionDetailCard(x, y)
        }
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the Parcelable Alarm and onCreateView reads
         * it.
         */
        private val instanceArgKey = "WMU_ALARM_INSTANCE_ARG"

        fun newInstance(alarmInstance: Alarm) : WeatherHourlyFragment {
            val args = Bundle()
            args.putParcelable(instanceArgKey, alarmInstance)
            val fragment = WeatherHourlyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Throws if the fragment was created without arguments, so it must be built through
        // newInstance.
        alarmInstance = arguments!!.getParcelable<Alarm>(instanceArgKey)

        return inflater.inflate(
            R.layout.activity_weather_detail_chart,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The card stays invisible until a point is selected.
        requireView().findViewById<CardView>(ViewIds.weather_chart_detail).alpha = 0F
    }

    fun buildChart() {

        val context = activity!!

        val sharedPref = AlarmDefaults.getPreferences(context)

        val alarmCalendar = alarmInstance!!.calendar!!.timeInMillis
        // Entries before this bound are skipped and all later ones are kept; for example, with a
        // 7:00 alarm and a three-hour window, charting starts at 4:00.
        val lowerBoundValue = alarmCalendar - WeatherDetailActivity.getChartWindowMillis()

        val points = ArrayList<PointValue>()

        var wday = 0
        // Both extremes start at 0, so the range always includes zero: temperatures from 12 to 20
        // give minTemp 0 and maxTemp 20.
        var minTemp = 0f
        var maxTemp = 0f

        // Hourly entries are stored under indexed keys; stop at the first missing index
        while (sharedPref.contains(WeatherPrefKeys.getIconKey() + wday)) {
            // A missing time key gives -1, which falls below the bound, so that entry is skipped.
            val time = sharedPref.getLong(WeatherPrefKeys.getTimeKey() + wday, -1L)
            if(time>=lowerBoundValue) {
                val temperature = sharedPref.getFloat(WeatherPrefKeys.getTemperatureKey() + wday, -1F)
                val point = WeatherPoint(time.toFloat(), temperature)
                point.time = time
                point.summary = sharedPref.getString(WeatherPrefKeys.getSummaryKey() + wday, "")
                point.icon = sharedPref.getString(WeatherPrefKeys.getIconKey() + wday, "")
                points.add(point)
                minTemp = min(minTemp, temperature)
                maxTemp = max(maxTemp, temperature)
            }
            wday++
        }

        // With no entries in the window, the chart, its data and its listeners are left as they
        // were.
        if(points.isEmpty()) return;

        val xAxisValues = ArrayList<AxisValue>()
        var maxXValueLength = 0
        // Builds one x-axis label per point at that point's x value, and tracks the longest
        // label's length for the axis.
        for(i in points.indices) {
            val point = points[i]
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = (point as WeatherPoint).time
            val xAxisValue =
                AlarmExplanationFormatter.format(
                    this.activity!!,
                    calendar
                )
            maxXValueLength = max(maxXValueLength, xAxisValue.length)
            xAxisValues.add(
                AxisValue(point.d()).a(xAxisValue)
            )
        }

        val lines = ArrayList<Line>()

        val line = Line(points)
        line.a(ContextCompat.getColor(context, R.color.weather_detail_text_emphasis_detail_title))
        line.a(ValueShape.CIRCLE)
        line.d(true)
        line.f(false)
        line.c(false)
        line.b(true)
        line.a(true)
        line.b(2)

        lines.add(line)

        val lineData = LineChartData(lines)

        val xAxis = Axis(xAxisValues)


        xAxis.a(resources.getString(R.string.time))
        xAxis.b(true)
        xAxis.b(maxXValueLength)
        xAxis.a(ContextCompat.getColor(context, R.color.text_title))


        val yAxis = Axis().a(true)
        yAxis.a(resources.getString(R.string.preferences_weather_temperature_label))

        // Y-axis labels end with a degree sign followed by the unit from WeatherSettings.
        val yAxisFormatter = SimpleAxisValueFormatter().a("°${WeatherSettings.getTemperatureUnit(context)}".toCharArray())
        yAxis.a(yAxisFormatter)

        yAxis.a(ContextCompat.getColor(context, R.color.text_title))

        xAxis.b(5)

        lineData.a(xAxis)

        lineData.b(yAxis)

        lineData.b(Float.NEGATIVE_INFINITY)

        val weatherChart = requireView().findViewById<LineChartView>(ViewIds.chart)

        weatherChart.lineChartData = lineData

        // Replaces the listener set by any earlier buildChart call, so repeated resumes do not
        // stack listeners.
        weatherChart.setOnValueTouchListener(ChartTouchListener(context))

        val v = weatherChart.maximumViewport
        // Works on a copy of the computed maximum viewport, so only the two fields set below
        // change and the rest keep the chart's own extent.
        val port = Viewport(v)

        val deltaT = 5

        // Five degrees of padding: temperatures from -3 to 8 give -8 to 13, while 12 to 20 give 0
        // to 25, since a non-negative minimum is pinned at 0.
        var yMin = if(minTemp<0) minTemp-deltaT else 0F
        var yMax = maxTemp + deltaT


        // A custom range can only widen the computed bounds: a user range of 5 to 30 against a
        // computed 0 to 25 gives 0 to 30.
        if (WeatherSettings.hasCustomRange(context)) {
            val userSetMin = WeatherSettings.getMinTemperature(context)
            val userSetMax = WeatherSettings.getMaxTemperature(context)
            yMin = min(yMin, userSetMin)
            yMax = max(yMax, userSetMax)
        }

        port.d = yMin
        port.b = yMax

        // The same bounds are used for the maximum and the current viewport, so the chart first
        // shows the whole padded range.
        weatherChart.maximumViewport = port
        weatherChart.setCurrentViewportWithAnimation(port)

        // Any scroll or zoom moves the points away from where the card was placed, so the card
        // fades out over 300 ms, cancelling any fade in progress.
        weatherChart.setViewportChangeListener(object : ViewportChangeListener {
            override fun onViewportChanged(newViewport: Viewport) {
                animator?.cancel()
                animator = requireView().findViewById<CardView>(ViewIds.weather_chart_detail)
                    .animate().alpha(0F)
                    .setDuration(300)
                    .setStartDelay(0)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {}

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}

                    })
            }
        })


    }

    /**
     * Rebuilds on every resume, so forecast entries written to preferences while the fragment was
     * paused are picked up.
     */
    override fun onResume() {
        super.onResume()
        buildChart()
    }

    /**
     * Places the card at the touched point's chart coordinates, fades it in over 600 ms, then
     * fades it out after staying visible for five seconds.
     */
    private fun positionDetailCard(x: Float, y: Float) {

        if(cardWidth==0f) {
            // Passing 0 for both specs measures with UNSPECIFIED mode, giving the card's natural
            // width.
            requireView().findViewById<CardView>(ViewIds.weather_chart_detail).measure(0, 0)
            cardWidth = requireView().findViewById<CardView>(ViewIds.weather_chart_detail).measuredWidth.toFloat()
        }
        // Keep the detail card inside the screen horizontally
        var xAdjusted = x
        // Only the right edge is clamped: with a 1080 px screen, a 400 px card and x = 900, only
        // 180 px remain, so the card moves to 680; y is used unchanged.
        if(ScreenMetrics.getWidth()-x<cardWidth) {
            xAdjusted = (ScreenMetrics.getWidth() - cardWidth)
        }

        requireView().findViewById<CardView>(ViewIds.weather_chart_detail).apply {
            alpha=0F
            this.x = xAdjusted
            this.y = y
            animator?.cancel()
            // A new tap resets alpha to 0 and cancels the previous fade, so each selection
            // restarts the full show-then-hide cycle.
            animator = this.animate().alpha(1F)
                .setDuration(600)
                .setStartDelay(0)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // The fragment's view may already be destroyed when the fade-in ends; in
                        // that case no fade-out is scheduled.
                        val root = view ?: return
                        // The chained fade-out replaces the finished fade-in in animator, so a
                        // later tap or viewport change can still cancel it.
                        animator = root.findViewById<CardView>(ViewIds.weather_chart_detail)
                            .animate().alpha(0F)
                            .setDuration(600)
                            .setStartDelay(5000)
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator) {}

                                override fun onAnimationEnd(animation: Animator) {
                                    // Cleared only when the fade-out completes, not when it is
                                    // cancelled, because a cancel is always followed by assigning
                                    // a new animator.
                                    animator = null
                                }

                                override fun onAnimationCancel(animation: Animator) {}

                                override fun onAnimationStart(animation: Animator) {}

                            })
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}

                })
        }
    }


    /**
     * Chart point that also carries the exact timestamp, summary text and icon id read from
     * preferences, which the tap listener needs to fill the card.
     */
    private inner class WeatherPoint(x: Float, y: Float) : PointValue(x, y) {
        var time = 0L
        var summary: String? = null
        var icon: String? = null
    }
}
