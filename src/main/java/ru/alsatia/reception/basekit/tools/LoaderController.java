/*
 * Builds the overlay lazily on the first show, attaches it to the activity's content frame at full
 * size, and after that only toggles its visibility; isShown is true only while that overlay exists
 * and is VISIBLE.
 */
package ru.alsatia.reception.basekit.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A full-screen progress overlay over the activity's content that swallows touches while shown. */
public class LoaderController {

    private final Activity activity;
    /**
     * Null until the first show; the same view is then reused by every later show and hide.
     */
    private View overlay;

    public LoaderController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (overlay == null) {
            FrameLayout frame = new FrameLayout(activity);
            // An ARGB colour of black at about a quarter opacity, dimming the content behind.
            frame.setBackgroundColor(0x40000000);
            frame.setClickable(true);
            frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame, -1, -1);
            overlay = frame;
        }
        overlay.setVisibility(View.VISIBLE);
        // Raises the overlay above content views added after it was first attached.
        overlay.bringToFront();
    }

    public void hide() {
        if (overlay != null) overlay.setVisibility(View.GONE);
    }

    public boolean isShown() {
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }
}
