/*
 * Gson search request body that extends PaginationBody with a search query and an object category.
 */
package ru.alsatia.reception.userprofile.fls.model.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.network.model.api.PaginationBody

data class FindObjectsBody(
    @SerializedName("search") val query: String,
    @SerializedName("object_category") val objectCategory: JsonObject = OBJECT_CATEGORY
) : PaginationBody() {

    companion object {
        /**
         * Default category object with id 16; every instance built without an explicit category
         * shares this single JsonObject.
         */
        private val OBJECT_CATEGORY = JsonObject().apply {
            addProperty("id", 16)
        }
    }
}
