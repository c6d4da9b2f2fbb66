/*
 * Gson body whose @Expose fields carry an object's id, address and unom, each defaulting to zero
 * or empty.
 */
package ru.alsatia.reception.userprofile.fls.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Objekt

data class FlsObjectBody(

    @Expose @SerializedName("id")
    val id: Int = 0,

    @Expose @SerializedName("address")
    val address: String = "",

    @Expose @SerializedName("unom")
    val unom: Int = 0
) {

    companion object {

        fun fromObjekt(objekt: Objekt): FlsObjectBody =
            with(objekt) {
                // Objekt.addressId becomes the id field; address and unom pass through under the
                // same names.
                FlsObjectBody(addressId, address, unom)
            }

    }

}
