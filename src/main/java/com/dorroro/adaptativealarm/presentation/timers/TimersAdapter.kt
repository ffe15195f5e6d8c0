package com.dorroro.adaptativealarm.presentation.timers

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.timer.TimerCircleView
import kotlinx.coroutines.launch
import timers.TimerManager

/**
 * The rows of the timers screen: a timer's circle, label and time left, which count down while it
 * runs, with its start/pause, reset and delete buttons. A tap on the row edits the timer.
 */
class TimersAdapter(
    private val timerManager: TimerManager,
    private val onEdit: (Timer) -> Unit,
) : RecyclerView.Adapter<TimersAdapter.TimerHolder>() {
    private var timers: List<Timer> = emptyList()

    class TimerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val circle: TimerCircleView = view.findViewById(R.id.timer_circle)
        val label: TextView = view.findViewById(R.id.timer_label)
        val time: Chronometer = view.findViewById(R.id.timer_time)
        val startPause: Button = view.findViewById(R.id.timer_start_pause)
        val reset: Button = view.findViewById(R.id.timer_reset)
        val delete: Button = view.findViewById(R.id.timer_delete)
    }

    fun setTimers(timers: List<Timer>) {
        this.timers = timers
        notifyDataSetChanged()
    }

    fun hasActiveTimers() = timers.any { it.isRunning() || it.isExpired() }

    override fun getItemCount() = timers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TimerHolder(LayoutInflater.from(parent.context).inflate(R.layout.timer_item, parent, false))

    override fun onBindViewHolder(holder: TimerHolder, position: Int) {
        val timer = timers[position]
        with(holder) {
            circle.setTimer(timer)
            label.text = timer.label.ifBlank { itemView.context.getString(R.string.timer_default_label) }
            time.isCountDown = true
            time.base = SystemClock.elapsedRealtime() + timer.remainingTime()
            if (timer.isRunning() || timer.isExpired()) time.start() else time.stop()
            startPause.setText(if (timer.isRunning()) R.string.timer_pause else R.string.timer_start)
            itemView.setOnClickListener { onEdit(timer) }
            startPause.setOnClickListener {
                act(it) { if (timer.isRunning() || timer.isExpired()) timerManager.pauseTimer(timer) else timerManager.startTimer(timer) }
            }
            reset.setOnClickListener { act(it) { timerManager.resetTimer(timer) } }
            delete.setOnClickListener { act(it) { timerManager.deleteTimer(timer) } }
        }
    }

    private fun act(view: View, action: suspend () -> Unit) {
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { action() }
    }
}
