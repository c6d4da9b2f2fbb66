/*
 * Pages through the server's search results for map objects, sending the query together with the
 * category, subcategory and district filter, and turns a tapped result into a selected object.
 * Selecting is a chain of steps: a small area lookup refreshes the object's data, then onSelected
 * either passes it straight to onObjectSelected or first requests its details, and
 * onDetailsObtained makes the final choice. Whether coordinates are kept depends on whether
 * categoryCode appears in WizardFragmentObject.CATS_WITHOUT_COORDS. When externalListener is set,
 * it receives the query text in place of the server search.
 */
package ru.alsatia.reception.map.search.pagination.masters

import androidx.fragment.app.Fragment

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.basekit.tools.LoaderController
import ru.alsatia.reception.basekit.tools.h
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.google.masters.models.GetByRectangleBody
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.map.search.pagination.model.DetailsBody
import ru.alsatia.reception.map.search.pagination.model.ObjectsContainer
import ru.alsatia.reception.map.search.pagination.model.SearchBody
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject

class ObjectPaginationSearchMaster(
        fragment: Fragment,
        loaderController: LoaderController,
        categoryCode: String?,
        private val subcategoryId: String?,
        private val categoryObject: Category?,
        private val onObjectSelected: ((MpObject) -> Unit)? = null
) : ServerPaginationSearchMaster<ObjectsContainer, MpObject>(fragment, loaderController, categoryCode) {

    var district: District? = null
    /**
     * When set, this gets every query and an empty string on close, and it stops the server search
     * from running.
     */
    var externalListener: ((String) -> Unit)? = null

    init {
        RecApplication.appComponent.inject(this)
    }

    override fun getSearchSingle(api: ApiService, query: String, offset: Int): Single<BaseResponse<ObjectsContainer>> {
        return api.findObjects(getSearchBody(query, subcategoryId, offset))
    }

    override fun onSearchCompleted(data: ObjectsContainer) {
        data.objects?.let(::showData)
    }

    override fun shouldSearch(query: String): Boolean {
        externalListener?.invoke(query)
        // The search runs only when no listener is set, so the listener takes the query instead of
        // the server.
        return externalListener == null
    }

    override fun onItemClicked(item: MpObject) {
        searchResultsController?.hide()
        hideKeyboard()
        selectObject(item)
    }

    // Looks the object up in a small area around its coordinates to get its full data
    private fun selectObject(obj: MpObject) {
        // The box spans 0.01 degrees each way around the object: for longitude 37.60 and latitude
        // 55.75, it goes from 37.61/55.76 down to 37.59/55.74.
        api.getByRectangle(GetByRectangleBody(
                categoryObject, categoryCode, obj.longitude + .01, obj.latitude + .01, obj.longitude - .01, obj.latitude - .01
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (_, data) ->
                    val objs = data?.objects
                    if (objs == null) {
                        onSelected(obj)
                        return@subscribe
                    }
                    // The fresh copy with the same id is preferred. The tapped object itself is
                    // used when the area has no objects, when no match is found, or when the
                    // request fails.
                    objs
                            .find { it.id == obj.id }
                            ?.run { onSelected(this) } ?: onSelected(obj)
                }, {
                    onSelected(obj)
                })
    }

    private fun onSelected(obj: MpObject) {
        // An object outside metro categories with nonzero latitude and longitude is selected at
        // once. A zero coordinate, or any metro object, goes through the details request instead.
        if (obj.latitude != 0.0 && obj.longitude != 0.0 && !isMetroCategory()) {
            // Categories that don't use coordinates get them cleared to 0.0 before the object is
            // passed on.
            if (!shouldAddCoords()) {
                obj.latitude = 0.0
                obj.longitude = 0.0
            }
            onObjectSelected?.invoke(obj)
        } else {
            getDetailsObject(obj)
        }
    }

    override fun isContainerEmpty(data: ObjectsContainer): Boolean = data.objects?.isEmpty() ?: true

    override fun getNotFoundStub(): MpObject = MpObject().apply {
        name = context.getString(R.string.search_no_found)
        address = ""
    }

    private fun getDetailsObject(item: MpObject) {
        showLoader()
        api.details(getDetailsBody(item)).subscribeSmart({
            hideLoader()
            // A response without an object selects nothing, while a failed request still passes on
            // the original item.
            it.obj?.let {
                onDetailsObtained(item, it)
            }
        }, {
            hideLoader()
            onObjectSelected?.invoke(item)
        })
    }

    private fun onDetailsObtained(oldItem: MpObject, newItem: MpObject) {
        // Coordinates from the details response are copied onto the tapped object only for
        // categories that use coordinates.
        if (shouldAddCoords()) {
            oldItem.latitude = newItem.latitude
            oldItem.longitude = newItem.longitude
        }
        if (isMetroCategory() && !newItem.isActive) {
            h.showMsg(context, R.string.station_closed)
        } else if (oldItem.latitude != 0.0 && oldItem.longitude != 0.0 || isTransportRoute(newItem) || !shouldAddCoords()) {
            onObjectSelected?.invoke(oldItem)
        } else {
            h.showMsg(context, R.string.no_posible_shose_object)
        }
    }

    private fun isTransportRoute(item: MpObject?): Boolean {
        return item?.category?.id == TRANSPORT_CODE
    }


    private fun getSearchBody(
            query: String,
            subcategoryId: String?,
            offset: Int = 0): SearchBody {
        // A category id is sent only for codes starting with "soc_", taken from subcategoryId as
        // an integer, or 0 when it is null.
        val categoryId = if (categoryCode?.startsWith("soc_") == true) Category(subcategoryId?.toInt() ?: 0) else null
        return SearchBody(query, categoryCode, categoryId, DynamicParams.init(district?.toJSONObject()), offset = offset)
    }

    private fun getDetailsBody(item: MpObject): DetailsBody = DetailsBody(item.id, item.unom)

    override fun onClose(): Boolean {
        // The listener gets an empty string on close so it can reset its own filtering.
        externalListener?.invoke("")
        return super.onClose()
    }

    private fun isMetroCategory(): Boolean {
        return categoryCode?.startsWith("metro_") == true
    }

    private fun shouldAddCoords(): Boolean {
        if (categoryCode == null) {
            return false
        }
        // Returns false for a missing category code or a code listed among the categories without
        // coordinates.
        for (i in WizardFragmentObject.CATS_WITHOUT_COORDS) {
            if (i == categoryCode) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Compared with an object's category id to spot transport routes, which may be selected
         * without coordinates.
         */
        const val TRANSPORT_CODE = 20308
    }

}
