/*
 * Keeps the chosen region and district for a filter screen, shows their names in two text views
 * and lets the user pick each from a HandyAlert list built with ChooseRegionAdapter. Loading goes
 * through FiltersPresenter: onRegionsLoaded shows both rows and wires the region picker, a region
 * pick asks the presenter for that region's districts, and onDistrictsLoaded wires the district
 * picker or hides its row when none come back. Any pick unchecks the default-location box.
 * setFiltersPresenter must be called before a region is picked, since the pick handler uses the
 * presenter.
 */
package ru.alsatia.reception.mayor;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.adapters.ChooseRegionAdapter;
import ru.alsatia.reception.mayor.mvp.presenters.FiltersPresenter;
import ru.alsatia.reception.mayor.mvp.views.LoadRegionsView;
import ru.alsatia.reception.utils.HandyAlert;

public class RegionLoadingHelper implements LoadRegionsView {

    /**
     * Placeholders with id -1 that selections start from, and that the district returns to when
     * the region changes.
     */
    public static final Region DEFAULT_REGION = new Region(-1, "Округ");

    public static final Region DEFAULT_DISTRICT = new Region(-1, "Район");

    private List<Region> regions = new ArrayList<>();
    private List<Region> districts = new ArrayList<>();

    private Region selectedRegion = DEFAULT_REGION;
    private Region selectedDistrict = DEFAULT_DISTRICT;

    private FiltersPresenter filtersPresenter;

    private CheckBox cbDefaultLocation;
    private TextView tvRegion;
    private TextView tvDistrict;
    private LinearLayout llRegion;
    private LinearLayout llDistrict;

    public RegionLoadingHelper(CheckBox cbDefaultLocation, TextView tvRegion, TextView tvDistrict,
                               LinearLayout llRegion, LinearLayout llDistrict) {
        this.cbDefaultLocation = cbDefaultLocation;
        this.tvRegion = tvRegion;
        this.tvDistrict = tvDistrict;
        this.llRegion = llRegion;
        this.llDistrict = llDistrict;
    }

    public FiltersPresenter getFiltersPresenter() {
        return filtersPresenter;
    }

    public void setFiltersPresenter(FiltersPresenter filtersPresenter) {
        this.filtersPresenter = filtersPresenter;
    }

    private void uncheckDefaultLocation() {
        cbDefaultLocation.setChecked(false);
    }

    public Region getSelectedRegion() {
        return selectedRegion;
    }

    /**
     * A null is stored but leaves the text view unchanged.
     */
    public void setSelectedRegion(Region selectedRegion) {
        this.selectedRegion = selectedRegion;
        if (selectedRegion != null) tvRegion.setText(selectedRegion.getName());
    }

    public Region getSelectedDistrict() {
        return selectedDistrict;
    }

    public void setSelectedDistrict(Region selectedDistrict) {
        this.selectedDistrict = selectedDistrict;
        if (selectedDistrict != null) tvDistrict.setText(selectedDistrict.getName());
    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onStopLoading() {
    }

    @Override
    public void onShowError(String msg) {
    }

    @Override
    public void onRegionsLoaded(List<Region> regions) {
        llRegion.setVisibility(View.VISIBLE);
        llDistrict.setVisibility(View.VISIBLE);
        this.regions.clear();
        this.regions.addAll(regions);
        // Shows the current selection, which is DEFAULT_REGION until the user picks one.
        tvRegion.setText(selectedRegion.getName());

        llRegion.setOnClickListener(v -> {
            Context context = tvRegion.getContext();
            new HandyAlert()
                    .setTitle(R.string.mayor_filter_location_region)
                    .show(context, builder -> {
                        // regions here is the parameter of onRegionsLoaded captured by the lambda,
                        // not the field copy, so the dialog lists what this load delivered.
                        ChooseRegionAdapter adapter = new ChooseRegionAdapter(context, regions);
                        builder.setAdapter(adapter, (dialog, which) -> {
                            uncheckDefaultLocation();
                            // selectedRegion changes before the text view, so
                            // resetDistrictsIfNeeded compares the old shown name with the new one.
                            selectedRegion = regions.get(which);

                            resetDistrictsIfNeeded();

                            tvRegion.setText(selectedRegion.getName());

                            filtersPresenter.loadDistricts(selectedRegion.getId());
                        });
                        return Unit.INSTANCE;
                    });
        });
    }

    private void resetDistrictsIfNeeded() {
        // The text view still holds the previous name: if it shows A and the user picks B, the
        // district returns to DEFAULT_DISTRICT and its click listener is dropped until districts
        // arrive; picking A again keeps the district.
        if (!tvRegion.getText().toString().equals(selectedRegion.getName())) {
            setSelectedDistrict(DEFAULT_DISTRICT);
            llDistrict.setOnClickListener(null);
            llDistrict.setVisibility(View.VISIBLE);
        }
        filtersPresenter.loadDistricts(selectedRegion.getId());
    }

    @Override
    public void onDistrictsLoaded(List<Region> regions) {
        districts.clear();
        districts.addAll(regions);
        tvDistrict.setText(selectedDistrict.getName());
        // With no districts the row turns INVISIBLE and keeps its layout space.
        if (!districts.isEmpty()) {
            llDistrict.setOnClickListener(v -> {
                Context context = tvRegion.getContext();
                new HandyAlert()
                        .setTitle(R.string.mayor_filter_location_district)
                        .show(context, builder -> {
                            // As in the region dialog, the list shown is this call's parameter.
                            ChooseRegionAdapter adapter = new ChooseRegionAdapter(context,
                                    regions);
                            builder.setAdapter(adapter, (dialog, which) -> {
                                uncheckDefaultLocation();
                                selectedDistrict = regions.get(which);
                                tvDistrict.setText(selectedDistrict.getName());
                            });
                            return Unit.INSTANCE;
                        });
            });
        } else {
            llDistrict.setVisibility(View.INVISIBLE);
        }
    }

}
