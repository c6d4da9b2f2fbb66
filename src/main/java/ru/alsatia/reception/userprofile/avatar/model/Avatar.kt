/*
 * Avatar entry holding an id, a url and a mutable selection flag, initially false.
 */
package ru.alsatia.reception.userprofile.avatar.model

data class Avatar(
    val id: Int,
    val url: String,
    var isSelected: Boolean = false
)
