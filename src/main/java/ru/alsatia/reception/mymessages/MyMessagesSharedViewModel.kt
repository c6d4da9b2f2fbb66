/*
 * Passes enum events between the my-messages screens through LiveData, wrapping each post in a new
 * OneTimeEvent.
 */
package ru.alsatia.reception.mymessages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent

class MyMessagesSharedViewModel : BaseViewModel() {

    enum class Event {
        DRAFT_SENT,
        DRAFT_DELETING_STARTED,
        DRAFT_DELETING_FINISHED
    }

    private val eventsLiveData = MutableLiveData<OneTimeEvent<Event>>()
    val events: LiveData<OneTimeEvent<Event>>
     get() = eventsLiveData

    fun postEvent(event: Event) {
        // setValue must run on the main thread. Each call makes a fresh wrapper, so posting the
        // same enum twice still reaches observers twice.
        eventsLiveData.value = OneTimeEvent(event)
    }
}
