/*
 * Registration variant of AuthSmsFragment: it runs the SMS code flow with the REGISTRATION action
 * and supplies the registration title, hint and success-alert strings.
 */
package ru.alsatia.reception.auth.fragments

import ru.alsatia.reception.R
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel

class AuthRegistrationFragment : AuthSmsFragment() {

    override val codeAction: AuthSmsViewModel.CodeAction = AuthSmsViewModel.CodeAction.REGISTRATION

    override val title: Int = R.string.profile_registration_title
    override val hint: Int = R.string.mr_registration_hint
    override val successAlert: Int = R.string.alert_register_done
}
