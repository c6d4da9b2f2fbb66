/*
 * Gson reads a JSON files array into UploadUrl items, one url each.
 */
package ru.alsatia.reception.photos.uploader.model.api

import com.google.gson.annotations.SerializedName

data class UploadPhotoResponse(
    @SerializedName("files")
    val files: ArrayList<UploadUrl>
)
