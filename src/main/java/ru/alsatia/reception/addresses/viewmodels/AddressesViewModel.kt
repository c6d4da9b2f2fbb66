/*
 * Runs three kinds of place lookups through the injected CityService and posts each result list to
 * the single objekts LiveData, so the screen shows whichever request answered last. Every call
 * builds a request body, passes it to the service's request, and in the callback clears the
 * loading flag before posting the list. Dependencies are injected in init, so city must be set
 * before any lookup runs.
 */
package ru.alsatia.reception.addresses.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLngBounds
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.addresses.model.api.FindObjectsBody
import ru.alsatia.reception.addresses.model.api.GetByRectangleBody
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.network.services.CityService

class AddressesViewModel : BaseViewModel() {

    @Inject
    lateinit var city: CityService

    /**
     * Kept private and mutable; observers only see the read-only objekts view below.
     */
    private val objektsLiveData: MutableLiveData<List<Objekt>> = MutableLiveData()
    val objekts: LiveData<List<Objekt>> = objektsLiveData

    init {
        // The safe call skips injection when appComponent is null, and city then throws on first
        // use.
        RecApplication.appComponent?.inject(this)
    }

    fun findAddresses(search: String) {
        val findObjectsBody = FindObjectsBody(search)
        findObjectsBody.limit = ADDRESSES_LIMIT
        city.searchAddresses(findObjectsBody).request { r ->
            setLoading(false)
            // Address search fills from the response's addresses field, while the other two
            // lookups use objekts.
            objektsLiveData.value = r.addresses
        }
    }

    fun findObjects(search: String, category: Category? = null) {
        val findObjectsBody = FindObjectsBody(search, category)
        findObjectsBody.limit = ADDRESSES_LIMIT
        city.searchObjects(findObjectsBody).request { r ->
            setLoading(false)
            objektsLiveData.value = r.objekts
        }
    }

    fun getByRectangle(
        categoryCode: String,
        bounds: LatLngBounds,
        objectCategory: Category? = null,
        district: District? = null
    ) {
        // Argument order matters: the northeast corner goes first, then the southwest, and each
        // corner gives longitude before latitude.
        city.getByRectangle(
            GetByRectangleBody(
                objectCategory,
                categoryCode,
                bounds.northeast.longitude,
                bounds.northeast.latitude,
                bounds.southwest.longitude,
                bounds.southwest.latitude,
                district
            )
        ).request { r ->
            setLoading(false)
            objektsLiveData.value = r.objekts
        }
    }

    companion object {
        /**
         * Caps only the two text searches; the rectangle query sets no limit.
         */
        const val ADDRESSES_LIMIT = 50
    }
}
