/*
 * Dialog that collects filter choices for an idea list: checkable filters, an optional date range,
 * an optional region and district, and one of four sort orders. The constructor inflates and binds
 * the layout, fills the filter adapter, and wires the date rows, the all-time checkbox and the
 * location checkbox. When the context is a BaseActivity, it also builds a RegionLoadingHelper and
 * a FiltersPresenter and starts loading regions. Picked dates live in fromDate and untilDate,
 * which both limit the pickers and feed the interval JSON. On OK the listener receives the
 * adapter's JSON together with the date interval, location and sort type.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.mayor.IdeasFilterData;
import ru.alsatia.reception.mayor.RegionLoadingHelper;
import ru.alsatia.reception.mayor.adapters.FilterAdapter;
import ru.alsatia.reception.mayor.mvp.presenters.FiltersPresenter;
import ru.alsatia.reception.mayor.tabpairs.SortTabPair;
import ru.alsatia.reception.objects.Filter;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.utils.HandyAlert;

public class AdvancedFilterAlertDialog extends AlertDialog {

    /**
     * Produced only by getSortType from the two tab pairs; when no tab is selected the result is
     * CREATED_DESC.
     */
    public enum SortType {CREATED_DESC, CREATED_ASC, RATING_DESC, RATING_ASC}

    /**
     * End margins in dp for the filter list, chosen by fixRvMargins from screen density: 0 below
     * xhigh, -4 from 480 dpi, -8 from the xxxhigh bucket (640 dpi) up.
     */
    public static final int MARGIN_L320 = 0;
    public static final int MARGIN_G480 = -4;
    public static final int MARGIN_G640 = -8;

    /**
     * JSON keys written by getDateInterval (begin, end) and getLocation (region and district ids).
     */
    public static final String BEGIN = "begin";
    public static final String END = "end";
    public static final String REGION_PARAM = "town_okrug";
    public static final String DISTRICT_PARAM = "town_region";
    public static final String DATE_INTERVAL = "date_interval";
    /**
     * The UI format shows picked dates with a two-digit year; the server format is used only
     * inside the interval JSON, with day-month-four-digit-year separated by dashes.
     */
    public static final SimpleDateFormat UI_DATE_FORMAT = new SimpleDateFormat("dd.MM.yy");
    public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");

    @BindView(R.id.rvFilter)
    RecyclerView rvFilter;
    @BindView(ru.alsatia.reception.R.id.ivAllIcon)
    ImageView ivAllIcon;
    @BindView(R.id.cbAllSelect)
    CheckBox cbAllTime;
    @BindView(ru.alsatia.reception.R.id.ivPeriodIcon)
    ImageView ivPeriodIcon;
    @BindView(R.id.llDateFrom)
    LinearLayout llDateFrom;
    @BindView(R.id.tvDateFrom)
    TextView tvDateFrom;
    @BindView(R.id.ivArrowFrom)
    ImageView ivArrowFrom;
    @BindView(R.id.llDateTill)
    LinearLayout llDateTill;
    @BindView(R.id.tvDateUntil)
    TextView tvDateUntil;
    @BindView(R.id.ivArrowUntil)
    ImageView ivArrowUntil;
    @BindView(R.id.sortRatingTabs)
    SortTabPair sortRatingTabs;
    @BindView(R.id.sortDateTabs)
    SortTabPair sortDateTabs;
    @BindView(R.id.cbLocationMoscow)
    CheckBox cbDefaultLocation;
    @BindView(R.id.llRegion)
    LinearLayout llRegion;
    @BindView(R.id.tvRegion)
    TextView tvRegion;
    @BindView(R.id.llSubregion)
    LinearLayout llDistrict;
    @BindView(R.id.tvSubregion)
    TextView tvDistrict;

    private FilterAdapter adapter;

    /**
     * Null means that end of the range is open; set by FilterDateSetListener and cleared together
     * by resetCalendar.
     */
    private Date fromDate, untilDate;
    /**
     * Assigned only when the constructor's context is a BaseActivity; otherwise both this and
     * filtersPresenter stay null.
     */
    private RegionLoadingHelper regionHelper;
    private FiltersPresenter filtersPresenter;

    /**
     * A label still equal to the default region's name means no real region was chosen, and
     * getLocation then leaves the region id out.
     */
    public static boolean isStubRegion(CharSequence text) {
        return RegionLoadingHelper.DEFAULT_REGION.getName().equals(text.toString());
    }

    /**
     * Same test as isStubRegion, for the district label against the default district's name.
     */
    public static boolean isStubDistrict(CharSequence text) {
        return RegionLoadingHelper.DEFAULT_DISTRICT.getName().equals(text.toString());
    }

    /**
     * Simple alert dialog with dates interval selection
     *
     * @param context Context for inflating layout
     */
    public AdvancedFilterAlertDialog(Context context, boolean emergencyMode,
                                     OnFilterApplyListener listener) {
        super(context);

        View filterView = View.inflate(getContext(),
                ru.alsatia.reception.R.layout.dialog_filter_advanced, null);
        // Binding must happen before initTabs and the adapter setup below, since those touch the
        // bound fields.
        ButterKnife.bind(this, filterView);
        setView(filterView);

        initTabs();

        adapter = new FilterAdapter(getContext());
        // The stub filter goes in first, ahead of the mode-specific filters, so it heads the list.
        adapter.add(Filter.stubFilter(getContext()));
        adapter.add(IdeasFilterData.getIdeaFilters(context, emergencyMode));

        rvFilter.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFilter.setAdapter(adapter);
        fixRvMargins(context);

        llDateFrom.setOnClickListener(this::openCalendar);
        llDateTill.setOnClickListener(this::openCalendar);
        // Any change to the all-time checkbox, checking or unchecking, clears both dates and
        // restores the placeholder labels.
        cbAllTime.setOnCheckedChangeListener((buttonView, isChecked) -> resetCalendar());

        // The dismiss() call sits inside the null check, so with a null listener this handler does
        // nothing itself.
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onApplyClick(adapter.toJson(),
                        getDateInterval(),
                        getLocation(),
                        getSortType());
                dismiss();
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (dialog, which) -> dismiss());


        // Region loading needs the activity's prepareQuery; the helper and presenter are linked
        // both ways before loadRegion runs.
        if (context instanceof BaseActivity) {
            regionHelper = new RegionLoadingHelper(cbDefaultLocation, tvRegion, tvDistrict, llRegion, llDistrict);
            filtersPresenter = new FiltersPresenter(((BaseActivity) context)
                    .prepareQuery("", false), regionHelper);
            regionHelper.setFiltersPresenter(filtersPresenter);
            filtersPresenter.loadRegion();

        }

        // Checking the default-location box resets region and district to their defaults, which
        // makes both labels match the stub names; unchecking changes nothing here.
        cbDefaultLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                regionHelper.setSelectedRegion(RegionLoadingHelper.DEFAULT_REGION);
                regionHelper.setSelectedDistrict(RegionLoadingHelper.DEFAULT_DISTRICT);
            }
        });

    }

    /**
     * Clears filter selections and tab selection only; dates and location are left as they are.
     */
    public void deselectAll() {
        adapter.deselectAll();
        initTabs();
    }

    /**
     * Each tab pair's listener clears the other pair, so at most one pair holds a selection, and
     * getSortType relies on that.
     */
    private void initTabs() {
        sortRatingTabs.resetSelection(false);
        sortDateTabs.setListener(position -> sortRatingTabs.resetSelection(false));
        sortRatingTabs.setListener(position -> sortDateTabs.resetSelection(false));
    }

    private void resetCalendar() {
        fromDate = null;
        untilDate = null;
        tvDateFrom.setText(ru.alsatia.reception.R.string.mayor_filter_date_from);
        tvDateUntil.setText(ru.alsatia.reception.R.string.mayor_filter_date_until);
        ivArrowFrom.setVisibility(View.VISIBLE);
        ivArrowUntil.setVisibility(View.VISIBLE);
    }

    /**
     * @return selected sort type
     */
    private SortType getSortType() {
        // Date tabs win: position 0 gives CREATED_DESC and 1 gives CREATED_ASC. Any other position
        // means no date tab is selected, so the rating tabs decide, falling back to CREATED_DESC.
        switch (sortDateTabs.getCurrentPosition()) {
            case 0:
                return SortType.CREATED_DESC;
            case 1:
                return SortType.CREATED_ASC;
            default:
                switch (sortRatingTabs.getCurrentPosition()) {
                    case 0:
                        return SortType.RATING_DESC;
                    case 1:
                        return SortType.RATING_ASC;
                    default:
                        return SortType.CREATED_DESC;
                }
        }
    }

    private void openCalendar(View view) {
        // Only the two date rows register this handler.
        if (!(view instanceof LinearLayout)) return;

        // Both pickers open on today's date, whatever was picked before.
        Calendar calendar = Calendar.getInstance();
        boolean isFrom = view == llDateFrom;
        DatePickerDialog datePicker = new DatePickerDialog(getContext(),
                new FilterDateSetListener(isFrom),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The until picker cannot go earlier than a chosen from date.
        if (fromDate != null && !isFrom) {
            datePicker.getDatePicker().setMinDate(fromDate.getTime());
        }
        // The from picker is capped at the until date when one exists; otherwise either picker is
        // capped at now, so the until date can never be in the future.
        if (untilDate != null && isFrom) {
            datePicker.getDatePicker().setMaxDate(untilDate.getTime());
        } else {
            datePicker.getDatePicker().setMaxDate(new Date().getTime());
        }
        datePicker.show();
    }

    @Nullable
    private JSONObject getDateInterval() {
        // Null means no date restriction; with one side set, only begin or only end is written.
        if (fromDate == null && untilDate == null) return null;
        JSONObject dateObject = new JSONObject();

        try {
            if (fromDate != null) {
                dateObject.put(BEGIN, SERVER_DATE_FORMAT.format(fromDate));
            }
            if (untilDate != null) {
                dateObject.put(END, SERVER_DATE_FORMAT.format(untilDate));
            }
            return dateObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private JSONObject getLocation() {
        try {
            // A checked default-location box means no location restriction and yields null.
            if (cbDefaultLocation.isChecked()) return null;
            JSONObject locationObject = new JSONObject();
            if (!isStubRegion(tvRegion.getText())) {
                locationObject.put(REGION_PARAM, regionHelper.getSelectedRegion().getId());
            }
            if (!isStubDistrict(tvDistrict.getText())) {
                locationObject.put(DISTRICT_PARAM, regionHelper.getSelectedDistrict().getId());
            }
            // If both labels are still stubs the object is empty, and null is returned instead of
            // an empty object.
            return locationObject.length() == 0 ? null : locationObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //----------------------------------------------------------------------------------------------

    private class FilterDateSetListener implements DatePickerDialog.OnDateSetListener {

        /**
         * Fixed at construction by openCalendar, so one listener always updates the same end of
         * the range.
         */
        private boolean isFrom;

        public FilterDateSetListener(boolean isFrom) {
            this.isFrom = isFrom;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) keeps the current time of day from getInstance, so the stored
            // Date carries the hour and minute at which it was picked.
            calendar.set(year, month, dayOfMonth);
            Date date = calendar.getTime();
            String selectedDate = UI_DATE_FORMAT.format(date);
            // Unchecking fires the all-time listener, which runs resetCalendar and clears both
            // dates before this one is stored, so the other end of the range is lost.
            if (cbAllTime.isChecked()) {
                cbAllTime.setChecked(false);
            }
            if (isFrom) {
                tvDateFrom.setText(selectedDate);
                fromDate = date;
                ivArrowFrom.setVisibility(View.GONE);
            } else {
                tvDateUntil.setText(selectedDate);
                untilDate = date;
                ivArrowUntil.setVisibility(View.GONE);
            }
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Adjusts the end margin of the filter list on high-density screens.
     */
    private void fixRvMargins(Context context) {
        // Trace: below 320 dpi the margin is set to 0; 320 to 479 dpi, for example 420, leaves the
        // layout margin untouched; 480 to 639 sets -4 dp; 640 and up sets -8 dp.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dps = 0;
        boolean isFixed = true;
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
                dps = MARGIN_G640;
            } else if (metrics.densityDpi >= 480) {
                dps = MARGIN_G480;
            } else {
                isFixed = false;
            }
        }

        if (isFixed) {
            // The cast assumes the list sits directly in a LinearLayout in the inflated layout.
            LinearLayout.LayoutParams rvLp = (LinearLayout.LayoutParams) rvFilter.getLayoutParams();
            rvLp.setMarginEnd((int) hs.convertDpToPixel(dps, context));
        }
    }

    @Override
    public void show() {
        // Styling is applied after super.show(), when the dialog window has been set up.
        super.show();
        HandyAlert.Companion.stylize(this, HandyAlert.AlertWidth.SYSTEM);
    }

    //----------------------------------------------------------------------------------------------
    // Callbacks
    //----------------------------------------------------------------------------------------------

    public interface OnFilterApplyListener {
        /**
         * dateInterval is null when no date is set, and location is null when the default box is
         * checked or nothing was chosen; sortType is never null.
         */
        void onApplyClick(JSONArray filterParams, JSONObject dateInterval, JSONObject location,
                          SortType sortType);
    }

}
