/*
 * Keeps the user's subscription addresses in LiveData and calls the subscriptions service to load,
 * add and delete them. Screens observe subscriptionAddresses, and a delete triggers a reload.
 */
package ru.alsatia.reception.subscriptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.network.services.SubscriptionsService
import ru.alsatia.reception.subscriptions.model.SubscriptionAddress
import ru.alsatia.reception.subscriptions.model.api.AddAddressBody
import ru.alsatia.reception.subscriptions.model.api.DeleteSubscriptionsBody

class SubscriptionsViewModel : BaseViewModel() {

    @Inject
    lateinit var subscriptions: SubscriptionsService

    private val subscriptionAddressesData = MutableLiveData<List<SubscriptionAddress>>()

    init {

        // The service is injected here at construction, so it is set before any method below can
        // use it.
        RecApplication.appComponent.inject(this)

    }

    val subscriptionAddresses: LiveData<List<SubscriptionAddress>>
        get() = subscriptionAddressesData

    fun loadSubscriptions() {
        request(subscriptions.getSubscriptions()) {
            // If the response is null, the LiveData is set to null.
            subscriptionAddressesData.value = it?.addresses
            isLoading = false
        }
    }

    fun addNewObject(mpObject: MpObject, onAdded: () -> Unit) {
        val body = AddAddressBody(mpObject.addressId)
        requestNullable(subscriptions.addAddress(body)) {
            isLoading = false
            // The caller's callback runs only inside the success handler.
            onAdded()
        }
    }

    fun deleteSubscriptions(addressIds: List<Int>) {
        val body = DeleteSubscriptionsBody(addressIds)
        request(subscriptions.deleteSubscriptions(body)) {
            // Reloads after deleting, so observers receive the updated list from the server.
            loadSubscriptions()
        }
    }

}
