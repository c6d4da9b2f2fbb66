/*
 * Request body for regions; unset fields stay null, and Gson leaves null fields out by default.
 */
package ru.alsatia.reception.regions.models.api

import com.google.gson.annotations.SerializedName

data class RegionsBody(

    @SerializedName("soesg_category_code")
    val categoryCode: String? = null,

    @SerializedName("id")
    val regionId: Int? = null

)
