/*
 * Drives a search box that queries the server page by page and shows the results in a popup list.
 * Typing restarts a one-second timer, and when it finishes a search runs at offset 0; submitting
 * searches at once. Both need at least threshold characters, and blank text hides the popup. Each
 * search disposes the previous request, so only the latest response reaches the list. Offset 0
 * clears the list first, and an empty first page shows the not-found stub. Reaching the list end
 * searches again, using the current item count as the offset and the query stored in the timer.
 */
package ru.alsatia.reception.map.search.pagination.masters

import android.os.CountDownTimer

import androidx.fragment.app.Fragment

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BasePaginationAdapter
import ru.alsatia.reception.basekit.tools.LoaderController
import ru.alsatia.reception.basekit.tools.h
import ru.alsatia.reception.basekit.tools.search.AbSearchMaster
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.search.pagination.RootFocusRequestable
import ru.alsatia.reception.map.search.pagination.SearchResultsController
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.utils.HandyAlert

abstract class ServerPaginationSearchMaster<Container, Item>(
        protected val fragment: Fragment,
        private val  loaderController: LoaderController,
        protected val categoryCode: String?
) : AbSearchMaster(fragment.activity) {

    companion object {
        /**
         * Error messages that start with this prefix are replaced by the localized connection
         * message; any other message is shown as it is.
         */
        const val UNABLE_TO_CONNECT = "Unable to"
        const val DELAY = 1000L
        /**
         * Default minimum query length, copied into threshold, which can be changed. With 3, "ab"
         * does nothing and "abc" searches.
         */
        const val THRESHOLD = 3
    }

    @Inject
    protected lateinit var api: ApiService

    /**
     * The request in flight. Each new search and every hideLoader call disposes it.
     */
    private var disposable: Disposable? = null

    /**
     * Null when the activity does not implement SearchResultable; then every popup call below is
     * skipped through safe calls.
     */
    protected val searchResultsController: SearchResultsController<Item>? by lazy {
        val resultable = fragment.activity as? SearchResultsController.SearchResultable
        if (resultable != null) {
            SearchResultsController<Item>(
                    context,
                    resultable,
                    PopupEndReachedListener(),
                    {
                        // The "not found" stub row is not a real result
                        if (it != notFound)
                            onItemClicked(it)
                    })
        } else null
    }

    /**
     * Built once, so the click filter compares items against this same instance.
     */
    val notFound: Item by lazy { getNotFoundStub() }

    // Set when the query is changed programmatically without submitting,
    // so the next text change does not trigger a search
    private var ignoreChanges = false

    private val timer: SearchTimer

    var threshold = THRESHOLD

    init {
        timer = SearchTimer()
    }

    abstract fun getSearchSingle(api: ApiService, query: String, offset: Int): Single<BaseResponse<Container>>

    abstract fun getNotFoundStub() : Item

    abstract fun isContainerEmpty(data: Container) : Boolean

    abstract fun onItemClicked(item: Item)

    abstract fun onSearchCompleted(data: Container)

    protected open fun shouldSearch(query: String) = true

    protected fun showData(data: List<Item>) {
        searchResultsController?.addData(data)
        searchResultsController?.show()
    }

    protected fun clear() {
        searchResultsController?.clear()
    }

    /**
     * The first page shows no list loader; only later pages show one at the end of the list.
     */
    protected fun showLoader(offset: Int = 0) {
        if (offset != 0)
            searchResultsController?.showLoader()
    }

    protected fun hideLoader() {
        loaderController.hide()
        searchResultsController?.hideLoader()
        // Disposing here also stops a pending request when hideResults is called.
        disposable?.dispose()
    }

    private fun search(query: String, offset: Int = 0) {
        if (!shouldSearch(query))
            return

        showLoader(offset)

        disposable?.dispose()
        disposable = getSearchSingle(api, query, offset).subscribeSmart(
                {
                    // A new query replaces the list, while later pages are appended to it.
                    if (offset == 0)
                        searchResultsController?.clear()
                    hideLoader()
                    // An empty later page still goes to onSearchCompleted. For example, offset 20
                    // with an empty container does not show the stub.
                    if (isContainerEmpty(it) && offset == 0)
                        showNotFound()
                    else
                        onSearchCompleted(it)
                },
                {
                    hideLoader()
                    HandyAlert()
                            .setMessage(
                                    if (it.startsWith(UNABLE_TO_CONNECT)) context.getString(R.string.unable_to_connect_server)
                                    else it
                            )
                            .showAlert(context)
                }
        )
    }

    private fun showNotFound() {
        showData(listOf(notFound))
    }

    protected fun setQuery(query: String, submit: Boolean = true) {
        if (!submit)
            // SearchView.setQuery fires a text change, and this flag makes that change get
            // swallowed once.
            ignoreChanges = true
        searchView.setQuery(query, submit)
    }

    protected fun hideKeyboard() {
        h.hideKeyboard(fragment.activity)
        if (fragment is RootFocusRequestable)
            fragment.requestFocusToRoot()
        val activity = fragment.activity ?: return
        if (activity is RootFocusRequestable)
            activity.requestFocusToRoot()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Cancels the pending debounce so that a submit does not search a second time.
        timer.cancel()
        query ?: return false
        if (query.isBlank()) {
            searchResultsController?.hide()
        } else {
            if (query.matchesThreshold()) {
                // Stores the query so that paging at the list end repeats it.
                timer.query = query
                search(query, 0)
            }
        }
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (ignoreChanges) {
            // The flag is cleared on the first change, so only one change is ignored.
            ignoreChanges = false
            return false
        }

        timer.cancel()
        newText ?: return false
        if (newText.isBlank()) {
            searchResultsController?.hide()
        } else {
            if (newText.matchesThreshold()) {
                timer.query = newText
                timer.start()
            }
        }
        return false
    }

    private fun String.matchesThreshold() =
            length >= threshold

    fun hideResults() {
        timer.cancel()
        hideLoader()
        searchResultsController?.hide()
    }

    override fun getSuggestionsAdapter() = null

    override fun onSuggestionSelect(position: Int) = true

    override fun onSuggestionClick(position: Int) = true

    // Loads the next page for the last query when the list end is reached
    private inner class PopupEndReachedListener : BasePaginationAdapter.OnEndReachedListener {
        override fun onReach(currentCount: Int) {
            // The count of shown items becomes the offset. With 20 rows shown, the next request
            // asks from offset 20.
            search(timer.query, currentCount)
        }
    }

    // Debounces typing: searches once the user has paused for DELAY ms
    private inner class SearchTimer : CountDownTimer(DELAY, DELAY) {

        var query: String = ""

        override fun onFinish() {
            // Runs only if no text change or submit cancelled the timer during the DELAY wait.
            search(query, 0)
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

}
