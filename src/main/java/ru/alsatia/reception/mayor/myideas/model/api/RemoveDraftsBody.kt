/*
 * Gson request body listing draft ids under the JSON key draft_ids.
 */
package ru.alsatia.reception.mayor.myideas.model.api

import com.google.gson.annotations.SerializedName

data class RemoveDraftsBody(
    @SerializedName("draft_ids")
    val draftIds: List<String>
)
