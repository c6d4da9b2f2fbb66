/*
 * Gson target that can hold lists of MpObject under objects and addresses, plus a single one under
 * object, read into obj; any key missing from the JSON leaves its field null.
 */
package ru.alsatia.reception.map.search.pagination.model

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.map.model.MpObject

data class ObjectsContainer(
        @SerializedName("objects")
        val objects: List<MpObject>? = null,
        @SerializedName("addresses")
        val addresses: List<MpObject>? = null,
        @SerializedName("object")
        val obj: MpObject? = null
)
