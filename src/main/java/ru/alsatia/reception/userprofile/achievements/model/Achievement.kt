package ru.alsatia.reception.userprofile.achievements.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @property id [Int] Идентификатор
 * @property hasAchievement [Int] Заслуга получена
 * @property dateCreated [Int] Дата получения
 * @property description [String] Описание
 * @property name [String] Название
 * @property score [Int] Очки, начисляемые за получение заслуги
 * @property url [String] Ссылка на изображение
 * @property progress [Int] Процент выполнения получения заслуги
 * @property demands [List<Demand>] Требования для выполнения заслуги
 */
data class Achievement(
    @SerializedName("ACHIEVEMENT_ID")
    val id: Int,

    @SerializedName("HAS_ACHIEVEMENT")
    val hasAchievement: Int, // 1 - да, 0 – нет

    @SerializedName("DATE_CREATED")
    val dateCreated: Int, // Время начисления

    @SerializedName("DESCR")
    val description: String,

    @SerializedName("NAME")
    val name: String,

    @SerializedName("SCORE")
    val score: Int,

    @SerializedName("ACHIEVEMENT_URL")
    val url: String,

    @SerializedName("PROGRESS")
    val progress: Int,

    @SerializedName("DEMANDS")
    val demands: List<Demand>? = arrayListOf()
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reads in createFromParcel exactly; a parcel carries no
     * names, so a swap silently shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(hasAchievement)
        parcel.writeInt(dateCreated)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeInt(score)
        parcel.writeString(url)
        parcel.writeInt(progress)
        // Presence flag, then size, then each demand written in place
        if (demands != null) {
            // 1 marks a present list, even an empty one, so null and empty survive the round trip
            // as different values.
            parcel.writeInt(1)
            parcel.writeInt(demands.size)
            for (demand in demands) {
                // Written inline with no per-item header; the reader relies on the count to know
                // where the demands end.
                demand.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Achievement> {
        override fun createFromParcel(parcel: Parcel): Achievement {
            return Achievement(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Demand>(size).apply {
                        repeat(size) { add(Demand.CREATOR.createFromParcel(parcel)) }
                    }
                } else {
                    // Restores null rather than the empty default list.
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<Achievement?> {
            return arrayOfNulls(size)
        }
    }
}
