package ru.alsatia.reception.mayor.newidea.model

import com.google.gson.annotations.SerializedName

/**
 * Атрибут идеи
 *
 * [id] — идентификатор поля,
 * [value] — значение поля произвольного типа.
 */
data class CrazyAttribute(
    @SerializedName("id")
    val id: String,
    @SerializedName("value")
    val value: Any
)
