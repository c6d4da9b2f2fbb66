/*
 * Holds one theme read from a JSON object: five string fields copied with optString and an
 * optional list of sub-categories built from the "categories" array. create returns a new instance
 * parsed from the given JSON, and the no-argument constructor gives a blank instance to call it
 * on.
 */
package ru.alsatia.reception.evaluate.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class ThemeObject implements JsonParseable<ThemeObject>, Serializable {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String infoId;
    /**
     * Stays null when the JSON has no "categories" array; an empty array gives an empty list
     * instead.
     */
    private ArrayList<ThemeSubCategory> categories;

    public ThemeObject() { }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getInfoId() {
        return infoId;
    }

    public ArrayList<ThemeSubCategory> getCategories() {
        return categories;
    }

    @Override
    public ThemeObject create(JSONObject jsonObject) {
        return new ThemeObject(jsonObject);
    }

    public ThemeObject(JSONObject jsonObject) {
        // optString gives an empty string rather than an exception when a key is missing.
        id = jsonObject.optString("id");
        uid = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        img = jsonObject.optString("img");
        infoId = jsonObject.optString("infoId");

        JSONArray jsonArray = jsonObject.optJSONArray("categories");
        if(jsonArray!= null){
            categories = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object is printed and skipped, so the list can be
                // shorter than the array; e.g. [{...}, 5, {...}] yields two sub-categories.
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    categories.add(new ThemeSubCategory(object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
