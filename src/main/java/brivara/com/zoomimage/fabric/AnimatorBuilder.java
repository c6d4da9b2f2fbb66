/*
 * Fades and grows a view into place, pivoting on the centre of the anchor passed to from; the
 * target must already have a parent.
 */
package brivara.com.zoomimage.fabric;

import android.view.View;

/** Opens the viewer growing out of the view that was tapped. */
public class AnimatorBuilder {

    private final View anchor;

    private AnimatorBuilder(View anchor) {
        this.anchor = anchor;
    }

    public static AnimatorBuilder from(View anchor) {
        return new AnimatorBuilder(anchor);
    }

    public void animateIn(View target) {
        int[] from = new int[2];
        int[] to = new int[2];
        anchor.getLocationInWindow(from);
        ((View) target.getParent()).getLocationInWindow(to);
        // Anchor centre in the parent's coordinates: an anchor at (100, 300), a parent at (0, 80)
        // and a size of 200×100 give the pivot (200, 270).
        target.setPivotX(from[0] - to[0] + anchor.getWidth() / 2f);
        target.setPivotY(from[1] - to[1] + anchor.getHeight() / 2f);
        target.setScaleX(0.1f);
        target.setScaleY(0.1f);
        target.setAlpha(0f);
        target.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250).start();
    }
}
