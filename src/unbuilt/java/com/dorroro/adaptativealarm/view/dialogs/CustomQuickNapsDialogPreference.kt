/*
 * Lets the user edit a list of custom quick-nap lengths in minutes. Binding the dialog loads the
 * durations from AlarmDefaults into a QuickNapAdapter shown in a RecyclerView, and a NumberPicker
 * with an Add button passes new values to the adapter. A positive close joins the adapter's sorted
 * durations with commas, persists that string and rebuilds the summary. The companion's
 * formatSummary builds the same summary text from a Context alone.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.res.TypedArray
import android.preference.DialogPreference
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.view.dialogs.quicknap.QuickNapAdapter
import com.dorroro.adaptativealarm.widget.toast.ToastHelper

class CustomQuickNapsDialogPreference(private val mContext: Context, attrs: AttributeSet) : DialogPreference(mContext, attrs) {

    init {
        dialogLayoutResource = R.layout.quicknap_custom_durations_dialog_preferences
        setTitle(R.string.quicknap_custom_durations)
    }

    /**
     * Working copy of the durations, refilled on every bind of the dialog view.
     */
    private val durations = mutableListOf<Int>()
    private var recyclerView: RecyclerView? = null
    private var picker: NumberPicker? = null
    private var unitsTitle: TextView? = null
    private var adapter: QuickNapAdapter? = null

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        builder.setTitle(
                context.resources.getString(
                        R.string.quicknap_custom_durations
                )
        )
                .setCancelable(true)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        recyclerView = view.findViewById<View>(R.id.quicknap_custom_durations_rv) as RecyclerView

        val defaultDurations = AlarmDefaults.getQuickNapDurations(
                mContext,
                true
        )
        // Cleared first so that reopening the dialog does not append the loaded durations onto the
        // previous list.
        durations.clear()
        for(i in defaultDurations.indices)
            durations.add(
                    defaultDurations[i]
            )

        adapter = QuickNapAdapter(
                context
        )

        with(recyclerView!!) {
            layoutManager = LinearLayoutManager(mContext)
            itemAnimator = null
            adapter = this@CustomQuickNapsDialogPreference.adapter
        }

        adapter!!.setDurations(durations)

        unitsTitle = view.findViewById<View>(R.id.units_title) as TextView
        picker = view.findViewById<View>(R.id.minutes_picker) as NumberPicker
        // The picker allows 1 to 180 minutes and starts at the customquicknap_default_length
        // resource value.
        picker!!.minValue = 1
        picker!!.maxValue = 180
        picker!!.value = mContext.resources.getInteger(R.integer.customquicknap_default_length)
        // Called once here so the units label matches the starting value before any change event
        // fires.
        updateUnitsText()
        picker!!.setOnValueChangedListener { _, _, _ -> updateUnitsText() }


        val add = view.findViewById<View>(R.id.add) as Button
        add.setOnClickListener {
            context.apply {
                // Adding is refused once a() on the sorted durations returns 18 or more, and the
                // same 18 is formatted into the toast text.
                if (adapter!!.sortedDurations().a() >= 18) {
                    ToastHelper.showToast(
                            mContext,
                            context.resources.getString(
                                    R.string.quicknap_5_limit,
                                    18
                            ),
                            Toast.LENGTH_LONG
                    )
                } else {
                    // The value is read when the button is clicked, not when the listener is set
                    // up.
                    val pickerValue = picker!!.value
                    adapter!!.addDuration(
                            mContext,
                            pickerValue
                    )
                }
            }
        }
    }

    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        // Acts only when there is no persisted value, and then only for a non-null default, which
        // must be a String or the cast throws.
        if (!restorePersistedValue)
            if (defaultValue != null)
                persistString(defaultValue as String)
    }

    /**
     * Reads the XML default attribute as a string, or null when it is absent.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onDialogClosed(positiveResult: Boolean) {
        // Only a positive close persists anything, so cancelling leaves the stored string
        // unchanged.
        if (positiveResult) {
            adapter!!.apply {
                val durations = sortedDurations()

                // Works as a first-item flag: it is true until the first duration is written, so
                // commas fall only between items, e.g. durations 5, 10 and 20 give "5,10,20", and
                // no items give "".
                var allArePositive = true

                var str = ""

                val size = durations.a()
                for (i in 0 until size) {
                    val item = durations.b(i)
                    if (!allArePositive) str+= ","
                    str += item.duration()
                    allArePositive = false
                }

                persistString(str)
                // The summary is rebuilt through formatSummary, which reads the durations from
                // AlarmDefaults rather than from this adapter.
                updateSummary()
            }
        }
    }

    private fun updateSummary() {
        summary = formatSummary(mContext)
    }

    private fun updateUnitsText() {
        // Both views stay null until onBindDialogView runs, so before that this does nothing.
        if (picker != null && unitsTitle != null)
            // The plural form is chosen by the picker value, so 1 and 2 can get different unit
            // words.
            unitsTitle!!.text = mContext.resources.getQuantityText(R.plurals.minutes_unit, picker!!.value)
                    .toString()
    }

    companion object {

        /**
         * Formats each duration with the swu_duration_diff plural and puts the day_concat string
         * between entries. When there are no durations the result is empty, and the
         * quicknap_no_quicknap_set text is returned instead.
         */
        fun formatSummary(context: Context): String {
            var allArePositive = true

            val durations = AlarmDefaults.getQuickNapDurations(context,
                    true)

            var str = ""
            for (i in durations) {

                // The separator is added before every entry except the first.
                if (!allArePositive) str += context.resources.getString(R.string.day_concat)
                allArePositive = false

                str += RingtoneUtils.formatPlural(context, R.plurals.swu_duration_diff, i)
            }

            if (!TextUtils.isEmpty(str))
                return str
            else
                return context.resources.getString(R.string.quicknap_no_quicknap_set)
        }
    }

}
