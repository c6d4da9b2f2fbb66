/*
 * Returns a localized error message for a password-change form, or null when it finds no problem.
 */
package ru.alsatia.reception.auth

import android.content.Context
import ru.alsatia.reception.R

class PasswordChangeChecker {

    fun getError(context: Context, oldPassword: String, newPassword: String, newPasswordAgain: String): String? {
        // Checks run in order and the first failure wins. A blank old password is reported before
        // a mismatch.
        return when {
            oldPassword.isBlank() -> context.getString(R.string.enter_current_password)
            newPassword != newPasswordAgain -> context.getString(R.string.error_passwords_not_equals)
            else -> null
        }
    }
}
