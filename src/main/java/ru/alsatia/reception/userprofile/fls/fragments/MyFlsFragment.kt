/*
 * Hosts the Fls pages in a non-swipeable ViewPager and drives which page and title are shown from
 * FlsViewModel.state. Each state change scrolls to that state's page and sets a matching title.
 * Returning to the list also hides the keyboard. A back press is first offered to the current page
 * and then to the view model.
 */
package ru.alsatia.reception.userprofile.fls.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_my_fls.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.kit.tools.Utils
import ru.alsatia.reception.userprofile.fls.FlsViewModel
import ru.alsatia.reception.userprofile.fls.adapters.FlsPagerAdapter
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showAlert

class MyFlsFragment : BaseFragment() {

    /**
     * Created on first access, which is the state observation in onActivityCreated or an earlier
     * onBackPressed.
     */
    private val viewModel : FlsViewModel by lazy {
        getViewModel(FlsViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager.adapter = FlsPagerAdapter(childFragmentManager)
        // Pages change only through state changes, not through user swipes.
        viewPager.setSwipeable(false)
        // A limit of 2 on each side keeps all three pages alive; for example, on page 0, pages 1
        // and 2 are retained.
        viewPager.offscreenPageLimit = 2
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)

        // Runs on every onActivityCreated, so the notice reappears after recreation.
        showAlert(context, R.string.fls_looong_notif, getString(R.string.notification))

        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            viewPager.setCurrentItem(getPositionByState(state), true)
            when(state) {
                FlsViewModel.State.FLS_LIST -> {
                    Utils.hideKeyboard(activity)
                    val title = getString(R.string.my_fls_numbers_short)
                    setTitle(title)
                }
                FlsViewModel.State.SELECT_ADDRESS -> {
                    val title = getString(R.string.search)
                    setTitle(title)
                }
                FlsViewModel.State.ADD_FLS -> {
                    val title = getString(R.string.fls_input)
                    setTitle(title)
                }
            }
        })
    }

    /**
     * The when is exhaustive, so a new State case fails to compile until it is given an index.
     */
    private fun getPositionByState(state: FlsViewModel.State): Int {
        return when(state) {
            FlsViewModel.State.FLS_LIST -> 0
            FlsViewModel.State.SELECT_ADDRESS -> 1
            FlsViewModel.State.ADD_FLS -> 2
        }
    }

    override fun onBackPressed(): Boolean {
        val adapter = viewPager.adapter as? FlsPagerAdapter
        val fragment = adapter?.getItem(viewPager.currentItem)
        if (fragment is BaseKitActivity.OnFragmentBackListener) {
            // True means the page consumed the back press, so the view model is not consulted.
            if (fragment.onBackPressed()) {
                return true
            }
        }
        // Otherwise the view model's answer is reported as whether the back press was handled.
        return viewModel.onBackPressed()
    }

    override fun getLayoutId() = R.layout.fragment_my_fls

    companion object {
        fun newInstance() = MyFlsFragment()
    }

}
