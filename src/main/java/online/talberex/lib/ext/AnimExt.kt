/*
 * Extension functions that start one-shot property animations on views and progress bars, all with
 * a decelerate interpolator and a default duration. Each one builds an ObjectAnimator on a named
 * property, or an AnimatorSet for scaling, attaches the caller's listener where one is accepted
 * and given, and starts it at once. None of them returns the animator.
 */
package online.talberex.lib.ext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

/**
 * 透明度动画
 */
fun View.alphaAnim(fromAlpha: Float, toAlpha: Float, duration: Long = 200, animListener: Animator.AnimatorListener? = null) {
    val animator = ObjectAnimator.ofFloat(this, "alpha", fromAlpha, toAlpha)
    animator.interpolator = DecelerateInterpolator()
    animator.duration = duration
    animListener?.let {
        animator.addListener(animListener)
    }
    animator.start()
}

/**
 * 缩放动画
 */
fun View.scaleAnim(fromScale: Float, toScale: Float, duration: Long = 200, animListener: Animator.AnimatorListener? = null) {
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", fromScale, toScale)
    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", fromScale, toScale)
    val animatorSet = AnimatorSet()
    animatorSet.interpolator = DecelerateInterpolator()
    // Duration and interpolator set on the AnimatorSet apply to both child animators, so X and Y
    // scale in step.
    animatorSet.duration = duration
    animatorSet.playTogether(scaleX, scaleY)
    animListener?.let {
        animatorSet.addListener(animListener)
    }

    animatorSet.start()
}

/**
 * 平移动画
 */
fun View.translationAnimOnY(fromY: Float, toY: Float, duration: Long = 200, animListener: Animator.AnimatorListener? = null) {
    // The view is made visible before animating so that a hidden view is seen while it slides;
    // visibility is not changed back afterwards.
    visibility = View.VISIBLE
    val animator = ObjectAnimator.ofFloat(this, "translationY", fromY, toY)
    animator.interpolator = DecelerateInterpolator()
    animator.duration = duration
    animListener?.let {
        animator.addListener(animListener)
    }
    animator.start()
}

/**
 * 进度动画，只向前推进
 */
fun ProgressBar.progressAnim(newProgress: Int, duration: Long = 300) {
    // Backward moves are ignored: at progress 60, a call with 40 returns here, while a call with
    // 60 still starts a change from 60 to 60.
    if (progress > newProgress) {
        return
    }

    val animator = ObjectAnimator.ofInt(this, "progress", progress, newProgress)
    animator.interpolator = DecelerateInterpolator()
    animator.duration = duration
    animator.start()
}
