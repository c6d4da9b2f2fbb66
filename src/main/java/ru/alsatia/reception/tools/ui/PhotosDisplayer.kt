/*
 * Loads a photo's original image into the zoom holder's ImageView with Picasso, scaled to fit
 * inside its bounds. A null photo or null original loads nothing.
 */
package ru.alsatia.reception.tools.ui

import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import brivara.com.zoomimage.adapter.ZoomViewHolder
import brivara.com.zoomimage.model.IPhoto
import brivara.com.zoomimage.ui.Displayer

class PhotosDisplayer : Displayer {

    override fun displayImage(photo: IPhoto?, v: ZoomViewHolder) {
        photo?.original?.also {

            Picasso.get()
                    .load(it)
                    .fit()
                    .centerInside().into(v.image, object : Callback {
                        override fun onSuccess() {}

                        // A failed load routes to cancel, which has no body here.
                        override fun onError(e: Exception) {
                            cancel(v.image)
                        }
                    })
        }
    }

    override fun cancel(imageView: ImageView) {}
}
