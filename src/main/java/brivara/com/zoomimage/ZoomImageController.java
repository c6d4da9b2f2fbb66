/*
 * Lays a black full-screen pager over the container's view group, with one ImageView per photo and
 * the current photo's text as a caption at the bottom. setPhotos must come before show, because
 * the adapter reads the photos list each time it is called. show first closes any open viewer,
 * then builds the frame, adds it to the container and runs the optional animation. The open frame
 * is kept in overlay, which close, onBackPressed and each image tap use to remove it.
 */
package brivara.com.zoomimage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.List;

import brivara.com.zoomimage.adapter.ZoomViewHolder;
import brivara.com.zoomimage.fabric.AnimatorBuilder;
import brivara.com.zoomimage.model.IPhoto;
import brivara.com.zoomimage.ui.Displayer;
import brivara.com.zoomimage.ui.UiContainer;

/**
 * Full-screen photo viewer laid over a container: swipe between the photos, tap or back to close.
 * The Displayer loads each photo into its page.
 */
public class ZoomImageController {

    private final UiContainer container;
    private final Displayer displayer;
    /**
     * Empty until setPhotos is called, so a pager shown before that has no pages.
     */
    private List<? extends IPhoto> photos = Collections.emptyList();
    private AnimatorBuilder animator;
    /**
     * Holds the frame while the viewer is open and null otherwise; at most one exists because show
     * closes the previous one.
     */
    private View overlay;

    public ZoomImageController(UiContainer container, Displayer displayer) {
        this.container = container;
        this.displayer = displayer;
    }

    /**
     * A null animator shows the viewer without animation; the adapter reads this list live rather
     * than a copy.
     */
    public ZoomImageController setPhotos(AnimatorBuilder animator, List<? extends IPhoto> photos) {
        this.animator = animator;
        this.photos = photos;
        return this;
    }

    public void show(int position) {
        close();
        ViewGroup parent = container.get();
        final Context context = parent.getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        // Clickable so taps on the black frame are not passed to the views under it.
        frame.setClickable(true);
        final TextView caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        caption.setGravity(Gravity.CENTER);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page's ImageView itself as its key, so identity is
                // the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup group, int index) {
                ImageView image = new ImageView(context);
                image.setOnClickListener(v -> close());
                group.addView(image, -1, -1);
                displayer.displayImage(photos.get(index), new ZoomViewHolder(image));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup group, int index, @NonNull Object object) {
                // Stops the Displayer's work on the page's view before the view leaves the pager.
                displayer.cancel((ImageView) object);
                group.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                caption.setText(photos.get(index).getText());
            }
        });
        frame.addView(pager, -1, -1);
        frame.addView(caption, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.setCurrentItem(position, false);
        // The caption for the starting page is set directly, since the listener reacts only to
        // page changes; an out-of-range position leaves the caption empty.
        if (position >= 0 && position < photos.size()) caption.setText(photos.get(position).getText());
        parent.addView(frame, -1, -1);
        overlay = frame;
        // Runs after addView because AnimatorBuilder reads the position of the frame's parent.
        if (animator != null) animator.animateIn(frame);
    }

    /** @return true when the viewer was open (it closes) */
    public boolean onBackPressed() {
        // Returns false when closed, so the caller goes on with its own Back handling.
        if (overlay == null) return false;
        close();
        return true;
    }

    private void close() {
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
