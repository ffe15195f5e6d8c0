/*
 * Exposes a Drawable's alpha, 0 to 255, as an android.util.Property, so an ObjectAnimator can read
 * and write it directly through one shared instance.
 */
package com.dorroro.adaptativealarm.utils

import android.graphics.drawable.Drawable
import android.util.Property

/**
 * Animatable properties of a Drawable, for ObjectAnimator.
 */
object DrawableProperties {
    /**
     * Get and set go straight to Drawable.alpha.
     */
    private val ALPHA = object : Property<Drawable, Int>(Int::class.java, "alpha") {
        override fun get(drawable: Drawable): Int = drawable.alpha

        override fun set(drawable: Drawable, alpha: Int) {
            drawable.alpha = alpha
        }
    }

    fun alphaProperty(): Property<Drawable, Int> = ALPHA
}
