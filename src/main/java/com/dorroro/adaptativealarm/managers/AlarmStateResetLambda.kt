/*
 * Resets alarm state by delegating entirely to AlarmStateManager.resetState.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context

internal suspend fun alarmStateResetLambda(context: Context) {
    AlarmStateManager.resetState(context)
}
