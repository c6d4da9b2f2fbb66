/*
 * Holds a sub-category's name and code, read with optString so a missing key gives an empty string
 * rather than failing; ThemeObject builds one from each object in its "categories" array.
 */
package ru.alsatia.reception.evaluate.mvp.model;

import java.io.Serializable;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class ThemeSubCategory implements JsonParseable<ThemeSubCategory>, Serializable {
    private String name;
    private String code;

    public ThemeSubCategory() {}

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public ThemeSubCategory create(JSONObject jsonObject) {
        return new ThemeSubCategory(jsonObject);
    }

    public ThemeSubCategory(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        code = jsonObject.optString("code");
    }
}
