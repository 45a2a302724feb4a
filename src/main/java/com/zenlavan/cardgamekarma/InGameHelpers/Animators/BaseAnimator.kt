package com.zenlavan.cardgamekarma.InGameHelpers.Animators

import android.animation.Animator
import android.content.res.Resources

import kotlin.ranges.random

/**
 * Helpers for card animations: an end-only listener and small random offsets and tilts.
 */
open class BaseAnimator {
    /**
     * Returns a listener that runs on animation end.
     *
     * @param animEnd Called with true when the animation ends.
     */
    fun listener(animEnd: (Boolean) -> Unit): Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        // Only the end event is passed on, always with true, and a cancel is ignored.
        override fun onAnimationEnd(animation: Animator) {
            animEnd(true)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    companion object {
        /**
         * Converts [Int] to its equivalent value in pixels.
         */
        val Int.px: Int
            get() = (this * Resources.getSystem().displayMetrics.density).toInt()

        /**
         * Returns a random offset between -15px and 15px.
         */
        fun getRandomOffset() = ((-15).px..15.px).random()

        /**
         * Whole degrees from -5 to 5, as a Float for view rotation.
         */
        fun getRandomRotation() = (-5..5).random().toFloat()
    }
}
