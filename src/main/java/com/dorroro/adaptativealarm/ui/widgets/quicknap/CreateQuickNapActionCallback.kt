/*
 * When its widget action fires, this callback reads a nap duration from the action parameters and,
 * if one is present, enqueues CreateQuickNapWorker with it.
 */
package com.dorroro.adaptativealarm.ui.widgets.quicknap

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.dorroro.adaptativealarm.managers.CreateQuickNapWorker

class CreateQuickNapActionCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        val napDuration = parameters[QuickNapStateDefinition.napDurationKey]
        // A missing duration parameter makes the action do nothing.
        if (napDuration != null) {
            CreateQuickNapWorker.enqueue(context, napDuration)
        }
    }
}
