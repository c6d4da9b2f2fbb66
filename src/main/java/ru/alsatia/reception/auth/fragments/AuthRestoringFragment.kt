/*
 * Password-restore variant of AuthSmsFragment: it runs the SMS code flow with the RESTORING action
 * and supplies the recovery title, hint and success-alert strings.
 */
package ru.alsatia.reception.auth.fragments

import ru.alsatia.reception.R
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel

class AuthRestoringFragment : AuthSmsFragment() {

    override val codeAction: AuthSmsViewModel.CodeAction = AuthSmsViewModel.CodeAction.RESTORING

    override val title: Int = R.string.profile_remember_password_title
    override val hint: Int = R.string.profile_password_recovery_hint
    override val successAlert: Int = R.string.alert_password_cahnged
}
