/*
 * Records the instance's alarm time as a skipped date of its alarm, tagged
 * ALREADY_RANG_BECAUSE_WAS_CALENDAR_PRIORITIZED. It does so by building a SkippedAlarmInstanceDate
 * and handing it to alarm.createASkippedDate.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate

internal class SkipAlarmInstanceDate (
        private val instance : AlarmInstance,
        private val alarm : Alarm,
        private val context : Context
){
    suspend operator fun invoke(scope: CoroutineScope) {
        SkippedAlarmInstanceDate( instance.alarmTime, SkippedAlarmInstanceDate.WhySkipped.ALREADY_RANG_BECAUSE_WAS_CALENDAR_PRIORITIZED, alarm.id)
                .apply {
                    // Here this is the newly built SkippedAlarmInstanceDate, not the enclosing
                    // class.
                    alarm.createASkippedDate(context, this)
                }
    }
}
