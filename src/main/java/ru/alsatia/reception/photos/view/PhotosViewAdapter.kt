/*
 * Binds a list of AbsPhoto items to rows that show either an add-button stub or a loaded
 * thumbnail. Taps are forwarded to the owning view together with the row's ImageView as anchor.
 * Each holder also serves as a ZoomHolder by exposing that same ImageView.
 */
package ru.alsatia.reception.photos.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_photo_view.view.*
import brivara.com.zoomimage.ui.ZoomHolder
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.utils.imageview.load

class PhotosViewAdapter(context: Context, private val onItemClick: (AbsPhoto, ImageView) -> Unit) :
    BaseAdapter<AbsPhoto, PhotosViewAdapter.PhotoViewHolder>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PhotoViewHolder {
        val view = inflater.inflate(R.layout.item_photo_view, null)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view), ZoomHolder {

        /**
         * The position argument is ignored; this holder's own ivPhoto is always returned.
         */
        override fun getImage(position: Int): ImageView {
            return itemView.ivPhoto
        }

        fun bind(photo: AbsPhoto) {
            itemView.rlAddPhotoContainer.setVisible(photo.isStubAddButton)
            itemView.rlPhotoContainer.setVisible(!photo.isStubAddButton)

            // Stubs skip loading, so ivPhoto may keep a recycled image, but its container is
            // hidden.
            if (!photo.isStubAddButton) {
                itemView.ivPhoto.load(photo.photo) {
                    it.fit()
                    it.centerCrop()
                }
            }

            // Reads adapterPosition at click time rather than the photo bound here, so shifted
            // items resolve to the current entry. NO_POSITION, as for a removed row, ignores the
            // click.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick.invoke(getItem(position), itemView.ivPhoto)
            }
        }
    }
}
