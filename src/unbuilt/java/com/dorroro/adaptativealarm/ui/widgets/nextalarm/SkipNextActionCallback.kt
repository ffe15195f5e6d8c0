package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import A1.a_2
import android.content.Context
import s5.AlarmDaoProvider
import s5.StringUtils
import x1.r_2
import y1.d_2

class SkipNextActionCallback : a_2 {
    override suspend fun a(
        context: Context,
        glanceId: r_2,
        parameters: d_2
    ) {
        // The alarm id is read from the action parameters under alarmIdKey, and the skip-next
        // intent is built and sent right away.
        val alarmId = parameters.b(WakeMeUpNextAlarmStateDefinition.alarmIdKey)
        val alarmDao = AlarmDaoProvider.toLongValue(alarmId)
        StringUtils.createSkipNextIntent(context, alarmDao)
            .send()
    }
}
