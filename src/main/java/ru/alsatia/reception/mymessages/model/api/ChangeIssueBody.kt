/*
 * Builds the request body for changing an issue: the issue id plus the attribute changes to apply.
 */
package ru.alsatia.reception.mymessages.model.api

import ru.alsatia.reception.mymessages.model.Attribute
import ru.alsatia.reception.mymessages.model.Issue

data class ChangeIssueBody(val issueId: String, val changes: Changes) {
    companion object {
        private const val REMOVE_ID = "REMOVED_BY_AUTHOR"
        private const val REMOVE_VALUE = "true"

        /**
         * Sends one attribute whose id is REMOVE_ID and whose value is "true", leaving the other
         * two attribute arguments null.
         */
        fun createDeleteBody(issue: Issue): ChangeIssueBody = ChangeIssueBody(
            issue.id,
            Changes(arrayListOf(Attribute(REMOVE_ID, REMOVE_VALUE, null, null)))
        )
    }
}
