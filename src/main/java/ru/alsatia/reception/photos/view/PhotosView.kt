/*
 * A horizontal RecyclerView of photo thumbnails that installs its own adapter and turns taps into
 * controller calls. A tap on the stub add item calls controller.addImage. In SHOW mode a photo tap
 * zooms it. In any other mode a popup menu offers see, edit or delete, and delete asks for
 * confirmation before notifying both the controller and photoRemoveListener. Both hooks are
 * nullable and assigned from outside, so while they are unset the menu and dialog still appear but
 * their actions do nothing. Its height is fixed by a dimension resource, not by its children.
 */
package ru.alsatia.reception.photos.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.popups.PhotosPopupMenu
import ru.alsatia.reception.utils.HandyAlert

@Suppress("ConvertSecondaryConstructorToPrimary")
class PhotosView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Runs for every constructor after the superclass one, so adapter is always a
     * PhotosViewAdapter. The cast in photosAdapter relies on this and would throw if another
     * adapter type were assigned later.
     */
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = PhotosViewAdapter(context, this::onItemClicked)
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }

    var controller: PhotosViewController? = null
    var photoRemoveListener: ((AbsPhoto) -> Unit)? = null

    private val photosAdapter: PhotosViewAdapter
        get() {
            return adapter as PhotosViewAdapter
        }

    fun updatePhotos(photo: List<AbsPhoto>) {
        photosAdapter.update(photo)
    }

    internal fun onItemClicked(photo: AbsPhoto, anchor: ImageView) {
        if (photo.isStubAddButton) {
            controller?.addImage()
        } else {
            // With no controller the comparison is null versus SHOW, which is false, so the popup
            // menu is shown.
            if (controller?.mode == PhotosViewController.Mode.SHOW) {
                controller?.zoomImage(photo, anchor)
            } else {
                PhotosPopupMenu(
                    context,
                    anchor,
                    PopupMenu.OnMenuItemClickListener {
                        when (it?.itemId) {
                            R.id.menu_see -> controller?.zoomImage(photo, anchor)
                            R.id.menu_edit -> controller?.editPhoto(photo)
                            R.id.menu_delete -> showRemoveDialog(photo)
                            else -> return@OnMenuItemClickListener false
                        }

                        // Returning true marks the item as handled; unknown ids return false
                        // instead.
                        true
                    }
                ).show()
            }
        }
    }

    private fun showRemoveDialog(photo: AbsPhoto) {
        HandyAlert()
            .setMessage(R.string.want_to_delete_photo)
            .addCancel()
            .showAlert(context) {
                // Runs only when the user confirms. The controller removes the photo before the
                // listener is told.
                controller?.removePhoto(photo)
                photoRemoveListener?.invoke(photo)
            }
    }

    /**
     * Width takes the spec size as given. Height asks for the dimension, but resolveSize lets the
     * parent clamp or override it: a 120px dimen under AT_MOST 80 becomes 80.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val height = context.resources.getDimensionPixelSize(R.dimen.photos_view_height)
        setMeasuredDimension(
            View.resolveSize(View.MeasureSpec.getSize(widthSpec), widthSpec),
            View.resolveSize(height, heightSpec)
        )
    }
}
