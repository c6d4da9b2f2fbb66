/*
 * Holds the fields of an idea form and turns them into a create or save-draft request. Callers set
 * the fields, then call sendIdea or saveAsDraft. Both first upload photosPaths through
 * photoUploader, then in its callback build attributes, hash them and post a CreatingIdeaBody,
 * reporting through ideaSent or draftSaved. loadDraft fetches drafts and publishes the matching
 * one on draft.
 */
package ru.alsatia.reception.mayor.newidea

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLng

import javax.inject.Inject

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.basekit.tools.h
import ru.alsatia.reception.mayor.model.api.GetIdeasBody
import ru.alsatia.reception.mayor.newidea.model.CrazyAttribute
import ru.alsatia.reception.mayor.newidea.model.api.CreatingIdeaBody
import ru.alsatia.reception.mayor.newidea.model.api.IdeaSentResponse
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.network.services.IdeaService
import ru.alsatia.reception.photos.uploader.PhotoUploader
import ru.alsatia.reception.photos.uploader.model.UploadedPhoto
import ru.alsatia.reception.regions.models.Region

class IdeasCreatingViewModel : BaseViewModel() {

    companion object {
        const val ATTR_NAME = "NAME"
        const val ATTR_REGION = "REGION"
        const val ATTR_DISTRICT = "DISTRICT"
        const val ATTR_LATITUDE = "LATITUDE"
        const val ATTR_LONGITUDE = "LONGITUDE"
        const val ATTR_ADDRESS = "ADDRESS"
        const val ATTR_PLACE = "PLACE"
        const val ATTR_PHOTO = "PHOTO"
        const val ATTR_DESCRIPTION = "DESCRIPTION"

        const val PLACE_MOSCOW = 101
        const val PLACE_DISTRICT = 102
        const val PLACE_ADDRESS = 103

        /**
         * Page size for loadDraft; a draft outside the 50 returned is not found.
         */
        const val DRAFTS_LIMIT = 50

    }

    @Inject
    lateinit var ideaService: IdeaService

    var name: String? = null
    var description: String? = null
    var region: Region? = null
    var subregion: Region? = null
    var address: String? = null
    var latLng: LatLng? = null
    var photosPaths: List<String> = listOf()

    var avatar: String? = null

    /**
     * Passed unchanged into every CreatingIdeaBody; loadDraft does not set it.
     */
    var draftId: String? = null

    private val draftLiveData = MutableLiveData<Issue>()
    val draft: LiveData<Issue>
        get() = draftLiveData

    internal val ideaSentLiveData = MutableLiveData<IdeaSentResponse>()
    val ideaSent: LiveData<IdeaSentResponse>
            get() = ideaSentLiveData

    internal val draftSavedLiveData = MutableLiveData<Boolean>()
    val draftSaved: LiveData<Boolean>
        get() = draftSavedLiveData

    private val photoUploader = PhotoUploader()

    init {
        // ideaService is lateinit, so it must be injected here before loadDraft, sendIdea or
        // saveAsDraft runs; a null appComponent skips injection.
        RecApplication.appComponent?.inject(this)

        photoUploader.onNotUploadedListener = {
            onErrorOccurred(applicationContext.getString(R.string.photos_not_uploaded))
        }
    }

    fun loadDraft(draftId: String) {
        val request = GetIdeasBody()
        request.limit = DRAFTS_LIMIT

        ideaService.getDrafts(request).request { response ->
            val foundDraft = response.issues.find { it.id == draftId }
            // find returns null when no fetched draft has the id, so draft is then set to null.
            draftLiveData.value = foundDraft
            setLoading(false)
        }
    }

    fun sendIdea(categoryCode: String) {

        setLoading(true)

        // Attributes are built inside the upload callback, so they read the fields as they are
        // when uploading finishes and use the uploaded photos' urls rather than local paths.
        photoUploader.upload(photosPaths) { uploadedPhotos ->

            val attributes: ArrayList<CrazyAttribute> = buildAttributes(uploadedPhotos)

            val hash = hash(attributes)

            val request = CreatingIdeaBody(categoryCode, avatar, hash, attributes, draftId)
            ideaService.sendIdea(request).request {
                setLoading(false)
                ideaSentLiveData.value = it
            }
        }
    }

    fun saveAsDraft(categoryCode: String) {

        setLoading(true)

        photoUploader.upload(photosPaths) { uploadedPhotos ->

            val attributes: ArrayList<CrazyAttribute> = buildAttributes(uploadedPhotos)

            val hash = hash(attributes)

            val request = CreatingIdeaBody(categoryCode, avatar, hash, attributes, draftId)
            ideaService.saveDraft(request).request {
                setLoading(false)
                // Posts true whatever the response holds; the response value is not read.
                draftSavedLiveData.value = true
            }
        }
    }

    private fun buildAttributes(uploadedPhotos: List<UploadedPhoto>): ArrayList<CrazyAttribute> {

        val attributes: ArrayList<CrazyAttribute> = arrayListOf()

        // Skips only null values; an empty string, such as a blank name, is still added.
        fun addIfNotEmpty(value: Any?, id: String) {
            value?.let { attributes.add(CrazyAttribute(id, it)) }
        }

        name?.let { addIfNotEmpty(it, ATTR_NAME) }
        region?.let { addIfNotEmpty(it.id, ATTR_REGION) }
        subregion?.let { addIfNotEmpty(it.id, ATTR_DISTRICT) }
        address?.let { addIfNotEmpty(it, ATTR_ADDRESS) }
        latLng?.let { addIfNotEmpty(it.latitude, ATTR_LATITUDE) }
        latLng?.let { addIfNotEmpty(it.longitude, ATTR_LONGITUDE) }
        description?.let { addIfNotEmpty(it, ATTR_DESCRIPTION) }

        // A region (with or without a subregion) wins over address, and an empty address gives
        // PLACE_MOSCOW.
        val place = when {
            region != null -> PLACE_DISTRICT
            // Example: with region null and address "Tverskaya 1", the result is PLACE_ADDRESS
            // (103). With a region set, the result is PLACE_DISTRICT (102) even if an address is
            // also set.
            address?.isNotEmpty() == true -> PLACE_ADDRESS
            else -> PLACE_MOSCOW
        }
        // place is a non-null Int, so this attribute is always present, even when no other field
        // is set.
        addIfNotEmpty(place, ATTR_PLACE)

        if (uploadedPhotos.isNotEmpty()) {
            // All photo urls form one attribute whose value is a list, in the order of
            // uploadedPhotos.
            addIfNotEmpty(uploadedPhotos.map { it.url }, ATTR_PHOTO)
        }

        return attributes
    }

    /**
     * The input is the attribute list's string form followed by the current time in milliseconds,
     * so identical attributes give different input on each call.
     */
    internal fun hash(attributes: List<CrazyAttribute>): String =
            h.md5("$attributes${System.currentTimeMillis()}")
}
