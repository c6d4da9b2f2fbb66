/*
 * Callbacks that deliver region lists and district lists, both typed as Region, to a screen.
 */
package ru.alsatia.reception.mayor.mvp.views;

import java.util.List;

import ru.alsatia.reception.map.model.Region;

public interface LoadRegionsView extends BaseView {

    void onRegionsLoaded(List<Region> regions);

    void onDistrictsLoaded(List<Region> districts);
}
