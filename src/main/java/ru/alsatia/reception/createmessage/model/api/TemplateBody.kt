/*
 * Gson request body carrying a required category code; disproof, app version and platform fall
 * back to false, a fixed version string and PLATFORM_ANDROID when the caller omits them.
 */
package ru.alsatia.reception.createmessage.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TemplateBody(
    @Expose @SerializedName("category_code")
    val categoryCode: String,
    @Expose @SerializedName("disproof")
    val disproof: Boolean = false,
    @Expose @SerializedName("app_version")
    val appVersion: String = "4.21.3",
    @Expose @SerializedName("platform")
    val platform: String = PLATFORM_ANDROID
) {
    companion object {
        const val PLATFORM_ANDROID = "android"
    }
}
