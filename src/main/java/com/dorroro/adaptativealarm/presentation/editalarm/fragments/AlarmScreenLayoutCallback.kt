/*
 * Given a chosen AlarmScreenLayout, stores its code on the fragment's edited alarm, refreshes the
 * layout and long-click displays, then updates the view model.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import com.dorroro.adaptativealarm.model.AlarmScreenLayout

internal class AlarmScreenLayoutCallback(
    private val fragment: EditSkinFragment
) : (AlarmScreenLayout) -> Unit {
    override fun invoke(layout: AlarmScreenLayout) {
        fragment.editedAlarm.alarmScreenLayout = layout.code
        fragment.refreshAlarmScreenLayoutStatic()
        fragment.refreshLongClickOptionStatic()
        fragment.refreshViewModel()
    }
}
