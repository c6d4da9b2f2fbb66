package ru.alsatia.reception.network.interceptors

import android.content.Context
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import ru.alsatia.reception.debug.DebugSettingsStorage
import ru.alsatia.reception.network.SessionStorage

/**
 * Adds the session (header and JSON body "session_id") unless the call has "No-Auth", and the
 * contour token (JSON body "token") unless it has "No-Token"; both marker headers are removed.
 * The push token, once known, goes in the header "object_id" (the platform's push registration reads it).
 */
class AuthInterceptor(
        context: Context,
        private val sessionStorage: SessionStorage,
        private val debugSettingsStorage: DebugSettingsStorage
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val session = if (request.header(NO_AUTH) == null) sessionStorage.sessionId else null
        val token = if (request.header(NO_TOKEN) == null) debugSettingsStorage.token.token else null
        val builder = request.newBuilder().removeHeader(NO_AUTH).removeHeader(NO_TOKEN)
        session?.let { builder.header(SESSION_ID, it) }
        sessionStorage.objectId?.let { builder.header(OBJECT_ID, it) }
        val body = request.body()
        if (request.method() == "POST" && body != null && body.contentType()?.subtype() == "json") {
            val json = JsonParser.parseString(Buffer().also { body.writeTo(it) }.readUtf8())
            if (json.isJsonObject) {
                session?.let { json.asJsonObject.addProperty(SESSION_ID, it) }
                token?.let { json.asJsonObject.addProperty(TOKEN, it) }
                builder.post(RequestBody.create(body.contentType(), json.toString()))
            }
        }
        return chain.proceed(builder.build())
    }

    companion object {
        const val NO_AUTH = "No-Auth"
        const val NO_TOKEN = "No-Token"
        const val SESSION_ID = "session_id"
        const val OBJECT_ID = "object_id"
        const val TOKEN = "token"
    }
}
