/*
 * Opens the idea details screen, expecting a result back. launch packs the idea id and a delete
 * permission flag into intent extras, and onCreate reads them back and hosts an
 * IdeaDetailsFragment built from them.
 */
package ru.alsatia.reception.mayor.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import ru.alsatia.reception.base.ProjectBaseActivity

class IdeaDetailsActivity : ProjectBaseActivity() {

    companion object {

        /**
         * If activity is null, nothing is started. requestCode comes back in the caller's
         * onActivityResult.
         */
        fun launch(activity: Activity?, ideaId: String, canDelete: Boolean, requestCode: Int) {
            activity?.let {
                val intent = Intent(activity, IdeaDetailsActivity::class.java)
                // The keys "ideaId" and "canDelete" must match the ones read in onCreate.
                intent.putExtra("ideaId", ideaId)
                intent.putExtra("canDelete", canDelete)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to an empty id and to canDelete false.
        val ideaId = intent?.extras?.getString("ideaId") ?: ""
        var canDelete = intent?.extras?.getBoolean("canDelete") ?: false
        loadPage(IdeaDetailsFragment.newInstance(ideaId, canDelete))
    }
}
