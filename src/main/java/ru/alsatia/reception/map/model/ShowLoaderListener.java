/*
 * Callback that RegionMaster invokes just before it starts reloading raions.
 */
package ru.alsatia.reception.map.model;

public interface ShowLoaderListener {
    void showRefreshLoader();
}
