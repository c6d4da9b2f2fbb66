/*
 * Parcelable address-object model with id, address and unom keys. Gson fills it, or the second
 * constructor builds it from an org.json JSONObject.
 */
package ru.alsatia.reception.userprofile.fls.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import org.json.JSONObject

@Deprecated("copy of a Objekt", ReplaceWith("addresses.model.Objekt"))
@Parcelize
data class FlsObject (

        @SerializedName("id")
        @Expose
        val id: Int = 0,

        @SerializedName("address")
        @Expose
        val address: String = "",

        @SerializedName("unom")
        @Expose
        val unom: Int = 0
) : Parcelable {

    /**
     * optInt and optString return fallback values for absent keys instead of throwing, so partial
     * JSON still builds an object.
     */
    constructor(json:JSONObject) : this(
            id = json.optInt("id"),
            address = json.optString("address"),
            unom = json.optInt("unom")
    )

}
