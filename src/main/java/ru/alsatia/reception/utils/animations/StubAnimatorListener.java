/*
 * Supplies Animator listener callbacks that do nothing, so a subclass overrides only the ones it
 * needs.
 */
package ru.alsatia.reception.utils.animations;

import android.animation.Animator;

/** An AnimatorListener whose callbacks do nothing; override the ones needed. */
public class StubAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) { }

    /**
     * Routes the reverse-aware end callback to the one-argument version, so a subclass that
     * overrides only onAnimationEnd(Animator) hears of every end, reversed or not.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }
}
