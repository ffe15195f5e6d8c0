package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.AlarmScreenLayout

/**
 * The layouts of the alarm screen; one is chosen.
 */
class LayoutAdapter(
    private val layoutsData: List<AlarmScreenLayout>,
    private val onLayoutSelected: (AlarmScreenLayout) -> Unit,
    private val isLayoutSelected: (AlarmScreenLayout) -> Boolean,
) : RecyclerView.Adapter<LayoutAdapter.Holder>() {
    class Holder(val button: RadioButton) : RecyclerView.ViewHolder(button)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_calendar_item, parent, false) as RadioButton)

    override fun getItemCount() = layoutsData.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val layout = layoutsData[position]
        holder.button.setText(layout.titleResId)
        holder.button.isChecked = isLayoutSelected(layout)
        holder.button.setOnClickListener {
            onLayoutSelected(layout)
            notifyDataSetChanged()
        }
    }
}
