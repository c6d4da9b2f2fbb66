/*
 * Holds the list of regions that Gson reads from the JSON "regions" key.
 */
package ru.alsatia.reception.regions.models.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.regions.models.Region

data class RegionsResponse(

    @SerializedName("regions")
    val regions: List<Region>

)
