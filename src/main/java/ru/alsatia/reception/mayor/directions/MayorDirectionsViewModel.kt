/*
 * Holds the directions for the directions screen. loadDirections asks IdeaService for them, and
 * the result is published to observers through the read-only directions LiveData.
 */
package ru.alsatia.reception.mayor.directions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.network.services.IdeaService

class MayorDirectionsViewModel : BaseViewModel() {

    @Inject lateinit var idea: IdeaService

    private val directionsLiveData = MutableLiveData<List<Direction>>()
    val directions : LiveData<List<Direction>> get() = directionsLiveData

    init {
        // If appComponent is null, no injection happens and idea stays uninitialised.
        RecApplication.appComponent?.inject(this)
    }

    fun loadDirections() {
        idea.getIdeasDirections().request {
            // Setting the value notifies active observers, such as the fragment's, and after that
            // the loading flag is cleared.
            directionsLiveData.value = it
            isLoading = false
        }
    }

}
