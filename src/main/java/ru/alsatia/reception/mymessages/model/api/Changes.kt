/*
 * Carries the list of changed attributes inside a ChangeIssueBody.
 */
package ru.alsatia.reception.mymessages.model.api

import ru.alsatia.reception.mymessages.model.Attribute

data class Changes(val attributes: List<Attribute>)
