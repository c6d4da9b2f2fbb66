/*
 * Pages through the ideas of one direction in steps of LIMIT, using a filter and a sort order that
 * applyFilters can replace. A load at offset 0 replaces the published list, and a load at any
 * other offset appends to it. A successful vote changes the matching idea's rating in place
 * instead of reloading the list.
 */
package ru.alsatia.reception.mayor.directiondetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.mayor.model.api.FilterSort
import ru.alsatia.reception.mayor.model.api.GetIdeasBody
import ru.alsatia.reception.mayor.model.api.IdeaFilterBody
import ru.alsatia.reception.mayor.model.api.VoteIdeaBody
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.network.services.IdeaService

class IdeaDirectionViewModel : BaseViewModel() {

    companion object {
        const val LIMIT = 20
    }

    @Inject
    lateinit var ideaService: IdeaService

    /**
     * Its categoryCode is overwritten on every loadIdeas call, so a category set through
     * applyFilters does not last.
     */
    private var ideaFilter = IdeaFilterBody()

    /**
     * Default order is by "created", descending.
     */
    private var sortFilter = FilterSort("created", "DESC")

    private val ideasLiveData = MutableLiveData<List<Issue>>()
    val ideas: LiveData<List<Issue>> get() = ideasLiveData

    init {
        RecApplication.appComponent.inject(this)
    }

    /**
     * Stores the filters only. The list changes on the next loadIdeas call.
     */
    fun applyFilters(ideaFilter: IdeaFilterBody, sortFilter: FilterSort) {
        this.ideaFilter = ideaFilter
        this.sortFilter = sortFilter
    }

    fun loadIdeas(directionCode: String, offset: Int = 0) {
        // This changes the stored filter object itself, not a copy.
        ideaFilter.categoryCode = listOf(directionCode)
        val body = GetIdeasBody(
            ideaFilter,
            listOf(sortFilter)
        )
        body.offset = offset
        body.limit = LIMIT
        request(ideaService.getIdeas(body)) {
            setLoading(false)
            // Example: if 20 ideas are shown and offset is 20, the new page is added after them,
            // giving up to 40. If offset is 0, the list starts empty.
            val ideas = if (offset != 0) {
                ArrayList<Issue>(ideasLiveData.value ?: emptyList())
            } else {
                ArrayList()
            }
            ideas.addAll(it.issues)
            ideasLiveData.value = ideas
        }
    }

    fun vote(ideaId: String, vote: Int) {
        request(ideaService.voteForIdea(VoteIdeaBody(ideaId, vote))) {
            setLoading(false)
            // Finds the idea by id in the current list and changes its rating object directly.
            // ideasLiveData is not assigned again.
            ideasLiveData.value?.let { ideas ->
                val idea = ideas.firstOrNull { it.id == ideaId }
                idea?.rating?.let {
                    it.canMark = false
                    it.marked = true
                    // A vote of -1 adds one to minuses and 1 adds one to pluses. Any other value
                    // only sets canMark to false and marked to true.
                    when (vote) {
                        -1 -> {
                            it.minuses = it.minuses + 1
                            it.ownRating = "-1"
                        }
                        1 -> {
                            it.pluses = it.pluses + 1
                            it.ownRating = "+1"
                        }
                    }
                }
            }
        }
    }
}
