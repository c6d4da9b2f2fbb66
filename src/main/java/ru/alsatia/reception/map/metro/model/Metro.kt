/*
 * Holds metro data that Gson maps from JSON: a data version token, a scheme link and a list of
 * stations. It can also be copied through an Android Parcel. writeToParcel writes the fields in a
 * fixed order, and Creator.createFromParcel reads them back in that same order. Each station is
 * handled by MetroStation's own parcel code, so both classes must change together.
 */
package ru.alsatia.reception.map.metro.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Metro(
    /**
     * Идентификатор версии данных
     */
    @SerializedName(
        value = "change_token"
    )
    val changeToken: String = "",

    /**
     * Ссылка на схему метро
     */
    @SerializedName(
        value = "schemeUrl"
    )
    val schemeUrl: String? = null,

    /**
     * Список остановок метро
     */
    @SerializedName(
        value = "stations"
    )
    val stations: List<MetroStation>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.changeToken)
        parcel.writeString(this.schemeUrl)
        // The local copy lets the nullable property be smart-cast. The list is written as a 1/0
        // presence flag, then the size, then each station, so two stations give 1, 2, station,
        // station.
        val stations = stations
        if (stations != null) {
            parcel.writeInt(1)
            val size = stations.size
            parcel.writeInt(size)
            for (station in stations) {
                station.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<Metro?> {
        override fun createFromParcel(`in`: Parcel): Metro {
            val changeToken = `in`.readString()
            val schemeUrl = `in`.readString()
            // The !! throws if the token string reads back as null. A presence flag of 0 restores
            // a null list rather than an empty one, keeping the null written by writeToParcel.
            return Metro(changeToken!!, schemeUrl, if (`in`.readInt() == 0) null else {
                val size = `in`.readInt()
                val list: MutableList<MetroStation> = ArrayList(size)
                for (i in 0 until size) {
                    // Each station takes up exactly as much of the parcel as
                    // MetroStation.writeToParcel wrote, so reads stay aligned for the next
                    // element.
                    val station = MetroStation.CREATOR.createFromParcel(`in`) as MetroStation
                    list.add(station)
                }
                list
            })
        }

        override fun newArray(size: Int): Array<Metro?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Metro?> = Creator()
    }

}
