/*
 * Carries one direction's name, code, descriptions, icons, issue count and enabled flag, read from
 * JSON by Gson through the SerializedName keys and passed between Android components as a
 * Parcelable. writeToParcel and the nested Creator are the two halves of a single format: each
 * writes or reads the eight fields positionally, with no names or markers. The static CREATOR
 * field is how the platform finds that Creator when it rebuilds a Direction.
 */
package ru.alsatia.reception.mayor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Direction(
        @Expose
        @SerializedName("name")
        val name: String? = null,
        @Expose
        @SerializedName("code")
        val code: String? = null,
        @Expose
        @SerializedName("enabled")
        val enabled: Boolean = false,
        @Expose
        @SerializedName("short_description")
        val shortDescription: String? = null,
        @Expose
        @SerializedName("full_description")
        val fullDescription: String? = null,
        @Expose
        @SerializedName("total_issue_count")
        val totalIssueCount: Int = 0,
        @Expose
        @SerializedName("icon")
        val icon: String? = null,
        @Expose
        @SerializedName("icon_white")
        val iconWhite: String? = null
): Parcelable {
        override fun describeContents(): Int {
                return 0
        }

        /**
         * The write order here must match the read order in createFromParcel exactly; swapping two
         * calls, such as the two description strings, would silently give each the other's value,
         * and a string written where an int is read shifts every later field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
                parcel.writeString(code)
                // Parcel has no boolean writer here, so true goes out as 1 and createFromParcel
                // turns any non-zero int back into true.
                parcel.writeInt(if (enabled) 1 else 0)
                parcel.writeString(shortDescription)
                parcel.writeString(fullDescription)
                parcel.writeInt(totalIssueCount)
                parcel.writeString(icon)
                parcel.writeString(iconWhite)
        }

        class Creator: Parcelable.Creator<Direction> {
                /**
                 * Reads the fields back in write order, so the constructor arguments follow the
                 * property order of the data class.
                 */
                override fun createFromParcel(parcel: Parcel): Direction {
                        return Direction(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt() != 0,
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt(),
                                parcel.readString(),
                                parcel.readString()

                        )
                }

                override fun newArray(size: Int): Array<Direction?> {
                        return arrayOfNulls(size)
                }

        }

        companion object {
                /**
                 * Exposes CREATOR as a static field on Direction, which Android looks up by name;
                 * without the annotation only a companion getter would exist.
                 */
                @JvmField
                val CREATOR = Creator()
        }
}
