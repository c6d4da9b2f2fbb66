/*
 * Declares the subscription calls, which list, add and delete addresses under GROUP_SUBSCRIPTION;
 * each returns a Single that sends on subscribe.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.subscriptions.model.api.AddAddressBody
import ru.alsatia.reception.subscriptions.model.api.AddressesResponse
import ru.alsatia.reception.subscriptions.model.api.DeleteSubscriptionsBody

interface SubscriptionsService
{
    /*
    Методы блока Подписки
    */

    @POST(ServiceGroups.GROUP_SUBSCRIPTION + "get")
    fun getSubscriptions(@Body body : Any? = Any()) : Single<BaseResponse<AddressesResponse?>>

    // Add and delete carry no typed payload, unlike the list call above, whose AddressesResponse
    // may itself be null.
    @POST(ServiceGroups.GROUP_SUBSCRIPTION + "add")
    fun addAddress(@Body body : AddAddressBody) : Single<BaseResponse<Any?>>
    @POST(ServiceGroups.GROUP_SUBSCRIPTION + "delete")
    fun deleteSubscriptions(@Body body : DeleteSubscriptionsBody) : Single<BaseResponse<Any?>>
}
