/*
 * Runs when a Glance widget action bound to this callback fires, turning the alarm id carried in
 * the action parameters into a pending intent and sending it.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import android.app.PendingIntent
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import utils.AlarmDaoProvider
import utils.StringUtils

class BackToPreviousActionCallback : ActionCallback {

    /**
     * PendingIntent.send() throws CanceledException if the intent was cancelled; nothing here
     * catches it, so it propagates out of onAction.
     */
    @Throws(PendingIntent.CanceledException::class)
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Read the id stored in the action parameters and fire the matching pending intent
        val alarm = AlarmDaoProvider.idOrMinusOne(parameters[WakeMeUpNextAlarmStateDefinition.alarmIdKey])
        StringUtils.buildPendingIntent(context, alarm).send()
    }
}
