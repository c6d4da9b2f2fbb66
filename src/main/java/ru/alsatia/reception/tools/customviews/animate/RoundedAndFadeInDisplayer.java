/*
 * An image display step for Universal Image Loader: it crops the loaded bitmap to the target's
 * size, lets the superclass draw it with rounded corners and an optional margin, then fades the
 * view in.
 */
package ru.alsatia.reception.tools.customviews.animate;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedAndFadeInDisplayer extends RoundedBitmapDisplayer {

    private int durationMillis;

    public RoundedAndFadeInDisplayer(int cornerRadius, int durationMillis) {
        this(cornerRadius, 0, durationMillis);
    }

    public RoundedAndFadeInDisplayer(int cornerRadius, int margin, int durationMillis) {
        super(cornerRadius, margin);
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // extractThumbnail scales and centre-crops to exactly the target's width and height, so
        // the rounded shape fills the view.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, imageAware.getWidth(), imageAware.getHeight());
        super.display(thumb, imageAware, loadedFrom);
        animate(imageAware.getWrappedView(), durationMillis);
    }

    /**
     * Static, so other code can use the same fade; the alpha runs from 0 to 1 and slows near the
     * end. A null view is skipped.
     */
    public static void animate(View view, int durationMillis) {
        if (view != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeImage);
        }
    }
}
