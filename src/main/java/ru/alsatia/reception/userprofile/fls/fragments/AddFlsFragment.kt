/*
 * Form for entering a new FLS number for the address chosen on another page. It shares
 * FlsViewModel with its sibling pages through the parent fragment and observes loading, the
 * selected object and the state to toggle the loader, show the address and clear the input. Each
 * edit of the number invalidates the options menu, and onPrepareOptionsMenu then enables the save
 * item only while isFlsCorrect holds. Pressing save parses the text to a Long and passes it to
 * saveFls. The question icon opens a zoomable hint image over the activity's content view, and
 * back presses go to that viewer first.
 */
package ru.alsatia.reception.userprofile.fls.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import brivara.com.zoomimage.ZoomImageController
import brivara.com.zoomimage.fabric.AnimatorBuilder
import brivara.com.zoomimage.model.Photo
import brivara.com.zoomimage.ui.UiContainer
import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.kit.tools.Utils
import ru.alsatia.reception.tools.ui.PhotosDisplayer
import ru.alsatia.reception.userprofile.fls.FlsViewModel

class AddFlsFragment : BaseFragment() {

    private lateinit var viewModel: FlsViewModel

    /**
     * Built on first access over the activity's content view, so the viewer can cover the whole
     * screen. The value is null if the fragment has no activity at that moment, and lazy keeps
     * whatever result the first access produced.
     */
    private val zoomImageController: ZoomImageController? by lazy {
        activity?.findViewById<ViewGroup>(android.R.id.content)?.run {
            ZoomImageController(UiContainer(this), PhotosDisplayer())
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_add_fls

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.etFls).addTextChangedListener(FlsNumberWatcher())
        requireView().findViewById<ImageView>(R.id.ivQuestion).setOnClickListener { showImageHint() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ViewModel is scoped to the parent, so sibling pages get the same instance. viewModel
        // is assigned only here, so saving relies on a parent fragment having been present.
        parentFragment?.let {
            viewModel = ViewModelProviders.of(it).get(FlsViewModel::class.java)
            viewModel.loading.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<RelativeLayout>(R.id.rlLoader).setVisible(it)
            })

            viewModel.selectedObject.observe(viewLifecycleOwner, Observer<Objekt> {
                requireView().findViewById<TextView>(R.id.tvAddress).text = it.address
            })

            viewModel.state.observe(viewLifecycleOwner, Observer {
                // Entering the ADD_FLS state clears any number left over from a previous entry.
                if (it == FlsViewModel.State.ADD_FLS) requireView().findViewById<EditText>(R.id.etFls).setText("")
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save_fls, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_save_fls) {
            Utils.hideKeyboard(activity)
            try {
                // Text that is not a whole number within Long range, such as "12a", throws
                // NumberFormatException. In that case the exception is only printed, nothing is
                // saved, and the item still counts as handled.
                viewModel.saveFls(requireView().findViewById<EditText>(R.id.etFls).text.toString().toLong())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val item = menu.findItem(R.id.menu_save_fls)
        item?.isEnabled = isFlsCorrect()
    }

    private inner class FlsNumberWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Re-runs onPrepareOptionsMenu so that the save item follows the current text.
            activity?.invalidateOptionsMenu()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun showImageHint() {
        Utils.hideKeyboard(activity)
        zoomImageController?.run {
            setPhotos(AnimatorBuilder.from(requireView().findViewById<ImageView>(R.id.ivQuestion)),
                    arrayListOf(Photo(FLS_URL, FLS_URL, null)))?.show(0)
        }
    }

    /**
     * With FLS_LENGTH_MIN at 1, any non-empty text enables save: "" has length 0 and disables it,
     * while "7" has length 1 and enables it.
     */
    private fun isFlsCorrect(): Boolean = requireView().findViewById<EditText>(R.id.etFls).text.toString().length >= FLS_LENGTH_MIN

    /**
     * Lets the image viewer close itself on back. Returns false when no viewer exists, leaving
     * back handling to the caller.
     */
    override fun onBackPressed(): Boolean = zoomImageController?.onBackPressed() ?: false

    companion object {

        const val FLS_LENGTH_MIN = 1

        /**
         * Used as both photo sources of the single hint image.
         */
        const val FLS_URL = "http://gorod4.mos.ru/src/theme/img/financial-num.jpg"

        fun newInstance(): AddFlsFragment {
            return AddFlsFragment()
        }
    }
}
