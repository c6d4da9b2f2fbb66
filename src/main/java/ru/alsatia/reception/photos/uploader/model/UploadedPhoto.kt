/*
 * Holds a photo's path together with its url as one value.
 */
package ru.alsatia.reception.photos.uploader.model

data class UploadedPhoto(val path: String, val url: String)
