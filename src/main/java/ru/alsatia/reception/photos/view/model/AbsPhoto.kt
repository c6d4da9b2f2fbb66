/*
 * Serves a single photo string as both the preview and the original, with no text, while
 * subclasses supply the string, the stub flag and the origin.
 */
package ru.alsatia.reception.photos.view.model

import android.os.Parcelable
import brivara.com.zoomimage.model.IPhoto

abstract class AbsPhoto : IPhoto, Parcelable {
  enum class Origin {
    FILE, URL
  }

  override val preview: String?
    get() = photo

  override val original: String
    get() = photo

  override val text: String?
    get() = null

  abstract val photo: String

  abstract val isStubAddButton: Boolean

  abstract val origin: Origin
}
