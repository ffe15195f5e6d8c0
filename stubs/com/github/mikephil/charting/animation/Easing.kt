// Stands in for MPAndroidChart's easing functions (see charts/LineChart.kt).
package com.github.mikephil.charting.animation

import android.animation.TimeInterpolator

fun interface EasingFunction : TimeInterpolator

object Easing {
    /** Bounces in at the start: the reverse of a ball's bounces as it lands. */
    @JvmField
    val EaseInBounce = EasingFunction { input -> 1f - easeOutBounce(1f - input) }

    private fun easeOutBounce(t: Float): Float = when {
        t < 1 / 2.75f -> 7.5625f * t * t
        t < 2 / 2.75f -> (t - 1.5f / 2.75f).let { 7.5625f * it * it + 0.75f }
        t < 2.5 / 2.75f -> (t - 2.25f / 2.75f).let { 7.5625f * it * it + 0.9375f }
        else -> (t - 2.625f / 2.75f).let { 7.5625f * it * it + 0.984375f }
    }
}
