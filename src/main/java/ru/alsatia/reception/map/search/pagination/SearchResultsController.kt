/*
 * Builds a paginated results list inside the host's result container. At construction it inflates
 * the results_list layout, gives its RecyclerView a LinearLayoutManager and a SuggestionsAdapter,
 * and replaces whatever the container held. Callers then feed pages through addData and reset the
 * list with clear. The container and the progress bar are shown and hidden independently, and
 * clicks and end-of-list events go straight to the callbacks passed in.
 */
package ru.alsatia.reception.map.search.pagination

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BasePaginationAdapter
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.map.search.pagination.adapter.SuggestionsAdapter

class SearchResultsController<Item>(context: Context,
                             searchResultable: SearchResultable,
                             onEndReachedListener: BasePaginationAdapter.OnEndReachedListener,
                             onItemClicked: (Item) -> Unit) {
    private val parent: ViewGroup
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    private var adapter: SuggestionsAdapter<Item>? = null

    init {
        parent = searchResultable.getResultView()

        // Inflated with no root, so the layout's root gets default layout params when it is added
        // to parent below.
        val view = View.inflate(context, R.layout.results_list, null)
        recyclerView = view.findViewById(ru.altarix.mos.reception.R.id.recyclerView)
        progressBar = view.findViewById(ru.altarix.mos.reception.R.id.progressBar)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        adapter = SuggestionsAdapter(context, onEndReachedListener, onItemClicked)
        recyclerView?.setAdapter(adapter)

        // Emptying the container first means a second controller on the same host replaces the
        // earlier list rather than stacking on it.
        parent.removeAllViews()
        parent.addView(view)
    }

    fun addData(data: List<Item>) {
        adapter?.add(data)
        // The second flag follows page emptiness: an empty list gives
        // changePaginationStates(false, true), and a non-empty one gives (false, false).
        adapter?.changePaginationStates(false, data.isEmpty())
    }

    fun clear() {
        adapter?.clear()
    }

    fun show() {
        parent.setVisible(true)
    }

    fun hide() {
        parent.setVisible(false)
    }

    fun showLoader() {
        progressBar?.setVisible(true)
    }

    fun hideLoader() {
        progressBar?.setVisible(false)
    }

    interface SearchResultable {
        fun getResultView(): ViewGroup
    }
}
