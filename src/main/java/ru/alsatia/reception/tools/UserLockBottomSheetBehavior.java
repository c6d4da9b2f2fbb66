/*
 * Bottom sheet behaviour that ignores the user's touches and nested scrolls, so the sheet moves
 * only through open(), close() or setState. from() swaps any other behaviour on the view for a new
 * hidden instance, or returns the one already attached with its current state.
 */
package ru.alsatia.reception.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** A bottom sheet the user can't drag: only open() and close() move it (close hides it). */
public class UserLockBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public UserLockBottomSheetBehavior() {
        // Hideable is needed because close() and from() set STATE_HIDDEN.
        setHideable(true);
    }

    public UserLockBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHideable(true);
    }

    /** The sheet behaviour of a child of a CoordinatorLayout; a new one starts hidden. */
    @SuppressWarnings("unchecked")
    public static <V extends View> UserLockBottomSheetBehavior<V> from(V view) {
        // The cast fails for a view whose parent is not a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        if (!(params.getBehavior() instanceof UserLockBottomSheetBehavior)) {
            UserLockBottomSheetBehavior<V> behavior = new UserLockBottomSheetBehavior<>();
            behavior.setState(STATE_HIDDEN);
            params.setBehavior(behavior);
        }
        return (UserLockBottomSheetBehavior<V>) params.getBehavior();
    }

    public void open() {
        setState(STATE_EXPANDED);
    }

    public void close() {
        setState(STATE_HIDDEN);
    }

    public boolean isOpen() {
        // Collapsed and settling states count as not open.
        return getState() == STATE_EXPANDED;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Never intercepting or consuming touches leaves them to the sheet's children and keeps
        // drags from moving it.
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Refusing nested scrolls stops scrolling content inside the sheet from dragging it.
        return false;
    }
}
