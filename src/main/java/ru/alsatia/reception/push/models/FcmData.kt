/*
 * Holds the text and ids of one push message so it can travel between Android components. An
 * instance is built from the data map of an incoming Firebase message, where any missing key
 * becomes null. It is then flattened into a Parcel and rebuilt by CREATOR in the same field order.
 * toString renders it as JSON through Gson.
 */
package ru.alsatia.reception.push.models

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

data class FcmData(
    val title: String?,
    val body: String?,
    val action: String?,
    val requestId: String?,
    val ideaId: String?,
    val guid: String?
) : Parcelable {
    /**
     * Each field is looked up by its key in the message data map, so a message without that key
     * gives null here.
     */
    constructor(remoteMessage: RemoteMessage) : this(
        remoteMessage.data[KEY_TITLE],
        remoteMessage.data[KEY_BODY],
        remoteMessage.data[KEY_ACTION],
        remoteMessage.data[KEY_REQUEST_ID],
        remoteMessage.data[KEY_IDEA_ID],
        remoteMessage.data[KEY_GUID]
    )

    override fun toString(): String = Gson().toJson(this)

    override fun describeContents() = 0

    /**
     * Must write the fields in the same order that CREATOR reads them back; swapping two lines
     * here silently swaps those values after unparceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(title)
        writeString(body)
        writeString(action)
        writeString(requestId)
        writeString(ideaId)
        writeString(guid)
    }

    /**
     * The KEY_ constants name the entries expected in the push data map, and the ACTION_ constants
     * are the values the action field is compared against.
     */
    companion object {
        const val KEY_TITLE = "msgTitle"
        const val KEY_BODY = "msgBody"
        const val KEY_ACTION = "action"
        const val KEY_REQUEST_ID = "request_id"
        const val KEY_IDEA_ID = "idea_id"
        const val KEY_GUID = "guid"

        const val ACTION_REQUEST = "request"
        const val ACTION_IDEA = "idea"

        @JvmField
        val CREATOR = object : Parcelable.Creator<FcmData> {
            // Reads the six strings in constructor order: title, body, action, requestId, ideaId,
            // guid.
            override fun createFromParcel(parcel: Parcel) = FcmData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<FcmData>(size)

        }
    }
}
