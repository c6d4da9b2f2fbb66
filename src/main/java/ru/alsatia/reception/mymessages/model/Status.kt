/*
 * Holds a status code, colour, optional text, icon URL and extension, plus a processing status and
 * summary. Gson parses it from JSON, and it is parcelled to pass between Android components.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("code") val code: Int,
    @SerializedName("color") val color: Color,
    @SerializedName("text") val text: String?,
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("extension") val extension: String?,
    @SerializedName("processing_status") val processingStatus: String,
    @SerializedName("processing_summary") val processingSummary: String
) : Parcelable {

    /**
     * Gson maps the lowercase JSON values to these constants, while the parcel stores the
     * constant's name instead.
     */
    enum class Color {
        @SerializedName("red") RED,
        @SerializedName("green") GREEN,
        @SerializedName("grey") GREY
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        // The colour is written by its enum name so the creator can rebuild it with valueOf.
        dest.writeString(color.name)
        dest.writeString(text)
        dest.writeString(iconUrl)
        dest.writeString(extension)
        dest.writeString(processingStatus)
        dest.writeString(processingSummary)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Status> = Creator()
    }

    class Creator : Parcelable.Creator<Status> {
        /**
         * Reads the fields in write order; text, icon URL and extension may come back null, but
         * the colour name and both processing strings are asserted non-null.
         */
        override fun createFromParcel(parcel: Parcel) = Status(
            parcel.readInt(),
            Color.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!
        )
        override fun newArray(size: Int) = arrayOfNulls<Status>(size)
    }
}
