/*
 * Handles login, logout and password change against AuthService and keeps the session id in
 * SessionStorage. Every operation reports success by posting OneTimeEvent(true) on notify, so an
 * observer can only tell which one finished from its own context. logIn subscribes directly with
 * its own error handler. logOut and changePassword go through the inherited request helpers.
 */
package ru.alsatia.reception.auth.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Single

import javax.inject.Inject

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.auth.model.api.AuthBody
import ru.alsatia.reception.auth.model.api.LogOutAuthBody
import ru.alsatia.reception.auth.model.api.LogOutBody
import ru.alsatia.reception.auth.model.api.LoginBody
import ru.alsatia.reception.auth.model.api.NewPasswordBody
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.AuthService
import ru.alsatia.reception.userprofile.viewmodel.UserProfileStorage

class AuthViewModel : BaseViewModel() {

    @Inject
    lateinit var auth: AuthService
    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var userProfileStorage: UserProfileStorage

    private val notifyLiveData: MutableLiveData<OneTimeEvent<Boolean>> = MutableLiveData()

    val notify: LiveData<OneTimeEvent<Boolean>>
        get() = notifyLiveData

    init {
        RecApplication.appComponent.inject(this)
    }

    fun logIn(login: String, password: String) {

        // Loading is set before subscribing, so a repeated call during a running login returns
        // here.
        if (isLoading()) {
            return
        }

        setLoading(true)

        // The stored guid is sent along with the credentials in the AuthBody.
        val guid = sessionStorage.guid
        val authBody = AuthBody(login, password, guid)

        val loginObservable = auth.login(LoginBody(authBody))
        addToDisposables(
            loginObservable.subscribeSmart(
                ::onSessionReceived,
                {
                    // Any login failure is reported with the same localized auth_error message,
                    // not a server text.
                    onErrorOccurred(applicationContext.getString(R.string.auth_error))
                }
            )
        )


    }

    /**
     * Shared by login and logout: login stores the received session, logout stores null. Either
     * way loading is cleared and the success event is posted.
     */
    fun onSessionReceived(session: String?) {
        sessionStorage.sessionId = session
        setLoading(false)
        notifyLiveData.value = OneTimeEvent(true)
    }

    fun logOut() {

        // With no stored session, an empty id is still sent to the server.
        val logOutBody = LogOutAuthBody(sessionStorage.sessionId ?: "")
        val logOutSingle =
            auth.logOut(LogOutBody(logOutBody))
                .flatMap {
                    val single = Single.just(it)
                    // An empty or null errorMessage triggers the profile clear. With an error
                    // message, the response passes on unchanged and the profile is kept.
                    if (it.errorMessage.isNullOrEmpty()) {
                        // Если ошибок нет, даём задержку, пока не очистится профиль пользователя
                        userProfileStorage.clear().andThen(single)
                    } else {
                        single
                    }
                }
        requestNullable(logOutSingle) {
            // Passing null wipes the stored session id and posts the same true event that login
            // uses.
            onSessionReceived(null)
        }
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        request(
            auth.setPassword(NewPasswordBody(oldPassword, newPassword))) {
            // Reuses the notify channel, so observers see the same event as after login or logout.
            notifyLiveData.value = OneTimeEvent(true)
            setLoading(false)
        }
    }

}
