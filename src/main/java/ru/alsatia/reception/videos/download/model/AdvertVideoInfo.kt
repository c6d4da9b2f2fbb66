/*
 * Pairs a URL with a local File and makes the pair Parcelable by writing each one as a
 * Serializable value and reading it back with a cast.
 */
package ru.alsatia.reception.videos.download.model

import android.os.Parcel
import android.os.Parcelable

import java.io.File
import java.net.URL

data class AdvertVideoInfo(
    val url: URL,
    val file: File
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, url then file; swapping the order would make each
     * cast fail.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as URL,
        parcel.readSerializable() as File
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(url)
        parcel.writeSerializable(file)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvertVideoInfo> {
        override fun createFromParcel(parcel: Parcel): AdvertVideoInfo {
            return AdvertVideoInfo(parcel)
        }

        override fun newArray(size: Int): Array<AdvertVideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
