/*
 * Top-level helpers for fragments and views: settings lookups through AlarmDaoProvider, two-digit
 * formatting, filtering an alarm's calendars by type, and click listeners. One listener drops
 * repeated taps, and another launches suspend work in the view's lifecycle scope. Several members
 * are alternate names that forward to another function here.
 */
package com.dorroro.adaptativealarm.utils

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import com.dorroro.adaptativealarm.model.entity.CalendarType
import kotlinx.coroutines.launch
import settings.SettingsRepository
import utils.AlarmDaoProvider

/**
 * requireContext throws when the fragment is not attached; the same holds for settingsRepository
 * below.
 */
fun Fragment.getPreferences(): SettingsRepository = AlarmDaoProvider.getPreferences(requireContext())

fun Fragment.settingsRepository(): SettingsRepository = AlarmDaoProvider.getPreferences(requireContext())

fun getSettingsRepository(context: Context): SettingsRepository = AlarmDaoProvider.getSettingsRepository(context)

/** 7 gives "07". */
fun twoDigits(value: Int): String = String.format("%02d", value)

fun formatDelayPart(value: Int): String = twoDigits(value)

/**
 * A new ArrayList, so adding or removing items in the copy leaves the original list unchanged; the
 * elements themselves are shared.
 */
fun <T> copyList(list: List<T>): List<T> = ArrayList(list)

/**
 * Keeps the original order and only calendars of the activating type.
 */
fun activatingCalendars(calendars: List<AlarmCalendar>) = calendars.filter { it.type == CalendarType.ACTIVATING_CALENDAR }

fun deactivatingCalendars(calendars: List<AlarmCalendar>) = calendars.filter { it.type == CalendarType.DEACTIVATING_CALENDAR }

/** The field takes no typing. */
fun disableKeyboard(view: EditText) {
    // TYPE_NULL keeps the soft keyboard from opening, and the field below is made unfocusable so
    // it cannot take text focus; it can still get clicks.
    view.inputType = InputType.TYPE_NULL
    view.isFocusable = false
}

fun View.setOnClickAction(action: (View) -> Unit) = setOnClickListener(action)

/**
 * A second tap within half a second of the first is ignored.
 */
fun View.setSafeOnClickListener(action: (View) -> Unit) {
    // Each listener has its own timestamp, so views are timed separately; starting at 0 lets the
    // first tap through.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // The gap must be over 500 ms, and only accepted taps move the mark: with taps at 1000,
        // 1400 and 1800 ms, the second is dropped and the third passes.
        if (now - last > 500) { last = now; action(it) }
    }
}

/** The tap runs [action] in the view's lifecycle. */
fun View.onClickSuspend(action: suspend (View) -> Unit) = setOnClickListener { v ->
    v.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { action(v) }
}

/**
 * Alias with the half-second tap filter.
 */
fun View.setOnClick(action: (View) -> Unit) = setSafeOnClickListener(action)

/**
 * Alias that launches the action in the view's lifecycle scope.
 */
fun View.setOnClickCoroutine(action: suspend (View) -> Unit) = onClickSuspend(action)

fun Fragment.settingsRepositoryOf() = getPreferences()
