/*
 * Holds the issue shown on a details screen and exposes it as read-only LiveData. loadIssue
 * fetches it by id or by number through the injected service. sendAction and joinIssue both need
 * an issue already loaded. On success they reload that issue by id, so observers get its updated
 * state.
 */
package ru.alsatia.reception.mymessages.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.mymessages.details.model.api.GetIssueById
import ru.alsatia.reception.mymessages.model.Action
import ru.alsatia.reception.mymessages.model.Attribute
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.mymessages.model.api.JoinIssueBody
import ru.alsatia.reception.mymessages.model.api.MakeActionBody
import ru.alsatia.reception.network.services.SoesgService

class IssueDetailsViewModel : BaseViewModel() {
    @Inject
    lateinit var soesg: SoesgService

    private val issueLiveData = MutableLiveData<Issue>()
    val issue: LiveData<Issue> get() = issueLiveData

    /**
     * Injection has to run here, before any method reads the lateinit soesg property, or that
     * property is still unset.
     */
    init {
        RecApplication.appComponent.inject(this)
    }

    /**
     * Either argument may be given and both default to null; each goes into the request body
     * unchanged. The loading flag is cleared only in the success callback.
     */
    fun loadIssue(issueId: String? = null, number: String? = null) {
        request(
            soesg.getIssue(GetIssueById(issueId, number)),
            putLoadingState = false,
            onSuccess = { response ->
                issueLiveData.value = response.issue
                setLoading(false)
            })
    }

    fun sendAction(action: Action, inTime: Boolean? = null) {
        // If no issue has loaded yet, the call does nothing, and joinIssue behaves the same way.
        val currentIssue = issue.value ?: return
        // A non-null inTime becomes one IN_TIME attribute: true is sent as the string "true". Null
        // sends no attribute list at all.
        val attributes = if (inTime != null) {
            arrayListOf(
                Attribute(
                    id = "IN_TIME",
                    value = inTime.toString()
                )
            )
        } else {
            null
        }
        request(
            request = soesg.makeAction(
                MakeActionBody(
                    actionId = action.id,
                    issueId = currentIssue.id,
                    attributes = attributes
                )
            ),
            putLoadingState = false,
            onSuccess = { loadIssue(currentIssue.id) }
        )
    }

    fun joinIssue() {
        val currentIssue = issue.value ?: return
        request(
            request = soesg.joinIssue(JoinIssueBody(currentIssue.id)),
            putLoadingState = false,
            onSuccess = { loadIssue(currentIssue.id) }
        )
    }
}
