/*
 * A dialog that gathers idea-filter settings and hands them to onApplyFilters when OK is pressed.
 * The settings are the statuses in a list adapter, a date range from two date pickers, a region
 * and subregion chosen from the view model's lists, and a sort order from two tab groups. The init
 * block inflates the view, wires every listener and starts the first region load. The date pickers
 * write fromDate and untilDate, and the region pickers write selectedRegion and selectedSubregion.
 * On OK, buildFilter turns this shared state into an IdeaFilterBody and a FilterSort.
 */
package ru.alsatia.reception.mayor.filter

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.dialog_filter_advanced.*
import kotlinx.android.synthetic.main.dialog_filter_advanced.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.mayor.IdeasFilterData
import ru.alsatia.reception.mayor.adapters.FilterAdapter
import ru.alsatia.reception.mayor.model.api.DateInterval
import ru.alsatia.reception.mayor.model.api.FilterSort
import ru.alsatia.reception.mayor.model.api.IdeaFilterBody
import ru.alsatia.reception.objects.Filter
import ru.alsatia.reception.regions.RegionsViewModel
import ru.alsatia.reception.regions.models.Region
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.HandyAlert

class IdeasFilterAlertDialog(
    context: Context,
    private val regionsViewModel: RegionsViewModel,
    private val truncated: Boolean = false,
    private val onApplyFilters: (IdeaFilterBody, FilterSort) -> Unit
) : AlertDialog(context) {

    /**
     * Assigned first thing in init, before initTabs or any listener touches it.
     */
    private lateinit var dialogView: View
    /**
     * Lazy, so the adapter is created on its first use in init, where the stub filter is added.
     */
    private val adapter by lazy { FilterAdapter(context) }
    private var fromDate: Date? = null
    private var untilDate: Date? = null
    private var selectedRegion: Region? = null
    private var selectedSubregion: Region? = null

    override fun show() {
        super.show()
        HandyAlert.stylize(this, HandyAlert.AlertWidth.SYSTEM)
    }

    init {
        dialogView = View.inflate(context, R.layout.dialog_filter_advanced, null)
        setView(dialogView)
        initTabs()
        // The stub entry goes in ahead of the idea filters, so it sits first in the list.
        adapter.add(Filter.stubFilter(context))
        adapter.add(IdeasFilterData.getIdeaFilters(context, truncated))
        with(dialogView) {
            rvFilter.layoutManager = LinearLayoutManager(context)
            rvFilter.adapter = adapter
            llDateFrom.setOnClickListener { openCalendar(it) }
            llDateTill.setOnClickListener { openCalendar(it) }
            // Checking or unchecking this box clears both dates.
            cbAllSelect.setOnCheckedChangeListener { _, _ ->
                resetCalendar()
            }
            setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
                buildFilter()
                dismiss()
            }
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> dismiss() }
            // Checking this box clears any region and subregion. updateRegions then sets the box
            // to checked again, which is no change, so the listener does not fire a second time.
            cbLocationMoscow.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) updateRegions()
            }
            llRegion.setOnClickListener {
                // Nothing opens until the regions have loaded. Picking a region clears the
                // subregion and loads subregions for that region's id.
                regionsViewModel.regions.value?.let { regions: List<Region> ->
                    showRegionsDialog(R.string.region, regions) { region: Region ->
                        updateRegions(region)
                        regionsViewModel.loadRegions(region.id)
                    }
                }
            }
            llSubregion.setOnClickListener {
                // The subregion list opens only once a region is chosen.
                if (selectedRegion != null) {
                    regionsViewModel.subregions.value?.let { regions: List<Region> ->
                        showRegionsDialog(R.string.subregion, regions) { region: Region ->
                            updateRegions(selectedRegion, region)
                        }
                    }
                }
            }
        }
        // Loads the top-level regions, which the region picker reads.
        regionsViewModel.loadRegions()
    }

    // Date range picking
    private fun openCalendar(view: View) {
        if (view !is LinearLayout) return
        val currentDate = Calendar.getInstance()
        // Compares by identity to tell whether the From row or the Until row was tapped.
        val isDateFrom = view === dialogView.llDateFrom
        DatePickerDialog(
            context,
            FilterDateSetListener(isDateFrom),
            currentDate[Calendar.YEAR],
            currentDate[Calendar.MONTH],
            currentDate[Calendar.DAY_OF_MONTH]
        ).apply {
            // The Until picker cannot go earlier than the chosen start date. The From picker
            // cannot go past the chosen end date, and if there is no end date it is capped at now.
            // The Until picker is always capped at now.
            if (fromDate != null && !isDateFrom)
                datePicker.minDate = fromDate?.time ?: 0L
            if (untilDate != null && isDateFrom)
                datePicker.maxDate = untilDate?.time ?: 0L
            else datePicker.maxDate = Date().time
            show()
        }
    }

    /**
     * Clears the selected statuses and the sort tabs. Dates and regions stay as they are.
     */
    fun deselectAll() {
        adapter.deselectAll()
        initTabs()
    }

    private inner class FilterDateSetListener(private val isFrom: Boolean) : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            // Only the date fields are set, so the time of day is the moment the date was picked.
            val selectedDate = Calendar.getInstance().apply {
                set(year, month, dayOfMonth)
            }.time
            val selectedDateString = selectedDate.toString(DateTimeParser.SHORT_FILTER_DATE)
            with(dialogView) {
                // If the box is checked, unchecking it runs resetCalendar and clears both dates.
                // That happens before the new value below is stored, so the date just picked
                // survives but the other one is lost.
                if (cbAllSelect.isChecked) cbAllSelect.isChecked = false
                if (isFrom) {
                    tvDateFrom.text = selectedDateString
                    fromDate = selectedDate
                    ivArrowFrom.hide()
                } else {
                    tvDateUntil.text = selectedDateString
                    untilDate = selectedDate
                    ivArrowUntil.hide()
                }
            }
        }
    }

    internal fun updateRegions(
        region: Region? = null,
        subregion: Region? = null
    ) {
        selectedRegion = region
        selectedSubregion = subregion
        tvRegion.text = region?.name ?: context.getString(R.string.region)
        tvSubregion.text = subregion?.name ?: context.getString(R.string.subregion)
        // The box ends up checked only when neither a region nor a subregion is set.
        cbLocationMoscow.isChecked = region == null && subregion == null
    }

    /**
     * Makes the two tab groups exclusive. Choosing a tab in one group resets the other, and the
     * rating group starts with nothing selected.
     */
    private fun initTabs() {
        dialogView.sortRatingTabs.resetSelection(false)
        dialogView.sortDateTabs.setListener { dialogView.sortRatingTabs.resetSelection(false) }
        dialogView.sortRatingTabs.setListener { dialogView.sortDateTabs.resetSelection(false) }
    }

    private fun resetCalendar() {
        fromDate = null
        untilDate = null
        with(dialogView) {
            tvDateFrom.setText(R.string.mayor_filter_date_from)
            tvDateUntil.setText(R.string.mayor_filter_date_until)
            ivArrowFrom.show()
            ivArrowUntil.show()
        }
    }

    /**
     * A date that was never picked goes into the interval as null.
     */
    private fun buildFilter() {
        val dateInterval = DateInterval(
            fromDate?.toString(DateTimeParser.FILTER_DATE),
            untilDate?.toString(DateTimeParser.FILTER_DATE)
        )
        val body = IdeaFilterBody(
            status = adapter.toList(),
            dateInterval = dateInterval,
            regionId = selectedRegion?.id,
            subregionId = selectedSubregion?.id
        )
        // The field is created unless the date tabs report position -1, in which case it is
        // plusCount. For example, date tab 0 gives created with DESC. Date -1 with rating 1 gives
        // plusCount with ASC, and date -1 with rating 0 gives plusCount with DESC.
        val sort = FilterSort(
            if (dialogView.sortDateTabs.currentPosition != -1) "created" else "plusCount",
            if (dialogView.sortDateTabs.currentPosition != 0) if (dialogView.sortRatingTabs.currentPosition != 0) "ASC" else "DESC" else "DESC"
        )
        onApplyFilters(body, sort)
    }

    /**
     * The clicked row index selects the region from the same list the adapter was built from.
     */
    internal fun showRegionsDialog(
        @StringRes title: Int,
        regions: List<Region>,
        onRegionSelected: (Region) -> Unit
    ) {
        HandyAlert().setTitle(title)
            .show(context) {
                setAdapter(
                    RegionAdapter(context, regions)
                ) { _, which -> onRegionSelected(regions[which]) }
            }
    }
}
