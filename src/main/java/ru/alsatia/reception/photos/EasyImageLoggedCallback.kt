/*
 * Implements the image picker callbacks by logging each outcome to UiLog under one tag. On an
 * error it also shows an alert through the context given at construction, which defaults to null.
 * Subclasses override onMediaFilesPicked to use the files.
 */
package ru.alsatia.reception.photos

import android.content.Context

import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

import ru.alsatia.reception.R
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.utils.showAlert

open class EasyImageLoggedCallback(private val context: Context? = null) : EasyImage.Callbacks {

    companion object {

        const val TAG = "image picker"
    }

    override fun onImagePickerError(error: Throwable, source: MediaSource) {
        UiLog.e(TAG, "unable to pick images from $source", error.localizedMessage)
        showAlert(context, R.string.photos_unable_to_pick)
    }

    override fun onCanceled(source: MediaSource) {
        UiLog.i(TAG, "picking from $source was canceled")
    }

    /**
     * Only logs the count, for example "3 images picked from …"; the files themselves are not kept
     * here.
     */
    override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
        UiLog.i(TAG, "${imageFiles.size} images picked from $source")
    }
}
