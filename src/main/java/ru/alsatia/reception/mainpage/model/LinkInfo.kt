/*
 * Link target read by Gson from the type and link keys; the companion names two known type values.
 */
package ru.alsatia.reception.mainpage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LinkInfo(
    @Expose
    @SerializedName("type")
    val type: String,
    @Expose
    @SerializedName("link")
    val link: String
) {
    companion object {
        val TYPE_CATEGORY = "category"
        val TYPE_URL = "url"
    }
}
