/*
 * Holds the identity a device reports to the backend (guid, object id, user agent, app version)
 * and serializes it in two ways: to a JSON object through Gson, and into Android Parcels.
 * Instances come either from the primary constructor or from the injected one that reads
 * SessionStorage. writeToParcel and CREATOR must keep the same field order.
 */
package ru.alsatia.reception.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import ru.alsatia.reception.network.SessionStorage

data class DeviceInfo(
        @SerializedName("guid") @Expose val guid: String,
        @SerializedName("object_id") @Expose val objectId: String,
        @SerializedName("user_agent") @Expose val userAgent: String,
        @SerializedName("app_version") @Expose val appVersion: String
) : Parcelable {

    /**
     * Injection entry point. A null objectId in storage becomes an empty string. userAgent and
     * appVersion are fixed literals, so they change only when this code changes.
     */
    @Inject
    constructor(sessionStorage: SessionStorage) : this(
            sessionStorage.guid,
            sessionStorage.objectId ?: "",
            "Android",
            "4.21.3"
    )

    @Throws(JSONException::class)
    fun asJSONObject(): JSONObject = JSONObject(Gson().toJson(this))

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(objectId)
        parcel.writeString(userAgent)
        parcel.writeString(appVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = object : Parcelable.Creator<DeviceInfo> {
            override fun createFromParcel(parcel: Parcel): DeviceInfo {
                // The four reads follow the write order guid, objectId, userAgent, appVersion. The
                // !! throws if the parcel holds a null string, so reordering either side would mix
                // up the fields.
                return DeviceInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DeviceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
