/*
 * Touch listener that scales a view up to scaleUp on press and back to normal size on release or
 * cancel, each over animDuration. Every event is still passed to the view's own onTouchEvent, so
 * press state and clicks keep working, and the listener always reports the event as handled.
 */
package ru.alsatia.reception.utils.animations

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.MotionEvent
import android.view.View

class ScaleUpOnTouchAnimation(private val animDuration: Long = DURATION, private val scaleUp: Float = SCALE_UP) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the end value is given, so the animation starts from whatever scale the
                // view has, including partway through a release animation.
                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    v,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, scaleUp),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleUp)
                )
                animator.duration = animDuration
                animator.start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    v,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, SCALE_DEFAULT),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, SCALE_DEFAULT)
                )
                animator.duration = animDuration
                animator.start()
            }
        }
        v?.onTouchEvent(event)
        return true
    }

    companion object {
        private const val SCALE_DEFAULT = 1f
        const val SCALE_UP = 1.1f
        const val DURATION = 150L
    }
}
