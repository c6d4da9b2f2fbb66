/*
 * Drives a pair of linked spinners, one for okrugs and one for the raions of the selected okrug,
 * filling both from "getRegions" requests filtered by the optional district and category code. The
 * constructor wires adapters and listeners and loads okrugs. The okrug response applies the preset
 * okrug, which triggers a raion load, and the raion response applies the preset raion. Choosing an
 * okrug clears the raion list and reloads it unless blockSelection swallows that one event. After
 * a failed request, a click on a disabled spinner restarts the whole setup.
 */
package ru.alsatia.reception.map.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.tools.CustomPiotrekSpinner;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.CustomViewBase;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;

public class RegionMaster {

    private final Context context;
    private final Query query;
    /**
     * Wrappers that every spinner call branches on, handling CustomSpinner and
     * CustomPiotrekSpinner alike.
     */
    private final CustomViewBase spOkrug;
    private final CustomViewBase spRaion;

    /**
     * Inner Spinner taken from the wrapper in the constructor; it stays null when the wrapper is
     * neither supported type.
     */
    private Spinner sOkrug;
    private Spinner sRaion;

    private District dist;
    private String categoryCode;

    private int okrugSelected;
    private AdapterView.OnItemSelectedListener okrugListener;
    private int regionSelected;
    /**
     * Set by RegionErrorListener and cleared by the disabled-click listener, which then reruns
     * initRegions.
     */
    private boolean errorOccurred;

    private ShowLoaderListener loaderListener;

    /**
     * While true, the next okrug selection event only clears the raion list and resets this flag,
     * with no request; it starts true so the selection fired during setup does not start its own
     * raion load.
     */
    boolean blockSelection = true;

    /**
     * When true, lists start with a "select all" stub instead of "not selected".
     */
    private boolean showAll = false;

    public RegionMaster(Context context, Query query,
                        CustomViewBase spOkrug, CustomViewBase spRaion) {
        // No district filter, no presets and no category code.
        this(context, query, spOkrug, spRaion, null, null, null, null);
    }

    public RegionMaster(Context context, Query query,
                        CustomViewBase spOkrug, CustomViewBase spRaion, District dist, Region regionMO, Region regionMO2, String categoryCode, boolean showAll) {
        this(context, query, spOkrug, spRaion,dist, regionMO, regionMO2, categoryCode);
        this.showAll = showAll;
    }

    public RegionMaster(Context context, Query query,
                        CustomViewBase spOkrug, CustomViewBase spRaion, District dist, Region regionMO, Region regionMO2, String categoryCode) {
        this.context = context;
        this.query = query;
        this.spOkrug = spOkrug;
        this.spRaion = spRaion;
        this.categoryCode = categoryCode;
        this.dist = dist;

        if (spOkrug instanceof CustomSpinner) {
            sOkrug = ((CustomSpinner)spOkrug).getSpinner();
        } else if (spOkrug instanceof CustomPiotrekSpinner) {
            sOkrug = ((CustomPiotrekSpinner)spOkrug).getSpinner();
        }

        if (spRaion instanceof CustomSpinner) {
            sRaion = ((CustomSpinner)spRaion).getSpinner();
        } else if (spRaion instanceof CustomPiotrekSpinner) {
            sRaion = ((CustomPiotrekSpinner)spRaion).getSpinner();
        }

        // Runs last so that sOkrug and sRaion are already resolved when loading starts.
        initRegions(regionMO, regionMO2);
    }

    public RegionMaster setOkrug(Region okrug) {
        return setOkrug(okrug, null);
    }

    @SuppressWarnings("unchecked")
    public RegionMaster setOkrug(Region okrug, Region raion) {
        // Swallows the selection event that setSelection fires, because this method starts the
        // raion load itself below.
        blockSelection = true;

        Region r = okrug;

        SpinnerAdapter adapter = sOkrug.getAdapter();
        // getPosition returns 0 both for a miss and for the stub at index 0, so only a match past
        // the first item moves the selection.
        int sel = getPosition(adapter, r);
        if (sel > 0) {
            sOkrug.setSelection(sel);
        }

        ArrayAdapter<Region> raionAdapter = (ArrayAdapter<Region>) sRaion.getAdapter();
        // A null okrug maps to id 0, which loadRaions answers locally with just a stub entry.
        if (okrug == null) {
            loadRaions(0, raionAdapter, raion);
        } else {
            loadRaions(okrug.getId(), raionAdapter, raion);
        }

        return this;
    }

    public RegionMaster setRaion(Region raion) {
        return setRaion(raion, false);
    }

    private boolean isChosen(Region region) {
        // A region counts as chosen only when it is non-null and its id is not 0.
        return region != null && (region.getId() != 0);
    }

    private void setRaionSelection(int sel) {
        if (spRaion instanceof CustomSpinner) {
            ((CustomSpinner)spRaion).setSelection(sel);
        } else if (spRaion instanceof CustomPiotrekSpinner) {
            ((CustomPiotrekSpinner)spRaion).setSelection(sel);
        }
    }

    @SuppressWarnings("unchecked")
    private RegionMaster setRaion(Region target, boolean fromLoader) {
        if (!isChosen(target)) {
            // Position 0 is the stub entry.
            setRaionSelection(0);
            return this;
        }

        Region r = target;

        SpinnerAdapter adapter = sRaion.getAdapter();
        int sel = getPosition(adapter, r);

        Region selectedOkrug = null;
        if (spOkrug instanceof CustomSpinner) {
            selectedOkrug = (Region) ((CustomSpinner)spOkrug).getSelectedItem();
        } else if (spOkrug instanceof CustomPiotrekSpinner) {
            selectedOkrug = (Region)((CustomPiotrekSpinner)spOkrug).getSelectedItem();
        }

        // A hit, or a freshly loaded list, sets the selection; with fromLoader a miss selects the
        // stub. Otherwise the list may be stale, so the selected okrug's raions are reloaded and
        // the response calls back here with fromLoader true, which ends the cycle.
        if (sel != 0 || fromLoader) {
            setRaionSelection(sel);
        } else {
            if (selectedOkrug != null) {
                loadRaions(
                        selectedOkrug.getId(),
                        (ArrayAdapter<Region>) sRaion.getAdapter(),
                        target);
            }
        }

        return this;
    }

    public Region getSelectedOkrug() {
        if (spOkrug instanceof CustomSpinner) {
            return (Region)((CustomSpinner)spOkrug).getSelectedItem();
        } else {
            return (Region)((CustomPiotrekSpinner)spOkrug).getSelectedItem();
        }
    }

    public Region getSelectedRaion() {
        if (spRaion instanceof CustomSpinner) {
            return (Region) ((CustomSpinner)spRaion).getSelectedItem();
        } else {
            return (Region)((CustomPiotrekSpinner)spRaion).getSelectedItem();
        }
    }

    public RegionMaster setOnOkrugSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Only stored, because initRegions installs its own okrug listener, which forwards each
        // event here before its own handling.
        this.okrugListener = listener;
        return this;
    }

    public RegionMaster setOnRaionSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // The raion listener goes straight onto the wrapper, since the master installs none of its
        // own there.
        if (spRaion instanceof CustomSpinner) {
            ((CustomSpinner)spRaion).setOnItemSelectedListener(listener);
        } else if (spRaion instanceof CustomPiotrekSpinner) {
            ((CustomPiotrekSpinner)spRaion).setOnItemSelectedListener(listener);
        }
        return this;
    }

    private void initRegions(final Region region, final Region raion) {

        /* адаптер для районов */
        final CustomArrayAdapter<Region> raionAdapter;
        // Both adapters are new on each call, so a retry rebuilds both lists from scratch.
        raionAdapter = new CustomArrayAdapter<>(context,
                R.layout.ui_item_spinner,
                ru.altarix.mos.reception.R.id.tvName);

        setAdapter(spRaion, raionAdapter);

        final CustomArrayAdapter<Region> adapter;
        adapter = new CustomArrayAdapter<>(context,
                R.layout.ui_item_spinner,
                ru.altarix.mos.reception.R.id.tvName);
        setAdapter(spOkrug, adapter);

        // A preset raion with an empty name clears the block, so the first okrug event loads
        // raions.
        if (raion != null && TextUtils.isEmpty(raion.getName())) {
            blockSelection = false;
        }

        View.OnClickListener l = v -> {

            // Retries only after a failed request, and resets the flag first so one click starts
            // one retry.
            if (errorOccurred) {
                errorOccurred = false;
                initRegions(region, raion);
            }
        };

        if (spOkrug instanceof CustomPiotrekSpinner) {
            ((CustomPiotrekSpinner)spOkrug).setDisabledOnClickListener(l);
        }

        if (spRaion instanceof CustomPiotrekSpinner) {
            ((CustomPiotrekSpinner)spRaion).setDisabledOnClickListener(l);
        }

        // установить обработчик, который будет перезагружать районы при выборе округа
        AdapterView.OnItemSelectedListener okrugSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (okrugListener != null) {
                    okrugListener.onItemSelected(parent, view, position, id);
                }

                // очистка списка районов
                raionAdapter.clear();
                // The list is cleared before the block check, so raions are reset even on a
                // swallowed event.
                setAdapter(spRaion, raionAdapter);

                if (blockSelection) {
                    blockSelection = false;

                    return;
                }

                // Stored only, never read back here.
                okrugSelected = position;

                if (loaderListener != null) {
                    loaderListener.showRefreshLoader();
                }
                // The raion spinner stays disabled until loadRaions gets a successful response.
                sRaion.setEnabled(false);
                // загрузка районов
                loadRaions(((Region) parent.getSelectedItem()).getId(), raionAdapter, raion);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };


        if (spOkrug instanceof CustomSpinner) {
            ((CustomSpinner)spOkrug).setOnItemSelectedListener(okrugSelectedListener);
        } else if (spOkrug instanceof CustomPiotrekSpinner) {
            ((CustomPiotrekSpinner)spOkrug).setOnItemSelectedListener(okrugSelectedListener);
        }

        // загрузка округов
        loadOkrugs(adapter, region, raion);
    }

    private void loadOkrugs(final ArrayAdapter<Region> adapter,
                            final Region presetRegion, final Region presetRaion) {

        // Re-enabled only in the success callback; after an error it stays disabled, which is what
        // lets the disabled-click retry fire.
        sOkrug.setEnabled(false);
        query.init("v0.5/gorod", "getRegions");
        if (dist != null) {
            JSONObject jsonObject = dist.toJSONObject();
            DynamicParams p = DynamicParams.init(jsonObject);
            query.addParam("filter", p);
        }
        if (categoryCode != null) {
            query.addParam("soesg_category_code", categoryCode);
        }
        query.setErrorListener(new RegionErrorListener());
        query.getObjectResult(response -> {
                    // Skips the response once no context is held.
                    if (context == null) {
                        return;
                    }
                    sOkrug.setEnabled(true);
                    JSONArray items = response.optJSONArray("regions");
                    // A response without "regions" keeps the old items and leaves the spinner
                    // enabled.
                    if (null == items) {
                        return;
                    }
                    adapter.clear();
                    // With showAll and no district, "select all" comes first; with a district,
                    // only when its OKATO equals the fixed code. Without showAll, "not selected"
                    // is added only if no okrug is preset, so with preset id 5 the list holds just
                    // the server items.
                    if (showAll) {
                        if (dist != null) {
                            if (dist.getOkato().equalsIgnoreCase("45286000")) {
                                adapter.add(Region.getStubRegion(context.getString(R.string.select_all)));
                            }
                        } else {
                            adapter.add(Region.getStubRegion(context.getString(R.string.select_all)));
                        }
                    } else {
                        if (!isChosen(presetRegion)) {
                            adapter.add(Region.getStubRegion(context.getString(R.string.not_selected)));
                        }
                    }
                    for (int i = 0, n = items.length(); i < n; i++) {
                        JSONObject item = items.optJSONObject(i);
                        adapter.add(new Region(item.optInt("id"), item.optString("name")));
                    }

                    // Applied after the list is filled so the preset can be found; this also
                    // starts the raion load.
                    setOkrug(presetRegion, presetRaion);
                });
    }

    /**
     * Загружаем список районов выбранного округа
     *
     * @param okrugId ID выбранного округа
     */
    private void loadRaions(final int okrugId, final ArrayAdapter<Region> adapter,
                            final Region selected) {

        // Id 0 means no okrug, so the list gets one stub and no request is sent.
        if (0 == okrugId) {
            adapter.clear();
            if (showAll) {
                adapter.add(Region.getStubRegion(context.getString(R.string.select_all)));
            } else {
                adapter.add(Region.getStubRegion(context.getString(R.string.not_selected)));
            }

            return;
        }

        // The same endpoint as loadOkrugs, narrowed by the "id" parameter to the okrug's children.
        spRaion.setEnabled(false);
        query.init("v0.5/gorod", "getRegions")
                .addParam("id", okrugId);
        if (dist != null) {
            JSONObject jsonObject = dist.toJSONObject();
            DynamicParams p = DynamicParams.init(jsonObject);
            query.addParam("filter", p);
        }
        if (categoryCode != null) {
            query.addParam("soesg_category_code", categoryCode);
        }
        query.setErrorListener(new RegionErrorListener());
        query.getObjectResult(response -> {
                    if (context == null) {
                        return;
                    }
                    sRaion.setEnabled(true);
                    JSONArray items = response.optJSONArray("regions");
                    if (null == items) {
                        return;
                    }
                    adapter.clear();
                    if (showAll) {
                        if (dist != null) {
                            if (dist.getOkato().equalsIgnoreCase("45286000")) {
                                adapter.add(Region.getStubRegion(context.getString(R.string.select_all)));
                            }
                        } else {
                            adapter.add(Region.getStubRegion(context.getString(R.string.select_all)));
                        }
                    } else {
                        // Unlike the okrug list, the raion list gets "not selected" even when a
                        // raion is preset.
                        adapter.add(Region.getStubRegion(context.getString(R.string.not_selected)));
                    }
                    for (int i = 0, n = items.length(); i < n; i++) {
                        JSONObject item = items.optJSONObject(i);
                        adapter.add(new Region(item.optInt("id"), item.optString("name")));
                    }

                    // fromLoader true makes setRaion select even on a miss rather than reload
                    // again.
                    setRaion(selected, true);
                });
    }

    /**
     * Получить позицию элемента
     *
     * @param adapter SpinnerAdapter
     * @param value   Region
     * @return Position in spinner elements
     */
    private int getPosition(SpinnerAdapter adapter, Region value) {
        // Linear scan for the first item equal to value, 0 on a miss; with [stub, id 5, id 7] and
        // a value of id 7 the result is 2.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Region r = (Region)adapter.getItem(i);
            if (r.equals(value)) {
                return i;
            }
        }
        return 0;
    }

    public <T> void setAdapter(CustomViewBase spinner, ArrayAdapter<T> adapter) {

        // Sets the drop-down row layout before the adapter is attached to either wrapper.
        adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);
        if (spinner instanceof CustomSpinner) {
            ((CustomSpinner)spinner).setAdapter(adapter);
        } else if (spinner instanceof CustomPiotrekSpinner) {
            ((CustomPiotrekSpinner)spinner).setAdapter(adapter);
        }
    }


    /**
     * Обработчик ошибок
     */
    private class RegionErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

            query.showStandartError(error);
            // Flags the failure so a click on the still-disabled spinner restarts initRegions.
            errorOccurred = true;
        }
    }

    public void setShowLoaderListener(ShowLoaderListener l) {
        this.loaderListener = l;
    }
}
