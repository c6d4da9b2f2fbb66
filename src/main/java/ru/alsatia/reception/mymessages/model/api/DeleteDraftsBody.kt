/*
 * Request body listing the draft ids to delete under the JSON key draft_ids.
 */
package ru.alsatia.reception.mymessages.model.api

import com.google.gson.annotations.SerializedName

data class DeleteDraftsBody(@SerializedName("draft_ids") val draftIds: List<String>)
