package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import android.app.PendingIntent
import android.content.Context
import A1.ActionCallback
import s5.AlarmDaoProvider
import s5.StringUtils
import x1.GlanceId
import y1.ActionParameters

class BackToPreviousActionCallback : ActionCallback {

    /**
     * send() throws CanceledException if the pending intent was cancelled; it is declared rather
     * than caught, so the caller receives it.
     */
    @Throws(PendingIntent.CanceledException::class)
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Read the id stored in the action parameters and fire the matching pending intent
        val alarm = AlarmDaoProvider.toLongValue(parameters[WakeMeUpNextAlarmStateDefinition.alarmIdKey()] as Long?)
        StringUtils.instance.buildPendingIntent(context, alarm).send()
    }
}
