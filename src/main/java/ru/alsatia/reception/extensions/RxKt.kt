/*
 * Subscribes to BaseResponse requests on the app's schedulers with optional retry. It turns a
 * nonzero errorCode into an error message. Stream errors go to UiLog with their stack trace before
 * onError runs. The Disposable that is returned is what cancels the request.
 */
package ru.alsatia.reception.extensions

import io.reactivex.Flowable
import io.reactivex.Single

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit

import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.utils.applySchedulersSingle

const val REPEAT_DELAY = 1L

// When infinite, failed requests are retried every REPEAT_DELAY seconds
fun <T> Single<BaseResponse<T>>.subscribeSmart(
    onSuccess: (T) -> Unit,
    onError: (String) -> Unit,
    infinite: Boolean = false
) = this.compose(applySchedulersSingle())
    .retryWhen { retryHandler ->
        retryHandler.flatMap { throwable ->
            if (infinite) {
                // Each timer emission resubscribes to the source Single, so retrying continues for
                // as long as errors keep arriving.
                Flowable.timer(REPEAT_DELAY, TimeUnit.SECONDS)
            } else {
                // Passing the error on ends retrying, so the first failure reaches the error
                // consumer.
                Flowable.error(throwable)
            }
        }
    }
    .subscribe({
        // A null result with errorCode 0 calls neither callback.
        if (it.result != null) {
            onSuccess(it.result)
        } else if (it.errorCode != 0) {
            onError(it.errorMessage ?: "Error ${it.errorCode}")
        }
    }, {
        val errors = StringWriter()
        it?.printStackTrace(PrintWriter(errors))
        UiLog.e("okhttp", it.message.toString(), errors.toString())
        onError(it.message ?: "Unknown error")
    })

fun <T> Single<BaseResponse<T>>.subscribeOnNull(
    onSuccess: () -> Unit,
    onError: (String) -> Unit,
    infinite: Boolean = false
) = this.compose(applySchedulersSingle())
    .retryWhen { retryHandler ->
        retryHandler.flatMap { throwable ->
            if (infinite) {
                Flowable.timer(REPEAT_DELAY, TimeUnit.SECONDS)
            } else {
                Flowable.error(throwable)
            }
        }
    }
    .subscribe({
        // The result is ignored here, and only errorCode chooses the callback.
        if (it.errorCode != 0) {
            onError(it.errorMessage ?: "Error ${it.errorCode}")
        } else {
            onSuccess()
        }
    }, {
        val errors = StringWriter()
        it?.printStackTrace(PrintWriter(errors))
        UiLog.e("okhttp", it.message.toString(), errors.toString())
        onError(it.message ?: "Unknown error")
    })
