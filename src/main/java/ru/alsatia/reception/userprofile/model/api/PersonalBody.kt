/*
 * Personal section of a profile update; all five fields are nullable and default to null, and
 * birthdate is carried as a plain string.
 */
package ru.alsatia.reception.userprofile.model.api

import com.google.gson.annotations.SerializedName

data class PersonalBody(
    @SerializedName("firstname")
    val firstName: String? = null,
    @SerializedName("lastname")
    val lastName: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("birthdate")
    val birthDate: String? = null
)
