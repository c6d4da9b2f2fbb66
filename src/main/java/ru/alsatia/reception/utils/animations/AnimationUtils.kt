/*
 * Extension functions that start property animations on a view: a periodic ringing rotation, a
 * heart-style pulse, a scale-in, a squeeze, a slide-in and a rotation through given angles, plus a
 * helper that installs the touch scaling listener. Each call builds a fresh ObjectAnimator and
 * starts it at once, and none of them returns it, so the infinite ringing animator cannot be
 * stopped through these functions.
 */
package ru.alsatia.reception.utils.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Replaces any touch listener already set on the view.
 */
fun View.setScaleUpOnTouch(duration: Long = ScaleUpOnTouchAnimation.DURATION, scaleUp: Float = ScaleUpOnTouchAnimation.SCALE_UP) {
    this.setOnTouchListener(ScaleUpOnTouchAnimation(animDuration = duration, scaleUp = scaleUp))
}

fun View.animateRinging(
    animDuration: Long = 800,
    sumDuration: Long = 10000,
    ringingDegree: Float = 15f,
    ringingCount: Int = 2,
) {
    // Keyframes start at 0, and each ringing adds one swing to each side; with ringingCount 2 and
    // 15 degrees the list is 0, 15, 0, -15, 0, 15, 0, -15, 0.
    val degrees: MutableList<Float> = arrayListOf(0f)
    for (i in 1..ringingCount) {
        degrees.addAll(listOf(ringingDegree, 0f, -ringingDegree, 0f))
    }

    val animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.ROTATION, *degrees.toFloatArray())
    )
    animator.repeatCount = ObjectAnimator.INFINITE
    animator.repeatMode = ValueAnimator.RESTART
    // the ringing only takes the last animDuration of every sumDuration cycle
    animator.interpolator = DelayedInterpolator(1f - animDuration.toFloat() / sumDuration, AccelerateDecelerateInterpolator())
    // With the defaults the interpolator delay is 1 - 800/10000 = 0.92, so the rotation holds at 0
    // for 9200 ms and all swings play in the last 800 ms of each cycle.
    animator.duration = sumDuration
    animator.start()
}

@JvmOverloads
fun View.animateHeartPulse(scale: Float = 1.1f, duration: Long = 500, onFinished: (() -> Unit)? = null) {
    val animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, scale)
    )
    animator.interpolator = HeartPulseInterpolator()
    // Seven repeats give eight passes that alternate direction, so the last pass runs backwards
    // and the view returns to the scale it started from; with the defaults that takes 8 × 500 =
    // 4000 ms.
    animator.repeatCount = 6 + 1
    animator.repeatMode = ValueAnimator.REVERSE
    animator.duration = duration
    // Both end overloads run onFinished, so the callback fires whichever one the platform calls.
    animator.addListener(
        object : StubAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                onFinished?.invoke()
            }

            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                onFinished?.invoke()
            }
        }
    )
    animator.start()
}

fun View.animateScaleUp(duration: Long = 150) {
    // Always starts from scale 0, whatever the view's current scale is.
    val animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)
    )
    animator.duration = duration
    animator.start()
}

fun View.animateSqueeze(property: Property<*, Float>, duration: Long = 100) {
    // The property goes from 1 to 0 and, on the single reversed repeat, back to 1, so the whole
    // squeeze takes twice duration.
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(property, 1f, 0f))
    animator.duration = duration
    animator.repeatMode = ValueAnimator.REVERSE
    animator.repeatCount = 1
    animator.start()
}

@JvmOverloads
fun View.animateSlideFromDirection(directionX: Int, directionY: Int, distance: Float = 200f, duration: Long = 200) {
    // Each direction is a multiplier on distance; directionX -1 and directionY 0 start the view
    // 200 px to the left and slide it back to its laid-out position.
    val animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, directionX * distance, 0f),
        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, directionY * distance, 0f)
    )
    animator.duration = duration
    animator.start()
}

fun View.animateRotate(degrees: FloatArray, duration: Long = 150L) {
    // The angles are keyframes spread evenly over duration; a single angle animates from the
    // current rotation to that angle.
    val animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.ROTATION, *degrees)
    )
    animator.duration = duration
    animator.start()
}
