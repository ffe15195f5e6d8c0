/*
 * Lets the user pick which calendars to sync and stores the choice as one string. That string
 * holds the calendar ids joined by "|", or "NONE" when none is chosen, or the empty string when
 * all are. Binding the dialog starts an AsyncTask that loads the calendars off the main thread.
 * Its onPostExecute replaces the list, applies the stored selection to each calendar's checked
 * flag and attaches a CalendarAdapter. selectedIds holds the current choice and is applied again
 * on initial value, state restore and after each load, while loaded stops a close from saving
 * before the list is ready.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.res.TypedArray
import android.os.AsyncTask
import android.os.Parcelable
import android.preference.DialogPreference
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.calendar.helpers.CalendarNameFormatter
import com.dorroro.adaptativealarm.sql.model.SynchableCalendar
import com.dorroro.adaptativealarm.view.dialogs.calendars.CalendarAdapter

class FilterCalendarsDialogPreference(private val mContext: Context, attrs: AttributeSet) : DialogPreference(mContext, attrs) {

    init {
        dialogLayoutResource = R.layout.filter_calendars_dialog_preferences
        setTitle(R.string.filter_calendars_to_sync)
    }

    private val calendars = mutableListOf<SynchableCalendar>()
    private var recyclerView: RecyclerView? = null
    private var adapter: CalendarAdapter? = null
    /**
     * Null or empty means every calendar is checked, "NONE" means none is, and anything else is
     * ids separated by "|".
     */
    private var selectedIds: String? = null
    /**
     * Reset on each bind and set to true only at the end of onPostExecute.
     */
    private var loaded: Boolean = false

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        builder.setTitle(
                context.resources.getString(
                        R.string.filter_calendars_to_sync
                )
        )
                .setCancelable(true)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        recyclerView = view.findViewById<View>(R.id.filter_calendars_rv) as RecyclerView
        loaded = false
        loadCalendarsAsync()
    }

    private fun loadCalendarsAsync() {
        val ctx = context
        // Results go into a separate list, so the shared calendars list is replaced only in
        // onPostExecute, which AsyncTask runs on the main thread.
        val fresh = mutableListOf<SynchableCalendar>()
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg p0: Void?): Void? {
                if (calendars != null && ctx != null) {
                    fresh.addAll(
                            CalendarNameFormatter.loadCalendars(
                                    ctx,
                                    ctx.contentResolver,
                                    null,
                                    ""
                            )
                    )
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                calendars.clear()
                calendars.addAll(fresh)
                // The selection is applied before the adapter gets the list, so the rows show the
                // stored checked state when they bind.
                applySelection()
                adapter = CalendarAdapter(context)

                with(recyclerView!!) {
                    layoutManager = LinearLayoutManager(mContext)
                    itemAnimator = null
                    adapter = this@FilterCalendarsDialogPreference.adapter
                }

                adapter!!.setCalendars(calendars)
                loaded = true
            }
        }.execute()
    }

    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        // A persisted string replaces selectedIds only when it is non-empty. A default must be a
        // String; it is persisted even when empty but is kept in selectedIds only when non-empty.
        if (restorePersistedValue) {
            val str = getPersistedString("")
            if (!TextUtils.isEmpty(str)) {
                selectedIds = str
            }
        } else {
            val s = defaultValue as String
            if (!TextUtils.isEmpty(s)) {
                selectedIds = s
            }
            persistString(s)
        }
        applySelection()
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
        // Puts the checked flags back in line with selectedIds after the framework restores state.
        applySelection()
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // If the dialog closes before loading finishes, nothing is persisted.
        if (positiveResult && loaded) {

            var allAreNegative = true
            var oneIsPositive = false
            var allArePositive = true

            var str = ""
            for (i in calendars) {
                // Rows with INVALID_ID are unchecked and left out of both the ids and the
                // unchecked test.
                if (i.id == SynchableCalendar.INVALID_ID) {
                    i.checked = false
                } else {
                    if (i.checked) {
                        // allArePositive is true until the first id is written, so "|" falls only
                        // between ids.
                        if (!allArePositive) str += "|"
                        allArePositive = false
                        oneIsPositive = true
                        str += i.id
                    } else {
                        allAreNegative = false
                    }
                }
            }
            // The cases are: every valid calendar checked gives "", some checked gives ids such as
            // "3|7" when 3 and 7 are checked but 5 is not, and none checked gives "NONE". With no
            // valid calendars at all the result is "".
            if (allAreNegative) {
                str = ""
            } else {
                if (!oneIsPositive) str = "NONE"
            }
            persistString(str)
            // selectedIds is updated so that updateSummary and later calls to applySelection use
            // the new choice.
            selectedIds = str
            updateSummary()
        }
    }

    private fun applySelection() {
        if (!TextUtils.isEmpty(selectedIds)) {
            val areNone = "NONE" == selectedIds
            if (areNone) {
                // "NONE" clears every checked flag.
                for ((i, selectedCalendar) in calendars.withIndex()) {
                    selectedCalendar.checked = false
                }
            } else {
                // The regex escapes "|" so it splits on the literal bar, and trailing empty pieces
                // are dropped. Each piece is parsed as a Long and checks the first calendar with
                // that id. Ids with no matching calendar are ignored, and calendars not listed
                // keep their current flag.
                selectedIds!!.split("\\|".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                        .forEach {
                            val selectedId = it.toLong()

                            var i = 0
                            while (i < calendars.size) {
                                val selectedCalendar = calendars[i]
                                if (selectedCalendar.id == selectedId) {
                                    selectedCalendar.checked = true
                                    break
                                }
                                ++i
                            }
                        }
            }
        } else {
            // An empty or null selection checks every calendar.
            for (selectedCalendar in calendars) {
                selectedCalendar.checked = true
            }
        }
    }

    /**
     * Needs a non-null selectedIds; within this class it is called only after onDialogClosed has
     * set it.
     */
    fun updateSummary() {
        summary = CalendarNameFormatter.formatSummary(mContext,
                                                      selectedIds!!
        )
    }
}
