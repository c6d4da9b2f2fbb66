/*
 * Shows a searchable list of MKD-category objects for the user to pick one inside a parent
 * fragment's flow. Search text of three or more characters goes to AddressesViewModel.findObjects,
 * and typed text waits 300 ms first; results come back through its objekts LiveData into the
 * adapter. A tapped item is passed to the FlsViewModel shared with the parent fragment, and each
 * return of that model to SELECT_ADDRESS clears the list and the query.
 */
package ru.alsatia.reception.userprofile.fls.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_select_address.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.addresses.viewmodels.AddressesViewModel
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.basekit.tools.search.SimpleSearch
import ru.alsatia.reception.userprofile.fls.FlsViewModel
import ru.alsatia.reception.userprofile.fls.adapters.FlsObjectAdapter
import ru.alsatia.reception.utils.getViewModel

class SelectAddressFragment : BaseFragment() {

  companion object {

    private const val QUERY_MIN_LENGTH = 3
    private const val SEARCH_DELAY = 300L

    fun newInstance(): SelectAddressFragment =
      SelectAddressFragment()

  }

  private val search = SimpleSearch(AddressSearchListener())
  /**
   * Created on first access, which is in onActivityCreated while a context exists; the lazy value
   * then stays for the fragment's life.
   */
  private val adapter: FlsObjectAdapter? by lazy { context?.let { FlsObjectAdapter(it, this::onClick) } }
  private val addressesViewModel: AddressesViewModel by lazy { getViewModel(AddressesViewModel::class.java) }

  private lateinit var viewModel: FlsViewModel

  override fun getLayoutId(): Int = R.layout.fragment_select_address

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this, onCreateOptionsMenu is not called and no search view appears.
    setHasOptionsMenu(true)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    requireView().rvAddresses.layoutManager = LinearLayoutManager(context)
    requireView().rvAddresses.adapter = adapter
    adapter?.setEmptyView(requireView().llEmpty)
    addressesViewModel.objekts.observe(viewLifecycleOwner, Observer(this::onObjectsLoaded))
    parentFragment?.let {
      // Scoped to the parent fragment, so this state is shared with the parent rather than owned
      // here.
      viewModel = ViewModelProviders.of(it).get(FlsViewModel::class.java)
      viewModel.state.observe(viewLifecycleOwner, Observer { state ->
        if (state == FlsViewModel.State.SELECT_ADDRESS) {
          // Reset the list and the query when address selection starts again
          onObjectsLoaded(ArrayList())
          // Passing false does not submit, and the empty text fails the length check, so no search
          // starts.
          search.searchView?.setQuery("", false)
        }
      })
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    search.onCreate(menu, inflater)
    search.showSearchText(true)
    search.setHint(getString(R.string.search_hint))
  }

  private fun onObjectsLoaded(objects: List<Objekt>) {
    adapter?.update(objects)
  }

  private fun onClick(objekt: Objekt) {
    // Relies on viewModel having been set from a parent fragment in onActivityCreated.
    viewModel.addFlsWithObject(objekt)
  }

  private fun search(q: String) {
    addressesViewModel.findObjects(q, Category.CATEGORY_MKD)
  }

  inner class AddressSearchListener : SearchView.OnQueryTextListener {

    private var timerDisposable: Disposable? = null

    override fun onQueryTextSubmit(query: String?): Boolean = asQuery(query) { search(it) }

    override fun onQueryTextChange(newText: String?): Boolean = asQuery(newText) {
      // Debounce typing: only the last query after the delay is searched
      timerDisposable?.dispose()
      // Typing "abc" and then "abcd" within 300 ms disposes the first timer, so only "abcd" is
      // searched; the result is delivered on the main thread, and errors are ignored.
      timerDisposable = Single.timer(SEARCH_DELAY, TimeUnit.MILLISECONDS)
        .map { _ -> it }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          { search(it) },
          {}
        )
    }

    private fun asQuery(query: String?, run: (query: String) -> Unit): Boolean {
      // Null counts as length 0, so "ab" (2) and null give false and the callback is skipped.
      val isValidQuery = query?.length ?: 0 >= QUERY_MIN_LENGTH
      if (isValidQuery) {
        // Non-null here, because a valid length implies the query was not null.
        run.invoke(query!!)
      }
      return isValidQuery
    }

  }

}
