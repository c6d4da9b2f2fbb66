/*
 * Gson model of a comment on a message, with its author, status and attachments, that can also be
 * passed through a Parcel. Each nullable nested value is written as a flag of 1 or 0, followed by
 * the value only after a 1. createFromParcel reads flags and fields in exactly the order
 * writeToParcel writes them.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("text")
    val text: String?,
    @SerializedName("signature")
    val signature: String?,
    @SerializedName("author")
    val author: Author?,
    @SerializedName("status")
    val status: Status?,
    @SerializedName("created")
    val created: String?,
    @SerializedName("updated")
    val updated: String?,
    @SerializedName("attachments")
    val attachments: List<Attachment>?
) : Parcelable {

    /**
     * The signature is "name, status": the first comma splits it, text after a second comma is
     * dropped.
     */
    val signatureNameAndStatus: Pair<String?, String?>
        get() {
            // Example: "Name , Clerk, extra" gives ("Name", "Clerk"), "Name" gives ("Name", null),
            // an empty signature gives ("", null) and a null one (null, null).
            val parts = signature?.split(",") ?: return Pair(null, null)
            return Pair(parts[0].trim(), parts.getOrNull(1)?.trim())
        }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(parcel: Parcel): Comment = Comment(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Author.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Status.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.createTypedArrayList(Attachment.CREATOR) else null
            )

            override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(text)
            writeString(signature)
            writeInt(if (author != null) 1 else 0)
            // Written in place rather than with writeParcelable, which is why the reader calls
            // Author.CREATOR directly.
            author?.writeToParcel(this, 0)
            writeInt(if (status != null) 1 else 0)
            status?.writeToParcel(this, 0)
            writeString(created)
            writeString(updated)
            writeInt(if (attachments != null) 1 else 0)
            // Pairs with createTypedArrayList(Attachment.CREATOR); an empty list is still written,
            // after flag 1.
            attachments?.let { writeTypedList(it) }
        }
    }
}
