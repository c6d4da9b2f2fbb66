/*
 * Gson wrapper for a JSON object holding a nullable videos list.
 */
package ru.alsatia.reception.videos.model

import com.google.gson.annotations.SerializedName

data class VideosContainer(@SerializedName("videos") val videos: List<Video>? = null)
