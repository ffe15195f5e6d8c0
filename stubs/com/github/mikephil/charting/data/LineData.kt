// Stands in for MPAndroidChart's data classes (see charts/LineChart.kt): points, and the set of
// them that a line chart draws.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float)

class LineDataSet(val entries: List<Entry>, val label: String) {
    var color: Int = 0xFF000000.toInt()
    var valueTextColor: Int = 0xFF000000.toInt()
    /** The colour of the points' circles. */
    var pointColor: Int = 0xFF000000.toInt()
    /** Whether each point's value is written over it. */
    var valuesShown = true

    fun setCircleColor(color: Int) {
        pointColor = color
    }

    fun setDrawValues(enabled: Boolean) {
        valuesShown = enabled
    }
}

class LineData(val dataSet: LineDataSet)
