/*
 * Request body carrying the attributes list, which Gson serializes under the key "attributes".
 */
package ru.alsatia.reception.mayor.profile.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.mayor.profile.model.IdeaProfileAttribute

data class UpdateIdeaProfileBody(
    @SerializedName("attributes")
    val attributes: List<IdeaProfileAttribute>,
)
