/*
 * Shows calendars as radio buttons with one choice at a time. withCalendars replaces the whole
 * list and redraws it. A tap on a row stores that calendar as the selection, passes it to the
 * callback set by withOnCalendarSelected, and redraws every row so that only the new choice stays
 * checked. getSelectedCalendar returns the stored choice.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.SynchableCalendar

/**
 * The device's accounts and calendars, one of which can be chosen.
 */
class SelectCalendarDialogListAdapter(
    private var selected: SynchableCalendar?,
    private val recyclerView: RecyclerView,
) : RecyclerView.Adapter<SelectCalendarDialogListAdapter.Holder>() {
    private val calendars = mutableListOf<SynchableCalendar>()
    private var onCalendarSelected: (SynchableCalendar) -> Unit = {}

    class Holder(val button: RadioButton) : RecyclerView.ViewHolder(button)

    fun withCalendars(list: List<SynchableCalendar>) = apply {
        calendars.clear(); calendars.addAll(list)
        notifyDataSetChanged()
    }

    fun withOnCalendarSelected(callback: (SynchableCalendar) -> Unit) = apply { onCalendarSelected = callback }

    fun getSelectedCalendar(): SynchableCalendar? = selected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_calendar_item, parent, false) as RadioButton)

    override fun getItemCount() = calendars.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val calendar = calendars[position]
        holder.button.text = calendar.toString()
        // A row is checked only when both its id and its account name match the selection.
        holder.button.isChecked = calendar.id == selected?.id && calendar.accountName == selected?.accountName
        holder.button.setOnClickListener {
            selected = calendar
            onCalendarSelected(calendar)
            // The whole list is redrawn, not just this row, so the row checked before is
            // unchecked.
            notifyDataSetChanged()
        }
    }
}
