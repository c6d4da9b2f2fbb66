/*
 * Supplies the address-specific parts of a server-paginated search. Each page request posts a
 * SearchBody of query, category code and offset to findAddresses, and the response's addresses
 * list is what gets shown or counted as empty. Choosing a result hides the list and keyboard, then
 * either warns about missing coordinates or centers the map on the object. When no category is
 * set, it also hands the object to onObjectSelected. getNotFoundStub builds a row with the
 * not-found text and a blank address.
 */
package ru.alsatia.reception.map.search.pagination.masters

import android.widget.Toast
import io.reactivex.Single
import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.basekit.tools.LoaderController
import ru.alsatia.reception.map.fragments.ObjectMapFragment
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.map.search.pagination.model.ObjectsContainer
import ru.alsatia.reception.map.search.pagination.model.SearchBody
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.network.services.ApiService

class CityPaginationAddressMaster(fragment: ObjectMapFragment,
                                  loaderController: LoaderController,
                                  categoryCode: String?,
                                  private val errorCoordinate: Boolean = true,
                                  private val onObjectSelected: ((MpObject) -> Unit)? = null) : ServerPaginationSearchMaster<ObjectsContainer, MpObject>(fragment, loaderController, categoryCode) {

    init {
        RecApplication.appComponent.inject(this)
    }

    override fun getSearchSingle(api: ApiService, query: String, offset: Int): Single<BaseResponse<ObjectsContainer>> {
        return api.findAddresses(getSearchBody(query, offset))
    }

    override fun onSearchCompleted(data: ObjectsContainer) {
        // A null addresses list shows nothing, and isContainerEmpty reports it as empty.
        data.addresses?.let { showData(it) }
    }

    override fun isContainerEmpty(data: ObjectsContainer): Boolean {
        return data.addresses?.isEmpty() ?: true
    }

    override fun onItemClicked(item: MpObject) {
        searchResultsController?.hide()
        hideKeyboard()
        with(item) {
            // With errorCoordinate on, a zero in either coordinate counts as missing. For example,
            // latitude 55.75 with longitude 0.0 gives the toast and no centering. With it off,
            // even 0.0/0.0 is centered.
            if (errorCoordinate && (latitude == 0.0 || longitude == 0.0)) {
                Toast.makeText(context, R.string.no_coordinates, Toast.LENGTH_SHORT).show()
            } else {
                if (fragment is ObjectMapFragment) {
                    (fragment as ObjectMapFragment).centerAt(this)
                }
                resolveVirtual(this)
            }
        }
    }

    override fun getNotFoundStub(): MpObject {
        return MpObject().apply {
            name = context.getString(R.string.search_no_found)
            address = ""
        }
    }

    /**
     * Offset defaults to 0, though the only caller here always passes the paging offset.
     */
    private fun getSearchBody(query: String, offset: Int = 0): SearchBody = SearchBody(query, categoryCode,
            offset = offset)

    private fun resolveVirtual(mpObject: MpObject) {
        // The selection callback fires only for uncategorized searches; with a category code,
        // centering is the only effect.
        if (categoryCode == null) {
            onObjectSelected?.invoke(mpObject)
        }
    }
}
