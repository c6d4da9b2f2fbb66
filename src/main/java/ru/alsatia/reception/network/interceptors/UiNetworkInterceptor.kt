/*
 * Logs each OkHttp call into a list shared by all instances, which networkEvents copies for
 * reading; the call itself passes through unchanged.
 */
package ru.alsatia.reception.network.interceptors

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import ru.alsatia.reception.debug.uilog.UiLogEvent

/**
 * Records each call (request line, status, request and response bodies) for the debug network log.
 */
class UiNetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val message = "${request.method()} ${request.url()}"
        // With no body this is null, and the string templates below then print the word null.
        val requestBody = request.body()?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() }
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            events.add(UiLogEvent(message, e.toString(), "$requestBody", true))
            // A failure is logged with the exception text in place of a status, then rethrown to
            // the caller.
            throw e
        }
        // peekBody reads a copy, so the returned response stays readable by the caller.
        val responseBody = response.peekBody(Long.MAX_VALUE).string()
        events.add(UiLogEvent(message, "${response.code()}", "$requestBody\n\n$responseBody", !response.isSuccessful))
        return response
    }

    companion object {
        private val events = CopyOnWriteArrayList<UiLogEvent>()

        val networkEvents: List<UiLogEvent>
            get() = ArrayList(events)
    }
}
