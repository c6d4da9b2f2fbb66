/*
 * Shows the root group's children in a list. The injected presenter supplies the group, or loads
 * it and calls onCategoryGroupLoaded. A tap starts the wizard with the tapped and root groups; in
 * for-result mode the wizard's OK closes the host activity with the wizard's data.
 */
package ru.alsatia.reception.createmessage.classifier.categories.fragments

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
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity
import ru.alsatia.reception.createmessage.classifier.categories.CategoriesContract
import ru.alsatia.reception.createmessage.classifier.categories.presenters.CategoriesPresenter
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.subcategories.SubcategoriesAdapter
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.utils.HandyAlert

/**
 * The root groups of the classifier; a tap opens the new-message wizard for the group.
 */
open class CategoriesFragment : BaseFragment(), CategoriesContract.View {

    @Inject
    lateinit var presenter: CategoriesPresenter

    /**
     * Subclasses override this to start a different CreateNewMessageActivity type on a tap.
     */
    open val activityClass: Class<out CreateNewMessageActivity>
        get() = CreateNewMessageActivity::class.java

    /**
     * Lazy, so the adapter is built on first use, once the fragment has a context.
     */
    private val adapter: SubcategoriesAdapter by lazy { SubcategoriesAdapter(context, ::onClick) }

    override fun getLayoutId() = R.layout.fragment_categories

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before the lateinit presenter is used below.
        RecApplication.appComponent.inject(this)
        rvCategories.layoutManager = LinearLayoutManager(context)
        rvCategories.adapter = adapter
        adapter.setEmptyView(llEmptyContainer)
        presenter.attachView(this)
        // A group the presenter already holds is shown at once; only when it has none is a load
        // started.
        presenter.getCategoryGroup()?.let { onCategoryGroupLoaded(it) } ?: presenter.loadCategoryGroup()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(R.string.new_message_header)
        setHomeArrow(true)
    }

    override fun onDestroyView() {
        // Pairs with attachView in onViewCreated, so each view gets one attach and one detach.
        presenter.detachView()
        super.onDestroyView()
    }

    open fun onClick(categoryGroup: CategoryGroup) {
        // The wizard gets the tapped group, the presenter's root group, and whether the tapped
        // group has children; null and empty children both give false.
        val intent = Intent(activity, activityClass)
            .putExtra(CreateNewMessageActivity.CATEGORY_GROUP, categoryGroup)
            .putExtra(CreateNewMessageActivity.ROOT_CATEGORY_GROUP, presenter.getCategoryGroup())
            .putExtra(CreateNewMessageActivity.HAS_CHILDREN, !categoryGroup.children.isNullOrEmpty())
        // A missing argument or false starts the wizard plainly, so its result never comes back
        // here.
        if (arguments?.getBoolean(FOR_RESULT) == true) startActivityForResult(intent, REQUEST_NEW_MESSAGE)
        else startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A message sent from here ends the screen that asked for a category.
        if (requestCode == REQUEST_NEW_MESSAGE && resultCode == Activity.RESULT_OK) activity?.run {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCategoryGroupLoaded(group: CategoryGroup) {
        // The info line shows only for non-blank text; null children clear the list instead of
        // leaving old rows.
        tvInfo.setVisible(!group.text.isNullOrBlank())
        tvInfo.text = group.text
        adapter.update(group.children ?: ArrayList())
    }

    override fun onShowLoading() {
        progressBar.show()
    }

    override fun onHideLoading() {
        progressBar.hide()
    }

    override fun onShowError(error: String) {
        // The error goes both into the empty-list text and into an alert.
        tvEmpty.text = error
        HandyAlert().setMessage(error).showAlert(context)
    }

    companion object {
        private const val FOR_RESULT = "forResult"
        /**
         * Marks the wizard's result in onActivityResult.
         */
        private const val REQUEST_NEW_MESSAGE = 2435

        /**
         * forResult: the wizard's OK result is handed on to the host activity, which then closes.
         */
        fun newInstance(forResult: Boolean) = CategoriesFragment().apply {
            arguments = Bundle().apply { putBoolean(FOR_RESULT, forResult) }
        }
    }
}
