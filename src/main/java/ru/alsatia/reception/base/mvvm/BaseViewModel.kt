package ru.alsatia.reception.base.mvvm

import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import ru.alsatia.reception.R
import ru.alsatia.reception.extensions.subscribeOnNull
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.model.api.BaseResponse

/**
 * Base ViewModel implementation
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * Application context injection
     */
    @Inject
    lateinit var applicationContext: Context

    private val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Error notification live data
     *
     * Only the first error will be excepted to pass to all observers
     */
    private val errorLiveData = MutableLiveData<OneTimeEvent<String>>()

    /**
     * Error notification live data
     *
     * Only the first error will be excepted to pass to all observers
     */
    val error: LiveData<OneTimeEvent<String>>
        get() = errorLiveData

    /**
     * Loading indicator live data
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Loading indicator live data
     */
    val loading: LiveData<Boolean>
        get() = loadingLiveData

    /**
     * Add this disposable to the disposables collection
     */
    protected fun Disposable.addToDisposables() {
        disposable.add(this)
    }

    @JvmName("addDisposable")
    protected fun addToDisposables(d: Disposable) = d.addToDisposables()

    /**
     * @param errorMessage error message
     */
    protected fun onErrorOccurred(errorMessage: String) {
        // Loading is cleared before the error is published, so observers never see an error while
        // the indicator is still on.
        isLoading = false
        // LiveData redelivers its last value to new observers; wrapping it in OneTimeEvent lets
        // that replay be recognised as already shown.
        errorLiveData.value = OneTimeEvent(convertErrorMessage(errorMessage))
    }

    /**
     * Execute request
     *
     * @receiver request single
     * @param onePerTime is only one request is possible to execute at a time
     * @param onSuccess callback on success
     */
    protected fun <T> Single<BaseResponse<T>>.request(onePerTime: Boolean = false, onSuccess: (T) -> Unit) {
        // A request is dropped, not queued, while the loading flag is set, so a repeated tap
        // cannot start a second request.
        if (onePerTime && isLoading)
            return

        isLoading = true
        subscribeSmart(onSuccess, ::onErrorOccurred).addToDisposables()
    }

    /**
     * Execute request
     *
     * @receiver request single
     * @param onePerTime is only one request is possible to execute at a time
     * @param onSuccess callback on success
     */
    protected fun <T> Single<BaseResponse<T>>.requestNullable(onePerTime: Boolean = false, onSuccess: () -> Unit) {
        if (onePerTime && isLoading)
            return

        isLoading = true
        subscribeOnNull(onSuccess, ::onErrorOccurred).addToDisposables()
    }

    /** Executes [request]; with [putLoadingState] the loading state is set first. */
    @JvmName("requestWith")
    protected fun <T> request(request: Single<BaseResponse<T>>, putLoadingState: Boolean = true, onSuccess: (T) -> Unit) {
        if (putLoadingState) isLoading = true
        request.subscribeSmart(onSuccess, ::onErrorOccurred).addToDisposables()
    }

    @JvmName("requestNullableWith")
    protected fun <T> requestNullable(request: Single<BaseResponse<T>>, showProgress: Boolean = true, onSuccess: () -> Unit) {
        if (showProgress) isLoading = true
        request.subscribeOnNull(onSuccess, ::onErrorOccurred).addToDisposables()
    }

    /**
     * @see ViewModel
     */
    @CallSuper
    override fun onCleared() {
        super.onCleared()

        // Disposing every tracked subscription stops callbacks from writing to live data after the
        // ViewModel is cleared.
        disposable.dispose()
    }

    /**
     * @param errorMessage error message
     *
     * @return converted error message
     */
    private fun convertErrorMessage(errorMessage: String) =
        if (!::applicationContext.isInitialized)
            /**
             * Without an injected context, no resource can be loaded, so the raw message is passed
             * through.
             */
            errorMessage
        else
            ERROR_MESSAGE_CONVERSION.filterKeys {
                // Keys match by prefix, e.g. "Unable to resolve host ..." becomes the
                // unable_to_connect_server string; the first matching key wins.
                errorMessage.startsWith(it)
            }.values.firstOrNull()?.let {
                applicationContext.getString(it)
            } ?: errorMessage

    /**
     * @get loading state
     * @set loading state
     */
    var isLoading: Boolean
        get() = loadingLiveData.value == true
        set(value) {
            // LiveData.setValue must run on the main thread.
            loadingLiveData.value = value
        }

    @JvmName("isLoadingState")
    fun isLoading() = isLoading

    @JvmName("setLoadingState")
    fun setLoading(value: Boolean) {
        isLoading = value
    }

    companion object {
        /**
         * Error message to resource conversion
         */
        private val ERROR_MESSAGE_CONVERSION: Map<String, Int> = mapOf(
            "Unable to resolve" to R.string.unable_to_connect_server
        )
    }
}
