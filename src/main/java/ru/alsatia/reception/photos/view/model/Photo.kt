/*
 * A Parcelable photo entry that holds a path, a flag marking it as the stub add button, and
 * whether it came from a file or a URL. Equality and hashing look only at the path, so two entries
 * with the same path are equal even if their flag or origin differ.
 */
package ru.alsatia.reception.photos.view.model

import android.os.Parcel
import android.os.Parcelable
import ru.alsatia.reception.photos.view.model.AbsPhoto.Origin

data class Photo(private val path: String = "",
                 private val isStub: Boolean = false,
                 private val photoOrigin: Origin = Origin.FILE) : AbsPhoto() {

  companion object {

    /**
     * STUB_PHOTO has an empty path, so it equals any other Photo whose path is also empty.
     */
    val STUB_PHOTO = Photo(isStub = true)

    @JvmField
    val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
      // Fields are read in the order writeToParcel writes them: the path, then the stub flag as an
      // int (non-zero means true), then the origin by its enum name.
      override fun createFromParcel(parcel: Parcel) = Photo(
          parcel.readString()!!,
          parcel.readInt() != 0,
          Origin.valueOf(parcel.readString()!!))

      override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
  }

  override val photo: String
    get() = path

  override val isStubAddButton: Boolean
    get() = isStub

  override val origin: Origin
    get() = photoOrigin

  override fun equals(other: Any?): Boolean {
    return path == (other as? Photo)?.path
  }

  override fun hashCode(): Int {
    return path.hashCode()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(path)
    parcel.writeInt(if (isStub) 1 else 0)
    parcel.writeString(photoOrigin.name)
  }
}
