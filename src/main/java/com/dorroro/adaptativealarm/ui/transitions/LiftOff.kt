/*
 * Animates a view's translation Z between two fixed elevations that are read from the XML
 * attributes this transition is inflated with. The start and end captures store those configured
 * values instead of measuring the view, and the animator is built from the same fields, so every
 * target view lifts between the same two heights.
 */
package com.dorroro.adaptativealarm.ui.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.dorroro.adaptativealarm.R as ViewIds

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LiftOff(context: Context, attrs: AttributeSet) : Transition(context, attrs) {
    private val initialElevation: Float
    private val finalElevation: Float

    init {
        val array = context.obtainStyledAttributes(attrs, ViewIds.styleable.LiftOff)
        // styleable indices: 1 = initial elevation, 0 = final elevation
        initialElevation = array.getDimension(1, 0f)
        finalElevation = array.getDimension(0, 0f)
        // The typed array goes back to the shared pool once both dimensions are read, so it must
        // not be used after this line.
        array.recycle()
    }

    override fun getTransitionProperties(): Array<String> {
        return TRANSITION_PROPERTIES
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        transitionValues.values[PROPNAME_ELEVATION] = initialElevation
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        transitionValues.values[PROPNAME_ELEVATION] = finalElevation
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues): Animator {
        // Start values may be null and are not read. With attributes of 2dp and 8dp, the animator
        // runs translationZ from 2dp to 8dp, in pixels, on the end view.
        return ObjectAnimator.ofFloat(endValues.view, View.TRANSLATION_Z, initialElevation, finalElevation)
    }

    companion object {
        private const val PROPNAME_ELEVATION = "wmu:liftoff:elevation"
        private val TRANSITION_PROPERTIES = arrayOf(PROPNAME_ELEVATION)
    }
}
