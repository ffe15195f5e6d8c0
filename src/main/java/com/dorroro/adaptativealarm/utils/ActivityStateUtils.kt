package com.dorroro.adaptativealarm.utils

import android.app.Activity

object ActivityStateUtils {
    fun isDestroyed(activity: Activity) = activity.isDestroyed

    fun isFinishingOrDestroyed(activity: Activity) = activity.isFinishing || activity.isDestroyed
}
