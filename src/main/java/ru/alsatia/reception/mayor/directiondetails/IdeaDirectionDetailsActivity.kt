/*
 * Opens the details screen for one idea direction. launch passes the Direction as a parcelable
 * extra, and onCreate hosts an IdeaDirectionDetailsFragment built from it.
 */
package ru.alsatia.reception.mayor.directiondetails

import android.content.Context
import android.content.Intent
import android.os.Bundle

import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.mayor.model.Direction

class IdeaDirectionDetailsActivity : ProjectBaseActivity() {

    companion object {

        /**
         * Started with startActivity, so no result comes back. A null context means nothing is
         * started.
         */
        fun launch(context: Context?, direction: Direction) {
            context?.let {
                val intent = Intent(context, IdeaDirectionDetailsActivity::class.java)
                intent.putExtra("direction", direction)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the "direction" extra is missing, a default-constructed Direction is used instead.
        val direction = intent?.extras?.getParcelable<Direction>("direction") ?: Direction()
        loadPage(IdeaDirectionDetailsFragment.newInstance(direction))
    }
}
