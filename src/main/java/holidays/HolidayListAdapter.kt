/*
 * Lists holiday periods, appended one at a time through addItem. Each row shows its period's date
 * range. When isEnabled is set, a tap flags the period for deletion, takes it out of the list, and
 * reports it to onDelete and then onEdit.
 */
package holidays

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays

/**
 * The periods in which the alarm does not ring. A tap on a period, when [isEnabled], marks it for
 * deletion.
 */
class HolidayListAdapter(
    private val isEnabled: Boolean,
    private val onEdit: (AlarmHolidays) -> Unit,
    private val onDelete: (AlarmHolidays) -> Unit,
) : RecyclerView.Adapter<HolidayListAdapter.Holder>() {
    private val items = mutableListOf<AlarmHolidays>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun addItem(holiday: AlarmHolidays) {
        items.add(holiday)
        notifyItemInserted(items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.holiday_item, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val holiday = items[position]
        // A period with no end is shown as its start day alone.
        val end = holiday.endTime ?: holiday.startTime
        holder.text.text = DateUtils.formatDateRange(holder.text.context, holiday.startTime.timeInMillis,
            end.timeInMillis + 1, DateUtils.FORMAT_SHOW_DATE)
        holder.text.setOnClickListener {
            if (!isEnabled) return@setOnClickListener
            holiday.setForDeletion()
            // The index is looked up at tap time rather than taken from the bound position,
            // because earlier removals shift the rows.
            val index = items.indexOf(holiday)
            items.removeAt(index)
            notifyItemRemoved(index)
            // onDelete is called before onEdit, and both receive the period already flagged and
            // removed from the list.
            onDelete(holiday)
            onEdit(holiday)
        }
    }
}
