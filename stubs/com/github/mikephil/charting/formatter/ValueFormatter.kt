// Stands in for MPAndroidChart's ValueFormatter (see charts/LineChart.kt): the text of an axis value.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    abstract fun getFormattedValue(value: Float): String
}
