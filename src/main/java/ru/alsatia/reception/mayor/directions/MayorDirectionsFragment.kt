/*
 * Lists directions on screen. It puts a DirectionsAdapter into the RecyclerView, watches the view
 * model's directions LiveData to refill that adapter, and opens the details activity when a row is
 * tapped. The recycler is set up in onViewCreated, and only then does onActivityCreated start
 * observing and ask the view model to load.
 */
package ru.alsatia.reception.mayor.directions

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_mayor_directions.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.mayor.directiondetails.IdeaDirectionDetailsActivity
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.utils.getViewModel

class MayorDirectionsFragment : BaseFragment() {

    companion object {
        fun newInstance(): MayorDirectionsFragment = MayorDirectionsFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mayor_directions

    private val viewModel : MayorDirectionsViewModel by lazy { getViewModel(MayorDirectionsViewModel::class.java) }

    /**
     * Created on first access, which happens in initRecycler. If no context is attached at that
     * moment, the adapter is null and the lazy keeps that null, so later updates are skipped.
     */
    private val adapter: DirectionsAdapter? by lazy { context?.let { context -> DirectionsAdapter(context, ::onClick) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initDefaultLoading(viewModel, requireView().progressBar)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed. It
        // is registered before loading starts, so the result reaches the adapter.
        viewModel.directions.observe(viewLifecycleOwner, Observer { adapter?.update(it) })
        // This runs on every onActivityCreated, so a recreated fragment requests the list again.
        viewModel.loadDirections()
    }

    private fun onClick(direction: Direction) {
        IdeaDirectionDetailsActivity.launch(context, direction)
    }

    private fun initRecycler() {

        requireView().rvDirections.layoutManager = LinearLayoutManager(context)
        requireView().rvDirections.adapter = adapter
    }

}
