/*
 * Retrofit interface for managing accounts under the mpfls paths: add, delete and list, plus an
 * object search on the shared findObjects endpoint with its own request and response models. Every
 * call returns a Single of BaseResponse.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.userprofile.fls.model.AccountsResponse
import ru.alsatia.reception.userprofile.fls.model.api.AddFlsBody
import ru.alsatia.reception.userprofile.fls.model.api.FindObjectsBody
import ru.alsatia.reception.userprofile.fls.model.api.FindObjectsResponse
import ru.alsatia.reception.userprofile.fls.model.api.RemoveAccountResponse
import ru.alsatia.reception.userprofile.fls.model.api.RemoveAccountsBody

interface FlsService {
    @POST("/v0.5/gorod/findObjects")
    fun findObjects(@Body findObjectsBody: FindObjectsBody): Single<BaseResponse<FindObjectsResponse>>

    @POST("/v0.5/mpfls/add")
    fun addFlsAccount(@Body addFlsBody: AddFlsBody): Single<BaseResponse<Any>>

    /**
     * A delete request yields a list with one RemoveAccountResponse entry for each result.
     */
    @POST("/v0.5/mpfls/delete")
    fun removeFlsAccount(@Body removeAccountsBody: RemoveAccountsBody): Single<BaseResponse<List<RemoveAccountResponse>>>

    /**
     * Sends an empty JSON object as the body.
     */
    @POST("/v0.5/mpfls/get")
    fun getFlsAccounts(@Body body: Any = Any()): Single<BaseResponse<AccountsResponse>>
}
