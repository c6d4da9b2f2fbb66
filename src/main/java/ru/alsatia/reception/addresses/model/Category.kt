/*
 * Parcelable category built by Gson from the serialized names, or by create from an org.json
 * object.
 */
package ru.alsatia.reception.addresses.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize
import org.json.JSONObject
import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable

@Parcelize
data class Category(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("name") val name: String? = null
) : Parcelable, JsonParseable<Category> {

    /**
     * A null object gives id 0 and null texts; optString gives "" for a missing key.
     */
    override fun create(jsonObject: JSONObject?) =
        Category(jsonObject?.optInt("id") ?: 0, jsonObject?.optString("icon"), jsonObject?.optString("name"))

    companion object {
        // Shared instance with id 20301 and no icon or name.
        @JvmField
        val CATEGORY_MKD = Category(20301)
    }
}
