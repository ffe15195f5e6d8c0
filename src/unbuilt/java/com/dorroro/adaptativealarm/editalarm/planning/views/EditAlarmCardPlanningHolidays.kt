/*
 * A card that edits two things on the current alarm: its list of ExceptionPeriod date ranges, and
 * its calendar sync settings. Periods are shown in a RecyclerView through HolidayAdapter. They are
 * added by picking a start date and then an end date, and past ones can be marked deleted. The
 * sync part has a checkbox, a spinner filled asynchronously by CalendarLoaderTask, and a tag
 * filter edited in LabelDialogFragment. setViewFragment must run first because it creates the
 * adapter that later methods dereference with !!. pendingStep and selectedDate carry state from
 * the add click through the two onDateSet callbacks.
 */
package com.dorroro.adaptativealarm.editalarm.planning.views

import android.app.Activity
import android.content.Context
import android.support.v4.app.k
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import c.a.b.a.b_2
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.editalarm.planning.tasks.CalendarLoaderTask
import com.dorroro.adaptativealarm.editalarm.planning.listeners.HolidaysCallback
import com.dorroro.adaptativealarm.preferences.CalendarPermissions
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.room.model.ExceptionPeriod
import com.dorroro.adaptativealarm.sql.model.SynchableCalendar
import com.dorroro.adaptativealarm.timer.LabelDialogFragment
import com.dorroro.adaptativealarm.view.holidays.HolidayAdapter
import com.dorroro.adaptativealarm.view.spinners.CalendarSpinnerAdapter
import com.dorroro.adaptativealarm.view.cards.EditAlarmCard
import com.dorroro.adaptativealarm.view.util.AlarmExplanationFormatter
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import kotlinx.android.synthetic.main.edit_alarm_card_planning_holidays.view.*
import java.util.Calendar

class EditAlarmCardPlanningHolidays : EditAlarmCard, HolidaysCallback, LabelDialogFragment.LabelListener, DatePickerHelper.DatePickerListener {

    // Holidays
    private var selectedDate: Calendar? = null
    /**
     * Filled only by onCalendarsLoaded, always by appending. Spinner positions index straight into
     * this list, so it must stay in the same order as the spinner adapter's items.
     */
    private val mCalendars = ArrayList<SynchableCalendar>()
    /**
     * Set true only at the end of onCalendarsLoaded. loadCalendars checks it, so unchecking and
     * rechecking the sync box after a load does not start another task.
     */
    private var mCalendarsLoaded = false

    /**
     * Starts false, so the first onItemSelected call only flips it to true. The spinner reports
     * the selection made in onCalendarsLoaded as a selection; that call must not mark the alarm
     * dirty or overwrite calendarId. Later calls are treated as user choices.
     */
    private var mUserSelected = false

    /**
     * Tells onDateSet which date a picker result belongs to. The add click sets HOLIDAYS_START,
     * the start result sets HOLIDAYS_END, and handling the end result sets it back to null.
     */
    private var pendingStep: Step? = null

    /**
     * Created in setViewFragment; refreshHolidays, updateEmptyState and the date and removal code
     * all use it with !!.
     */
    private var adapter: HolidayAdapter? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun setViewFragment(fragment: k) {
        this.fragment = fragment

        edit_alarm_holidays_recyclerview.layoutManager = LinearLayoutManager(context)

        val animator = b_2()
        animator.a(400L)
        animator.b(400L)
        edit_alarm_holidays_recyclerview.itemAnimator = animator

        adapter = HolidayAdapter(context, this, !currentAlarm!!.isReadOnly)

        edit_alarm_holidays_recyclerview.adapter = adapter

        add_holidays_button.setOnClickListener(this)
        clear_past_holidays_button.setOnClickListener(this)
        holidays_title_layout.setOnClickListener(this)
        disable_sync_cb.setOnClickListener(this)
        filter_by_tags_value_tv.setOnClickListener(this)
        filter_by_tags_title_tv.setOnClickListener(this)

        if (adapter != null) {
            adapter!!.clear()
        }

        val alarm = currentAlarm ?: return

        // The checked state comes from the stored isSyncEnabled flag. It is set before the
        // listener is attached so that this first assignment does not run updateSyncViews or
        // loadCalendars.
        disable_sync_cb.isChecked = alarm.isSyncEnabled
        disable_sync_cb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                updateSyncViews()
                loadCalendars()
            }
        })

        // Calendars are loaded at setup only with calendar permission. loadCalendars also does
        // nothing unless the sync box is checked.
        if (CalendarPermissions.isGranted(context)) {
            loadCalendars()
        }
    }

    override fun refreshViews() {
        val alarm = currentAlarm ?: return
        onReset()

        refreshHolidays()

        updateSyncViews()

        clear_past_holidays_button.visibility = if (alarm.canClearPastHolidays()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        filter_by_tags_value_tv.text = alarm.filterTags

        updateButtons()
    }

    /**
     * Runs only when sync is checked and no load has finished yet. The spinner stays disabled
     * until onCalendarsLoaded re-enables it according to isEditionLocked.
     */
    private fun loadCalendars() {
        if (disable_sync_cb.isChecked && !mCalendarsLoaded) {
            calendars_spinner.isEnabled = false
            // Swallow nothing, touches are passed on
            calendars_spinner.setOnTouchListener { _, _ -> false }
            val calendarLoader = CalendarLoaderTask(context, this)
            calendarLoader.execute()
        }
    }

    /**
     * Without calendar permission, the checkbox, spinner and both tag views are hidden. With
     * permission, the spinner and tag views follow the checkbox, and the checkbox's own visibility
     * is left as it is.
     */
    private fun updateSyncViews() {
        // Update view visibility states
        val calendarSyncEnabled = CalendarPermissions.isGranted(context)

        if (!calendarSyncEnabled) {
            disable_sync_cb.visibility = View.GONE
            calendars_spinner.visibility = View.GONE
            filter_by_tags_value_tv.visibility = View.GONE
            filter_by_tags_title_tv.visibility = View.GONE
        } else {
            calendars_spinner.visibility = if (disable_sync_cb.isChecked) View.VISIBLE else View.GONE
            filter_by_tags_value_tv.visibility = if (disable_sync_cb.isChecked) View.VISIBLE else View.GONE
            filter_by_tags_title_tv.visibility = if (disable_sync_cb.isChecked) View.VISIBLE else View.GONE
        }
    }

    /**
     * The add button, checkbox and spinner are controlled only by isEditionLocked. The clear
     * button also needs canClearPastHolidays, read through currentAlarm!!.
     */
    override fun updateButtons() {

        add_holidays_button.visibility = if (!isEditionLocked) View.VISIBLE else View.GONE

        clear_past_holidays_button.visibility = if (!isEditionLocked && currentAlarm!!.canClearPastHolidays()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        disable_sync_cb.isEnabled = !isEditionLocked
        calendars_spinner.isEnabled = !isEditionLocked
    }

    override fun getRowId(): Int {
        return 5
    }

    override fun onReset() {}

    /**
     * Rebuilds the list from the alarm, so periods flagged deleted or archived are never shown
     * even though they stay in exceptionPeriods.
     */
    private fun refreshHolidays() {
        adapter!!.clear()
        currentAlarm!!.exceptionPeriods
                .filter { !it.isDeleted && !it.isArchived }
                .forEach { adapter!!.addPeriod(it) }

        updateEmptyState()
    }

    // Update the empty state of the recyclerview
    fun updateEmptyState() {
        // Both views depend only on the adapter count. With 0 periods the empty view shows and the
        // clear button hides; with 2 periods it is the other way round.
        edit_alarm_holidays_empty_recyclerview.visibility = if (adapter!!.count() == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        clear_past_holidays_button.visibility = if (adapter!!.count() == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Ignores all clicks while there is no current alarm.
     */
    override fun onClick(v: View?) {
        val alarm = currentAlarm ?: return

        when (v?.id) {
            R.id.add_holidays_button -> {
                // A user who is not premium is sent to the purchase screen, no picker opens and
                // pendingStep stays unchanged.
                if (!(context as EditAlarmActivity).isPremiumUser()) {
                    PremiumActivity.showPurchase(context as Activity)
                    return
                }

                pendingStep = Step.HOLIDAYS_START
                // The start picker defaults to tomorrow. Adding to DAY_OF_YEAR carries over, so on
                // the last day of a year it moves to the first day of the next month and year.
                val c = Calendar.getInstance()
                c.add(Calendar.DAY_OF_YEAR, 1)
                DatePickerHelper.show(
                        (context as AppCompatActivity),
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH),
                        this,
                        context.resources.getString(R.string.start_date),
                        tintColor
                )
            }

            R.id.clear_past_holidays_button -> {
                removeExpiredHolidays()
            }

            R.id.filter_by_tags_title_tv, R.id.filter_by_tags_value_tv -> {
                // While edition is locked, clicks on the tag filter do nothing.
                if (isEditionLocked) return

                val dialog = LabelDialogFragment.newInstance(
                        alarm,
                        alarm.filterTags, "", R.string.disabling_calendar_filter_tag
                )
                dialog.setLabelListener(this)
                dialog.show(fragment.w(), "wmu_label_dialog")
            }
            R.id.disable_sync_cb -> {
                // A click on the checkbox fires both this listener and the checked-change listener
                // from setViewFragment. This one stores the flag and marks the alarm dirty; the
                // other updates the views and loads calendars.
                alarm.isSyncEnabled = disable_sync_cb.isChecked
                markDirty()
            }
        }
    }

    // When a date is selected
    override fun onDateSet(year: Int, month: Int, day: Int) {
        if (currentAlarm == null) return

        pendingStep?.let {
            when (it) {
                Step.HOLIDAYS_START -> {
                    selectedDate = Calendar.getInstance()
                    selectedDate!!.set(Calendar.YEAR, year)
                    selectedDate!!.set(Calendar.MONTH, month)
                    selectedDate!!.set(Calendar.DAY_OF_MONTH, day)

                    pendingStep = Step.HOLIDAYS_END
                    // A clone is used so that moving the end picker's default to the day after the
                    // start does not change selectedDate.
                    val c = selectedDate!!.clone() as Calendar
                    c.add(Calendar.DAY_OF_YEAR, 1)
                    DatePickerHelper.show(
                            (context as AppCompatActivity),
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH),
                            this,
                            context.resources.getString(R.string.end_date),
                            tintColor
                    )
                }
                Step.HOLIDAYS_END -> { // Step end date holiday
                    val endDate = Calendar.getInstance()
                    endDate.set(Calendar.YEAR, year)
                    endDate.set(Calendar.MONTH, month)
                    endDate.set(Calendar.DAY_OF_MONTH, day)

                    // Before saving, the new period is checked against every existing period that
                    // is not deleted and has an end. If one has the same start and end
                    // timeInMillis, shouldSave becomes false and nothing is added, shown or marked
                    // dirty.
                    var period = ExceptionPeriod(selectedDate!!, endDate, currentAlarm!!.id)
                    var shouldSave = true
                    var newPeriod = true

                    for (p in currentAlarm!!.exceptionPeriods) {
                        if (p.isDeleted) continue
                        if (p.start.timeInMillis == period.start.timeInMillis &&
                                (p.end != null)) {
                            if (p.end!!.timeInMillis == period.end!!.timeInMillis) {
                                if (p.isDeleted) {
                                    p.restore()
                                    period = p
                                    newPeriod = false
                                } else {
                                    shouldSave = false
                                    newPeriod = false
                                }
                                break
                            }
                        }

                    }
                    if (shouldSave) {
                        if (newPeriod) {
                            currentAlarm!!.exceptionPeriods.add(period)
                        }
                        adapter!!.addPeriod(
                                period)
                        // refreshViews rebuilds the adapter from exceptionPeriods, so the new
                        // period appears once and the empty state and buttons are recomputed.
                        refreshViews()
                        markDirty()
                    }

                    // Cleared whether or not the period was saved, so the next add click starts
                    // again at the start date.
                    selectedDate = null
                    pendingStep = null
                }
            }
        }
    }

    /**
     * Drops a start date already picked for either step, but leaves pendingStep as it is.
     */
    override fun clearPendingDate() {
        if (currentAlarm == null) return

        pendingStep?.let {p ->
            when (p) {
                Step.HOLIDAYS_START,
                Step.HOLIDAYS_END-> {
                    selectedDate = null
                }
            }
        }
    }

    /**
     * For each non-deleted period, the end is tested, or the start when there is no end. If that
     * date is before now and AlarmExplanationFormatter.isDateAllowed rejects it, the period is
     * flagged deleted rather than removed from the list. It is also taken out of the adapter, and
     * markDirty runs once for each period removed.
     */
    private fun removeExpiredHolidays() {
        val alarm = currentAlarm ?: return
        val now = Calendar.getInstance()

        alarm.exceptionPeriods
                .filter { !it.isDeleted }
                .forEach {
                    val start = it.start
                    val end = it.end

                    if (end == null) {
                        if (start.before(now) &&
                                !AlarmExplanationFormatter.isDateAllowed(start)
                        ) {
                            it.markDeleted()
                            adapter!!.removePeriod(it)
                            markDirty()
                        }
                    } else {
                        if (end.before(now) &&
                                !AlarmExplanationFormatter.isDateAllowed(end)
                        ) {
                            it.markDeleted()
                            adapter!!.removePeriod(it)
                            markDirty()
                        }
                    }
                }
    }

    // Update views for the current edition type
    fun updateForEditionType() {

        if (currentAlarm == null) return

        when {
            editionType.isViewOnly -> {
                add_holidays_button.visibility = View.GONE
                edit_alarm_holidays_empty_recyclerview.visibility = View.GONE
                edit_alarm_holidays_recyclerview.visibility = View.GONE

                clear_past_holidays_button.visibility = View.GONE
            }
            else -> {
                val alarm = currentAlarm!!
                when (alarm.mode) {
                    Alarm.AlarmMode.TIME,
                    Alarm.AlarmMode.TASKER,
                    Alarm.AlarmMode.CALENDAR_EVENT -> {
                        add_holidays_button.visibility = View.VISIBLE
                        edit_alarm_holidays_recyclerview.visibility = View.VISIBLE

                        updateEmptyState()
                    }
                }
            }
        }
    }

    /**
     * Callback from CalendarLoaderTask. It fills the spinner, then chooses the initial selection
     * before attaching the selection listener and setting mCalendarsLoaded.
     */
    override fun onCalendarsLoaded(calendars: List<SynchableCalendar>) {
        if (context == null) return
        mCalendars.addAll(calendars)

        if (context == null) {
            return
        }

        val alarm = currentAlarm ?: return

        val adapterSpinner = CalendarSpinnerAdapter(
                context, R.layout.calendar_spinner_themed_item_account
        )
        adapterSpinner.items = mCalendars

        calendars_spinner.adapter = adapterSpinner

        calendars_spinner.isEnabled = !isEditionLocked

        // With no calendar set, the first calendar with a valid id becomes the alarm's calendar.
        // For example, [invalid, A, B] stores A's id and selects position 1. If every id is
        // invalid, nothing is stored or selected.
        if (alarm.calendarId == SynchableCalendar.INVALID_ID) {
            // Get the first existing calendar, if not already set
            var defaultCalendarId = -1

            for (i in mCalendars.indices) {
                if (mCalendars[i].id != SynchableCalendar.INVALID_ID) {
                    alarm.calendarId = mCalendars[i].id
                    defaultCalendarId = i
                    break
                }
            }

            if (defaultCalendarId > -1) {
                calendars_spinner.setSelection(defaultCalendarId)
            }
        } else {
            val position = adapterSpinner.positionOf(alarm.calendarId)
            calendars_spinner.setSelection(position)
        }

        calendars_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int,
                                        id: Long) {
                // Positions past the end of mCalendars are ignored and do not consume the
                // first-selection skip.
                if (position < mCalendars.size) {
                    if (mUserSelected) {
                        (context as EditAlarmActivity).markDirty()
                        currentAlarm!!.calendarId = mCalendars[position].id
                    }
                    mUserSelected = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        mCalendarsLoaded = true
    }

    /**
     * Adds '#' to each comma-separated tag that lacks it and drops trailing empty pieces. For
     * example, "work,#gym," gives "#work,#gym". An empty label is stored unchanged. The result is
     * shown through refreshViews and the alarm is marked dirty.
     */
    override fun onLabelChanged(label: String, tagTitles: String?) {
        // Make every tag start with '#'
        val title = if (!TextUtils.isEmpty(label)) {
            val splittedTag = label.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

            for (i in splittedTag.indices) {
                if (!splittedTag[i].startsWith("#")) {
                    splittedTag[i] = "#" + splittedTag[i]
                }
            }

            splittedTag.joinToString(",")
        } else {
            label
        }

        val alarm = currentAlarm!!
        alarm.filterTags = title
        refreshViews()
        markDirty()
    }

    companion object {
        private const val TAG = "alarmdevEdtAlrIntCrd"
    }
}
