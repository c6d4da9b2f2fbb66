/*
 * Declares the Retrofit calls for issues: selecting, filtering, fetching by id, marking, acting on
 * and changing them, plus fetching templates. Each returns a Single that sends on subscribe. Most
 * paths sit under GROUP_SOESG, but drafts are read and deleted under GROUP_CITY. Lists, drafts and
 * filters come back with a nullable payload, while getIssue and getTemplate declare theirs
 * non-null.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.alsatia.reception.createmessage.model.api.TemplateBody
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.mymessages.details.model.api.GetIssueById
import ru.alsatia.reception.mymessages.details.model.api.IssueResponse
import ru.alsatia.reception.mymessages.model.api.ChangeIssueBody
import ru.alsatia.reception.mymessages.model.api.DeleteDraftsBody
import ru.alsatia.reception.mymessages.model.api.FiltersResponse
import ru.alsatia.reception.mymessages.model.api.GetIssuesBody
import ru.alsatia.reception.mymessages.model.api.IssuesResponse
import ru.alsatia.reception.mymessages.model.api.JoinIssueBody
import ru.alsatia.reception.mymessages.model.api.MakeActionBody
import ru.alsatia.reception.network.model.api.BaseResponse

interface SoesgService
{
    /*
    Методы блока МойГородМск
    */

    @POST(ServiceGroups.GROUP_SOESG + "selectIssues")
    fun getIssues(@Body draftsBody: GetIssuesBody) : Single<BaseResponse<IssuesResponse?>>

    // Shares GetIssuesBody and IssuesResponse with getIssues and getDrafts, so the same body
    // fields drive general, per-object and draft lists.
    @POST(ServiceGroups.GROUP_SOESG + "selectObjectIssues")
    fun getIssuesForObject(@Body body : GetIssuesBody) : Single<BaseResponse<IssuesResponse?>>

    @POST(ServiceGroups.GROUP_SOESG + "setMark")
    fun joinIssue(@Body body : JoinIssueBody) : Single<BaseResponse<Any?>>

    // Calling this with no argument posts an empty Any instance as the body.
    @POST(ServiceGroups.GROUP_SOESG + "getIssueFilters")
    fun getIssueFilters(@Body draftsBody: Any? = Any()) : Single<BaseResponse<FiltersResponse?>>

    @POST(ServiceGroups.GROUP_SOESG + "getIssue")
    fun getIssue(@Body body : GetIssueById) : Single<BaseResponse<IssueResponse>>

    @POST(ServiceGroups.GROUP_SOESG + "makeAction")
    fun makeAction(@Body body : MakeActionBody) : Single<BaseResponse<Any?>>

    @POST(ServiceGroups.GROUP_SOESG + "getTemplate")
    fun getTemplate(@Body body : TemplateBody) : Single<BaseResponse<TemplateResponse>>

    @POST(ServiceGroups.GROUP_SOESG + "changeIssue")
    fun changeIssue(@Body body : ChangeIssueBody) : Single<BaseResponse<Any?>>

    // Lives under GROUP_CITY rather than GROUP_SOESG, together with deleteDrafts below.
    @POST(ServiceGroups.GROUP_CITY + "getDrafts")
    fun getDrafts(@Body body : GetIssuesBody) : Single<BaseResponse<IssuesResponse?>>

    @POST(ServiceGroups.GROUP_CITY + "deleteDraft")
    fun deleteDrafts(@Body body : DeleteDraftsBody) : Single<BaseResponse<Any?>>
}
