/*
 * Manages the photo list behind a PhotosView: it keeps the photos, hands the view a copy with a
 * leading add stub in edit mode, and takes new photos from gallery or camera through EasyImage and
 * edited ones from PhotoEditorActivity. The host must forward onActivityResult and
 * onRequestPermissionsResult, or picked and edited photos and permission answers never arrive.
 * Photos can be loaded from a cursor and written back to the "files" table for a message. Tapping
 * a photo opens the list in a ZoomImageController.
 */
package ru.alsatia.reception.photos.view

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import java.io.File
import brivara.com.zoomimage.ZoomImageController
import brivara.com.zoomimage.fabric.AnimatorBuilder
import brivara.com.zoomimage.ui.UiContainer
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource
import ru.alsatia.reception.R
import ru.alsatia.reception.db.DbSelectorData
import ru.alsatia.reception.photos.EasyImageLoggedCallback
import ru.alsatia.reception.photos.editor.PhotoEditorActivity
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.model.Photo
import ru.alsatia.reception.photos.view.popups.PhotoSourceAlertDialog
import ru.alsatia.reception.tools.PermissionHelper
import ru.alsatia.reception.tools.ui.PhotosDisplayer
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.utils.HandyAlert

/**
 * Building the controller registers it as the view's controller and pushes the list at once, so in
 * edit mode the view shows the stub before any photo exists.
 */
class PhotosViewController @JvmOverloads constructor(
    internal val activity: Activity,
    private val view: PhotosView,
    val mode: Mode = Mode.EDIT,
    zoomImageController: ZoomImageController? = null
) {
    @JvmOverloads
    constructor(fragment: Fragment, view: PhotosView, mode: Mode = Mode.EDIT, zoomImageController: ZoomImageController? = null) : this(
        fragment.requireActivity(),
        view,
        mode,
        zoomImageController
    ) {
        // This runs after the primary constructor's init, but permissionHelper is lazy, so it sees
        // the fragment on first use and requests permissions through it.
        this.fragment = fragment
    }

    private val sourceDialog by lazy { PhotoSourceAlertDialog(activity, SourceSelectedCallback()) }
    /**
     * The stub is added only to the copy built in notifyView, not to this list.
     */
    private val photos = ArrayList<AbsPhoto>()
    private var fragment: Fragment? = null
    private val permissionHelper by lazy {
        fragment?.let { PermissionHelper(it) } ?: PermissionHelper(activity)
    }
    /**
     * When no controller is passed, one is built over the activity's content root.
     */
    private val zoomImageController = zoomImageController ?: ZoomImageController(
        UiContainer(activity.findViewById<ViewGroup>(android.R.id.content)),
        PhotosDisplayer()
    )
    internal val easyImage: EasyImage

    /**
     * Called after every notifyView with true when no photos are held; the stub does not count.
     */
    var onBecameEmpty: ((isEmpty: Boolean) -> Unit)? = null

    /**
     * Setting it redraws the view at once.
     */
    var showAddView: Boolean = true
        set(value) {
            field = value
            notifyView()
        }

    fun removePhoto(photo: AbsPhoto) {
        photos.remove(photo)
        notifyView()
    }

    fun clear() {
        photos.clear()
        notifyView()
    }

    /**
     * Replacing in place keeps the photo's position; if the old photo is no longer in the list,
     * the edited one is appended at the end.
     */
    private fun updatePhoto(oldPhoto: AbsPhoto, newPhoto: AbsPhoto) {
        val oldPhotoIndex = photos.indexOf(oldPhoto)
        if (oldPhotoIndex != -1) {
            photos[oldPhotoIndex] = newPhoto
        } else {
            photos.add(newPhoto)
        }
        notifyView()
    }

    private fun notifyView() {
        // The view gets a fresh list each time, so adding the stub never changes photos.
        val images = ArrayList<AbsPhoto>(this.photos)
        // The leading stub item is shown while more photos can still be added
        if (images.size < MAX_PHOTOS_COUNT && mode == Mode.EDIT && showAddView) {
            images.add(0, Photo.STUB_PHOTO)
        }
        view.updatePhotos(images)
        onBecameEmpty?.invoke(photos.isEmpty())
    }

    init {
        view.controller = this
        notifyView()
        easyImage = EasyImage.Builder(activity).allowMultiple(true).build()
    }

    /**
     * The start index is looked up in photos, which lacks the stub, so it can differ from the
     * item's position in the view.
     */
    fun zoomImage(photo: AbsPhoto, anchor: ImageView) {
        zoomImageController.setPhotos(AnimatorBuilder.from(anchor), photos)
            .show(photos.indexOf(photo))
    }

    enum class Mode {
        SHOW, EDIT
    }

    fun addImage() = sourceDialog.show()

    fun editPhoto(photo: AbsPhoto) {
        PhotoEditorActivity.launch(activity, photo, EDIT_IMAGE_REQUEST)
    }

    /**
     * Edit results are matched by request code; every other code is handed to EasyImage.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EDIT_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Both extras must be present; the input photo locates the entry to replace
                // through indexOf.
                val inputPhoto: AbsPhoto? = data.getParcelableExtra("inputPhoto")
                if (inputPhoto != null) {
                    val outputPhoto: AbsPhoto? = data.getParcelableExtra("outputPhoto")
                    if (outputPhoto != null) {
                        updatePhoto(inputPhoto, outputPhoto)
                    }
                }
            }
        } else {
            easyImage.handleActivityResult(requestCode, resultCode, data, activity, object : EasyImageLoggedCallback(activity) {
                override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                    super.onMediaFilesPicked(imageFiles, source)
                    // With 3 photos held and 4 picked, maxSaveCount is 2, so only the first two
                    // picked files are added.
                    val maxSaveCount = MAX_PHOTOS_COUNT - photos.size
                    val newImages = imageFiles.map { Photo("$FILE_PREFIX${it.file.absolutePath}") }
                        .take(maxSaveCount)
                    this@PhotosViewController.photos.addAll(newImages)
                    notifyView()
                }
            })
        }
    }

    /**
     * Replaces the whole list rather than appending.
     */
    fun addPhotos(photo: List<Photo>) {
        this.photos.clear()
        this.photos.addAll(photo)
        notifyView()
    }

    @Deprecated("")
    fun addPhotosFromDb(photoData: Cursor?) {
        // A null or empty cursor leaves the current photos and the view untouched.
        if (photoData != null && photoData.moveToFirst()) {
            photos.clear()
            val values = ContentValues()
            do {
                DatabaseUtils.cursorRowToContentValues(photoData, values)
                val localUrl: String = values.getAsString("local_url")
                val photo = when {
                    localUrl.startsWith("http") -> Photo(localUrl, photoOrigin = AbsPhoto.Origin.URL)
                    File(localUrl).exists() -> Photo("$FILE_PREFIX$localUrl")
                    else -> null
                }
                if (photo != null) {
                    photos.add(photo)
                }
            } while (photoData.moveToNext())
            notifyView()
        }
    }

    fun savePhotosToDb(messageId: String?) {
        // Nothing is written unless the message exists; its old photo rows are deleted first, so
        // the table then holds only the current list.
        if (messageId != null && DbSelectorData.init.hasMessage(messageId)) {
            DbSelectorData.init.deletePhotos(messageId)
            for (i in 0 until photos.size) {
                val localUrl: String = photos[i].photo
                if (!localUrl.contains("drawable://")) {
                    DbSelectorData.init.getCore("files")
                        .set("message_id", messageId)
                        .set("local_url", localUrl.replace(FILE_PREFIX, ""))
                        .set("timeout", System.currentTimeMillis().toString())
                        .set("modify", "0")
                        .insert()
                    // Both URIs are notified once per inserted row.
                    DbSelectorData.init.notifyUri("messages")
                    DbSelectorData.init.notifyUri("files")
                }
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Returns what the zoom controller's back handling reports, so the host can tell whether the
     * back press was used by the open zoom view.
     */
    fun closeIfOpen(): Boolean {
        return zoomImageController.onBackPressed()
    }

    /**
     * The stub is filtered out and the file prefix removed; URL photos pass through unchanged.
     */
    fun getPhotosPaths(): List<String> = photos.filter { it != Photo.STUB_PHOTO }.map { it.photo.replace(FILE_PREFIX, "") }

    private inner class SourceSelectedCallback : PhotoSourceAlertDialog.OnPhotoSourceSelected {
        override fun onGallerySelected() {
            // The gallery opens only once WRITE_EXTERNAL_STORAGE is granted; the two strings are
            // shown otherwise.
            permissionHelper.doOrRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.no_gallery_access, R.string.no_gallery_permissions, object : PermissionHelper.OnPermissionGranted {
                    override fun onGranted() {
                        try {
                            easyImage.openGallery(activity)
                            // Multiple selection is allowed, so the toast recalls the cap; extra
                            // picks are dropped in onActivityResult.
                            Toast.makeText(activity, R.string.no_more_than_5_photos, Toast.LENGTH_SHORT).show()
                        } catch (e: ActivityNotFoundException) {
                            HandyAlert().setMessage(R.string.no_gallery_on_device).showAlert(activity)
                            Stats.log("no gallery found", JsonObject(), e)
                        }
                    }
                })
        }

        override fun onCameraSelected() {
            permissionHelper.doOrRequest(Manifest.permission.CAMERA, R.string.no_camera_access, R.string.no_camera_permissions,
                object : PermissionHelper.OnPermissionGranted {
                    override fun onGranted() {
                        easyImage.openCameraForImage(activity)
                    }
                })
        }
    }

    companion object {
        /**
         * Caps how many picked photos are kept and decides when the add stub is shown.
         */
        const val MAX_PHOTOS_COUNT = 5
        const val EDIT_IMAGE_REQUEST = 5635
        const val GALLERY_REQUEST = 5636
        const val CAMERA_REQUEST = 5637
        const val FILE_PREFIX = "file://"
    }
}
