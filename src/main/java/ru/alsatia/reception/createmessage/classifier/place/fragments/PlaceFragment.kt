/*
 * State comes in through updateCategories and selectCategory, which may run before the view
 * exists; in that case the list fill and the template load wait for onViewCreated. templateLoaded
 * decides whether the wizard may advance: every new choice resets it, and only an arriving
 * template sets it.
 */
package ru.alsatia.reception.createmessage.classifier.place.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_categories.*

import org.json.JSONObject

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.place.PlaceContract
import ru.alsatia.reception.createmessage.classifier.place.presenters.PlacePresenter
import ru.alsatia.reception.createmessage.classifier.search.adapters.SearchPlaceAdapter
import ru.alsatia.reception.createmessage.classifier.search.models.CategoryStruct
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.createmessage.wizard.base.PENDING_CATEGORIES
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.infopages.activities.InfoPageActivity
import ru.alsatia.reception.objects.Template
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.showCrouton
import ru.alsatia.reception.wizard.IWizardStepHelper
import ru.alsatia.reception.wizard.MpWizardController

/**
 * The topic step: the categories of the chosen subcategory. A pick loads its template and hands
 * it to the wizard.
 */
open class PlaceFragment : BaseFragment(), PlaceContract.View, IWizardStepHelper {

    @Inject
    lateinit var presenter: PlacePresenter

    /**
     * The shown group and subcategory, set only by updateCategories; categoryGroup also supplies
     * the label and icon passed to the wizard.
     */
    private var categoryGroup: CategoryGroup? = null
    private var subcategoryGroup: CategoryGroup? = null
    /**
     * The picked topic; cleared whenever the subcategory changes.
     */
    private var category: Category? = null
    /**
     * True only once a template for the current category has arrived; isAble2MoveNext returns it.
     */
    private var templateLoaded = false
    private var wizardController: MpWizardController? = null

    private val adapter: SearchPlaceAdapter by lazy { SearchPlaceAdapter(requireContext()) { selectCategory(it.category) } }

    override fun getLayoutId() = R.layout.fragment_categories

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RecApplication.appComponent.inject(this)
        presenter.attachView(this)
        rvCategories.layoutManager = LinearLayoutManager(context)
        rvCategories.adapter = adapter
        adapter.setEmptyView(llEmptyContainer)
        // Fills the list with groups given before the view existed.
        updateList()
        // A topic picked by the search before this page was shown is loaded now.
        category?.let { if (!templateLoaded) processCategory(it) }
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    fun updateCategories(category: CategoryGroup, subcategory: CategoryGroup) {
        categoryGroup = category
        subcategoryGroup = subcategory
        // A new subcategory drops any earlier pick and its template.
        this.category = null
        templateLoaded = false
        updateList()
    }

    fun selectCategory(category: Category) {
        this.category = category
        templateLoaded = false
        // Without a view, the pick is only stored, and onViewCreated loads it later.
        if (view != null) processCategory(category)
    }

    /**
     * Open so subclasses can handle a pick differently from loading its template.
     */
    open fun processCategory(category: Category) {
        presenter.loadTemplate(category)
    }

    /**
     * Shows the category's useful information; its "send" button brings the user back to write
     * the message.
     */
    protected fun openUsefulInfo(showButtons: Boolean) {
        // Does nothing when no category is picked; an OK from the page returns under
        // REQUEST_USEFUL_INFO.
        category?.let { InfoPageActivity.launchThemeInfo(activity, it.code, showButtons, REQUEST_USEFUL_INFO) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK from the info page reloads the same category's template, which then runs through
        // onTemplateLoaded again.
        if (requestCode == REQUEST_USEFUL_INFO && resultCode == Activity.RESULT_OK) category?.let { presenter.loadTemplate(it) }
    }

    override fun onTemplateLoaded(response: TemplateResponse) {
        // A response that arrives after the pick was cleared, or in a host that is not
        // CreateNewMessageActivity, is dropped, and templateLoaded stays false.
        val category = category ?: return
        val activity = activity as? CreateNewMessageActivity ?: return
        templateLoaded = true
        val args = Bundle().apply {
            putParcelable(WizardFragmentSend.SUBCATEGORY, subcategoryGroup)
            putString(WizardFragmentSend.TEMPLATE_TITLE, category.name)
            putString(WizardFragmentSend.TEMPLATE_LABEL, categoryGroup?.name)
            putString(WizardFragmentSend.TEMPLATE_ICON, categoryGroup?.image)
        }
        // Categories in PENDING_CATEGORIES go to onPendingTemplateCategorySelected, without the
        // template and without advancing the wizard.
        if (PENDING_CATEGORIES.contains(category.code)) {
            activity.onPendingTemplateCategorySelected(category, args)
        } else {
            // The response goes through Gson to JSON text and then into a JSONObject to build
            // objects.Template.
            activity.onTemplateLoaded(category, Template(JSONObject(Gson().toJson(response))), args)
            // templateLoaded is already true, so this advances whenever a wizard controller is
            // set.
            moveToNextPage()
        }
    }

    private fun updateList() {
        if (view == null) return
        tvInfo.setVisible(!subcategoryGroup?.text.isNullOrBlank())
        tvInfo.text = subcategoryGroup?.text
        // Null groups are dropped, so each row gets only the groups that exist; e.g. with only
        // subcategoryGroup set, the list holds one element.
        val groups = arrayListOf(categoryGroup, subcategoryGroup).filterNotNullTo(ArrayList())
        // No subcategory, or one without categories, gives an empty list.
        adapter.update(subcategoryGroup?.categories.orEmpty().map { CategoryStruct(it, groups) })
    }

    override fun setWizardController(wizardController: MpWizardController?) {
        this.wizardController = wizardController
    }

    override fun getWizardController(): MpWizardController? = wizardController

    override fun moveToNextPage() {
        wizardController?.let {
            // Moves on from the controller's current page; with no controller set, nothing
            // happens.
            if (isAble2MoveNext()) it.pageNextFrom(it.currentPagePosition) else showUnableMoveNextMessage()
        }
    }

    override fun isStepRequired() = true

    override fun isAble2MoveNext() = templateLoaded

    override fun showUnableMoveNextMessage() {
        activity?.let { showCrouton(it, R.string.select_theme) }
    }

    override fun onShowLoading() {
        progressBar.show()
    }

    override fun onHideLoading() {
        progressBar.hide()
    }

    override fun onShowError(error: String) {
        HandyAlert().setMessage(error).showAlert(context)
    }

    companion object {
        private const val REQUEST_USEFUL_INFO = 7253
        const val ROOT_CATEGORY_GROUP = "rootCategoryGroup"

        fun newInstance(rootCategoryGroup: CategoryGroup?) = PlaceFragment().apply {
            arguments = Bundle().apply { putParcelable(ROOT_CATEGORY_GROUP, rootCategoryGroup) }
        }
    }
}
