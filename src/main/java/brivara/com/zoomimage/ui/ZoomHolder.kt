/*
 * Contract that supplies an ImageView for a given integer position.
 */
package brivara.com.zoomimage.ui

import android.widget.ImageView

interface ZoomHolder {
    fun getImage(position: Int): ImageView
}
