/*
 * Calls refreshAlarmsSilently on whatever dispatcher the caller is using.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

suspend fun AlarmsListFragment.RefreshAlarmsCoroutine() {
    this@RefreshAlarmsCoroutine.refreshAlarmsSilently()
}
