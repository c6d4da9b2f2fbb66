/*
 * A dialog that asks whether the photo comes from the gallery or the camera. Each option dismisses
 * the dialog first and then calls the matching callback method. The one button, labelled cancel,
 * only dismisses.
 */
package ru.alsatia.reception.photos.view.popups

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import ru.alsatia.reception.R
import ru.alsatia.reception.utils.HandyAlert

class PhotoSourceAlertDialog(context: Context,
                             private val callback: OnPhotoSourceSelected)
  : AlertDialog(context) {

  override fun show() {
    super.show()
    // Styling runs after super.show(), so it is applied to the dialog once it is already
    // displayed.
    HandyAlert.stylize(this)
  }

  init {
    val view = View.inflate(context, R.layout.mr_cm_menu_dialog, null)
    view.findViewById<LinearLayout>(R.id.llChooseFromGallery).setOnClickListener {
      dismiss()
      callback.onGallerySelected()
    }
    view.findViewById<LinearLayout>(R.id.llMakePic).setOnClickListener {
      dismiss()
      callback.onCameraSelected()
    }
    setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.cancel))
    { di, _ -> di.dismiss() }
    setView(view)
    // Back presses and outside taps do not close the dialog; only one of the two options or the
    // cancel button does.
    setCancelable(false)
  }

  interface OnPhotoSourceSelected {
    fun onGallerySelected()

    fun onCameraSelected()
  }
}
