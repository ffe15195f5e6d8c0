/*
 * Base for the edit-alarm fragments. It reads the current alarm and edition type from the host
 * EditAlarmActivity, keeps a started flag, and caches view lookups by id. The cache fills on
 * demand in findViewById and is emptied by clearViews, which the l() override calls.
 */
package com.dorroro.adaptativealarm.editalarm.common

import android.os.Bundle
import android.support.v4.app.k
import android.view.View
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.room.model.Alarm
import java.util.HashMap

abstract class AbstractFragment : k() {

    private var viewsById: HashMap<Int, View?>? = null

    private var started = false

    /**
     * Both getters cast s() to EditAlarmActivity, so any other host activity throws
     * ClassCastException here.
     */
    protected val alarm: Alarm?
        get() = (s() as EditAlarmActivity).currentAlarm

    protected val alarmEditor: EditionType
        get() = (s() as EditAlarmActivity).editionType

    protected fun isStarted(): Boolean {
        return started
    }

    override fun a(bundle: Bundle?) {
        super.a(bundle)
        d(true)
    }

    override fun k() {
        super.k()
        started = true
    }

    /**
     * Only marks the host activity dirty; nothing in this method closes anything.
     */
    protected fun saveAndClose() {
        (s() as EditAlarmActivity).markDirty()
    }

    // Looks up a view of the fragment's root once and caches it by id
    open fun findViewById(id: Int): View? {
        viewsById = viewsById ?: HashMap()
        var view: View? = viewsById!![id]
        // An id that resolved to null is cached as null, so it is looked up again on every call.
        if (view == null) {
            // With no root view, null is returned and nothing is cached.
            val root = this.C() ?: return null
            view = root.findViewById(id)
            viewsById!![id] = view
        }
        return view
    }

    open fun clearViews() {
        viewsById?.clear()
    }

    override fun l() {
        super.l()
        clearViews()
    }

}
