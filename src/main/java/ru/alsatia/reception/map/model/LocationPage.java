/*
 * Parses one location page response into three parts: a MapOptions object, a list of District
 * entries and a list of DistrictBorder entries. Both lists keep the order of their JSON arrays.
 * The no-argument constructor leaves the options null and both lists empty; setmMapOptions can
 * fill in the options later.
 */
package ru.alsatia.reception.map.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationPage implements Serializable {
    private List<District> mDistricts = new ArrayList<>();
    private List<DistrictBorder> mBorders = new ArrayList<>();
    private MapOptions mMapOptions;

    public LocationPage() {

    }

    public LocationPage(JSONObject json) {
        if (json != null) {
            // The options object is built even when "map_options" is missing. MapOptions accepts a
            // null JSON and then leaves every flag string null.
            mMapOptions = new MapOptions(json.optJSONObject("map_options"));
            //Getting districts
            JSONArray districtArray = json.optJSONArray("districts_list");
            if (districtArray != null) {
                for (int i = 0; i < districtArray.length(); i++) {
                    // Entries that are not JSON objects are skipped, so a list can be shorter than
                    // its array.
                    JSONObject districtJson = districtArray.optJSONObject(i);
                    if (districtJson != null) {
                        mDistricts.add(new District(districtJson));
                    }
                }
            }
            //Getting districts borders
            JSONArray borderArray = json.optJSONArray("districts_borders");
            if (borderArray != null) {
                for (int i = 0; i < borderArray.length(); i++) {
                    JSONObject districtJson = borderArray.optJSONObject(i);
                    if (districtJson != null) {
                        mBorders.add(new DistrictBorder(districtJson));
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter this page.
     */
    public List<District> getDistrictList() {
        return mDistricts;
    }

    public List<DistrictBorder> getBorders() {
        return mBorders;
    }

    public MapOptions getMapOptions() {
        return mMapOptions;
    }

    public void setmMapOptions(MapOptions mMapOptions) {
        this.mMapOptions = mMapOptions;
    }
}
