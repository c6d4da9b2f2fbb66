/*
 * Describes one message attribute as read from JSON with Gson and passed between Android
 * components as a Parcelable. The JSON keys come from @SerializedName, so some Kotlin names differ
 * from the keys: regExp is read from "regexp" and infoLink from "info_link". Only id is required
 * when the object is built in Kotlin. The limits default to no bound: maxCount and maxSize are
 * Int.MAX_VALUE and minSize is 0. Nested InfoLink and Option values are held as they are.
 */
package ru.alsatia.reception.createmessage.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attribute(
        @Expose
        @SerializedName("id")
        val id: String,
        @Expose
        @SerializedName("type")
        val type: String? = null,
        @Expose
        @SerializedName("name")
        val name: String? = null,
        @Expose
        @SerializedName("displayName")
        val displayName: String? = null,
        @Expose
        @SerializedName("multiOption")
        val multiOption: Boolean = false,
        @Expose
        @SerializedName("format")
        val format: String? = null,
        @Expose
        @SerializedName("condition")
        val condition: String? = null,
        @Expose
        @SerializedName("required")
        val required: String? = null,
        @Expose
        @SerializedName("check")
        val check: Boolean = false,
        @Expose
        @SerializedName("complete")
        val complete: Boolean = false,
        @Expose
        @SerializedName("description")
        val description: String? = null,
        @Expose
        @SerializedName("value")
        val value: String? = null,
        @Expose
        @SerializedName("regexp")
        val regExp: String? = null,
        @Expose
        @SerializedName("maxCount")
        val maxCount: Int = Int.MAX_VALUE,
        @Expose
        @SerializedName("maxSize")
        val maxSize: Int = Int.MAX_VALUE,
        @Expose
        @SerializedName("minSize")
        val minSize: Int = 0,
        @Expose
        @SerializedName("encrypted")
        val encrypted: Boolean = false,
        @Expose
        @SerializedName("dependsOn")
        val dependsOn: String? = null,
        @Expose
        @SerializedName("info_link")
        val infoLink: InfoLink? = null,
        @Expose
        @SerializedName("options")
        val options: List<Option>? = null
) : Parcelable
