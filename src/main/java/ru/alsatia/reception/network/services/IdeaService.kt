/*
 * Declares the Retrofit endpoints for citizen ideas. Each call is a POST to a path under
 * ServiceGroups.GROUP_IDEA, sends its argument as the request body and returns an RxJava Single of
 * BaseResponse, so the request goes out when the Single is subscribed and yields one result or
 * error. Idea lists and drafts reuse the IssuesResponse type from the messages section, and most
 * write calls return BaseResponse<Any?>, with no typed data.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.mayor.model.api.DeleteIdeaBody
import ru.alsatia.reception.mayor.model.api.GetIdeasBody
import ru.alsatia.reception.mayor.model.api.VoteIdeaBody
import ru.alsatia.reception.mayor.mosru.auth.model.api.MosRuAuthBody
import ru.alsatia.reception.mayor.myideas.model.api.RemoveDraftsBody
import ru.alsatia.reception.mayor.myideas.model.api.RemoveIdeaBody
import ru.alsatia.reception.mayor.newidea.model.api.CreatingIdeaBody
import ru.alsatia.reception.mayor.newidea.model.api.IdeaSentResponse
import ru.alsatia.reception.mayor.profile.model.IdeaProfile
import ru.alsatia.reception.mayor.profile.model.api.UpdateIdeaProfileBody
import ru.alsatia.reception.mymessages.model.api.IssuesResponse
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.regions.models.api.RegionsBody
import ru.alsatia.reception.regions.models.api.RegionsResponse

interface IdeaService
{
    /*
    Методы блоков Инициативы Горожан
    */

    @Headers("No-Auth: 1")
    @POST(ServiceGroups.GROUP_IDEA + "linkProfileToMosru")
    fun linkProfile(@Body body : MosRuAuthBody) : Single<BaseResponse<Any?>>

    @POST(ServiceGroups.GROUP_IDEA + "getRegions")
    fun getRegions(@Body body : RegionsBody) : Single<BaseResponse<RegionsResponse>>

    // The Kotlin default lets callers omit the body, and an empty Any instance is posted instead;
    // getProfile uses the same pattern.
    @POST(ServiceGroups.GROUP_IDEA + "getIdeasTrends")
    fun getIdeasDirections(@Body body : Any? = Any()) : Single<BaseResponse<List<Direction>>>

    @POST(ServiceGroups.GROUP_IDEA + "get")
    fun getIdeas(@Body body : GetIdeasBody) : Single<BaseResponse<IssuesResponse>>
    // Takes the same body and returns the same type as getIdeas; only the path differs.
    @POST(ServiceGroups.GROUP_IDEA + "getDrafts")
    fun getDrafts(@Body body : GetIdeasBody) : Single<BaseResponse<IssuesResponse>>
    @POST(ServiceGroups.GROUP_IDEA + "vote")
    fun voteForIdea(@Body body : VoteIdeaBody) : Single<BaseResponse<Any?>>

    @POST(ServiceGroups.GROUP_IDEA + "getProfile")
    fun getProfile(@Body body : Any? = Any()) : Single<BaseResponse<IdeaProfile>>

    @POST(ServiceGroups.GROUP_IDEA + "updateProfile")
    fun updateProfile(@Body body : UpdateIdeaProfileBody) : Single<BaseResponse<IdeaProfile>>

    @POST(ServiceGroups.GROUP_IDEA + "add")
    fun sendIdea(@Body body : CreatingIdeaBody) : Single<BaseResponse<IdeaSentResponse>>
    // Shares CreatingIdeaBody with sendIdea, but only sendIdea returns an IdeaSentResponse.
    @POST(ServiceGroups.GROUP_IDEA + "saveDraft")
    fun saveDraft(@Body body : CreatingIdeaBody) : Single<BaseResponse<Any?>>

    @POST(ServiceGroups.GROUP_IDEA + "delete")
    fun removeIdea(@Body body : RemoveIdeaBody) : Single<BaseResponse<Any?>>
    @POST(ServiceGroups.GROUP_IDEA + "deleteDrafts")
    fun removeDrafts(@Body body : RemoveDraftsBody) : Single<BaseResponse<Any?>>

    // Posts to the same delete path as removeIdea but with a DeleteIdeaBody, so the body type
    // chosen decides what the request contains.
    @POST(ServiceGroups.GROUP_IDEA + "delete")
    fun deleteIdea(@Body body : DeleteIdeaBody) : Single<BaseResponse<Any?>>
}
