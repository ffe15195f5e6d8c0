package adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.createalarm.CreateAlarmActivity
import java.util.Calendar

/**
 * The hours (1..12 or 0..23) or the minutes of the alarm time picker; a tap on one sets it in the
 * screen's selected time.
 */
class TimeAdapter(private val context: Context, private val isHours: Boolean) :
    RecyclerView.Adapter<TimeAdapter.Holder>() {

    var items: MutableList<Long> = mutableListOf()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text.gravity = Gravity.CENTER
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val value = items[position]
        holder.text.text = "%02d".format(value)
        holder.text.setOnClickListener { select(value.toInt()) }
    }

    override fun getItemCount() = items.size

    private fun select(value: Int) {
        val activity = context as CreateAlarmActivity
        if (isHours) {
            // In 12-hour mode 12 is the first hour of its half of the day.
            val hour = if (items.size == 12) value % 12 + (if (activity.isAm()) 0 else 12) else value
            activity.selectedTime.set(Calendar.HOUR_OF_DAY, hour)
        } else {
            activity.selectedTime.set(Calendar.MINUTE, value)
        }
    }
}
