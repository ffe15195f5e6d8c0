/*
 * Waits for a system-kill detection result and, when it reports state 1, offers a dialog whose
 * reset action resets and reschedules every stored alarm. The callback may arrive after the
 * fragment is gone, so attachment and resumption are checked before any UI work.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import android.content.Context
import androidx.lifecycle.lifecycleScope
import battery.SystemKillDetector
import com.dorroro.adaptativealarm.batteryoptim.SystemKilledDialog
import com.dorroro.adaptativealarm.utils.ActivityStateUtils
import com.dorroro.adaptativealarm.alarm.AlarmScheduler
import com.dorroro.adaptativealarm.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class KilledStateCoroutine(private val context: Context, private val fragment: AlarmsListFragment) {
    suspend fun run() {
        SystemKillDetector.detect(context) { state: Int ->
            if (!fragment.isAdded) return@detect
            // Launched in the fragment's lifecycle scope on the main thread, so pending UI work is
            // cancelled along with the fragment.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // State 1 shows the system-killed dialog
                if (state == 1) {
                    val activity = fragment.activity
                    if (!ActivityStateUtils.isInactive(activity) && fragment.isResumed) {
                        val dlg = SystemKilledDialog().setResetAction {
                            // GlobalScope on IO lets the reset run to completion even if the
                            // fragment is destroyed; alarms are reset before rescheduling.
                            GlobalScope.launch(Dispatchers.IO) {
                                val alarms = AppUtils.getAlarmRepository(context).getAlarms(false, false, false, false)
                                for (a in alarms) {
                                    a.reset(context)
                                }
                                AlarmScheduler.rescheduleAlarms(context)
                            }
                        }
                        dlg.show(fragment.childFragmentManager, "killedsystemdlg")
                    }
                }
            }
        }
    }
}
