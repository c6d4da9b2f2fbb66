/*
 * Declares the profile Retrofit calls, each returning a Single that sends on subscribe. Most live
 * under GROUP_PROFILE, but email approval goes under GROUP_INTERACTION and blocking under
 * GROUP_USER. Payloads are nullable, so callers must handle a response whose data is null.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.userprofile.achievements.model.api.AchievementsResponse
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.model.api.UpdateProfileBody

interface ProfileService
{
    /*
    Методы блока Профиль
    */

    @POST(ServiceGroups.GROUP_PROFILE + "get")
    fun getProfile(@Body body : Any? = Any()) : Single<BaseResponse<UserProfile?>>

    @POST(ServiceGroups.GROUP_PROFILE + "getAchievements")
    fun getAchievements(@Body body : Any? = Any()) : Single<BaseResponse<AchievementsResponse?>>

    @POST(ServiceGroups.GROUP_PROFILE + "update")
    fun updateProfile(@Body body : UpdateProfileBody) : Single<BaseResponse<UserProfile?>>

    // Creation reuses the update body and response type; only the path differs.
    @POST(ServiceGroups.GROUP_PROFILE + "create")
    fun createProfile(@Body body : UpdateProfileBody) : Single<BaseResponse<UserProfile?>>

    @POST(ServiceGroups.GROUP_INTERACTION + "approveemail")
    fun approveEmail(@Body body : Any? = Any()) : Single<BaseResponse<Any?>>

    @POST(ServiceGroups.GROUP_USER + "block")
    fun block(@Body body : Any? = Any()) : Single<BaseResponse<Any?>>
}
