/*
 * Shows the events returned by CalendarEventReader as a vertical list of rows, in a portrait or
 * landscape layout chosen when the fragment is created. newInstance packs colours, theme and
 * orientation into the arguments. onCreate unpacks them and derives three alpha shades of the text
 * colour, and onCreateView binds the chosen layout's views into shared fields. onViewCreated
 * paints the background and shows the progress bar. Each onResume then reads events off the main
 * thread, rebuilds the list on the main thread with all-day rows before timed rows, and hides the
 * bar.
 */
package com.dorroro.adaptativealarm.view.alarminfos

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.ColorUtils
import calendar.CalendarEventReader
import databinding.CalendarInfosLandscapeBinding
import databinding.CalendarInfosPortraitBinding
import databinding.EventAllDayBinding
import databinding.EventLayoutBinding
import databinding.NoEventBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalendarInfosFragment : Fragment() {

    private var isPortrait = false

    /**
     * These three are assigned in onCreateView, so onViewCreated and onResume depend on it having
     * run first, which the fragment lifecycle order ensures.
     */
    private lateinit var calendarEventsPlaceholder: LinearLayout
    private lateinit var progressBar: LinearLayout
    private lateinit var mainView: View

    /**
     * Raw text colour from the arguments; only the shades derived from it are used for drawing.
     */
    private var textColor = 0
    private var primaryColor = 0
    private var secondaryColor = 0
    private var tertiaryColor = 0
    private var isWhiteTheme = false
    private var backColor = 0

    companion object {
        /**
         * The keys written here must match those read in onCreate; keeping the values in arguments
         * lets them survive the system recreating the fragment.
         */
        fun newInstance(textColor: Int, isWhiteTheme: Boolean, backColor: Int, isPortrait: Boolean): CalendarInfosFragment =
            CalendarInfosFragment().apply {
                arguments = Bundle().apply {
                    putInt("ARG_TEXT_COLOR", textColor)
                    putBoolean("ARG_IS_WHITE_THEME", isWhiteTheme)
                    putInt("ARG_BACK_COLOR", backColor)
                    putBoolean("ARG_PORTRAIT", isPortrait)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textColor = requireArguments().getInt("ARG_TEXT_COLOR")
        // Alpha values out of 255 (about 87 %, 54 % and 26 %)
        primaryColor = ColorUtils.withAlpha(textColor, 222)
        secondaryColor = ColorUtils.withAlpha(textColor, 138)
        tertiaryColor = ColorUtils.withAlpha(textColor, 66)
        isWhiteTheme = requireArguments().getBoolean("ARG_IS_WHITE_THEME")
        backColor = requireArguments().getInt("ARG_BACK_COLOR")
        isPortrait = requireArguments().getBoolean("ARG_PORTRAIT")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val toReturn: View
        // Both layouts expose views under the same names, so after this branch the rest of the
        // class works without knowing the orientation.
        if (isPortrait){
            val binding = CalendarInfosPortraitBinding.inflate(inflater, container, false)
            calendarEventsPlaceholder = binding.alarmCalendarEventsPlaceholder
            progressBar = binding.progressBarContainer
            mainView = binding.mainView
            toReturn = binding.root
        } else {
            val binding = CalendarInfosLandscapeBinding.inflate(inflater, container, false)
            calendarEventsPlaceholder = binding.alarmCalendarEventsPlaceholder
            progressBar = binding.progressBarContainer
            mainView = binding.mainView
            toReturn = binding.root
        }
        return toReturn
    }

    override fun onResume() {
        super.onResume()
        // Stops if the fragment is detached; the activity is kept for colour lookups and time
        // formatting inside the coroutine.
        val appContext = context ?: return
        val activity = getActivity() ?: return

        // Events are read on the IO dispatcher and view work switches back to Main; the job runs
        // in lifecycleScope, so it is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val mData = CalendarEventReader.readEvents(appContext)
            withContext(Dispatchers.Main) {
                // onResume runs on every return to the fragment, so old rows are cleared first;
                // without this each resume would append another copy of the list.
                calendarEventsPlaceholder.removeAllViews()
                if (mData.timedEvents.isEmpty() && mData.allDayEvents.isEmpty()) {
                    val itemViewBinding = NoEventBinding.inflate(layoutInflater, null, false)
                    itemViewBinding.noEvent.setTextColor(primaryColor)
                    calendarEventsPlaceholder.addView(itemViewBinding.root)
                } else {
                    // Only the first all-day row keeps its all-day label; later rows blank it, so
                    // the label appears once above the group.
                    var first = true
                    // With exactly one row in total, its timeline edge takes the background colour
                    // and disappears. For example, one all-day and no timed events gives size 1,
                    // while one of each gives 2 and both edges get the tertiary shade.
                    val size = mData.timedEvents.size + mData.allDayEvents.size

                    for (ed in mData.allDayEvents) {
                        val binding = EventAllDayBinding.inflate(layoutInflater, null, false)
                        binding.eventLabel.setTextColor(primaryColor)
                        binding.eventLabel.text = ed.label
                        if (!first) {
                            binding.allDayTv.text = ""
                        } else {
                            binding.allDayTv.setTextColor(primaryColor)
                        }
                        binding.eventLocation.setTextColor(secondaryColor)
                        binding.eventLocation.text = ed.location

                        if (size == 1) {
                            binding.timelineEdge.setBackgroundColor(backColor)
                        } else {
                            binding.timelineEdge.setBackgroundColor(tertiaryColor)
                        }
                        // The circle's background must be a GradientDrawable or this cast throws;
                        // it is filled with the event's calendar colour and given a 3 px black or
                        // white outline to match the theme.
                        val drawable = binding.calendarColorCircle.background as GradientDrawable
                        if (isWhiteTheme) {
                            drawable.setStroke(3, ContextCompat.getColor(activity, R.color.black_87))
                        } else {
                            drawable.setStroke(3, ContextCompat.getColor(activity, R.color.white_87))
                        }
                        drawable.setColor(ed.calendarColor)
                        calendarEventsPlaceholder.addView(binding.root)
                        first = false
                    }
                    for (ed in mData.timedEvents) {
                        val binding = EventLayoutBinding.inflate(layoutInflater, null, false)
                        binding.eventLabel.setTextColor(primaryColor)
                        binding.eventLabel.text = ed.label
                        binding.eventLocation.setTextColor(secondaryColor)
                        binding.eventLocation.text = ed.location

                        if (size == 1) {
                            binding.timelineEdge.setBackgroundColor(backColor)
                        } else {
                            binding.timelineEdge.setBackgroundColor(tertiaryColor)
                        }
                        val drawable = binding.calendarColorCircle.background as GradientDrawable
                        if (isWhiteTheme) {
                            drawable.setStroke(3, ContextCompat.getColor(activity, R.color.black_87))
                        } else {
                            drawable.setStroke(3, ContextCompat.getColor(activity, R.color.white_87))
                        }
                        drawable.setColor(ed.calendarColor)

                        binding.eventTime.setTextColor(primaryColor)
                        // Timed events must carry non-null start and end, otherwise the !! throws
                        // here.
                        binding.eventTime.text = Clock.formatTimeRange(activity, ed.start!!.timeInMillis, ed.end!!.timeInMillis)
                        calendarEventsPlaceholder.addView(binding.root)
                    }
                }
                // The bar is hidden only after the list is rebuilt, so the bar shown in
                // onViewCreated covers the first load.
                progressBar.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before the first onResume, so the background is painted and the progress bar
        // shows while events load.
        mainView.setBackgroundColor(backColor)
        progressBar.visibility = View.VISIBLE
    }

}
