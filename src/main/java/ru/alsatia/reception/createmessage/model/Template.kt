/*
 * Gson mapping of the inner template: id is the only non-null field in Kotlin, while the name,
 * type and the attribute, notification and constructor lists may be null when absent.
 */
package ru.alsatia.reception.createmessage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "template" object of a getTemplate answer; objects.Template wraps the whole answer.
 */
data class Template(
        @Expose @SerializedName("id") val id: String,
        @Expose @SerializedName("name") val name: String? = null,
        @Expose @SerializedName("type") val type: String? = null,
        @Expose @SerializedName("attributes") val attributes: List<Attribute>? = null,
        @Expose @SerializedName("notifications") val notifications: List<Notification>? = null,
        @Expose @SerializedName("constructors") val constructors: List<String>? = null
) {
    /**
     * One notification of the template: a type, a condition and the message text, each of which
     * may be null.
     */
    data class Notification(
            @Expose @SerializedName("type") val type: String? = null,
            @Expose @SerializedName("condition") val condition: String? = null,
            @Expose @SerializedName("message") val message: String? = null
    )
}
