/*
 * Maps a category code to a concrete one once a map object is known: pending codes become MKD_23
 * for MKD-category objects and CITY_14 for any other category.
 */
package ru.alsatia.reception.createmessage.wizard.base

import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.map.model.MpObject

const val CITY_14 = "city_14"
const val MKD_23 = "mkd_23"
val PENDING_CATEGORIES = listOf(CITY_14, MKD_23)

fun resolveCategoryCode(categoryCode: String, mpObject: MpObject?): String =
        if (mpObject != null && PENDING_CATEGORIES.contains(categoryCode)) {
            when (mpObject.category.id) {
                Category.CATEGORY_MKD.id -> MKD_23
                else -> CITY_14
            }
        } else {
            // Codes outside the pending list, or a null object, pass through unchanged.
            categoryCode
        }
