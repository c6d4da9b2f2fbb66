/*
 * Wizard step that lets the user pick a map object for a category taken from the fragment
 * arguments. The choice is passed to the hosting activity if that activity implements
 * SupportsPendingObject. A selection sets objectAdded, which gates moving to the next step, and is
 * kept so it can be pinned again after the view is rebuilt. Pins are drawn one second after the
 * request, on the main thread, and an existing message tool takes precedence over a pending
 * object.
 */
package ru.alsatia.reception.wizard.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.LatLng
import ru.alsatia.reception.createmessage.SupportsPendingObject
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.db.model.MessageTool
import ru.alsatia.reception.map.model.MapOptions
import ru.alsatia.reception.map.model.MpObject

class WizardFragmentPendingObject : WizardFragmentObject() {

    companion object {
        const val ARG_CATEGORY = "category"
        const val ARG_MESSAGE_ID = "message_id"

        fun newInstance(category: Category, messageId: String? = null): WizardFragmentPendingObject {
            val fragment = WizardFragmentPendingObject()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_CATEGORY, category)
                putString(ARG_MESSAGE_ID, messageId)
            }
            return fragment
        }
    }

    private var pendingObject: MpObject? = null
    /**
     * Read once from the arguments and cached; it is null when no category was stored, and then
     * every selection is ignored.
     */
    private val category by lazy { arguments?.getParcelable<Category>(ARG_CATEGORY) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasMap = true
        hasObjectList = false

        // Map setup passed to placeFragments: the category code, a single odh constructor and
        // business options with setOdh set to the string true.
        val bundle = Bundle().apply {
            putString("CATEGORY_CODE", category?.code)
            putStringArray("CONSTRUCTORS", arrayOf("odh"))
            putSerializable("BUSINESS_FLAGS", MapOptions().apply {
                setOdh("true")
            })
        }

        placeFragments(bundle)

        // A selection made before the view was rebuilt is drawn again, and still lets the
        // wizard move on.
        if (objectAdded) {
            showSelectedObject()
        }
    }

    /**
     * Stores the message tool before scheduling the redraw, so the delayed runnable sees it and
     * shows the preselected object instead of a pending one.
     */
    override fun initData(messageTool: MessageTool?) {
        mt = messageTool
        showSelectedObject()
    }

    override fun onObjectSelected(mpObject: MpObject?) {
        // A selection counts only when both the object and the category are present; otherwise
        // objectAdded stays unchanged.
        if (mpObject != null && category != null) {
            objectAdded = true
            pendingObject = mpObject

            (activity as? SupportsPendingObject)?.onPendingObjectSelected(category!!, mpObject)
        }
    }

    private fun showSelectedObject() {
        // Posted to the main looper with a one-second delay; when mt and pendingObject are both
        // null, nothing is drawn.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                when {
                    mt != null -> showPreselectedObject()
                    pendingObject != null -> {
                        pendingObject?.let {
                            // Pins the stored object as selected at its latitude and longitude,
                            // passing along its id, name, address and unom.
                            objectMapFragment?.addPinAsSelected(
                                    LatLng(it.latitude, it.longitude),
                                    it.id,
                                    it.name,
                                    it.address,
                                    it.unom)
                        }
                    }
                }
            }
        }, 1000L)
    }

    override fun isAble2MoveNext(): Boolean = objectAdded
}
