/*
 * Feeds a spinner with bus stops grouped under one header row per transport type. The constructor
 * sorts the given stops, inserts a stub header before the first bus, trolleybus and tram stop
 * found by route type, and then copies the list. getView shows the chosen row's text, or a "not
 * selected" string for a stub. getDropDownView shows header titles through getItemTitle and
 * indents headers and stops with different margins.
 */
package ru.alsatia.reception.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.objects.BusStop;

/**
 * Адаптер списка для спинера выбора остановки
 */

public class BusStopAdapter extends BaseAdapter {

    /**
     * Route type codes are matched with equals against getRouteType in getFirstPosition; a type
     * with no stops gets no header.
     */
    public final static String BUS_TYPE = "А";
    public final static String TROLLEY_TYPE = "Тб";
    public final static String TRAM_TYPE = "Тм";

    public final static int NOT_FOUND = -1;

    private final List<BusStop> items = new ArrayList<>();

    private final LayoutInflater inflater;
    private final Resources resources;

    /**
     * prepareData works on the caller's list itself, so that list is sorted and gains the stubs
     * too, and it must allow add.
     */
    public BusStopAdapter(Context context, List<BusStop> items) {
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        prepareData(items);
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BusStop getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusStop busStop = items.get(position);
        View view = inflater.inflate(R.layout.item_spinner_bus, null);
        BusStopBinder binder = new BusStopBinder(view);

        if (busStop.isStub()) {
            binder.tvName.setText(R.string.not_selected);
        } else {
            binder.tvName.setText(busStop.toString());
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        BusStop busStop = items.get(position);
        View view = inflater.inflate(R.layout.item_spinner_bus, null);
        BusStopBinder binder = new BusStopBinder(view);

        binder.tvName.setText(getItemTitle(busStop));
        // Headers and stops take separate dimension resources, which is what indents stops apart
        // from their group header.
        int marginId = busStop.isStub() ? R.dimen.bus_item_stub_margin : R.dimen.bus_item_margin;
        // The cast requires tvName's parent in item_spinner_bus to be a FrameLayout; any other
        // container throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binder.tvName.getLayoutParams();
        params.leftMargin = resources.getDimensionPixelSize(marginId);
        return view;
    }

    // Stub items carry negative route ids marking the group headers
    private String getItemTitle(BusStop busStop) {
        switch (busStop.getRouteId()) {
            case -1:
                return resources.getString(R.string.buses);
            case -2:
                return resources.getString(R.string.trolleys);
            case -3:
                return resources.getString(R.string.trams);
            default:
                return busStop.getRouteShortName();
        }
    }

    /**
     * Each header goes in at the index of the first stop of its type, pushing that stop one place
     * down, and positions are searched again after every insert. Headers group correctly only when
     * BusStop's ordering keeps each type together. Example, with stubs whose route types match
     * none of the three codes: sorted [bus, bus, trolley] gets a bus header at 0, the trolley is
     * then found at 3 and its header placed there, giving [busStub, bus, bus, trolleyStub,
     * trolley].
     */
    private void prepareData(List<BusStop> items) {
        Collections.sort(items);

        int busId = getFirstPosition(BUS_TYPE, items);
        if (busId != NOT_FOUND) items.add(busId, BusStop.BUS_STUB);

        int trolleyId = getFirstPosition(TROLLEY_TYPE, items);
        if (trolleyId != NOT_FOUND) items.add(trolleyId, BusStop.TROLLEY_STUB);

        int tramId = getFirstPosition(TRAM_TYPE, items);
        if (tramId != NOT_FOUND) items.add(tramId, BusStop.TRAM_STUB);
    }



    /**
     * Returns the index of the first match; an empty list or a missing type gives NOT_FOUND.
     */
    private int getFirstPosition(String type, List<BusStop> items) {
        for (int i = 0; i < items.size(); i++) {
            if (type.equals(items.get(i).getRouteType())) return i;
        }

        return NOT_FOUND;
    }

    public class BusStopBinder {

        @BindView(ru.altarix.mos.reception.R.id.tvName)
        TextView tvName;

        public BusStopBinder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
