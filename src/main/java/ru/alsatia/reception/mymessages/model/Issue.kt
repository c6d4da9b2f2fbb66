/*
 * Defines an issue record that Gson fills from JSON keys and that Android can pass between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back by position in that same order, so the two methods must
 * change together. Nullable nested objects other than mpObject, and the comment and action lists,
 * are preceded by a 1/0 presence flag, while strings rely on writeString handling null. Two
 * helpers look up attributes by id, and one of them exposes photos from the "PHOTO" attribute.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.createmessage.model.pages.District
import ru.alsatia.reception.map.model.MpObject

@Keep
data class Issue(
    @SerializedName("id") val id: String,
    @SerializedName("system") val system: String,
    @SerializedName("number") val number: String,
    @SerializedName("type") val type: IssueType = IssueType.COMPLAINT,
    @SerializedName("category") val category: Category? = null,
    @SerializedName("categoryName") val categoryName: String? = null,
    @SerializedName("status") val status: Status? = null,
    @SerializedName("attributes") val attributes: List<Attribute> = listOf(),
    @SerializedName("created") val created: String? = null,
    @SerializedName("updated") val updated: String? = null,
    @SerializedName("deadline") val deadline: String? = null,
    @SerializedName("object") val mpObject: MpObject? = null,
    @SerializedName("attachment") val attachment: Attachment? = null,
    @SerializedName("can_delete") val canDelete: Boolean = false,
    @SerializedName("following") val following: String? = null,
    @SerializedName("preceding") val preceding: String? = null,
    @SerializedName("preceding_number") val precedingNumber : String? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("action_hint") val actionHint: String? = null,
    @SerializedName("joins") val joins: Rating? = null, //количество заявок-соисполнителей
    @SerializedName("rating") val rating: Rating? = null,
    @SerializedName("author") val author: Author? = null,
    @SerializedName("filter") val district: District? = null,
    @SerializedName("reject") val reject: Reject? = null,
    @SerializedName("comments") val comments: List<Comment>? = null,
    @SerializedName("actions") val actions: List<Action>? = null,
    @SerializedName("fromED") val fromED: Boolean = false
) : Parcelable {

    // Gives null both when comments is null and when it is empty.
    val usersComment: Comment? get() {
        comments?.let { comments ->
            return comments.firstOrNull()
        } ?: return null
    }

    // Linear scan over attributes; with duplicate ids the first match wins, and an unknown id
    // yields null.
    fun getAttributeById(id : String): Attribute? {
        return attributes.firstOrNull{it.id == id}
    }

    // Null when no attribute has the id "PHOTO" or when that attribute carries no photos.
    val photos: List<DraftPhoto>? get() {
        return getAttributeById("PHOTO")?.photos
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(system)
        dest.writeString(number)
        // The enum is stored by name, so renaming an IssueType constant breaks reading parcels
        // written with the old name, because valueOf throws on an unknown name.
        dest.writeString(type.name)
        // Either a 1 followed by the object's own data, or a lone 0, tells the reader whether
        // nested data follows; e.g. a null category writes only 0, and the next value read is
        // categoryName.
        if (category != null) {
            dest.writeInt(1)
            category.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(categoryName)
        if (status != null) {
            dest.writeInt(1)
            status.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // attributes is never null, so it needs no flag: its size comes first and the reader
        // repeats that many element reads.
        dest.writeInt(attributes.size)
        for (attribute in attributes)
            attribute.writeToParcel(dest, 0)
        dest.writeString(created)
        dest.writeString(updated)
        dest.writeString(deadline)
        // Unlike the other nested objects, mpObject goes through writeParcelable, which records
        // its class so the reader can recreate it with a class loader.
        dest.writeParcelable(mpObject, flags)
        if (attachment != null) {
            dest.writeInt(1)
            attachment.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (canDelete) 1 else 0)
        dest.writeString(following)
        dest.writeString(preceding)
        dest.writeString(precedingNumber)
        dest.writeString(group)
        dest.writeString(actionHint)
        if (joins != null) {
            dest.writeInt(1)
            joins.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (rating != null) {
            dest.writeInt(1)
            rating.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (author != null) {
            dest.writeInt(1)
            author.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (district != null) {
            dest.writeInt(1)
            district.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (reject != null) {
            dest.writeInt(1)
            reject.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // The flag comes before the size, so a null list and an empty list stay distinct: null
        // writes 0, and an empty list writes 1 then 0.
        if (comments != null) {
            dest.writeInt(1)
            dest.writeInt(comments.size)
            for (comment in comments)
                comment.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (actions != null) {
            dest.writeInt(1)
            dest.writeInt(actions.size)
            for (action in actions)
                action.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        dest.writeInt(if (fromED) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Issue> {
        /**
         * The first four strings are forced non-null with !!, so a parcel carrying null in any of
         * them throws here.
         */
        override fun createFromParcel(p: Parcel) = Issue(
            p.readString()!!,
            p.readString()!!,
            p.readString()!!,
            IssueType.valueOf(p.readString()!!),
            if (p.readInt() != 0) Category.CREATOR.createFromParcel(p) else null,
            p.readString(),
            if (p.readInt() != 0) Status.CREATOR.createFromParcel(p) else null,
            mutableListOf<Attribute>().also {
                repeat(p.readInt()) { _ -> it.add(Attribute.CREATOR.createFromParcel(p)) }
            },
            p.readString(),
            p.readString(),
            p.readString(),
            p.readParcelable(Issue::class.java.classLoader),
            if (p.readInt() != 0) Attachment.CREATOR.createFromParcel(p) else null,
            p.readInt() != 0,
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            if (p.readInt() != 0) Rating.CREATOR.createFromParcel(p) else null,
            if (p.readInt() != 0) Rating.CREATOR.createFromParcel(p) else null,
            if (p.readInt() != 0) Author.CREATOR.createFromParcel(p) else null,
            if (p.readInt() != 0) District.CREATOR.createFromParcel(p) else null,
            if (p.readInt() != 0) Reject.CREATOR.createFromParcel(p) else null,
            if (p.readInt() != 0) mutableListOf<Comment>().also {
                repeat(p.readInt()) { _ -> it.add(Comment.CREATOR.createFromParcel(p)) }
            } else null,
            if (p.readInt() != 0) mutableListOf<Action>().also {
                repeat(p.readInt()) { _ -> it.add(Action.CREATOR.createFromParcel(p)) }
            } else null,
            p.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<Issue>(size)

    }
}
