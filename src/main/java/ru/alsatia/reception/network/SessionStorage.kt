/*
 * Keeps the app's session state in the private preferences file "session", and every property
 * reads straight from the preferences. Setters write with apply(), which updates the in-memory
 * values at once, so a read right after a set sees the new value.
 */
package ru.alsatia.reception.network

import android.content.Context
import java.util.UUID

class SessionStorage(context: Context) {

    private val prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * On first read a random UUID is stored, and later reads return it while it stays stored.
     */
    val guid: String
        get() = prefs.getString(KEY_GUID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_GUID, it).apply() }

    /**
     * Setting null removes the key, so the getter returns null again.
     */
    var objectId: String?
        get() = prefs.getString(KEY_OBJECT_ID, null)
        set(value) = prefs.edit().putString(KEY_OBJECT_ID, value).apply()

    var sessionId: String?
        get() = prefs.getString(KEY_SESSION_ID, null)
        set(value) = prefs.edit().putString(KEY_SESSION_ID, value).apply()

    /**
     * An empty string counts as not authorized, like null.
     */
    val isAuthorized: Boolean
        get() = !sessionId.isNullOrEmpty()

    var tutorialPassed: Boolean
        get() = prefs.getBoolean(KEY_TUTORIAL_PASSED, false)
        set(value) = prefs.edit().putBoolean(KEY_TUTORIAL_PASSED, value).apply()

    var sentMessagesAppearance: Int
        get() = prefs.getInt(KEY_SENT_MESSAGES_APPEARANCE, 0)
        set(value) = prefs.edit().putInt(KEY_SENT_MESSAGES_APPEARANCE, value).apply()

    companion object {
        const val NAME = "session"
        private const val KEY_GUID = "guid"
        private const val KEY_OBJECT_ID = "object_id"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_TUTORIAL_PASSED = "tutorial_passed"
        private const val KEY_SENT_MESSAGES_APPEARANCE = "sent_messages_appearance"
    }
}
