/*
 * Hosts a place search screen. launch starts it for a result and passes the category group in the
 * intent, and onCreate hands the intent extras to a SearchPlaceFragment. Every submitted or
 * changed query from the search view is forwarded to that fragment.
 */
package ru.alsatia.reception.createmessage.classifier.search.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.miguelcatalan.materialsearchview.MaterialSearchView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.SearchActivity
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.search.fragments.SearchPlaceFragment

class SearchPlaceActivity: SearchActivity() {

    companion object {

        fun launch(activity: Activity?, categoryGroup: CategoryGroup, requestCode: Int) {

            activity?.run {

                val intent = Intent(this, SearchPlaceActivity::class.java)
                intent.putExtra("categoryGroup", categoryGroup)

                startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No fragment is loaded when the intent has no extras.
        intent?.extras?.let {
            loadFragment(SearchPlaceFragment.newInstance(it))
        }
    }


    /**
     * Each read of this property creates a new listener.
     */
    override val queryTextListener: SearchPlaceListener
        get() = SearchPlaceListener()


    inner class SearchPlaceListener: MaterialSearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returns true whenever the text is non-null, even if no SearchPlaceFragment is in the
            // container.
            query?.run {
                val f: SearchPlaceFragment? = fragmentContainer
                f?.onQueryChanged(this)
                return true
            }

            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            newText?.run {
                val f: SearchPlaceFragment? = fragmentContainer
                f?.onQueryChanged(this)
                return true
            }

            return false
        }

        // Looked up on each call, so the fragment now in flContainer is used; a fragment of
        // another type gives null and the query is ignored.
        private val fragmentContainer: SearchPlaceFragment?
            get() = supportFragmentManager.findFragmentById(R.id.flContainer) as? SearchPlaceFragment

    }
}
