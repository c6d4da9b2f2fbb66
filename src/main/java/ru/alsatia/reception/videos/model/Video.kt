/*
 * Gson-mapped video entry; every field has a default, so missing JSON keys keep these values.
 */
package ru.alsatia.reception.videos.model

import com.google.gson.annotations.SerializedName

data class Video(@SerializedName("id") val id: Int = 0,
                 @SerializedName("file") val file: String? = null,
                 @SerializedName("is_play") val isPlay: Boolean = false,
                 @SerializedName("time") val time: Int = 15)
