package ru.alsatia.reception.evaluate.categories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_categories.*

import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity
import ru.alsatia.reception.evaluate.activities.PickObjectActivity
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.utils.getViewModel

/**
 * Evaluate a city object: a category, then an object of it, then the evaluation wizard.
 */
class EvaluateCategoriesFragment : BaseFragment() {

    private var category: Category? = null

    private val adapter by lazy { EvaluateCategoriesAdapter(requireContext(), ::pickObject) }

    override fun getLayoutId() = R.layout.fragment_categories

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvCategories.layoutManager = LinearLayoutManager(context)
        rvCategories.adapter = adapter
        adapter.setEmptyView(llEmptyContainer)
        getViewModel(EvaluateCategoriesViewModel::class.java, loader = progressBar).apply {
            categories.observe(viewLifecycleOwner, Observer { adapter.update(it) })
            if (categories.value == null) loadCategories()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(R.string.evaluate)
        setHomeArrow(true)
    }

    private fun pickObject(category: Category) {
        this.category = category
        startActivityForResult(Intent(activity, PickObjectActivity::class.java)
            .putExtra(PickObjectActivity.OBJECT_CATEGORY, category), REQUEST_PICK_OBJECT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_OBJECT && resultCode == Activity.RESULT_OK) {
            val mpObject = data?.getParcelableExtra<MpObject>(PickObjectActivity.OBJECT) ?: return
            startActivityForResult(Intent(activity, EvaluateWizardActivity::class.java)
                .putExtra(EvaluateWizardActivity.PICKED_OBJECT, mpObject), REQUEST_EVALUATE)
        } else if (requestCode == REQUEST_EVALUATE && resultCode == EvaluateWizardActivity.RESULT_RESTART_PROCESS) {
            // Another object of the same category.
            category?.let { pickObject(it) }
        }
    }

    companion object {
        private const val REQUEST_PICK_OBJECT = 8790
        private const val REQUEST_EVALUATE = 8792

        fun newInstance(): Fragment = EvaluateCategoriesFragment()
    }
}
