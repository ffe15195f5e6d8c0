/*
 * Card with two checkboxes for an alarm's behaviour after dismiss: close automatically and launch
 * night mode. setViewFragment registers the card as click listener and loads the state.
 * refreshState copies the alarm flags into the boxes and then runs updateEnabledState to decide
 * which boxes can be clicked. onClick toggles a flag, refreshes the boxes and reports the change
 * through onAlarmModified.
 */
package com.dorroro.adaptativealarm.editalarm.informationsafterdismiss.views

import android.content.Context
import android.support.v4.app.k
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.view.card.EditAlarmCard

class EditAlarmCardActionAfter : EditAlarmCard, View.OnClickListener {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun getRowId(): Int {
        return 5
    }

    override fun setViewFragment(fragment: k) {
        this.setFragment(fragment)

        var checkBox = findViewById3(ViewIds.Id.automatically_close) as CheckBox
        checkBox.setOnClickListener(this)

        checkBox = findViewById3(ViewIds.Id.launch_night_mode) as CheckBox
        checkBox.setOnClickListener(this)

        // Makes the boxes match the alarm as soon as the card is bound; it does nothing when there
        // is no current alarm.
        refreshState()
    }

    fun onRefresh() {

    }

    fun refreshState() {
        // Without an alarm it returns before touching checked or enabled states.
        val alarm = currentAlarm ?: return
        onRefresh()

        var checkBox = findViewById3(ViewIds.Id.automatically_close) as CheckBox
        checkBox.isChecked = alarm.isAutomaticallyClose()

        checkBox = findViewById3(ViewIds.Id.launch_night_mode) as CheckBox
        checkBox.isChecked = alarm.isLaunchNightMode()

        updateEnabledState()
    }

    fun updateEnabledState() {
        val ck = findViewById3(ViewIds.Id.launch_night_mode) as CheckBox
        // Read-only mode disables night mode whatever the alarm holds.
        ck.isEnabled = !isReadOnly()
        val ckAutoStop = findViewById3(ViewIds.Id.automatically_close) as CheckBox
        if (isReadOnly()) {
            ckAutoStop.isEnabled = false
            return
        }
        // When the card is not read-only, currentAlarm must be non-null or this throws. Example:
        // no information, speech or action after dismiss, and a null or empty text gives a
        // disabled auto-close box; any one of them enables it.
        val alarm = currentAlarm!!
        // Auto close is only offered when something happens after dismiss
        ckAutoStop.isEnabled = alarm.hasAfterDismissInformation() || alarm.hasAfterDismissSpeech() || alarm.hasAfterDismissAction() || !TextUtils.isEmpty(alarm.getAfterDismissText())
    }


    override fun onClick(v: View?) {
        val alarm = currentAlarm ?: return
        if (v != null) {
            when (v.id) {
                R.id.automatically_close ->
                    if (!isReadOnly()) {
                        alarm.setAutomaticallyClose(!alarm.isAutomaticallyClose())
                        // Re-reading from the alarm makes the box show the toggled value, for
                        // example false becoming true.
                        refreshState()
                        onAlarmModified()
                    }
                R.id.launch_night_mode ->
                    if (!isReadOnly()) {
                        alarm.setLaunchNightMode(!alarm.isLaunchNightMode())
                        refreshState()
                        onAlarmModified()
                    }
                else -> {
                }
            }
        }
    }

    private var viewsById: HashMap<Int, View?>? = null

    override fun findViewById3(id: Int): View? {
        viewsById = viewsById ?: HashMap()
        var view: View? = viewsById!![id]
        // A null result is cached but looked up again on the next call. Found views stay cached
        // for the card's lifetime, because this class never clears the map.
        if (view == null) {
            view = findViewById(id)
            viewsById!![id] = view
        }
        return view
    }

    companion object {
        private const val TAG = "devEdtAlrRVCrd"
    }
}
