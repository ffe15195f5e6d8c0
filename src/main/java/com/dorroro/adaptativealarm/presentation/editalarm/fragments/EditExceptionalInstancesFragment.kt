/*
 * Lists the exception times of the edited alarm as one text row each, showing weekday, date and
 * time. updateUi rebuilds every row from the alarm each time it runs. A tap removes that time from
 * the alarm, rebuilds the list and pushes the change to the view model. The other hooks of the
 * common edit fragment do nothing here.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorroro.adaptativealarm.R
import databinding.EditExceptionalInstancesBinding

/**
 * The occurrences of the alarm that do not ring (its exception times), each with its day and
 * time. A tap takes one off the list.
 */
class EditExceptionalInstancesFragment : AbstractEditFragmentCommon() {
    private var binding: EditExceptionalInstancesBinding? = null

    override val fragmentKey: String get() = "Exceptional"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditExceptionalInstancesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun updateUi() {
        // Between onDestroyView and the next onCreateView there is no binding, so nothing is
        // drawn.
        val list = binding?.exceptionsList ?: return
        // Old rows are dropped first, so a rebuild never shows a time twice.
        list.removeAllViews()
        for (exception in editedAlarm.alarmExceptionTimes) {
            val row = layoutInflater.inflate(R.layout.holiday_item, list, false) as TextView
            row.text = DateUtils.formatDateTime(requireContext(), exception.time.timeInMillis,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY)
            row.setOnClickListener {
                // A locked alarm ignores taps and keeps its times.
                if (isLocked) return@setOnClickListener
                editedAlarm.alarmExceptionTimes.remove(exception)
                // The rebuild runs before the view model refresh, so the row just tapped is
                // already gone.
                updateUi()
                refreshViewModel()
            }
            list.addView(row)
        }
        // The title is hidden when no exception time is left.
        binding?.exceptionsTitle?.visibility = if (editedAlarm.alarmExceptionTimes.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun bindViews() {}
    override fun bindListeners() {}
    override fun refreshState() {}
    override fun updateHeader() {}
    override fun updateFooter() {}
    override fun setupDefaults() {}
}
