/*
 * Animates an ImageView's bitmap between greyscale and full colour when a scene changes. Both
 * capture methods read the Boolean under R.integer.saturation_tag and store opposite saturation
 * values: true gives start 0 and end 1, and false gives start 1 and end 0. createAnimator turns
 * the two stored values into a ValueAnimator. Each frame passes the current value, a shared
 * ColorMatrix and the drawable to SaturationFilter.applySaturation. Views lacking a drawable or
 * the tag store nothing and get no animator.
 */
package com.dorroro.adaptativealarm.ui.transitions

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.drawable.BitmapDrawable
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import com.dorroro.adaptativealarm.R

import graphics.SaturationFilter

class PictureFromGreyscaleTransition : Transition {

    companion object {
        private val TAG = "dorroroGreyTrans"
        private val PROPNAME_SATURATION = "wmu:color:greyscale";


        private val transitionProperties = arrayOf(
            PROPNAME_SATURATION
        );

        }

    constructor() : super() {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (view is ImageView) {
            if(view.drawable == null)
                return

            if(view.getTag(R.integer.saturation_tag) == null)
                return

            // The tag must hold a Boolean, because any other type makes this cast throw.
            var isColor = view.getTag(R.integer.saturation_tag) as Boolean
            transitionValues.values[PROPNAME_SATURATION] = if (isColor) 0f else 1f
        }
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
       val view = transitionValues.view ?: return
        if (view is ImageView) {

            if(view.drawable == null)
                return

            if(view.getTag(R.integer.saturation_tag) == null)
                return

            var isColor = view.getTag(R.integer.saturation_tag) as Boolean
            transitionValues.values[PROPNAME_SATURATION] = if (isColor) 1f else 0f
        }
    }

    override fun getTransitionProperties(): Array<String> {
        return transitionProperties
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // A view that only appears or only disappears leaves one side null.
        if (startValues == null || endValues == null ||
            startValues.view == null || endValues.view == null) {
            return null
        }
        // If either side is missing the key, that view lacked the tag or a drawable, so there is
        // nothing to animate.
        if (!startValues.values.containsKey(PROPNAME_SATURATION) ||
            !endValues.values.containsKey(PROPNAME_SATURATION)) {

            return null
        }
        if (startValues.values[PROPNAME_SATURATION] === endValues.values[PROPNAME_SATURATION]) {
            return null
        }

        // The start view's drawable must be a BitmapDrawable, or this cast throws.
        val imageDrawable = (startValues.view as ImageView).drawable as BitmapDrawable

        // Created once per animator and reused by the update listener on every frame.
        var colorizerMatrix = ColorMatrix()

        val animator = ValueAnimator.ofFloat(
            startValues.values[PROPNAME_SATURATION] as Float,
            endValues.values[PROPNAME_SATURATION] as Float
        );
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    SaturationFilter.applySaturation(colorizerMatrix, imageDrawable, valueAnimator.animatedValue as Float);
                }
            }
        );


        return animator
    }
}
