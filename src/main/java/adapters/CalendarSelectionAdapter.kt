package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import kotlinx.coroutines.CoroutineScope

/**
 * The calendars linked to an alarm, each with a box: unticking one drops it from the alarm.
 * [onCalendarsSelected] gets the calendars still ticked.
 */
class CalendarSelectionAdapter(
    private val context: Context,
    private val scope: CoroutineScope,
    private val fragmentManager: FragmentManager,
    private val onCalendarsSelected: (List<AlarmCalendar>) -> Unit,
) : RecyclerView.Adapter<CalendarSelectionAdapter.Holder>() {
    private val calendars = mutableListOf<AlarmCalendar>()
    private val checked = mutableSetOf<AlarmCalendar>()

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    fun setCalendars(list: List<AlarmCalendar>) {
        calendars.clear(); calendars.addAll(list)
        checked.clear(); checked.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.calendar_selection_item, parent, false) as CheckBox)

    override fun getItemCount() = calendars.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val calendar = calendars[position]
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = listOf(calendar.accountName, calendar.filterTag).filter { it.isNotEmpty() }.joinToString(" · ")
            .ifEmpty { calendar.calendarId.toString() }
        holder.box.isChecked = calendar in checked
        holder.box.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checked.add(calendar) else checked.remove(calendar)
            onCalendarsSelected(calendars.filter { it in checked })
        }
    }
}
