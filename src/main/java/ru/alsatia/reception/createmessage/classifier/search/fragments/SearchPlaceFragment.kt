/*
 * Shows category search results in a list and returns the chosen category to the hosting activity.
 * The activity supplies a CategoryGroup in the arguments, and onViewCreated hands it to the
 * injected presenter before attaching this view. Queries arrive through onQueryChanged and go to
 * the presenter, which reports back through the contract callbacks for results, failures, loading
 * and errors. Results fill the lazily built adapter, whose click callback builds an OK result
 * intent from the item's parent groups and finishes the activity.
 */
package ru.alsatia.reception.createmessage.classifier.search.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_categories.*

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.search.SearchPlaceContract
import ru.alsatia.reception.createmessage.classifier.search.adapters.SearchPlaceAdapter
import ru.alsatia.reception.createmessage.classifier.search.models.CategoryStruct
import ru.alsatia.reception.createmessage.classifier.search.presenters.SearchPlacePresenter
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.utils.HandyAlert

class SearchPlaceFragment : BaseFragment(), SearchPlaceContract.View {

    companion object {

        const val CATEGORY_GROUP = "categoryGroup"
        const val RESULT_CATEGORY_GROUP = "categoryGroup"
        const val RESULT_SUBCATEGORY_GROUP = "subcategoryGroup"
        const val RESULT_CATEGORY = "category"

        /**
         * Uses the given bundle as the fragment's arguments, and onViewCreated reads
         * CATEGORY_GROUP from it.
         */
        fun newInstance(args: Bundle): SearchPlaceFragment {
            val fragment = SearchPlaceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var presenter: SearchPlacePresenter

    /**
     * Built on first access in initRecyclerView during onViewCreated, so requireContext runs while
     * the fragment is attached.
     */
    private val adapter: SearchPlaceAdapter by lazy {
        SearchPlaceAdapter(requireContext(), ::onClick)
    }

    /**
     * Only one or two parent groups produce a result, for example [A, B] gives group A and
     * subcategory group B. Any other count, or a fragment with no activity, leaves the screen
     * unchanged.
     */
    fun onClick(categoryStruct: CategoryStruct) {
        with(categoryStruct.parentGroups) {
            if (size == 2) {
                Stats.log("searching categories is done", categoryStruct.category)
                with(activity) {
                    if (this != null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra(RESULT_CATEGORY_GROUP, get(0))
                        resultIntent.putExtra(RESULT_SUBCATEGORY_GROUP, get(1))
                        resultIntent.putExtra(RESULT_CATEGORY, categoryStruct.category)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }
            } else if (size == 1) {
                // A single parent group serves as both group and subcategory group
                with(activity) {
                    if (this != null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra(RESULT_CATEGORY_GROUP, get(0))
                        resultIntent.putExtra(RESULT_SUBCATEGORY_GROUP, get(0))
                        resultIntent.putExtra(RESULT_CATEGORY, categoryStruct.category)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_categories

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection fills presenter, so it must run before the presenter is used below.
        RecApplication.appComponent.inject(this)

        initRecyclerView()

        // A missing argument leaves categoryGroup null.
        presenter.categoryGroup = arguments?.getParcelable(CATEGORY_GROUP) as CategoryGroup?
        presenter.attachView(this)
    }

    override fun onSearchCompleted(categories: List<CategoryStruct>) {
        adapter.update(categories)
    }

    /**
     * Removes earlier results from the list and then shows the reason text.
     */
    override fun onSearchNotCompleted(reason: String) {
        adapter.clear()
        tvEmpty.text = reason
    }

    /**
     * Passes each query to the presenter unchanged, and nothing in this class calls it.
     */
    fun onQueryChanged(query: String) {
        presenter.search(query)
    }

    override fun onShowLoading() {
        progressBar.show()
    }

    override fun onHideLoading() {
        progressBar.hide()
    }

    override fun onShowError(error: String) {
        HandyAlert()
            .setMessage(error)
            .showAlert(context)
    }

    /**
     * Called before the presenter gets the view, so the list and its empty view are wired first.
     */
    private fun initRecyclerView() {
        rvCategories.layoutManager = LinearLayoutManager(context)
        rvCategories.adapter = adapter
        adapter.setEmptyView(llEmptyContainer)
    }

}
