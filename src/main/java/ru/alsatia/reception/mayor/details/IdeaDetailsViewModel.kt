/*
 * Loads one idea, votes on it and deletes it through IdeaService, publishing the results as
 * LiveData. The service is injected in init, before any method can use it. A successful vote
 * stores the vote and then reloads the idea, so the idea observers get the refreshed state.
 */
package ru.alsatia.reception.mayor.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.mayor.model.api.DeleteIdeaBody
import ru.alsatia.reception.mayor.model.api.GetIdeasBody
import ru.alsatia.reception.mayor.model.api.IdeaFilterBody
import ru.alsatia.reception.mayor.model.api.VoteIdeaBody
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.network.services.IdeaService

class IdeaDetailsViewModel : BaseViewModel() {

    @Inject
    lateinit var ideaService: IdeaService

    private val ideaLiveData = MutableLiveData<Issue>()
    val idea: LiveData<Issue> get() = ideaLiveData

    private val removedLiveData = MutableLiveData<OneTimeEvent<Boolean>>()
    val removed: LiveData<OneTimeEvent<Boolean>> get() = removedLiveData

    /**
     * Last vote sent successfully, or 0 if there was none. It can be changed only inside this
     * class.
     */
    var vote: Int = 0
        private set

    init {
        RecApplication.appComponent.inject(this)
    }

    fun loadIdea(ideaId: String){
        // Asks for ideas filtered to the single id. The first returned issue is published, or null
        // if the list is empty.
        request(ideaService.getIdeas(GetIdeasBody(IdeaFilterBody(listOf(ideaId))))){
            setLoading(false)
            ideaLiveData.value = it.issues.getOrNull(0)
        }
    }

    fun voteForIdea(ideaId: String, vote: Int){
        // vote is updated only after the request succeeds. Loading is not cleared here: the
        // callback of the reload in loadIdea calls setLoading(false).
        request(ideaService.voteForIdea(VoteIdeaBody(ideaId, vote))){
            this.vote = vote
            loadIdea(ideaId)
        }
    }

    fun removeIdea(ideaId: String){
        // Uses requestNullable instead of request. On completion it wraps true in a OneTimeEvent
        // and posts it to removed.
        requestNullable(ideaService.deleteIdea(DeleteIdeaBody(ideaId))){
            setLoading(false)
            removedLiveData.value = OneTimeEvent(true)
        }
    }
}
