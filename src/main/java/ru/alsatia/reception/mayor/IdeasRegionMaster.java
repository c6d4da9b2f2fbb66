/*
 * Drives a pair of linked spinners for choosing a region and one of its districts, each list
 * headed by a select-all stub entry. Picking a region narrows the district spinner to that
 * region's districts, and picking a district from the full list selects its region; RegionHelper
 * supplies the name mapping both ways. The programmaticallySelected flag lets code change the
 * region spinner without the region listener rebuilding the districts. As a LoadRegionsView it
 * also takes loaded lists and, during the first load, applies the defaults from setDefaults.
 */
package ru.alsatia.reception.mayor;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.activities.MayorIdeasNewActivity;
import ru.alsatia.reception.mayor.mvp.views.LoadRegionsView;
import ru.alsatia.reception.tools.RegionHelper;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;

public class IdeasRegionMaster implements LoadRegionsView {

    private final Context context;

    private final CustomSpinner spRegion;
    private final CustomSpinner spDistrict;

    private List<Region> regionList;
    private List<Region> districtList;

    private CustomArrayAdapter<Region> regionAdapter;
    private CustomArrayAdapter<Region> districtAdapter;

    /**
     * Select-all entry at position 0 of both spinners, so position 0 means no filter.
     */
    private Region stubRegion;

    /**
     * Raised before code changes a selection; the region listener clears it and skips that event,
     * so a programmatic region change does not reset the districts.
     */
    private boolean programmaticallySelected;

    private Region defaultRegion;
    private Region defaultDistrict;

    /**
     * Stays true until onDistrictsLoaded finds the default district, so defaults are applied to
     * loaded lists only in that first phase.
     */
    private boolean isFirstLoading = true;

    public IdeasRegionMaster(Context context, CustomSpinner spRegion, CustomSpinner spDistrict,
                             List<Region> regionList, List<Region> districtList) {
        this.context = context;
        this.spRegion = spRegion;
        this.spDistrict = spDistrict;
        this.regionList = regionList;
        this.districtList = districtList;
        stubRegion = Region.getStubRegion(context.getString(R.string.select_all));
        // The caller's lists are changed in place: both initializers insert the stub at index 0 of
        // regionList and districtList.
        initRegions();
        initDistricts();
    }

    public IdeasRegionMaster(Context context, CustomSpinner spRegion, CustomSpinner spDistrict,
                             List<Region> regionList) {
        // Passes a fresh empty list, so the district spinner starts with the stub alone.
        this(context, spRegion, spDistrict, regionList, new ArrayList<>());
    }

    public void setDefaults(Region region, Region district) {
        defaultRegion = region;
        defaultDistrict = district;

        // A district default wins over a region default and only one spinner is set here; on the
        // district path the flag stays raised until the region listener next fires.
        if (defaultDistrict != null) {
            int districtPosition = getPositionByDistrict(defaultDistrict);
            if (districtPosition != -1) {
                programmaticallySelected = true;
                spDistrict.setSelection(districtPosition);
            }
        } else if (defaultRegion != null) {
            int regionPos = getPositionByRegion(defaultRegion);
            if (regionPos != -1) {
                programmaticallySelected = true;
                spRegion.setSelection(regionPos);
            }
        }
    }

    public boolean hasChanges() {
        // With no defaults set, equals(null) is false, so any selection counts as a change.
        return !spRegion.getSelectedItem().equals(defaultRegion)
                || !spDistrict.getSelectedItem().equals(defaultDistrict);
    }

    /**
     * Добавляет все регионы в спинер
     */
    private void initRegions() {
        regionList.add(0, stubRegion);

        // The adapter gets a copy, so clearing or refilling it leaves regionList intact.
        regionAdapter = new CustomArrayAdapter<>(context, R.layout.ui_item_spinner,
                ru.altarix.mos.reception.R.id.tvName, new ArrayList<>(regionList));
        setAdapter(spRegion, regionAdapter);

        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Consume the flag and keep the district list as code arranged it.
                if (programmaticallySelected) {
                    programmaticallySelected = false;
                    return;
                }

                districtAdapter.clear();

                // 0 обозначает любой элемент
                if (i == 0) {
                    // districtList already starts with the stub, so the full list shows with
                    // select-all first.
                    districtAdapter.addAll(districtList);
                    spDistrict.setSelection(0);
                } else {
                    Region selectedRegion = regionAdapter.getItem(i);
                    if (selectedRegion != null) {
                        // The narrowed list comes from getDistrictsByRegion; on the new-idea
                        // screen districts are also requested from the loader, and
                        // onDistrictsLoaded later replaces this list.
                        districtAdapter.addAll(getDistrictsByRegion(selectedRegion));
                        spDistrict.setSelection(0);
                        // Загружаем районы только на экране создания идеи
                        if (context instanceof MayorIdeasNewActivity) {
                            ((MayorIdeasNewActivity) context).loadDistricts(selectedRegion.getId());
                        }
                    }
                }
                districtAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spRegion.setSelection(0);
    }

    /**
     * Добавляет все районы в спинер
     */
    private void initDistricts() {
        districtList.add(0, stubRegion);

        districtAdapter = new CustomArrayAdapter<>(context, R.layout.ui_item_spinner,
                ru.altarix.mos.reception.R.id.tvName, new ArrayList<>(districtList));
        setAdapter(spDistrict, districtAdapter);
        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Если настроен общий список районов и будет выбран район,
                // то выбираем соответствующий регион
                if (districtAdapter.getCount() == districtList.size() && i > 0) {
                    // The count test above tells the full list from a narrowed one: with ten
                    // districts districtList holds 11 entries counting the stub, while a region
                    // with three districts gives 4; i > 0 skips the stub.
                    Region selectedDistrict = districtAdapter.getItem(i);
                    if (selectedDistrict != null) {
                        Region selectedRegion = getRegionByDistrict(selectedDistrict);
                        if (selectedRegion != null) {
                            int regionPos = getPositionByRegion(selectedRegion);
                            if (regionPos != -1) {
                                // The flag makes the region listener skip the region change below,
                                // so it keeps the narrowed district list built next.
                                programmaticallySelected = true;

                                districtAdapter.clear();
                                districtAdapter.addAll(getDistrictsByRegion(selectedRegion));

                                int districtPos = getPositionByDistrict(selectedDistrict);
                                if (districtPos != -1) {
                                    spDistrict.setSelection(districtPos);
                                }

                                spRegion.setSelection(regionPos);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spDistrict.setSelection(0);
    }

    /**
     * Получает родительский регион по дочернему
     */
    private Region getRegionByDistrict(Region district) {
        // Regions are matched by name, not id; null comes back when no region in regionList
        // carries the mapped name.
        String regionName = RegionHelper.getInstance().getRegionByDistrict(district.getName());
        for (Region region : regionList) {
            if (region.getName().equals(regionName)) {
                return region;
            }
        }
        return null;
    }

    /**
     * Получает районы по регионам
     */
    private List<Region> getDistrictsByRegion(Region region) {
        // The local regionList shadows the field. Matching districts keep districtList's objects,
        // are sorted by Region's natural order and get the stub prepended, so select-all stays at
        // position 0.
        List<String> stringList = RegionHelper.getInstance().getDistrictsByRegion(region.getName());
        List<Region> regionList = new ArrayList<>();
        for (Region item : districtList) {
            if (stringList.contains(item.getName())) {
                regionList.add(item);
            }
        }
        Collections.sort(regionList);
        regionList.add(0, stubRegion);
        return regionList;
    }

    private int getPositionByRegion(Region region) {
        // Linear search with equals over the adapter's current items; -1 means absent.
        for (int i = 0; i < regionAdapter.getCount(); i++) {
            if (region.equals(regionAdapter.getItem(i)))
                return i;
        }
        return -1;
    }

    private int getPositionByDistrict(Region district) {
        for (int i = 0; i < districtAdapter.getCount(); i++) {
            if (district.equals(districtAdapter.getItem(i)))
                return i;
        }
        return -1;
    }

    private <T> void setAdapter(CustomSpinner spRegionDistrict, ArrayAdapter<T> adapter) {
        adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);
        spRegionDistrict.setAdapter(adapter);
    }

    @Override
    public void onRegionsLoaded(List<Region> regions) {
        // The loaded list replaces the region entries as given; unlike onDistrictsLoaded, no stub
        // is added.
        regionAdapter.clear();
        regionAdapter.addAll(regions);
        // During the first load, a default region found in the new list is selected and the flag
        // raised so the region listener skips that change.
        if (regions.contains(defaultRegion) && isFirstLoading) {
            spRegion.setSelection(getPositionByRegion(defaultRegion));
            programmaticallySelected = true;
        }
        districtAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDistrictsLoaded(List<Region> regions) {
        districtAdapter.clear();
        // The stub goes back first so position 0 still means all districts.
        districtAdapter.add(stubRegion);
        districtAdapter.addAll(regions);
        // Finding the default district ends the first-load phase and lowers the flag, so later
        // loads leave the user's choice alone.
        if (regions.contains(defaultDistrict) && isFirstLoading) {
            spDistrict.setSelection(getPositionByDistrict(defaultDistrict));
            programmaticallySelected = false;
            isFirstLoading = false;
        }
        districtAdapter.notifyDataSetChanged();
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

}
