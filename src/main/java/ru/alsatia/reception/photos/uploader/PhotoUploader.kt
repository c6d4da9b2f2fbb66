/*
 * Uploads a mix of local photo paths and remote URLs and reports, for each input path, the URL it
 * is stored at. Paths starting with "http" are cached as their own URL. Local paths that the cache
 * lacks are Base64-encoded inside one Single and posted in a single request. The cache lives as
 * long as the instance, so a path uploaded once is not sent again on later calls. isUploading and
 * disposable track the chain in flight, which cancel disposes.
 */
package ru.alsatia.reception.photos.uploader

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.photos.uploader.model.UploadedPhoto
import ru.alsatia.reception.photos.uploader.model.api.UploadData
import ru.alsatia.reception.photos.uploader.model.api.UploadPhotoBody
import ru.alsatia.reception.photos.uploader.model.api.UploadPhotoResponse

class PhotoUploader {

    companion object {
        const val TAG = "uploader"
    }

    @Inject
    lateinit var api: ApiService

    private var disposable: Disposable? = null

    var onNotUploadedListener: ((error: String) -> Unit)? = null

    var isUploading: Boolean = false
        private set

    /**
     * Maps each input path to its remote URL; remote inputs map to themselves.
     */
    private val uploadedPhotosCache: HashMap<String, String> = hashMapOf()

    init {
        // Injection fills api here, so the app component must exist before any PhotoUploader is
        // built.
        RecApplication.appComponent.inject(this)
    }

    /**
     * Upload list of photos to server from [paths]
     */
    fun upload(paths: List<String>, onUploaded: (list: List<UploadedPhoto>) -> Unit) {
        isUploading = true

        val alreadyUploaded: List<String> = paths.filter { it.startsWith("http") }
        alreadyUploaded.forEach {
            uploadedPhotosCache[it] = it
        }
        val photosToUpload = paths.filter { !uploadedPhotosCache.containsKey(it) }
        // When there is nothing new to send, the result comes from the cache at once, with no
        // network call.
        if (photosToUpload.isEmpty()) {
            isUploading = false
            val uploadedPhotos = createResultList(paths)
            onUploaded(uploadedPhotos)
            return
        }
        disposable = convertToBase64(photosToUpload)
            .flatMap {
                uploadPhotos(it)
            }
            .subscribeSmart(
                { response ->
                    isUploading = false
                    var index = 0
                    response.files.forEach {
                        // Returned files are paired with photosToUpload by position, so the i-th
                        // URL is taken to belong to the i-th path sent.
                        uploadedPhotosCache[photosToUpload[index]] = it.url
                        index++
                    }
                    // The result is built from the full input list, so earlier and remote paths
                    // keep their original order among the new ones.
                    val uploadedPhotos = createResultList(paths)
                    onUploaded(uploadedPhotos)
                },
                { error ->
                    isUploading = false
                    UiLog.e(TAG, "Error during uploading: $error")
                    onNotUploadedListener?.invoke(error)
                }
            )
    }

    fun cancel() {
        disposable?.dispose()
        // Clearing the reference makes a repeated cancel do nothing.
        disposable = null
    }

    /**
     * Upload photos as one request to server
     * @param photosBase64 Converted to base64 photos to upload
     */
    private fun uploadPhotos(photosBase64: List<String>): Single<BaseResponse<UploadPhotoResponse>> {
        val request = UploadPhotoBody(ArrayList(photosBase64.map { UploadData(it) }))
        return api.uploadPhoto(request)
    }

    /**
     * Convert all photos to base64 and prepare for uploading
     * @param photos List of photos to convert
     */
    private fun convertToBase64(photos: List<String>): Single<List<String>> {
        // fromCallable defers the decoding and encoding until subscription, and an exception
        // thrown there becomes the Single's error.
        return Single.fromCallable {
            photos.map {
                getBase64FromPhoto(it)
            }
        }
    }

    /**
     * Create result list from [photos] with already uploaded items
     */
    private fun createResultList(photos: List<String>): List<UploadedPhoto> {
        // Paths absent from the cache are dropped, so the result can be shorter than the input.
        // For example, a remote URL u and an uploaded local path p give the pairs (u, u) and (p,
        // returned URL).
        return photos
            .filter { uploadedPhotosCache.containsKey(it) }
            .map { UploadedPhoto(it, uploadedPhotosCache[it]!!) }
    }
}
