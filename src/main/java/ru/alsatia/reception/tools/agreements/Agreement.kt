/*
 * Holds one agreement's id, title, link and button labels.
 */
package ru.alsatia.reception.tools.agreements

data class Agreement(
    var id: String? = null,
    var title: String? = null,
    var url: String? = null,
    var acceptText: String? = null,
    var declineText: String? = null
)
