/*
 * Holds a profile that Gson reads from JSON and that can be passed across Android Parcels.
 * writeToParcel writes both flags as ints, then the attribute count, then each attribute through
 * its own writer. CREATOR reads the values back in exactly that order, so any change on one side
 * must be made on the other.
 */
package ru.alsatia.reception.mayor.profile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IdeaProfile(
    @SerializedName("portal_linked")
    val portalLinked: Boolean,
    @SerializedName("agreement_accepted")
    val agreementAccepted: Boolean,
    @SerializedName("attributes")
    val attributes: List<IdeaProfileAttribute>,
) : Parcelable {
    /**
     * Returns the first attribute whose id equals ATTR_FIRST_NAME, or null if none matches; any
     * later duplicates are ignored.
     */
    val firstNameAttribute: IdeaProfileAttribute?
        get() = attributes.firstOrNull { it.id == ATTR_FIRST_NAME }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(if (portalLinked) 1 else 0)
            writeInt(if (agreementAccepted) 1 else 0)
            writeInt(attributes.size)
            attributes.forEach {
                it.writeToParcel(out, 0)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        const val ATTR_FIRST_NAME = "firstname"

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdeaProfile> {
            override fun createFromParcel(parcel: Parcel): IdeaProfile {
                return parcel.run {
                    // The third readInt() consumes the count written by writeToParcel; for
                    // example, a count of 2 makes CREATOR read two attributes, in their original
                    // order.
                    IdeaProfile(
                        portalLinked = readInt() != 0,
                        agreementAccepted = readInt() != 0,
                        attributes = (0 until readInt()).map { IdeaProfileAttribute.CREATOR.createFromParcel(parcel) }
                    )
                }
            }

            override fun newArray(size: Int): Array<IdeaProfile?> = arrayOfNulls(size)
        }
    }
}
