/*
 * Loads and updates the idea profile through the injected IdeaService and exposes the results as
 * read-only LiveData. Both calls publish the returned profile to ideaProfile, and the update
 * callback also emits a true one-time event that the fragment uses to close.
 */
package ru.alsatia.reception.mayor.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.mayor.profile.model.IdeaProfile
import ru.alsatia.reception.mayor.profile.model.IdeaProfileAttribute
import ru.alsatia.reception.mayor.profile.model.api.UpdateIdeaProfileBody
import ru.alsatia.reception.network.services.IdeaService

class IdeasProfileViewModel : BaseViewModel() {

    @Inject
    lateinit var ideaService: IdeaService

    private val ideaProfileLiveData: MutableLiveData<IdeaProfile> = MutableLiveData()
    val ideaProfile: LiveData<IdeaProfile>
        get() = ideaProfileLiveData

    private val updatingEventLiveData: MutableLiveData<OneTimeEvent<Boolean>> = MutableLiveData()
    val updatingEvent: LiveData<OneTimeEvent<Boolean>>
        get() = updatingEventLiveData

    init {
        // Injection runs in init, so ideaService is set before loadProfile or updateProfile can be
        // called.
        RecApplication.appComponent.inject(this)
    }

    fun loadProfile() {
        ideaService.getProfile().request {
            isLoading = false
            ideaProfileLiveData.value = it
        }
    }

    fun updateProfile(name: String) {
        // Only one attribute is sent, built from the key "firstname" and the typed name, with
        // every other argument null.
        ideaService.updateProfile(
            UpdateIdeaProfileBody(
                listOf(IdeaProfileAttribute(null, "firstname", null, name, null, null))
            )
        ).request {
            isLoading = false
            ideaProfileLiveData.value = it
            // Set after the profile value, so observers receive the new profile before the close
            // event.
            updatingEventLiveData.value = OneTimeEvent(true)
        }
    }
}
