/*
 * Runs an SMS-code flow for registration or password restoring, with the current step held in a
 * LiveData state that starts at REQUEST_CODE. requestCode and sendCodeAndPassword each pick an
 * AuthService endpoint from the CodeAction and pass it to the inherited request helper. That
 * helper's success callback clears loading and moves the state forward. A successful requestCode
 * leads to SEND_CODE_AND_PASSWORD, and a successful sendCodeAndPassword leads to DONE.
 */
package ru.alsatia.reception.auth.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.auth.model.api.CodePasswordBody
import ru.alsatia.reception.auth.model.api.RequestCodeBody
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.AuthService

class AuthSmsViewModel : BaseViewModel() {


    enum class ViewState {
        REQUEST_CODE,
        SEND_CODE_AND_PASSWORD,
        REREQUEST_CODE,
        DONE,
    }

    enum class CodeAction {
        REGISTRATION,
        RESTORING,
    }

    private val viewStateLiveData: MutableLiveData<ViewState> = MutableLiveData()

    val viewState: LiveData<ViewState>
        get() = viewStateLiveData

    @Inject
    lateinit var auth: AuthService
    @Inject
    lateinit var sessionStorage: SessionStorage

    init {
        // The state is set in init, so a LiveData observer that subscribes first receives
        // REQUEST_CODE.
        viewStateLiveData.value = ViewState.REQUEST_CODE
        RecApplication.appComponent.inject(this)
    }

    fun requestCode(msisdn: String, codeAction: CodeAction) {
        val body = RequestCodeBody(msisdn)

        val requestObservable = when (codeAction) {
            CodeAction.REGISTRATION -> auth.requestCodeForRegistration(body)
            CodeAction.RESTORING -> auth.requestCodeForRestoring(body)
        }

        request(requestObservable) {
            setLoading(false)
            // Example: the first success moves REQUEST_CODE to SEND_CODE_AND_PASSWORD, and a
            // second moves it to REREQUEST_CODE. A third, from REREQUEST_CODE, falls to else and
            // returns to SEND_CODE_AND_PASSWORD.
            viewStateLiveData.value = when (viewStateLiveData.value) {
                ViewState.SEND_CODE_AND_PASSWORD -> ViewState.REREQUEST_CODE
                else -> ViewState.SEND_CODE_AND_PASSWORD
            }
        }
    }

    fun sendCodeAndPassword(msisdn: String,
                            code: String,
                            password: String,
                            codeAction: CodeAction
    ) {
        val requestObservable =
        when (codeAction) {
            // For registration the password is the third CodePasswordBody argument.
            CodeAction.REGISTRATION -> auth.register(
                CodePasswordBody(msisdn, code, password)
            )
            // For restoring the third argument is null and the password goes fourth, so the two
            // actions fill different fields.
            CodeAction.RESTORING -> auth.resetPassword(
                CodePasswordBody(msisdn, code, null, password)
            )
        }

        request(requestObservable) {
            setLoading(false)
            // Both actions end in the same DONE state.
            viewStateLiveData.value = ViewState.DONE
        }
    }
}
