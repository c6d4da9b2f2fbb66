/*
 * Keeps a paged list of issues fetched from SoesgService as LiveData, along with a display
 * appearance stored in SessionStorage. Each loader builds a GetIssuesBody with an offset, and its
 * success callback passes the page to appendIssues. That method starts a fresh list at offset 0
 * and extends the current one otherwise. The removal methods call the server first and prune the
 * local list only in the success callback. loadFilters fills the list that loadIssues compares
 * appliedFilters against.
 */
package ru.alsatia.reception.mymessages.issues.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.extensions.subscribeOnNull
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.mymessages.issues.fragments.SentIssuesFragment
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.mymessages.model.IssueFilter
import ru.alsatia.reception.mymessages.model.api.ChangeIssueBody
import ru.alsatia.reception.mymessages.model.api.DeleteDraftsBody
import ru.alsatia.reception.mymessages.model.api.GetIssuesBody
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.SoesgService

class IssuesViewModel : BaseViewModel() {

    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var soesg: SoesgService

    private val issuesLiveData = MutableLiveData<ArrayList<Issue>>()
    private val appearanceLiveData = MutableLiveData<SentIssuesFragment.Appearance>()
    /**
     * Null or an empty list means no filter goes into the request.
     */
    var appliedFilters: List<IssueFilter>? = null
    val filters = ArrayList<IssueFilter>()
    val issues get() = issuesLiveData as LiveData<ArrayList<Issue>>
    val appearance get() = appearanceLiveData as LiveData<SentIssuesFragment.Appearance>

    init {
        // Injection has to run before readAppearance, because that call reads sessionStorage.
        RecApplication.appComponent.inject(this)
        readAppearance()
    }

    fun loadIssues(offset: Int = 0) {
        // Selecting every available filter is the same as selecting none
        val filters = appliedFilters?.takeIf { it.isNotEmpty() && it.size != this.filters.size }
        val body = GetIssuesBody(filters = filters).also {
            it.offset = offset
            it.limit = LIMIT
        }
        soesg.getIssues(body).request { result ->
            appendIssues(offset, result!!.issues)
            setLoading(false)
        }
    }

    fun loadIssuesForObject(offset: Int = 0, objectId: Int) {
        val body = GetIssuesBody(objectId = objectId).also { it.offset = offset }
        soesg.getIssuesForObject(body).request { result ->
            appendIssues(offset, result!!.issues)
            setLoading(false)
        }
    }

    fun loadDrafts(offset: Int) {
        val body = GetIssuesBody().also {
            it.offset = offset
            it.limit = LIMIT
        }
        soesg.getDrafts(body).request { result ->
            appendIssues(offset, result!!.issues.reversed())
            setLoading(false)
        }
    }

    fun removeIssue(issue: Issue) {
        setLoading(true)
        addToDisposables(soesg.changeIssue(ChangeIssueBody.createDeleteBody(issue)).subscribeOnNull({
            removeIssues(arrayListOf(issue))
            setLoading(false)
        }, { onErrorOccurred(it) }))
    }

    fun removeDrafts(drafts: List<Issue>) {
        val ids = drafts.map { it.id }
        setLoading(true)
        addToDisposables(soesg.deleteDrafts(DeleteDraftsBody(ids)).subscribeOnNull({
            removeIssues(drafts)
            setLoading(false)
        }, { onErrorOccurred(it) }))
    }

    fun updateAppearance(appearance: SentIssuesFragment.Appearance) {
        // The appearance is stored as its position in the enum, so reordering the enum changes
        // what stored values map to.
        val index = SentIssuesFragment.Appearance.values().indexOf(appearance)
        sessionStorage.sentMessagesAppearance = index
        readAppearance()
    }

    fun loadFilters() {
        addToDisposables(soesg.getIssueFilters().subscribeSmart({
            filters.clear()
            filters.addAll(it!!.filters)
        }, { onErrorOccurred(it) }, true))
    }

    private fun readAppearance() {
        val index = sessionStorage.sentMessagesAppearance
        appearanceLiveData.value = SentIssuesFragment.Appearance.values()[index]
    }

    private fun appendIssues(offset: Int, issues: List<Issue>) {
        // At offset 0 the LiveData is first cleared and then set to the new page, so observers see
        // two updates. For a later offset, for example 50 with 50 items already held, the existing
        // list is extended to 100.
        val list = if (offset == 0) arrayListOf<Issue>().also {
            issuesLiveData.value = arrayListOf()
        } else {
            issuesLiveData.value ?: arrayListOf()
        }
        list.addAll(issues)
        issuesLiveData.value = list
    }

    private fun removeIssues(issues: List<Issue>) {
        val oldIssues = issuesLiveData.value ?: arrayListOf()
        // removeAll matches items by Issue equality and changes the list instance observers
        // already hold, so the value is set again to notify them.
        oldIssues.removeAll(issues)
        issuesLiveData.value = oldIssues
    }

    companion object {
        /**
         * Page size sent by loadIssues and loadDrafts.
         */
        const val LIMIT = 50
    }
}
