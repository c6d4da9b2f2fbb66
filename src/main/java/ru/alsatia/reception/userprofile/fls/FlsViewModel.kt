/*
 * Drives a screen that lists FLS accounts and adds new ones in steps: the list, then address
 * selection, then number entry. The account list comes from FlsManager. It is seeded from the
 * manager's cached accounts at construction and replaced after a refresh or a successful deletion.
 * The state moves between the three State values, and the back handler steps through them in
 * reverse. saveFls needs an address chosen earlier through addFlsWithObject. It sends that address
 * with the number to FlsService and, on success, returns to the list and emits a one-time added
 * event.
 */
package ru.alsatia.reception.userprofile.fls

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.network.services.FlsService
import ru.alsatia.reception.userprofile.fls.managers.FlsManager
import ru.alsatia.reception.userprofile.fls.model.Fls
import ru.alsatia.reception.userprofile.fls.model.api.AddFlsBody

class FlsViewModel : BaseViewModel() {
    companion object {
        const val TAG = "fls"
        private const val SEARCH_LIMIT = 50
    }

    @Inject
    lateinit var flsService: FlsService

    @Inject
    lateinit var flsManager: FlsManager

    private val selectedObjectLiveData = MutableLiveData<Objekt>()
    private val flsLiveData = MutableLiveData<ArrayList<Fls>>()
    private val stateLiveData = MutableLiveData<State>()
    private val addedEventLiveData = MutableLiveData<OneTimeEvent<Boolean>>()

    val flsList get() = flsLiveData as LiveData<ArrayList<Fls>>
    val selectedObject get() = selectedObjectLiveData as LiveData<Objekt>
    val state get() = stateLiveData as LiveData<State>
    val addedEvent get() = addedEventLiveData as LiveData<OneTimeEvent<Boolean>>

    init {
        // Injection has to happen before flsManager is read on the next line, because reading an
        // unset lateinit field throws.
        RecApplication.appComponent.inject(this)
        val fls = flsManager.accounts
        // An empty cache leaves flsList with no value instead of an empty list.
        if (fls.isNotEmpty()) {
            flsLiveData.value = fls
        }
    }

    fun refresh() {
        flsManager.refresh {
            flsLiveData.value = it
        }
    }

    fun deleteFls(fls: Fls) {
        flsManager.remove(
            fls,
            {
                // After a removal the list is reread from the manager rather than edited locally.
                flsLiveData.value = flsManager.accounts
            },
            { onErrorOccurred(it) }
        )
    }

    fun selectAddressForNewFls() {
        stateLiveData.value = State.SELECT_ADDRESS
    }

    fun addFlsWithObject(objekt: Objekt) {
        selectedObjectLiveData.value = objekt
        stateLiveData.value = State.ADD_FLS
    }

    fun saveFls(flsNumber: Long) {
        // If no object has been selected, the save is skipped without any error.
        val objekt = selectedObject.value ?: return
        requestNullable(
            flsService.addFlsAccount(AddFlsBody(
                flsNumber,
                objekt
            )), showProgress = false) {
            stateLiveData.value = State.FLS_LIST
            addedEventLiveData.value = OneTimeEvent(true)
            setLoading(false)
        }
    }

    /** @return true if viewModel used backpress, else false */
    fun onBackPressed(): Boolean {
        // From ADD_FLS back goes to SELECT_ADDRESS, and from there to FLS_LIST. In FLS_LIST, or
        // before any state is set, it returns false so the caller handles the back press.
        return when (state.value) {
            State.SELECT_ADDRESS -> {
                stateLiveData.value = State.FLS_LIST
                true
            }
            State.ADD_FLS -> {
                stateLiveData.value = State.SELECT_ADDRESS
                true
            }
            else -> false
        }
    }

    private fun l(message: String, info: String? = null) {
        UiLog.i(TAG, message, info)
    }

    private fun le(message: String, info: String? = null) {
        UiLog.e(TAG, message, info)
    }

    enum class State {
        FLS_LIST,
        SELECT_ADDRESS,
        ADD_FLS
    }
}
