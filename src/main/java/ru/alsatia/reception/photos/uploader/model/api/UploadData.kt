/*
 * Gson binds this single string field to the JSON key data.
 */
package ru.alsatia.reception.photos.uploader.model.api

import com.google.gson.annotations.SerializedName

data class UploadData(
    @SerializedName("data")
    val data: String
)
