/*
 * Shows the child groups of one category group as a tappable list, serving as a required step of
 * the new-message wizard. A choice comes either from a tap on the list or from the search screen's
 * result. Both paths record the selected group, pass it to the host when that is a
 * CreateNewMessageActivity, and then try to advance the wizard. The listed parent comes from the
 * arguments built by newInstance, but a search result can replace it. No advance happens until
 * setWizardController has supplied a controller.
 */
package ru.alsatia.reception.createmessage.classifier.subcategories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_categories.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.search.activities.SearchPlaceActivity
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.utils.showCrouton
import ru.alsatia.reception.wizard.IWizardStepHelper
import ru.alsatia.reception.wizard.MpWizardController

class SubcategoriesFragment : BaseFragment(), IWizardStepHelper {

    /**
     * Group whose children are listed. It is read from the arguments only while still null, so a
     * group set by a search result is not overwritten when the view is recreated.
     */
    private var parentCategoryGroup: CategoryGroup? = null
    /**
     * Current choice. It gates isAble2MoveNext and is cleared in onDestroyView, so a recreated
     * view asks for a fresh choice.
     */
    private var selectedCategoryGroup: CategoryGroup? = null
    private var wizardController: MpWizardController? = null

    /**
     * Built on first use in initRecyclerView, so it gets the context attached at that moment; list
     * taps are routed to onClick.
     */
    private val adapter: SubcategoriesAdapter by lazy {
        SubcategoriesAdapter(context, ::onClick)
    }

    override fun getLayoutId(): Int = R.layout.fragment_categories

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        if (parentCategoryGroup == null) {
            parentCategoryGroup = arguments?.getParcelable(CATEGORY_GROUP)
        }

        initRecyclerView()
        updateInfo()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.setTitle(R.string.new_message_header)

        (activity as? BaseKitActivity<*>)?.supportActionBar?.subtitle = ""
    }

    override fun isStepRequired(): Boolean = true

    override fun isAble2MoveNext(): Boolean = selectedCategoryGroup != null

    override fun getWizardController(): MpWizardController? = wizardController

    override fun setWizardController(wizardController: MpWizardController?) {
        this.wizardController = wizardController
    }

    /**
     * Does nothing while no controller is set; otherwise it advances from the current page or
     * shows the select-category message.
     */
    override fun moveToNextPage() {
        wizardController?.let {
            if (isAble2MoveNext()) {
                it.pageNextFrom(it.currentPagePosition)
            } else {
                showUnableMoveNextMessage()
            }
        }
    }

    override fun showUnableMoveNextMessage() {
        activity?.let {
            showCrouton(it, R.string.select_category)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_search, menu)

        hs.hideMenuItemsExcept(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                // The search screen starts only when a root group was passed in the arguments; the
                // item is reported as handled either way.
                arguments?.getParcelable<CategoryGroup>(ROOT_CATEGORY_GROUP)?.let {
                    SearchPlaceActivity.launch(activity, it, REQUEST_SEARCH)
                }

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled searches are ignored, leaving the current list and
        // choice as they were.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            onSearchCompleted(data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        selectedCategoryGroup = null
    }

    /**
     * Reads the three extras set by the search screen and refreshes the header text and list for
     * the new parent. The host is notified only when a subgroup came back; with no subgroup,
     * moveToNextPage shows the select-category message instead of advancing.
     */
    private fun onSearchCompleted(data: Intent?) {
        data?.let {
            parentCategoryGroup = it.getParcelableExtra("categoryGroup")
            selectedCategoryGroup = it.getParcelableExtra("subcategoryGroup")
            val selectedCategory = it.getParcelableExtra<Category>("category")

            updateInfo()
            updateList()

            selectedCategoryGroup?.let { categoryGroup ->
                (activity as? CreateNewMessageActivity)?.onSearchCompleted(parentCategoryGroup, categoryGroup, selectedCategory)
            }

            moveToNextPage()
        }
    }

    /**
     * The choice is stored before notifying the host so that the moveToNextPage check sees it; the
     * host is told only when a parent group is known.
     */
    private fun onClick(`object`: CategoryGroup) {
        selectedCategoryGroup = `object`

        parentCategoryGroup?.let {
            (activity as? CreateNewMessageActivity)?.onSubcategorySelected(it, `object`)
        }

        moveToNextPage()
    }

    private fun initRecyclerView() {
        // The view!! dereference holds because this runs from onViewCreated.
        view!!.rvCategories.layoutManager = LinearLayoutManager(context)
        view!!.rvCategories.adapter = adapter
        updateList()
    }

    private fun updateList() {
        // A null parent shows an empty list.
        adapter.update(parentCategoryGroup?.children ?: ArrayList())
    }

    private fun updateInfo() {
        // With no parent the header is left untouched; otherwise it is hidden when the text is
        // null or blank.
        parentCategoryGroup?.let { categoryGroup ->
            view!!.tvInfo.setVisible(! categoryGroup.text.isNullOrBlank())
            view!!.tvInfo.text = categoryGroup.text
        }
    }

    /**
     * With no parent group, both properties are added with null values.
     */
    override fun getStatsParams(): JsonObject {
        return JsonObject().apply {
            addProperty("id", parentCategoryGroup?.id)
            addProperty("name", parentCategoryGroup?.name)
        }
    }

    companion object {

        const val REQUEST_SEARCH = 7252

        const val CATEGORY_GROUP = "parentCategoryGroup"
        const val ROOT_CATEGORY_GROUP = "rootCategoryGroup"

        /**
         * Root is kept only for the search action, and categoryGroup becomes the listed parent;
         * either may be null.
         */
        fun newInstance(root: CategoryGroup?, categoryGroup: CategoryGroup?): SubcategoriesFragment {
            return SubcategoriesFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ROOT_CATEGORY_GROUP, root)
                    putParcelable(CATEGORY_GROUP, categoryGroup)
                }
            }
        }
    }

}
