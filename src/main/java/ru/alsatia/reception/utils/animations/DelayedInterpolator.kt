package ru.alsatia.reception.utils.animations

import android.animation.TimeInterpolator

/**
 * Stays at 0 until [delay], then runs [interpolator] over the rest of the time.
 * */
class DelayedInterpolator(private val delay: Float, private val interpolator: TimeInterpolator) : TimeInterpolator {
    /**
     * Stretches the rest of the time back to 0..1: delay 0.92 gives 12.5, so input 0.96 maps to
     * 0.5.
     */
    private val multiplier: Float = 1f / (1f - delay)

    override fun getInterpolation(input: Float): Float {
        return if (input <= delay) 0f else interpolator.getInterpolation((input - delay) * multiplier)
    }
}
