package brivara.com.zoomimage.adapter;

import android.widget.ImageView;

/** One page of the viewer: the view a Displayer loads the photo into. */
public class ZoomViewHolder {

    private final ImageView image;

    public ZoomViewHolder(ImageView image) {
        this.image = image;
    }

    public ImageView getImage() {
        return image;
    }
}
