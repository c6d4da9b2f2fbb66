/*
 * Hosts the category list in for-result mode, so a message finished in the wizard comes back as
 * RESULT_OK to whoever launched this activity.
 */
package ru.alsatia.reception.createmessage.classifier.categories

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment

class CategoriesActivity : ProjectBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after a restore, the fragment manager brings back the existing
        // page.
        if (savedInstanceState == null) loadPage(CategoriesFragment.newInstance(true))
    }

    companion object {
        fun launchForResult(activity: Activity, requestCode: Int) =
            activity.startActivityForResult(Intent(activity, CategoriesActivity::class.java), requestCode)
    }
}
