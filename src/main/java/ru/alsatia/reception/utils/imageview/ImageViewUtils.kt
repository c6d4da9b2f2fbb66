/*
 * Loads an image into an ImageView through Picasso, lets the caller adjust the request, then binds
 * it to the view.
 */
package ru.alsatia.reception.utils.imageview

import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import ru.alsatia.reception.R

fun ImageView.load(
    url: String?,
    usePlaceholder: Boolean = true,
    block: (RequestCreator) -> RequestCreator = { it }
) {
    // A null or empty URL loads the placeholder drawable itself instead of a remote image.
    val requestCreator = if (url.isNullOrEmpty()) {
        Picasso.get().load(R.drawable.placeholder)
    } else {
        Picasso.get().load(url)
    }

    if (usePlaceholder) {
        requestCreator.placeholder(R.drawable.placeholder)
    }

    block(requestCreator).into(this)
}
