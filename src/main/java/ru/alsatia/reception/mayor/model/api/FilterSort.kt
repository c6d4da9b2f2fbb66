/*
 * Pairs a sort field with an order, for example FilterSort(BY_DATE, DESCENDING) gives "created"
 * and "DESC".
 */
package ru.alsatia.reception.mayor.model.api

data class FilterSort(
        val field: String,
        val order: String
) {
    companion object {
        const val BY_RATING = "plusCount"
        const val BY_DATE = "created"
        const val ASCENDING = "ASC"
        const val DESCENDING = "DESC"
    }
}
