package com.dorroro.adaptativealarm

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.libraries.places.widget.AutocompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The texts that [view] shows. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Runs the main looper (and lets background work finish) until [condition] holds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue("timed out", condition())
}

/** Taps [dropdown] as a user does, then picks [item] among what its open list shows. */
fun choose(dropdown: AutoCompleteTextView, item: String) {
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, dropdown.width / 2f, dropdown.height / 2f, 0))
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(dropdown.isPopupShowing)
    dropdown.listSelection = (0 until dropdown.adapter.count).map { dropdown.adapter.getItem(it).toString() }.indexOf(item)
    dropdown.performCompletion()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Answers the place search that [activity] started on the Places stand-in's screen, as a user
 * does: types the place's name, the geocoder finds [place], the user taps it.
 */
fun searchPlace(activity: Activity, place: Address) {
    val search = shadowOf(activity).nextStartedActivityForResult.intent
    assertEquals(AutocompleteActivity::class.java.name, activity.packageManager.resolveActivity(search, 0)!!.activityInfo.name)
    val screen = Robolectric.buildActivity(AutocompleteActivity::class.java, Intent(search)).setup().get()
    shadowOf(screen.geocoder).setFromLocation(listOf(place))
    val form = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    (form.getChildAt(0) as EditText).apply { setText(place.featureName) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    val found = form.getChildAt(1) as ListView
    assertEquals(place.getAddressLine(0), found.adapter.getItem(0))
    found.performItemClick(null, 0, 0)
    shadowOf(activity).receiveResult(search, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}
