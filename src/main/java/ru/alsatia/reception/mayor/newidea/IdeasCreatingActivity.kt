/*
 * Hosts the idea-creation screen. launch starts it for a result, passing a category code and an
 * optional draft id as extras. onCreate reads those extras back and loads an IdeasCreatingFragment
 * built from them.
 */
package ru.alsatia.reception.mayor.newidea

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import ru.alsatia.reception.kit.activities.BaseActivity

class IdeasCreatingActivity : BaseActivity() {

    companion object {

        fun launch(activity: Activity?, categoryCode: String, requestCode: Int, draftId: String? = null) {
            activity?.let { act ->
                val intent = Intent(act, IdeasCreatingActivity::class.java)
                intent.putExtra("categoryCode", categoryCode)
                // With no draft id, no extra is put, so onCreate reads null and the fragment gets
                // no draft.
                if (draftId != null) {
                    intent.putExtra("draftId", draftId)
                }
                act.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val categoryCode = intent?.extras?.getString("categoryCode") ?: ""
        val draftId = intent?.extras?.getString("draftId")

        loadPage(IdeasCreatingFragment.newInstance(categoryCode, draftId))
    }
}
