package ru.alsatia.reception.mayor.newidea.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.mayor.newidea.model.CrazyAttribute

/**
 * Тело запроса для создания идеи
 *
 * Он содержит:
 * - код категории;
 * - идентификатор черновика;
 * - список атрибутов.
 */
data class CreatingIdeaBody(

    @SerializedName("category_code")
    val categoryCode: String,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("source_id")
    val sourceId: String? = null,

    /**
     * Атрибуты идеи.
     */
    @SerializedName("attributes")
    val attributes: List<CrazyAttribute>? = null,

    /**
     * Идентификатор черновика.
     */
    @SerializedName("draft_id")
    val draftId: String? = null
)
