/*
 * Holds a page title read from the "title" field of an optional JSON item.
 */
package ru.alsatia.reception.map.model;

import org.json.JSONObject;

public class SelectDistrictPage {
    private String mTitle;

    public SelectDistrictPage(JSONObject item) {
        if (item != null) {
            mTitle = item.optString("title");
        }
    }

    public String getTitle() {
        return mTitle;
    }
}
