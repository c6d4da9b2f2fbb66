/*
 * Retrofit interface for account flows. A code is requested for recovery or registration, then
 * resetPassword or register submits the code with a password. login returns a String result, and
 * logOut ends the session. Every call except setPassword carries the "No-Auth: 1" header, and all
 * replies are wrapped in BaseResponse.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import ru.alsatia.reception.auth.model.api.CodePasswordBody
import ru.alsatia.reception.auth.model.api.LogOutBody
import ru.alsatia.reception.auth.model.api.LoginBody
import ru.alsatia.reception.auth.model.api.NewPasswordBody
import ru.alsatia.reception.auth.model.api.RequestCodeBody
import ru.alsatia.reception.network.model.api.BaseResponse

interface AuthService {
    @Headers("No-Auth: 1")
    @POST("/v0.1/auth/recoveryByMsisdn")
    fun requestCodeForRestoring(@Body requestCodeBody: RequestCodeBody): Single<BaseResponse<Boolean>>

    @Headers("No-Auth: 1")
    @POST("/v0.1/auth/resetPassword")
    fun resetPassword(@Body codePasswordBody: CodePasswordBody): Single<BaseResponse<Boolean>>

    @Headers("No-Auth: 1")
    @POST("/v0.1/auth/registerCode")
    fun requestCodeForRegistration(@Body requestCodeBody: RequestCodeBody): Single<BaseResponse<Boolean>>

    @Headers("No-Auth: 1")
    @POST("/v0.1/auth/register")
    fun register(@Body codePasswordBody: CodePasswordBody): Single<BaseResponse<Boolean>>

    /**
     * The only method here without the "No-Auth" header, so it goes out as an ordinary request.
     */
    @POST("/v0.1/auth/setPassword")
    fun setPassword(@Body newPasswordBody: NewPasswordBody): Single<BaseResponse<Any>>

    @Headers("No-Auth: 1")
    @POST("/v0.1/auth/logout")
    fun logOut(@Body logOutBody: LogOutBody): Single<BaseResponse<Any>>

    /**
     * The reply's result is a String, unlike the Boolean results of the code and password calls.
     */
    @Headers("No-Auth: 1")
    @POST("/v0.1/auth/virtualLogin")
    fun login(@Body loginBody: LoginBody): Single<BaseResponse<String>>
}
