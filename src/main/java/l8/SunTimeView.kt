package l8

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Calendar

/** The sunrise or sunset time of the weather detail; "-" when the day has none. */
class SunTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setTime(hour: Int, minute: Int) {
        text = if (hour < 0 || minute < 0) "-" else DateFormat.getTimeFormat(context).format(Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }.time)
    }
}
