/*
 * Activity controller that lazily builds a single full-screen image zoom viewer over the
 * activity's content area. The viewer gets the first chance to handle back presses before the
 * inherited handling, and it loads each photo's original image through Universal Image Loader.
 */
package ru.alsatia.reception.controllers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import brivara.com.zoomimage.ZoomImageController;
import brivara.com.zoomimage.adapter.ZoomViewHolder;
import brivara.com.zoomimage.model.IPhoto;
import brivara.com.zoomimage.ui.Displayer;
import brivara.com.zoomimage.ui.UiContainer;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.kit.tools.Query;

public class MpAc extends KitAC {

    /**
     * Stays null until getZoomToImage first runs; onBackPressed relies on that to skip the viewer.
     */
    private ZoomImageController zoomToImage;

    public MpAc() { }

    public MpAc(final BaseKitActivity<KitAC> context) {
        super(context);
    }

    public ZoomImageController getZoomToImage() {
        // Built only on the first call; it reads the activity's content view, so the controller
        // must already hold its activity.
        if (zoomToImage == null) {
            DisplayImageOptions.Builder imageLoaderOptions = Query.getImageLoaderOptions();
            // Starts from the shared Query loader options. The plain bitmap displayer and no reset
            // before loading mean the image view keeps its current picture until the new bitmap
            // arrives.
            imageLoaderOptions.displayer(new SimpleBitmapDisplayer());
            imageLoaderOptions.resetViewBeforeLoading(false);
            final DisplayImageOptions params = imageLoaderOptions.build();
            zoomToImage = new ZoomImageController(
                    new UiContainer((ViewGroup) activity.findViewById(android.R.id.content)),
                    new Displayer() {
                @Override
                public void displayImage(IPhoto photo, ZoomViewHolder holder) {
                    // Loads photo.getOriginal() into the holder's image view with the options
                    // built above.
                    ImageLoader.getInstance().displayImage(photo.getOriginal(), holder.getImage(), params, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }
                    });
                }

                @Override
                public void cancel(ImageView image) {

                }
            });
        }
        return zoomToImage;
    }

    @Override
    public boolean onBackPressed() {
        // If the viewer handled the press, true is returned so the base handler is not reached.
        if (zoomToImage != null && zoomToImage.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }
}
