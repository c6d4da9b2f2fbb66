/*
 * Holds the text pieces of a message's information block, read from JSON. The keys differ from the
 * property names: attributes_separator maps to attributesSeparator and final_question maps to
 * finalQuestion.
 */
package ru.alsatia.reception.createmessage.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every property is non-null and has no default.
 */
@Parcelize
data class Info(
        @Expose
        @SerializedName("attributes")
        val attributes: String,
        @Expose
        @SerializedName("attributes_separator")
        val attributesSeparator: String,
        @Expose
        @SerializedName("additional")
        val additional: List<String>,
        @Expose
        @SerializedName("final")
        val final: String,
        @Expose
        @SerializedName("final_question")
        val finalQuestion: String
) : Parcelable
