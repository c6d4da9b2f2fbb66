/*
 * Retrofit interface for the app's main backend calls: uploads, classifiers, map and object
 * lookup, info pages, push registration, videos and extra main-page sections. Each method returns
 * an RxJava Single that emits one parsed reply or an error. Relative paths resolve against the
 * Retrofit base URL, and those replies are wrapped in BaseResponse. The three geocoding calls use
 * absolute URLs on external hosts, carry the "No-Auth" and "No-Token" headers, and are parsed
 * without the envelope.
 */
package ru.alsatia.reception.network.services

import io.reactivex.Single

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.model.api.TemplateBody
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.infopages.models.ThemeInfoBody
import ru.alsatia.reception.mainpage.model.AdditionalMainPageItem
import ru.alsatia.reception.map.google.masters.models.EhpdResponse
import ru.alsatia.reception.map.google.masters.models.FindAddressBody
import ru.alsatia.reception.map.google.masters.models.GetByCoordinatesBody
import ru.alsatia.reception.map.google.masters.models.GetByRectangleBody
import ru.alsatia.reception.map.google.masters.models.GetVirtualBody
import ru.alsatia.reception.map.google.masters.models.MultipleAddressesResponse
import ru.alsatia.reception.map.google.masters.models.MultipleObjectsResponse
import ru.alsatia.reception.map.google.masters.models.SingleObjectResponse
import ru.alsatia.reception.map.google.masters.models.SubwayEntranceBody
import ru.alsatia.reception.map.google.masters.models.egip.EgipGeocodeResponse
import ru.alsatia.reception.map.google.masters.models.egip.EgipRevGeocodeResponse
import ru.alsatia.reception.map.search.pagination.model.DetailsBody
import ru.alsatia.reception.map.search.pagination.model.ObjectsContainer
import ru.alsatia.reception.map.search.pagination.model.SearchBody
import ru.alsatia.reception.map.search.pagination.model.VirtualBody
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.photos.uploader.model.api.UploadPhotoBody
import ru.alsatia.reception.photos.uploader.model.api.UploadPhotoResponse
import ru.alsatia.reception.push.models.RegisterFcmBody
import ru.alsatia.reception.videos.model.VideoRequestBody
import ru.alsatia.reception.videos.model.VideosContainer

interface ApiService {

    @POST("/v0.5/soesg/uploadPhoto")
    fun uploadPhoto(@Body uploadPhotoBody: UploadPhotoBody): Single<BaseResponse<UploadPhotoResponse>>

    /**
     * With the default Any() argument, Gson sends an empty JSON object "{}" as the body. Other
     * methods with the same default work the same way.
     */
    @POST("/v0.5/soesg/getRootIssueCategoryGroup")
    fun getCategoryGroup(@Body body: Any = Any()): Single<BaseResponse<CategoryGroup>>

    /**
     * Shares its endpoint with getDetails below. Each method takes a different DetailsBody class
     * and parses the reply into a different model.
     */
    @POST("/v0.5/gorod/details")
    fun details(@Body detailsBody: DetailsBody): Single<BaseResponse<ObjectsContainer>>

    @POST("/v0.5/soesg/getTemplate")
    fun getTemplate(@Body templateBody: TemplateBody): Single<BaseResponse<TemplateResponse>>

    /**
     * Overloaded with the next method on the same endpoint. The argument's type picks the
     * overload, and with it whether the reply parses as ObjectsContainer or SingleObjectResponse.
     */
    @POST("/v0.5/gorod/getVirtual")
    fun getVirtual(@Body virtualBody: VirtualBody): Single<BaseResponse<ObjectsContainer>>

    @POST("/v0.5/gorod/getVirtual")
    fun getVirtual(@Body getVirtualBody: GetVirtualBody): Single<BaseResponse<SingleObjectResponse>>

    /**
     * The fully qualified name is needed because another DetailsBody is already imported under the
     * short name.
     */
    @POST("/v0.5/gorod/details")
    fun getDetails(@Body detailsBody: ru.alsatia.reception.map.google.masters.models.DetailsBody): Single<BaseResponse<SingleObjectResponse>>

    /**
     * findObjects and findAddresses take the same body and result types and differ only in path.
     */
    @POST("/v0.5/gorod/findObjects")
    fun findObjects(@Body searchBody: SearchBody): Single<BaseResponse<ObjectsContainer>>

    @POST("/v0.5/gorod/findAddresses")
    fun findAddresses(@Body searchBody: SearchBody): Single<BaseResponse<ObjectsContainer>>

    @POST("/v0.5/gorod/getByCoordinates")
    fun getByCoordinates(@Body getByCoordinatesBody: GetByCoordinatesBody): Single<BaseResponse<SingleObjectResponse>>

    @POST("/v0.5/gorod/getSubwayEntrance")
    fun getSubwayEntrance(@Body subwayEntranceBody: SubwayEntranceBody): Single<BaseResponse<MultipleObjectsResponse>>

    @POST("/v0.5/gorod/findAddressByCoords")
    fun findAddressByCoords(@Body findAddressBody: FindAddressBody): Single<BaseResponse<MultipleAddressesResponse>>

    @POST("/v0.5/gorod/getByRectangle")
    fun getByRectangle(@Body getByRectangleBody: GetByRectangleBody): Single<BaseResponse<MultipleObjectsResponse>>

    /**
     * The only call outside the versioned prefix. By default it sends a RegisterFcmBody built with
     * its no-argument constructor.
     */
    @POST("/platform")
    fun registerFcm(@Body body: RegisterFcmBody = RegisterFcmBody()): Single<BaseResponse<Any>>

    /**
     * The type segment is appended straight after "get", so type "About" posts to
     * /v0.5/gorodinfo/getAbout. The page arrives as a String result.
     */
    @POST("/v0.5/gorodinfo/get{type}")
    fun getInfoPage(@Path("type") type: String, @Body body: Any = Any()): Single<BaseResponse<String>>

    /**
     * The method name differs from the endpoint it calls, getIdeasTrends.
     */
    @POST("/v0.5/idea/getIdeasTrends")
    fun getIdeasDirections(@Body body: Any = Any()): Single<BaseResponse<ArrayList<Direction>>>

    @POST("/v0.5/gorodinfo/getThemeInfo")
    fun getThemeInfo(@Body themeInfoBody: ThemeInfoBody): Single<BaseResponse<String>>

    /**
     * The parameter named lat is sent as query "x" and lng as "y". The defaults fill in the
     * language, the format and both spatial reference codes. Because the URL is absolute, Retrofit
     * ignores the base URL for this call.
     */
    @Headers("No-Auth: 1", "No-Token: 1")
    @GET("http://ehpd.mos.ru/services/publish/getAddress")
    fun getAddressEhpd(
            @Query("x") lat: Double,
            @Query("y") lng: Double,
            @Query("lang") lang: String = "ru",
            @Query("format") format: String = "mobile",
            @Query("spatialOut") spatialOut: String = "EPSG:4326",
            @Query("spatialIn") spatialIn: String = "EPSG:4326"
    ): Single<EhpdResponse>

    /**
     * The query parameters fixed in the URL are kept, and location and distance are appended to
     * them. location is a String, so the caller formats the coordinates.
     */
    @Headers("No-Auth: 1", "No-Token: 1")
    @GET("http://api.atlas.mos.ru/arcgis/rest/services/Basemaps/locator/GeocodeServer/reverseGeocode?outSR=4326&f=pjson")
    fun egipRevGeocode(
            @Query("location") location: String,
            @Query("distance") distance: Int
    ): Single<EgipRevGeocodeResponse>

    /**
     * The free-text address goes into the SingleLine query parameter, which Retrofit URL-encodes.
     */
    @Headers("No-Auth: 1", "No-Token: 1")
    @GET("http://api.atlas.mos.ru/arcgis/rest/services/Basemaps/locator/GeocodeServer/findAddressCandidates?outFields=*&f=pjson")
    fun egipGeocode(@Query("SingleLine") address: String): Single<EgipGeocodeResponse>

    /**
     * Videos are fetched through the banner endpoint.
     */
    @POST("/v0.5/banner/get")
    fun getVideos(@Body videoRequestBody: VideoRequestBody): Single<BaseResponse<VideosContainer>>

    /**
     * Sends an empty body and expects a list of main-page items as the result.
     */
    @POST("/v0.5/settings/getAdditionalSections")
    fun getAdditionalSections(@Body body: Any = Any()): Single<BaseResponse<ArrayList<AdditionalMainPageItem>>>
}
