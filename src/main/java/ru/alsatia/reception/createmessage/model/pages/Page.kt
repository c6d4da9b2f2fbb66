/*
 * Describes one page of the message creation step, loaded from JSON through the Gson annotations
 * and passed between Android components as a Parcelable. The private parcel constructor must read
 * the fields in exactly the order that writeToParcel writes them: id, title, the nested
 * MapOptions, and then each optional list. Each optional list is stored as a presence flag, then a
 * size, then its elements. Changing the order in one method but not the other shifts every later
 * read.
 */
package ru.alsatia.reception.createmessage.model.pages

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Одна страница шага создания обращения.
 *
 * @param [id] Идентификатор отдельной услуги для этой страницы.
 * @param [title] Заголовок страницы, может отсутствовать.
 * @param [mapOptions] Настройки для карты.
 * @param [districtsList] Список округов.
 * @param [districtsBorder] Список точек границ каждого округа для рисования.
 */
data class Page(
        @SerializedName("id") @Expose val id: String,
        @SerializedName("title") @Expose val title: String? = null,
        @SerializedName("map_options") @Expose val mapOptions: MapOptions,
        @SerializedName("districts_list") @Expose val districtsList: List<District>? = null,
        @SerializedName("districts_borders") @Expose val districtsBorder: List<DistrictBorder>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Page> {
            // MapOptions is written with no class header, so it is read back straight through its
            // CREATOR at this point in the stream.
            override fun createFromParcel(parcel: Parcel) = Page(parcel)
            override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)
        }
    }

    // Списки записаны как флаг наличия, затем размер и элементы
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            MapOptions.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) {
                // Example: two districts are stored as 1, 2 and then two District records. A null
                // list is stored as a single 0 and comes back as null, not as an empty list.
                parcel.readInt().let { size ->
                    ArrayList<District>(size).apply {
                        repeat (size) {
                            add(District.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            } else null,
            if (parcel.readInt() != 0) {
                parcel.readInt().let { size ->
                    ArrayList<DistrictBorder>(size).apply {
                        repeat (size) {
                            add(DistrictBorder.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // Writes the nested options in place, which matches the direct MapOptions.CREATOR call in
        // the parcel constructor.
        mapOptions.writeToParcel(parcel, 0)

        // An empty list writes 1 then 0, so it comes back empty rather than null.
        districtsList.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { v -> v.writeToParcel(parcel, 0) }
            }
        }

        districtsBorder.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { v -> v.writeToParcel(parcel, 0) }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
