/*
 * Shows a list of subscription objects handed in through the fragment's arguments and opens an
 * issue list for whichever one is tapped. newInstance packs the list into a bundle, the lazy
 * objects property reads it back under the same key, and onActivityCreated binds a RecyclerView to
 * the lazily built adapter and feeds it that list. The adapter's click callback routes to onClick,
 * which logs the choice and loads the issues page for that object's id.
 */
package ru.alsatia.reception.subscriptions.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.mymessages.issues.fragments.IssuesListFragment
import ru.alsatia.reception.subscriptions.adapters.SubscriptionObjectsAdapter
import ru.alsatia.reception.subscriptions.model.SubscriptionObject
import ru.alsatia.reception.tools.statistics.Stats

class SubscriptionsObjectsFragment: BaseFragment() {

    companion object {
        const val ARG_OBJECTS = "objects"

        /**
         * The list goes in with putParcelableArrayList under ARG_OBJECTS, the same key the objects
         * property reads back.
         */
        fun newInstance(objects: ArrayList<SubscriptionObject>): SubscriptionsObjectsFragment {
            val subscriptionsObjectsFragment = SubscriptionsObjectsFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(ARG_OBJECTS, objects)
            subscriptionsObjectsFragment.arguments = bundle
            return subscriptionsObjectsFragment
        }
    }

    private val objects by lazy {
        arguments?.getParcelableArrayList<SubscriptionObject>(ARG_OBJECTS)
    }
    /**
     * This is null if the fragment has no context when the adapter is first read; the RecyclerView
     * then gets no adapter and update is skipped.
     */
    private val adapter by lazy {
        context?.let {
            SubscriptionObjectsAdapter(it) {
                onClick(it)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_list

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.favourite_objects_header))
        // The !! throws if the fragment's view does not exist yet at this point.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SubscriptionsObjectsFragment.context)
            adapter = this@SubscriptionsObjectsFragment.adapter
        }
        // If the arguments carried no list, the adapter is never updated and the list stays empty.
        objects?.let { objects -> adapter?.update(objects) }
    }

    private fun onClick(subscriptionObject: SubscriptionObject) {
        Stats.log("opening subscription object", subscriptionObject)
        // Nothing is opened when baseKitActivity is null.
        baseKitActivity?.loadPage(IssuesListFragment.newInstance(subscriptionObject.objectId))
    }

}
