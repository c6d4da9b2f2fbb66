/*
 * Resolves which backend Token the app uses. Release and support builds are pinned to production
 * and UAT builds to UAT. Other builds read a choice persisted in private shared preferences.
 */
package ru.alsatia.reception.debug

import android.content.Context
import android.content.SharedPreferences

import ru.alsatia.reception.network.Token
import ru.alsatia.reception.utils.isRelease
import ru.alsatia.reception.utils.isSupport
import ru.alsatia.reception.utils.isUat

class DebugSettingsStorage(private val context: Context) {

    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(NAME, Context.MODE_PRIVATE) }

    /**
     * The stored value is the enum ordinal, so reordering Token changes which entry a saved
     * position selects. With nothing stored, DEBUG is used.
     */
    var token: Token
        get() = when {
            isRelease() || isSupport() -> Token.PRODUCTION
            isUat() -> Token.UAT
            else -> Token.values()[prefs.getInt(KEY_TOKEN_POSITION, DEFAULT_TOKEN_POSITION)]
        }
        set(value) {
            if (isRelease()) return
            prefs.edit().putInt(KEY_TOKEN_POSITION, value.ordinal).apply()
        }

    companion object {
        const val NAME = "debugSettings"
        const val KEY_TOKEN_POSITION = "tokenPosition"
        val DEFAULT_TOKEN_POSITION = Token.values().indexOf(Token.DEBUG)
    }
}
