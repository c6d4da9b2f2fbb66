/*
 * Describes one metro station: its name, id, line and coordinates, read by Gson from JSON and
 * copyable through an Android Parcel. writeToParcel writes four strings and then two doubles in
 * declaration order, and Creator reads them back in exactly that order. Metro calls writeToParcel
 * and CREATOR directly for each station in its list, with no per-station marker, so any change to
 * the field order or count breaks Metro's parcels too.
 */
package ru.alsatia.reception.map.metro.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MetroStation(
    /**
     * Наименование станции
     */
    @SerializedName(
        value = "name"
    )
    val name: String,

    /**
     * Идентификатор остановки
     */
    @SerializedName(
        value = "id"
    )
    val id: String,

    /**
     * Наименование линии на которой находится остановка
     */
    @SerializedName(
        value = "lineName"
    )
    val lineName: String,

    /**
     * Идентификатор линии на которой находится остановка
     */
    @SerializedName(
        value = "lineId"
    )
    val lineId: String,

    /**
     * Широта
     */
    @SerializedName(
        value = "latitude"
    )
    val latitude: Double,

    /**
     * Долгота
     */
    @SerializedName(
        value = "longitude"
    )
    val longitude: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
        parcel.writeString(this.id)
        parcel.writeString(this.lineName)
        parcel.writeString(this.lineId)
        parcel.writeDouble(this.latitude)
        parcel.writeDouble(this.longitude)
    }

    class Creator : Parcelable.Creator<MetroStation?> {
        override fun createFromParcel(`in`: Parcel): MetroStation {
            // The argument order must mirror writeToParcel: name, id, lineName, lineId, latitude,
            // longitude. Each !! throws if that string reads back as null.
            return MetroStation(
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readDouble(),
                `in`.readDouble()
            )
        }

        override fun newArray(size: Int): Array<MetroStation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MetroStation?> = Creator()
    }

}
