/*
 * Holds the user's sent ideas and drafts as LiveData, fetched through an injected IdeaService.
 * Sent ideas are loaded in pages of SENT_LIMIT, filtered and sorted by the values last passed to
 * applyFilters. Drafts come in one request of up to DRAFTS_LIMIT. Removals first call the service,
 * then drop the matching item from a copy of the current list and publish that copy.
 */
package ru.alsatia.reception.mayor.myideas

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.mayor.model.api.FilterSort
import ru.alsatia.reception.mayor.model.api.GetIdeasBody
import ru.alsatia.reception.mayor.model.api.IdeaFilterBody
import ru.alsatia.reception.mayor.myideas.model.api.RemoveDraftsBody
import ru.alsatia.reception.mayor.myideas.model.api.RemoveIdeaBody
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.network.services.IdeaService

class IdeasOwnViewModel : BaseViewModel() {

    companion object {

        const val SENT_LIMIT = 20
        const val DRAFTS_LIMIT = 50
    }

    @Inject
    lateinit var ideaService: IdeaService

    private val ideasLiveData: MutableLiveData<List<Issue>> = MutableLiveData()
    val ideas: LiveData<List<Issue>> = ideasLiveData

    private val draftsLiveData: MutableLiveData<List<Issue>> = MutableLiveData()
    val drafts: LiveData<List<Issue>> = draftsLiveData

    private val draftsLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val draftsLoading: LiveData<Boolean> = draftsLoadingLiveData

    private var ideaFilter: IdeaFilterBody = IdeaFilterBody()
    /**
     * By default, the newest ideas by creation time come first.
     */
    private var sortFilter = FilterSort("created", "DESC")

    init {
        // Must run before any load because ideaService is lateinit.
        RecApplication.appComponent.inject(this)
    }

    /**
     * Only stores the values; they apply on the next loadSentIdeas call.
     */
    fun applyFilters(ideaFilter: IdeaFilterBody, sortFilter: FilterSort) {
        this.ideaFilter = ideaFilter
        this.sortFilter = sortFilter
    }

    fun loadSentIdeas(offset: Int = 0) {
        // Sets own on the stored object itself, so the instance given to applyFilters changes too.
        ideaFilter.apply {
            own = true
        }

        val body = GetIdeasBody(ideaFilter, listOf(sortFilter)).apply {
            this.offset = offset
            limit = SENT_LIMIT
        }

        request(ideaService.getIdeas(body)) {
            isLoading = false
            // Offset 0 replaces the list; any other offset appends. For example, offset 20 with 20
            // rows loaded gives 40. Copying means observers receive a new list instance.
            val ideas = if (offset != 0) ArrayList(ideasLiveData.value.orEmpty()) else arrayListOf()
            ideas.addAll(it.issues)
            ideasLiveData.value = ideas
        }
    }

    fun loadDrafts() {
        // Reset to false only inside the success callback.
        draftsLoadingLiveData.value = true
        val body = GetIdeasBody().apply {
            limit = DRAFTS_LIMIT
        }
        request(ideaService.getDrafts(body)) {
            draftsLiveData.value = it.issues
            draftsLoadingLiveData.value = false
        }
    }

    fun removeIdea(idea: Issue) {
        // The local list is updated only after the service call succeeds.
        requestNullable(ideaService.removeIdea(RemoveIdeaBody(idea.id))) {
            isLoading = false
            onIdeaRemoved(idea.id)
        }
    }

    fun onIdeaRemoved(ideaId: String) {
        // Returns without change if no sent ideas have loaded yet, and does nothing if the id is
        // not found.
        val ideas = ArrayList(ideas.value ?: return)
        val idea = ideas.find { it.id == ideaId }

        if (idea != null) {
            ideas.remove(idea)
            ideasLiveData.value = ideas
        }
    }

    fun removeDraft(draft: Issue) {
        requestNullable(ideaService.removeDrafts(RemoveDraftsBody(listOf(draft.id)))) {
            isLoading = false

            // Leaves the request callback without change if drafts were never loaded.
            val drafts = ArrayList(drafts.value ?: return@requestNullable)
            val idea = drafts.find { draft.id == it.id }

            if (idea != null) {
                drafts.remove(idea)
                draftsLiveData.value = drafts
            }
        }
    }

}
