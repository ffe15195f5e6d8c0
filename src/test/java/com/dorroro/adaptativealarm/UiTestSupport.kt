package com.dorroro.adaptativealarm

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import org.junit.Assert.assertTrue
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
