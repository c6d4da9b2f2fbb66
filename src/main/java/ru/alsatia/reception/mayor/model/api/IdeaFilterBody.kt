package ru.alsatia.reception.mayor.model.api

import com.google.gson.annotations.SerializedName

/**
 * Criteria for an ideas query, sent by Gson under snake_case keys; null members drop out, own is
 * always sent, and regionId and subregionId go out as "town_okrug" and "town_region".
 */
data class IdeaFilterBody(
        @SerializedName("ids")
        val ids: List<String>? = null,
        @SerializedName("category_code")
        var categoryCode: List<String>? = null,
        @SerializedName("own")
        var own: Boolean = false,
        @SerializedName("status")
        val status: List<String>? = null,
        @SerializedName("date_interval")
        val dateInterval: DateInterval? = null,

        @SerializedName("town_okrug")
        val regionId: Int? = null,
        @SerializedName("town_region")
        val subregionId: Int? = null
)
