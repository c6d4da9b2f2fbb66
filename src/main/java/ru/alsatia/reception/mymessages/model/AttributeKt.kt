/*
 * Splits attribute lists into primary and remaining entries by id membership in
 * PRIMARY_ATTRIBUTE_IDS, keeping order.
 */
@file:JvmName("AttributeKt")

package ru.alsatia.reception.mymessages.model

fun List<Attribute>.getPrimaryAttributes(): List<Attribute> = filter {
    return@filter Attribute.PRIMARY_ATTRIBUTE_IDS.contains(it.id)
}

fun List<Attribute>.getExtraAttributes(): List<Attribute> = filterNot {
    return@filterNot Attribute.PRIMARY_ATTRIBUTE_IDS.contains(it.id)
}
