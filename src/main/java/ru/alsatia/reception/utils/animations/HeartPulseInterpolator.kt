/*
 * Maps animation time to a fraction that rises past 1, so the pulse overshoots its target scale.
 */
package ru.alsatia.reception.utils.animations

import android.animation.TimeInterpolator
import kotlin.math.cos

class HeartPulseInterpolator : TimeInterpolator {
    companion object {
        const val A = 1f
        const val B = 1.3833333333333333333f
        const val X0 = 0.75f
        const val Y0 = 1.6f
    }

    // parabola up to X0, then a cosine fall-off
    override fun getInterpolation(x: Float): Float {
        // The two pieces meet at x = 0.75 with value 1.6 (0.5625 + 1.0375); at x = 1 the cosine is
        // 0, so the value is 1.3.
        val y = if (x <= X0) {
            A * x * x + B * x
        } else {
            cos((x - X0) / (1f - X0) * Math.PI / 2).toFloat() * (Y0 - A) / 2 + 1.3f
        }
        return y
    }
}
