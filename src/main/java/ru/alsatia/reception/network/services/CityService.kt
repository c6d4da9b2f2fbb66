/*
 * Retrofit interface for city data: subway scheme, objects in a rectangle, object and address
 * search, regions and object categories. Three of its paths are also declared in ApiService, but
 * with body and response classes from the addresses package. The same endpoint is therefore parsed
 * into different models depending on which interface a caller uses.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

import ru.alsatia.reception.addresses.model.api.FindObjectsBody
import ru.alsatia.reception.addresses.model.api.GetByRectangleBody
import ru.alsatia.reception.addresses.model.api.ObjectsResponse
import ru.alsatia.reception.evaluate.categories.model.api.GetObjectCategoryListBody
import ru.alsatia.reception.evaluate.categories.model.api.ObjectCategoryListResponse
import ru.alsatia.reception.map.metro.model.api.MetroBody
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.regions.models.api.RegionsBody
import ru.alsatia.reception.regions.models.api.RegionsResponse

interface CityService {

    /**
     * The result type is Any, so Gson builds generic maps, lists and primitives that the caller
     * must take apart itself.
     */
    @POST("/v0.5/gorod/getSubwayScheme")
    fun getSubwayScheme(@Body metroBody: MetroBody): Single<BaseResponse<Any>>

    @POST("/v0.5/gorod/getByRectangle")
    fun getByRectangle(@Body getByRectangleBody: GetByRectangleBody): Single<BaseResponse<ObjectsResponse>>

    @POST("/v0.5/gorod/findObjects")
    fun searchObjects(@Body findObjectsBody: FindObjectsBody): Single<BaseResponse<ObjectsResponse>>

    /**
     * Shares FindObjectsBody and ObjectsResponse with searchObjects and differs only in path.
     */
    @POST("/v0.5/gorod/findAddresses")
    fun searchAddresses(@Body findObjectsBody: FindObjectsBody): Single<BaseResponse<ObjectsResponse>>

    @POST("/v0.5/gorod/getRegions")
    fun getRegions(@Body regionsBody: RegionsBody): Single<BaseResponse<RegionsResponse>>

    /**
     * Returns the category list wrapped in ObjectCategoryListResponse.
     */
    @POST("/v0.5/gorod/getObjectCategoryList")
    fun getObjectsCategoryLst(@Body getObjectCategoryListBody: GetObjectCategoryListBody): Single<BaseResponse<ObjectCategoryListResponse>>
}
