/*
 * Models an action read from JSON by Gson that can also be passed through an Android Parcel and
 * sorted. writeToParcel and CREATOR must stay in step: id, name, a presence flag for attributes,
 * then a count and each Attribute written by its own writeToParcel and read back by
 * Attribute.CREATOR. Sorting ranks ids through a fixed table in the companion.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Action(
    @SerializedName("id")
        val id: String,
    @SerializedName("name")
        val name: String,
    @SerializedName("attributes")
        val attributes: List<Attribute>?
) : Parcelable, Comparable<Action> {
    /**
     * True when any attribute has id IN_TIME; a null attribute list gives false.
     */
    val isInTime: Boolean
        get() = attributes?.firstOrNull { it.id == ATTRIBUTE_IN_TIME } != null

    companion object {
        const val APPROVE = "APPROVE"
        const val DISPROVE = "DISPROVE"
        const val SEND_TO_EDO = "SEND_TO_EDO"
        const val SKIP_EDO = "SKIP_EDO"
        const val ATTRIBUTE_IN_TIME = "IN_TIME"

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
            override fun createFromParcel(source: Parcel): Action = Action(
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) {
                    val count = source.readInt()
                    val attributes = ArrayList<Attribute>(count)
                    for (i in 0 until count) {
                        attributes.add(Attribute.CREATOR.createFromParcel(source))
                    }
                    attributes
                } else {
                    null
                }
            )

            override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }

        private val ORDER = mapOf(APPROVE to 1, DISPROVE to 2, SEND_TO_EDO to 3, SKIP_EDO to 4)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(name)
        val attrs = attributes
        if (attrs != null) {
            writeInt(1)
            writeInt(attrs.size)
            for (i in attrs) {
                i.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
    }

    /**
     * Subtracts ranks: DISPROVE (2) against SKIP_EDO (4) gives -2, so DISPROVE sorts first; two
     * unknown ids compare as equal.
     */
    override fun compareTo(other: Action): Int = getOrderByAction(this) - getOrderByAction(other)

    // Actions missing from ORDER sort after all known ones
    private fun getOrderByAction(action: Action): Int = ORDER[action.id] ?: 5
}
