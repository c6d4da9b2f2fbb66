/*
 * Describes the app, session and device behind a feedback message, serialised by Gson inside the
 * request body and passable between Android components as a Parcelable. The create factory takes
 * the app name from resources and the session id from SessionStorage, leaving os, device and app
 * version at their defaults. Parceling writes and reads the five fields in one fixed order.
 */
package ru.alsatia.reception.support.model

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.R
import ru.alsatia.reception.network.SessionStorage

data class UserInfo(
        @SerializedName("app") val app: String,
        @SerializedName("session_id") val sessionId: String?,
        @SerializedName("os") val os: String = OS,
        @SerializedName("device") val device: String = DEVICE,
        @SerializedName("app_version") val appVersion: String = "4.21.3"
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; only sessionId may come back null, any
     * other null string makes the !! throw.
     */
    constructor(source: Parcel): this(
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(app)
        parcel.writeString(sessionId)
        parcel.writeString(os)
        parcel.writeString(device)
        parcel.writeString(appVersion)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo = UserInfo(source)
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }

        /**
         * Built once from Build values when the companion initialises, so every UserInfo using the
         * defaults shares the same strings.
         */
        private val DEVICE = "${Build.MODEL} (${Build.MANUFACTURER})"
        private val OS = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"

        fun create(context: Context, sessionStorage: SessionStorage): UserInfo =
                UserInfo(
                        context.getString(R.string.app_name),
                        sessionStorage.sessionId
                )
    }
}
