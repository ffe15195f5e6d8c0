/*
 * Keeps the custom quick-nap lengths in a SortedList. Its callback forwards each insert, removal
 * and move to this adapter. Rows show the length in minutes and remove it on tap. onChange runs
 * after the user adds or removes a length, but not after setLengths.
 */
package o6

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.Clock

/** One custom quick-nap length, in minutes. */
class QuickNapItem(val length: Int)

/**
 * The custom quick-nap lengths of the alarm settings, shortest first, each with its remove
 * button. [onChange] runs after each add or removal.
 */
class QuickNapAdapter(private val onChange: () -> Unit) : RecyclerView.Adapter<QuickNapAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val length: TextView = view.findViewById(R.id.quick_nap_length)
        val remove: View = view.findViewById(R.id.quick_nap_remove)
    }

    /**
     * Items are the same when their lengths are equal, so SortedList replaces an equal length
     * instead of inserting it. From [10, 25], adding 15 gives [10, 15, 25], and adding 10 again
     * keeps three items.
     */
    private val items = SortedList(QuickNapItem::class.java, object : SortedListAdapterCallback<QuickNapItem>(this) {
        override fun compare(o1: QuickNapItem, o2: QuickNapItem) = o1.length.compareTo(o2.length)
        override fun areContentsTheSame(oldItem: QuickNapItem, newItem: QuickNapItem) = oldItem.length == newItem.length
        override fun areItemsTheSame(item1: QuickNapItem, item2: QuickNapItem) = item1.length == item2.length
    })

    fun getItems(): SortedList<QuickNapItem> = items

    fun setLengths(lengths: List<Int>) {
        // replaceAll sorts the new lengths and sends the changes to the adapter; onChange is not
        // called.
        items.replaceAll(lengths.map { QuickNapItem(it) })
    }

    /** A length already in the list is not added twice. */
    fun addQuickNap(context: Context, minutes: Int) {
        items.add(QuickNapItem(minutes))
        // Runs even when the length was already present.
        onChange()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.quick_nap_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items.get(position)
        holder.length.text = Clock.formatMinutes(holder.itemView.context, R.plurals.minutes, item.length)
        // Captures the item rather than its position, so the removal still finds it after earlier
        // rows have moved.
        holder.remove.setOnClickListener {
            items.remove(item)
            onChange()
        }
    }

    override fun getItemCount() = items.size()
}
