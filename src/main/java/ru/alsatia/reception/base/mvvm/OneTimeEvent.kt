package ru.alsatia.reception.base.mvvm

/**
 * One time event
 */
class OneTimeEvent<T>(private val content: T) {
    @Suppress("PropertyName")
    private var handled = false

    /**
     * Get value for one time event
     */
    val value: T?
        get() =
            if (handled)
                null
            else {
                // Only the first read returns the content; later reads give null.
                // valueWithoutHandling reads it without consuming it.
                handled = true

                content
            }

    /**
     * Get value for one time event without event handling
     */
    val valueWithoutHandling: T
        get() = content

    /**
     * Mark event as handled
     */
    fun handle() {
        handled = true
    }
}
