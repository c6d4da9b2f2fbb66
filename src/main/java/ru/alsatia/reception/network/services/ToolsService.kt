/*
 * Declares the single shared-resources call, which posts a FeedbackBody under GROUP_TOOLS and
 * returns a Single whose String payload may be null.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.support.model.FeedbackBody

interface ToolsService
{
    /*
    Методы блока Общие ресурсы
    */

    @POST(ServiceGroups.GROUP_TOOLS + "sendFeedback")
    fun sendFeedback(@Body body : FeedbackBody) : Single<BaseResponse<String?>>
}
