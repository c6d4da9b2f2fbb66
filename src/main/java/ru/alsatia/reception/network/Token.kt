package ru.alsatia.reception.network

/**
 * Server contour; the token is sent to the server with each call.
 */
enum class Token(val token: String) {
    PRODUCTION("production"),
    UAT("uat"),
    DEBUG("debug")
}
