/*
 * Shows the device calendars as a checkable list and stores which ones are chosen as a single
 * preference string. When the view is created, the stored string is read into selectedIds and the
 * calendar permission is requested. Once it is granted, loadCalendars queries the calendars off
 * the main thread and marks them from that string with applySelection. Back on the main thread it
 * hands them to a new CalendarAdapter. The adapter's callback runs saveSelection, which re-encodes
 * the checked flags of the same shared calendars list and writes them back.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.Manifest
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.SynchableCalendar
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.PermissionRequester
import calendar.CalendarEventReader
import databinding.FragmentSettingsCalendarBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adapter.CalendarAdapter

class SettingsCalendarFragment : SettingsFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the three header getters below use !!
     * and so must only be read in that window.
     */
    private var binding: FragmentSettingsCalendarBinding? = null
    private var calendarAdapter: CalendarAdapter? = null
    private var listReady = false

    override val scrollView: NestedScrollView
        get() = binding!!.nestedScrollView

    override val toolbarSeparator: LinearLayout
        get() = binding!!.toolbarSeparator

    override val backButton: ImageView
        get() = binding!!.backIb

    /**
     * Filled in onViewCreated and decoded by applySelection; saveSelection builds its own local
     * string and does not update this field.
     */
    private var selectedIds = ""

    /**
     * Shared by the IO coroutine that fills it and the adapter and saveSelection that read it;
     * every load clears and refills it.
     */
    private val calendars = mutableListOf<SynchableCalendar>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingsCalendarBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view goes away drops the RecyclerView's reference to
        // it.
        binding?.recyclerView?.adapter = null
        super.onDestroyView()
        // Cleared after super so that a load finishing later finds no binding and skips the UI
        // step.
        binding = null
    }

    /**
     * Reads the stored calendar selection, then asks for the calendar permission;
     * the calendars are loaded once it is granted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedIds = AppUtils.getPreferences(this).selectedCalendarIds
        requestCalendarPermission()
    }

    private fun requestCalendarPermission() {
        // The rationale dialog is not shown first, and any dialog goes through the child fragment
        // manager; only a grant leads on to loading.
        viewLifecycleOwner.lifecycleScope.launch {
            PermissionRequester.requestPermission(
                this@SettingsCalendarFragment,
                lifecycleScope,
                Manifest.permission.READ_CALENDAR,
                resources.getString(R.string.preferences_activate_calendar_read_calendar_permission_needed),
                onPermissionGranted = ::onCalendarPermissionGranted,
                onPermissionDenied = ::onCalendarPermissionDenied,
                showRationaleFirst = false,
                supportFragmentManager = childFragmentManager,
            )
        }
    }

    private suspend fun onCalendarPermissionGranted(permission: String) {
        loadCalendars()
    }

    /**
     * Denial does nothing, so the list simply stays empty.
     */
    private suspend fun onCalendarPermissionDenied(permission: String) = Unit

    private fun loadCalendars() {
        // A detached fragment has no context, so nothing is loaded.
        val context = this.context ?: return

        // Uses the fragment's scope rather than the view's, so the query can outlive the view; the
        // binding check below covers that.
        lifecycleScope.launch(Dispatchers.IO) {
            calendars.clear()
            val newCalendars = CalendarEventReader.queryCalendars(context, context.contentResolver, null, "")
            calendars.addAll(newCalendars)

            // Runs before the list reaches the adapter, so the first rows already show the stored
            // choice.
            applySelection()

            withContext(Dispatchers.Main) {
                val currentBinding = binding ?: return@withContext
                // A fresh adapter is made for each load; any change it reports triggers a full
                // re-save of the selection.
                calendarAdapter = CalendarAdapter { saveSelection() }
                currentBinding.recyclerView.run {
                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = null
                    adapter = calendarAdapter
                }
                calendarAdapter?.submitCalendars(calendars)
                listReady = true
            }
        }
    }

    // An empty selection means every calendar, "NONE" means no calendar,
    // otherwise it lists the checked calendar ids separated by "|".
    private fun applySelection() {
        if (!TextUtils.isEmpty(selectedIds)) {
            if ("NONE" == selectedIds) {
                calendars.forEach { it.checked = false }
            } else {
                // For example, "3|7|" splits to ["3","7",""], and dropLastWhile removes the
                // trailing empty piece; a piece that is not a number makes toLong throw.
                val listOfSelectedAgendas = selectedIds.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (selectedId in listOfSelectedAgendas) {
                    val calendarId = selectedId.toLong()
                    // Ids with no matching calendar are ignored.
                    calendars.firstOrNull { it.id == calendarId }?.checked = true
                }
            }
        } else {
            calendars.forEach { it.checked = true }
        }
    }

    /**
     * Encodes the flags in the format described above: with calendars 3, 5 and 7 and only 3 and 7
     * checked it gives "3|7", with all checked it gives "", and with none checked it gives "NONE".
     */
    private fun saveSelection() {
        var allAreChecked = true
        var isFirst = true
        var selectedIds = ""

        for (calendar in calendars) {
            // A calendar with id 0 is forced unchecked and skipped, so it never blocks the "all
            // checked" case.
            if (calendar.id == 0L) {
                calendar.checked = false
                continue
            }

            if (calendar.checked) {
                if (!isFirst) {
                    selectedIds += "|"
                }
                selectedIds += calendar.id
                isFirst = false
            } else {
                allAreChecked = false
            }
        }

        // With no calendars at all, this also yields "", meaning every calendar.
        if (allAreChecked) {
            selectedIds = ""
        } else if (isFirst) {
            selectedIds = "NONE"
        }

        // The preference is written off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            AppUtils.getPreferences(this@SettingsCalendarFragment).setCalendarSelection(selectedIds)
        }
    }

}
