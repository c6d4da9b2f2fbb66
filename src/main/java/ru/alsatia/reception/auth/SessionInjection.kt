/*
 * A response hook named unauthorized reads errorCode from either JSON type. When the code is 114
 * or 401 and the user is authorized, it clears the stored session and opens the auth screen. Both
 * act overrides pass into the private act method.
 */
package ru.alsatia.reception.auth

import android.content.Context
import com.google.gson.JsonObject
import javax.inject.Inject
import org.json.JSONObject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.auth.activities.AuthActivity
import ru.alsatia.reception.basekit.tools.objBuilder.HelperObj
import ru.alsatia.reception.mosnetwork.api.Injection
import ru.alsatia.reception.network.SessionStorage

class SessionInjection : Injection(NAME, null) {

    @Inject
    lateinit var applicationContext: Context
    @Inject
    lateinit var sessionStorage: SessionStorage

    init {
        // The double-bang throws if the app component is not yet built.
        RecApplication.appComponent!!.inject(this)
    }

    override fun act(response: JSONObject) {
        // optInt gives 0 for a missing errorCode, and 0 is not in the list, so nothing happens.
        act(response.optInt("errorCode"))
    }
    override fun act(response: JsonObject) {
        act(HelperObj.getInt(response, "errorCode"))
    }

    private fun act(errorCode: Int) {
        if (errorCode in ERRORS_UNAUTHORIZED) {
            // When storage already reports no authorization, the response is ignored and the auth
            // screen is not launched.
            if (sessionStorage.isAuthorized) {
                sessionStorage.sessionId = null
                AuthActivity.launch(applicationContext)
            }
        }
    }

    companion object {
        private const val NAME = "unauthorized"
        private val ERRORS_UNAUTHORIZED = arrayListOf(114, 401)
    }

}
