/*
 * Base search screen: it shows a search bar above a fragment container and opens the bar once the
 * layout is attached. Each subclass supplies the listener that receives typed queries, and puts
 * its results into the container through loadFragment. Closing the bar acts like the back button.
 */
package ru.alsatia.reception.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.miguelcatalan.materialsearchview.MaterialSearchView
import ru.alsatia.reception.R

abstract class SearchActivity : AppCompatActivity() {

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initSearchView, or findViewById returns null and the safe
        // calls skip all search setup.
        setContentView(R.layout.activity_search)
        initSearchView()
    }
    //endregion

    //region UI
    /**
     * Загрузить фрагмент с контентом.
     */
    protected fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainer, fragment)
            .commitAllowingStateLoss()
    }

    private fun initSearchView() {
        findViewById<MaterialSearchView>(R.id.searchView)?.apply {
            // Delays opening until the view is laid out; the view is looked up again inside.
            post {
                this@SearchActivity.findViewById<MaterialSearchView>(R.id.searchView)?.let {
                    it.showSearch(true)
                    it.setOnSearchViewListener(SearchViewListener())
                    // A null listener leaves queries unhandled.
                    it.setOnQueryTextListener(queryTextListener)
                }
            }
        }
    }
    //endregion

    //region listener
    private inner class SearchViewListener : MaterialSearchView.SearchViewListener {
        override fun onSearchViewShown() {
        }

        override fun onSearchViewClosed() {
            // Leaves the screen when the search bar is closed.
            onBackPressed()
        }
    }
    //endregion

    //region Abstract
    /**
     * Реализовать для получения обратного вызова
     * при получении пользовательского ввода в строку поиска.
     */
    abstract val queryTextListener: MaterialSearchView.OnQueryTextListener?
    //endregion
}
