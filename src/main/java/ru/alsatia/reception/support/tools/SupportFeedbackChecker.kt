/*
 * Validates feedback form input, returning a string resource id for the first failing rule, or 0
 * when every rule passes.
 */
package ru.alsatia.reception.support.tools

import ru.alsatia.reception.R
import ru.alsatia.reception.tools.hs

class SupportFeedbackChecker {

    /**
     * Check order sets precedence; e.g. a non-blank 19-character message fails with
     * min_length_support, while 20 characters passes.
     */
    fun getError(message: String, email: String, author: String): Int = when {
        author.isBlank() -> R.string.error_add_author
        email.isBlank() -> R.string.empty_feedback_email
        !hs.isEmailValid(email) -> R.string.personal_email_not_valid
        message.isBlank() -> R.string.empty_feedback
        message.length < MESSAGE_MIN_LENGTH -> R.string.min_length_support
        else -> 0
    }

    companion object {
        private const val MESSAGE_MIN_LENGTH = 20
    }
}
