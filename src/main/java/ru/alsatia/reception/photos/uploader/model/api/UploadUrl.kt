/*
 * Gson binds the JSON url key to this one string field.
 */
package ru.alsatia.reception.photos.uploader.model.api

import com.google.gson.annotations.SerializedName

data class UploadUrl(
    @SerializedName("url")
    val url: String
)
