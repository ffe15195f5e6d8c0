package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.SynchableCalendar

/**
 * The device's calendars, each account followed by its calendars: a calendar's box ticks it;
 * [onChange] runs after each tick.
 */
class CalendarAdapter(private val onChange: () -> Unit) : RecyclerView.Adapter<CalendarAdapter.Holder>() {
    private val calendars = mutableListOf<SynchableCalendar>()

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    fun submitCalendars(list: List<SynchableCalendar>) {
        calendars.clear()
        calendars.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.calendar_selection_item, parent, false) as CheckBox)

    override fun getItemCount() = calendars.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val calendar = calendars[position]
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = calendar.toString()
        // An account is a header: it has no box of its own.
        holder.box.isEnabled = calendar.isACalendar
        holder.box.isChecked = calendar.isACalendar && calendar.checked
        holder.box.setOnCheckedChangeListener { _, isChecked ->
            calendar.checked = isChecked
            onChange()
        }
    }
}
