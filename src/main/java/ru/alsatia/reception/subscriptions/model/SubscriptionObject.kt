/*
 * Holds one subscribed object's id and name, mapped from JSON by Gson and passed between screens
 * as a Parcelable.
 */
package ru.alsatia.reception.subscriptions.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionObject(
    @SerializedName("object_id") val objectId: Int,
    @SerializedName("object_name") val objectName: String
): Parcelable {

    companion object CREATOR : Parcelable.Creator<SubscriptionObject> {
        override fun createFromParcel(parcel: Parcel): SubscriptionObject {
            // The id is read before the name, as writeToParcel writes them. SubscriptionAddress
            // also calls this partway through its own parcel, so changing this layout changes that
            // format too.
            return SubscriptionObject(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SubscriptionObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(objectId)
        parcel.writeString(objectName)
    }
}
