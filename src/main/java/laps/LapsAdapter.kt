package laps

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import stopwatchmodel.StopwatchModel

/**
 * The laps of the stopwatch, the last one first; once a lap is taken, the running lap heads the
 * list and its times follow the stopwatch.
 */
class LapsAdapter(private val context: Context, private val model: StopwatchModel) :
    RecyclerView.Adapter<LapsAdapter.LapHolder>() {
    class LapHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.lap_number)
        val lapTime: TextView = view.findViewById(R.id.lap_time)
        val total: TextView = view.findViewById(R.id.lap_total)
    }

    private val laps get() = model.laps

    /** After a reset: the model has no laps any more. */
    fun clearLaps() = notifyDataSetChanged()

    override fun getItemCount() = laps.let { if (it.isEmpty()) 0 else it.size + 1 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LapHolder(LayoutInflater.from(context).inflate(R.layout.lap_item, parent, false))

    override fun onBindViewHolder(holder: LapHolder, position: Int) {
        val laps = laps
        if (position == 0) {
            bind(holder, laps.size + 1, model.currentStopwatch().totalTime - laps[0].accumulatedTime, model.currentStopwatch().totalTime)
        } else {
            val lap = laps[position - 1]
            bind(holder, lap.lapNumber, lap.lapTime, lap.accumulatedTime)
        }
    }

    private fun bind(holder: LapHolder, number: Int, lapTime: Long, total: Long) {
        holder.number.text = context.getString(R.string.lap_number, number)
        holder.lapTime.text = format(lapTime)
        holder.total.text = format(total)
    }

    private fun format(time: Long) = DateUtils.formatElapsedTime(time / 1000) + String.format(".%02d", time % 1000 / 10)

    /** The running lap's times, at [time] of the stopwatch. */
    fun updateTimes(list: RecyclerView, time: Long) {
        val laps = laps
        if (laps.isEmpty()) return
        val holder = list.findViewHolderForAdapterPosition(0) as? LapHolder ?: return
        bind(holder, laps.size + 1, time - laps[0].accumulatedTime, time)
    }
}
