/*
 * Gson request body that pairs the Wi-Fi flag with height and width; user agent and version fall
 * back to fixed defaults when omitted.
 */
package ru.alsatia.reception.videos.model

import com.google.gson.annotations.SerializedName

data class VideoRequestBody(@SerializedName("is_wifi") val isWifi: Boolean,
                            @SerializedName("height") val height: Int,
                            @SerializedName("width") val width: Int,
                            @SerializedName("user_agent") val userAgent: String = "Android",
                            @SerializedName("version") val version: String = "4.21.3")
