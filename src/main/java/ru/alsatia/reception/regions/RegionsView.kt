/*
 * Two linked spinners, for a region and then a subregion, whose lists are supplied from outside
 * through a callback handshake. Calling start installs the adapters and asks for regions.
 * setRegions fills the first spinner, and choosing a region asks for its subregions, which
 * setSubregions then fills. A stub item at position 0 of both lists stands for "nothing chosen",
 * and State decides which spinners are enabled along the way.
 */
package ru.alsatia.reception.regions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.view_regions.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.regions.models.Region
import ru.alsatia.reception.tools.ui.CustomSpinner
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter

class RegionsView : LinearLayout {
    /**
     * Both adapters are assigned only in start, so they must not be touched before start has run.
     */
    private lateinit var regionsAdapter: CustomArrayAdapter<Region>
    private lateinit var subregionsAdapter: CustomArrayAdapter<Region>

    /**
     * Placeholder shown first in both lists; start replaces it with the given text, and selecting
     * it counts as no selection.
     */
    private var stubRegion = Region(name = "")
    /**
     * Optional items to select once their list arrives; each is cleared after use, so a later
     * reload of that list does not reselect it.
     */
    private var preselectedRegion: Region? = null
    private var preselectedSubregion: Region? = null
    private var callback: Callback? = null

    var state = State.INITIALIZING
        private set

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_regions, null))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_regions, null))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_regions, null))
    }

    /**
     * Returns null when the stub or a non-Region item is selected; otherwise the selected Region.
     */
    fun getSelectedRegion() =
        (spRegion.selectedItem as? Region)?.takeIf { it != stubRegion }

    fun getSelectedSubregion() =
        (spSubregion.selectedItem as? Region)?.takeIf { it != stubRegion }

    /**
     * Must run before setRegions or setSubregions, since those return early while state is still
     * INITIALIZING and the adapters do not exist yet.
     */
    fun start(
        stubItemText: String,
        preselectedRegion: Region? = null,
        preselectedSubregion: Region? = null,
        callback: Callback? = null
    ) {
        stubRegion = Region(name = stubItemText)
        this.preselectedRegion = preselectedRegion
        this.preselectedSubregion = preselectedSubregion
        this.callback = callback

        spRegion.setOnItemSelectedListener(RegionSelectedListener())
        spSubregion.setOnItemSelectedListener(SubregionSelectedListener())

        regionsAdapter = initAdapter(spRegion)
        subregionsAdapter = initAdapter(spSubregion)

        switchStates(State.WAITING_FOR_REGIONS)
        callback?.onRegionsNeeded()
    }

    fun setRegions(regions: List<Region>) {
        // Guards against use before start, when the lateinit adapters are unassigned.
        if (state == State.INITIALIZING) return

        regionsAdapter.clear()
        // The stub is always inserted first, so real regions start at position 1.
        regionsAdapter.addAll(stubRegion, *regions.toTypedArray())
        switchStates(State.WAITING_FOR_SUBREGIONS)

        preselectedRegion?.let {
            spRegion.spinner.setSelection(regionsAdapter.getPosition(it))
            preselectedRegion = null
        }
    }

    fun setSubregions(subregions: List<Region>) {
        if (state == State.INITIALIZING) return

        subregionsAdapter.clear()
        subregionsAdapter.addAll(stubRegion, *subregions.toTypedArray())
        // Both spinners become enabled once subregions arrive.
        switchStates(State.READY)

        preselectedSubregion?.let {
            spSubregion.spinner.setSelection(subregionsAdapter.getPosition(it))
            preselectedSubregion = null
        }
    }

    private fun initAdapter(spinner: CustomSpinner): CustomArrayAdapter<Region> {
        val adapter = CustomArrayAdapter<Region>(
            spinner.context, R.layout.ui_item_spinner, ru.altarix.mos.reception.R.id.tvName
        )
        adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding)
        spinner.setAdapter(adapter)
        return adapter
    }

    /**
     * Enabling rules: WAITING_FOR_REGIONS disables both spinners; WAITING_FOR_SUBREGIONS enables
     * only the region spinner; READY enables both.
     */
    private fun switchStates(state: State) {
        this.state = state
        spRegion.spinner.isEnabled = (state != State.WAITING_FOR_REGIONS)
        spSubregion.spinner.isEnabled = (state == State.READY)
    }

    interface Callback {
        fun onRegionsNeeded()
        fun onSubregionsNeeded(regionId: Int)
    }

    enum class State {
        INITIALIZING,
        WAITING_FOR_REGIONS,
        WAITING_FOR_SUBREGIONS,
        READY
    }

    private inner class RegionSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}

        /**
         * Any change of region locks the subregion spinner and resets it to the stub at position
         * 0. Subregions are requested only for a real region, so choosing the stub leaves the
         * subregion spinner disabled.
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            switchStates(State.WAITING_FOR_SUBREGIONS)
            spSubregion.setSelection(0)
            getSelectedRegion()?.also {
                if (it != stubRegion) callback?.onSubregionsNeeded(it.id)
            }
        }
    }

    private inner class SubregionSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    }
}
