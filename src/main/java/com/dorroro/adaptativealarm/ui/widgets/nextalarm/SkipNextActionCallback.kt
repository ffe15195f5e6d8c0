/*
 * Runs when its Glance widget action fires: it reads the alarm id from the action parameters,
 * resolves it through AlarmDaoProvider.idOrMinusOne, then builds a skip-next intent for that
 * result and sends it.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import utils.AlarmDaoProvider
import utils.StringUtils

class SkipNextActionCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // The parameter lookup yields null when the key was not set, and that value is passed on
        // as is.
        val alarmId = parameters[WakeMeUpNextAlarmStateDefinition.alarmIdKey]
        val alarmDao = AlarmDaoProvider.idOrMinusOne(alarmId)
        StringUtils.createSkipNextIntent(context, alarmDao)
            .send()
    }
}
