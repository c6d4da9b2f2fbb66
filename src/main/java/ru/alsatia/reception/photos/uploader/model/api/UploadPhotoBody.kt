/*
 * Request shape: a JSON files array of UploadData objects, each carrying data.
 */
package ru.alsatia.reception.photos.uploader.model.api

import com.google.gson.annotations.SerializedName

data class UploadPhotoBody(
    @SerializedName("files")
    val files: ArrayList<UploadData>
)
