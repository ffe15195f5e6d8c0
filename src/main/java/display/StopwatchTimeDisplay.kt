package display

import android.text.format.DateUtils
import android.widget.TextView

/**
 * The stopwatch's time: hours, minutes and seconds in one text, hundredths in the other.
 */
class StopwatchTimeDisplay(private val timeText: TextView, private val hundredthsText: TextView) {
    fun update(time: Long) {
        timeText.text = DateUtils.formatElapsedTime(time / 1000)
        hundredthsText.text = String.format("%02d", time % 1000 / 10)
    }
}
