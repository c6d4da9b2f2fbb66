package ru.alsatia.reception.createmessage.model.pages

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Настройки карты страницы обращения.
 *
 * @param [placeholder] Подсказка в поле множественного выбора.
 * @param [searchObjectsPlaceholder] Подсказка в поле поиска имени социального объекта
 * @param [noObjectList] Заголовок списка, когда ничего не выбрано и адрес пуст.
 * @param [showDistrictsBorder] Строить ли линии границ округа.
 * @param [selectDistrict] Искать ли первый найденный, если адрес - не выбрано
 * @param [odh] Услуга для выбора дома ОДХ
 * @param [metroEntrance] Услуга для выбора входов метро.
 * @param [metroScheme] Услуга для выбора линий метро с дополнительным всплывающим окном.
 * @param [metroStation] Услуга для выбора линий метро.
 * @param [metroSchemeLine] Услуга для выбора ветки метро.
 * @param [noMap] Услуга для выбора таблички без выбора карты.
 * @param [unselectablePolygons] Список услуг с невыбираемыми полигонами.
 * @param [virtualInsidePolygons] Список услуг с необычными рядом с границами полигонами.
 * @param [mapCoordinates] Использовать ли координаты точки на карте.
 */
data class MapOptions(
        @SerializedName("placeholder") @Expose val placeholder: String,
        @SerializedName("search_objects_placeholder") @Expose val searchObjectsPlaceholder: String,
        @SerializedName("no_object_list") @Expose val noObjectList: String,
        @SerializedName("show_districts_border") @Expose val showDistrictsBorder: Boolean,
        @SerializedName("select_district") @Expose val selectDistrict: Boolean,
        @SerializedName("odh") @Expose val odh: String,
        @SerializedName("metro_entrance") @Expose val metroEntrance: String,
        @SerializedName("metro_scheme") @Expose val metroScheme: String,
        @SerializedName("metro_station") @Expose val metroStation: String,
        @SerializedName("metro_scheme_line") @Expose val metroSchemeLine: String,
        @SerializedName("nomap") @Expose val noMap: String,
        @SerializedName("unselectable_polygons") @Expose val unselectablePolygons: String,
        @SerializedName("virtual_inside_polygons") @Expose val virtualInsidePolygons: String,
        @SerializedName("map_coordinates") @Expose val mapCoordinates: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<MapOptions> {
            override fun createFromParcel(parcel: Parcel) = MapOptions(parcel)
            // Slots stay null until the caller fills them.
            override fun newArray(size: Int): Array<MapOptions?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads must follow writeToParcel field for field: three strings, two flags, eight strings,
     * one flag. A shifted read turns a string slot into an int slot.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
    )

    /**
     * Write order is the parcel format. Change it only together with the private constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeholder)
        parcel.writeString(searchObjectsPlaceholder)
        parcel.writeString(noObjectList)
        // Booleans go out as 1 or 0 because this code writes no boolean directly.
        parcel.writeInt(if (showDistrictsBorder) 1 else 0)
        parcel.writeInt(if (selectDistrict) 1 else 0)
        parcel.writeString(odh)
        parcel.writeString(metroEntrance)
        parcel.writeString(metroScheme)
        parcel.writeString(metroStation)
        parcel.writeString(metroSchemeLine)
        parcel.writeString(noMap)
        parcel.writeString(unselectablePolygons)
        parcel.writeString(virtualInsidePolygons)
        parcel.writeInt(if (mapCoordinates) 1 else 0)
    }

    /**
     * 0 means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
