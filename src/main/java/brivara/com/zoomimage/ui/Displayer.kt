/*
 * Contract to display a nullable IPhoto into a ZoomViewHolder and cancel for an ImageView.
 */
package brivara.com.zoomimage.ui

import android.widget.ImageView

import brivara.com.zoomimage.adapter.ZoomViewHolder
import brivara.com.zoomimage.model.IPhoto

interface Displayer {
    fun displayImage(photo: IPhoto?, holder: ZoomViewHolder)
    fun cancel(imageView: ImageView)
}
