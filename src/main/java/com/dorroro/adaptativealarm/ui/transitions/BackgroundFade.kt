/*
 * Builds alpha animators on a view's background drawable. An appearing background runs from 0 to
 * 255, and a disappearing one runs from its current alpha to 0. A null view, or a view without a
 * background, gets no animator.
 */
package com.dorroro.adaptativealarm.ui.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.transition.TransitionValues
import android.transition.Visibility
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.dorroro.adaptativealarm.utils.DrawableProperties

/**
 * A Visibility transition that animates the background (by fading it in or out).
 */
class BackgroundFade : Visibility {

    constructor() : super() {}

    /**
     * Kept through code shrinking because transitions inflated from XML are built with this
     * constructor.
     */
    @Keep
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onAppear(
        sceneRoot: ViewGroup, view: View?, startValues: TransitionValues?,
        endValues: TransitionValues
    ): Animator? {
        if (view != null && view.background != null) {
            val background: Drawable = view.background
            // Set to zero first so the background stays hidden until the animator begins.
            background.alpha = 0
            return ObjectAnimator.ofInt(background, DrawableProperties.alphaProperty(), 0, 255)
        } else {
            return null
        }
    }

    override fun onDisappear(
        sceneRoot: ViewGroup, view: View?, startValues: TransitionValues,
        endValues: TransitionValues?
    ): Animator? {
        if (view != null && view.background != null) {
            return ObjectAnimator.ofInt(view.background, DrawableProperties.alphaProperty(), 0)
        } else {
            return null
        }
    }
}
