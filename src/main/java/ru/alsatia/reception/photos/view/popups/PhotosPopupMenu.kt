/*
 * A popup menu anchored to the given view, filled from the photo menu resource, that passes item
 * clicks to the listener the caller provides.
 */
package ru.alsatia.reception.photos.view.popups

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import ru.alsatia.reception.R

class PhotosPopupMenu(context: Context,
                      anchor: View,
                      menuItemClickListener: PopupMenu.OnMenuItemClickListener)
  : PopupMenu(context, anchor) {

  init {
    inflate(R.menu.menu_photo)
    setOnMenuItemClickListener(menuItemClickListener)
  }
}
