/*
 * Holds an address with the subscribed objects at it, named for Gson's JSON fields and made
 * Parcelable by hand. writeToParcel writes the fields and the objects in a fixed order, and
 * createFromParcel must read them back in exactly that order.
 */
package ru.alsatia.reception.subscriptions.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionAddress(
    @SerializedName("address") val address: String,
    @SerializedName("address_id") val addressId: Int,
    @SerializedName("objects") val objects: List<SubscriptionObject>
): Parcelable {
    companion object CREATOR : Parcelable.Creator<SubscriptionAddress> {
        override fun createFromParcel(parcel: Parcel): SubscriptionAddress {
            // Reads follow writeToParcel: address, id, object count, then each object; any
            // mismatch shifts every later field.
            val address = parcel.readString()
            val addressId = parcel.readInt()
            val objectsSize = parcel.readInt()
            // For example, a count of 3 leads to three SubscriptionObject.createFromParcel calls,
            // each consuming one int and one string.
            val objects = ArrayList<SubscriptionObject>(objectsSize)
            for(i in 0 until objectsSize) {
                objects.add(SubscriptionObject.createFromParcel(parcel))
            }
            return SubscriptionAddress(address, addressId, objects)
        }

        override fun newArray(size: Int): Array<SubscriptionAddress?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeInt(addressId)
        // The size goes first so createFromParcel knows how many objects to read back.
        parcel.writeInt(objects.size)
        objects.forEach { it.writeToParcel(parcel, 0) }
    }
}
