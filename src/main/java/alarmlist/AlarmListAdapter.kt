package alarmlist

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The rows of the alarm choice: each item's text in the row layout [layout] (a TextView).
 */
class AlarmListAdapter(context: Context, layout: Int, items: List<AlarmListItem>) :
    ArrayAdapter<AlarmListItem>(context, layout, items)
