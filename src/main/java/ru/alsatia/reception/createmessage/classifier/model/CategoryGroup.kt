/*
 * Describes a node of the category tree: a group with an optional image, text, tags, nested child
 * groups and leaf categories, parsed from JSON through the Gson annotations. It is Parcelable
 * through a hand-written format in which each nullable list is written as a presence flag (1 or
 * 0), then its size and its items. Child groups are written and read recursively in the same
 * format, and categories go through Category's own parcel methods. Because of this, writeToParcel
 * and createFromParcel must keep exactly the same field order.
 */
package ru.alsatia.reception.createmessage.classifier.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CategoryGroup(@Expose @SerializedName("id")
                         val id: String,
                         @Expose @SerializedName("name")
                         val name: String,
                         @Expose @SerializedName("img")
                         val image: String?,
                         @Expose @SerializedName("text")
                         val text: String?,
                         @Expose @SerializedName("tags")
                         val tags: ArrayList<String>?,
                         @Expose @SerializedName("children")
                         val children: ArrayList<CategoryGroup>?,
                         @Expose @SerializedName("categories")
                         val categories: ArrayList<Category>?)
    : Parcelable {

    companion object CREATOR : Parcelable.Creator<CategoryGroup> {
        override fun createFromParcel(parcel: Parcel): CategoryGroup {
            val id = parcel.readString()
            val name = parcel.readString()
            val image = parcel.readString()
            val text = parcel.readString()
            // A flag of 0 restores null, while a nonzero flag is followed by a size, so an empty
            // list comes back as empty rather than null.
            val tags: ArrayList<String>?
            if (parcel.readInt() != 0) {
                tags = ArrayList()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    tags.add(parcel.readString())
                }
            } else {
                tags= null
            }
            val children: ArrayList<CategoryGroup>?
            if (parcel.readInt() != 0) {
                children = ArrayList()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // Recurses into this same reader, which consumes each nested group's full
                    // layout, including its own children, before the next sibling is read.
                    children.add(CREATOR.createFromParcel(parcel))
                }
            } else {
                children= null
            }
            val categories: ArrayList<Category>?
            if (parcel.readInt() != 0) {
                categories = ArrayList()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // Delegates to Category, which consumes exactly three strings per item.
                    categories.add(Category.createFromParcel(parcel))
                }
            } else {
                categories= null
            }
            return CategoryGroup(id, name, image, text, tags, children, categories)
        }

        override fun newArray(size: Int): Array<CategoryGroup?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, name, image and text, then the three lists, matching the read order above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(text)
        // For tags ["a", "b"] this writes 1, 2, "a", "b"; an empty list writes 1, 0, and null
        // writes only 0.
        tags.let {tags ->
            if (tags != null) {
                parcel.writeInt(1)
                parcel.writeInt(tags.size)
                tags.forEach {
                    parcel.writeString(it)
                }
            } else {
                parcel.writeInt(0)
            }
        }
        children.let {children ->
            if (children != null) {
                parcel.writeInt(1)
                parcel.writeInt(children.size)
                children.forEach {
                    // Each child writes its whole subtree depth-first before the next child is
                    // written.
                    it.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }
        categories.let {categories ->
            if (categories != null) {
                parcel.writeInt(1)
                parcel.writeInt(categories.size)
                categories.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }
    }
}
