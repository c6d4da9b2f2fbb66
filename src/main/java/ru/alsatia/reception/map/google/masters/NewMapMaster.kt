/*
 * Base class for the map masters, which hold a map, an optional category code and a callback run
 * on the selected object. Subclasses register their subscriptions in a shared disposable set,
 * which onDestroy releases. Errors go through onErrorOccurred: each one is logged, then passed to
 * the UI callback if one is set. Connection failures reach the UI as a localized message instead
 * of the raw text.
 */
package ru.alsatia.reception.map.google.masters

import android.content.Context
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.alsatia.reception.R
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.tools.statistics.Stats

abstract class NewMapMaster(
    protected val map: ReceptionMap,
    val categoryCode: String?,
    protected val onObjectSelected: MpObject.() -> Unit,
) {

    companion object {
        const val TAG = "map master"
        const val UNABLE_TO_RESOLVE_PREFIX = "Unable to"
    }

    /**
     * Both lateinit fields must be injected before use; reading applicationContext before
     * injection throws.
     */
    @Inject
    lateinit var applicationContext: Context
    @Inject
    lateinit var api: ApiService

    open var onUiErrorOccurred: ((String) -> Unit)? = null

    var isSelectablePolygon = true
    var isSelectableInObjectPolygon: Boolean = false

    /**
     * Once disposed by onDestroy, RxJava disposes any later additions immediately.
     */
    protected val compositeDisposable = CompositeDisposable()

    init {
        Stats.log("create map master", JsonObject().apply {
            addProperty("instance", this@NewMapMaster.javaClass.simpleName)
        })
    }

    open fun onDestroy() {
        compositeDisposable.dispose()
    }

    protected open fun onErrorOccurred(errorMessage: String) {
        UiLog.e(TAG, "${this.javaClass.simpleName}: $errorMessage")

        onUiErrorOccurred?.run {
            var msg = errorMessage
            // Only messages that begin with "Unable to" are swapped for the string resource; all
            // others reach the UI unchanged.
            if (msg.startsWith(UNABLE_TO_RESOLVE_PREFIX)) {
                msg = applicationContext.getString(R.string.unable_to_connect_server)
            }
            invoke(msg)
        }
    }

    /**
     * The base check accepts any non-null object, and subclasses can override it.
     */
    open fun isObjectValid(mpObject: MpObject?): Boolean {
        return mpObject != null
    }

}
