package com.dorroro.adaptativealarm.utils

import android.app.Activity

object ActivityStateUtils {
    fun isDestroyed(activity: Activity) = activity.isDestroyed

    /**
     * No activity, or one that is going away.
     */
    fun isInactive(activity: Activity?) = activity == null || isFinishingOrDestroyed(activity)

    fun isFinishingOrDestroyed(activity: Activity) = activity.isFinishing || activity.isDestroyed
}
