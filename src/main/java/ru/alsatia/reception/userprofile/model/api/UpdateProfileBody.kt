/*
 * Top-level profile update request nesting the personal, address, subscriptions and special
 * sections under matching JSON keys; each section is optional and defaults to null.
 */
package ru.alsatia.reception.userprofile.model.api

import com.google.gson.annotations.SerializedName
import ru.alsatia.reception.userprofile.model.Subscriptions

data class UpdateProfileBody(
    @SerializedName("personal")
    val personal: PersonalBody? = null,
    @SerializedName("address")
    val address: AddressBody? = null,
    @SerializedName("subscriptions")
    val subscriptions: Subscriptions? = null,
    @SerializedName("special")
    val special: SpecialBody? = null
)
