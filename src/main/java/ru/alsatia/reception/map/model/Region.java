package ru.alsatia.reception.map.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Okrug or raion. Equal by id; a stub (list placeholder such as "select all") has id 0.
 */
public class Region implements Serializable, Comparable<Region> {
    private int id;
    private String name;

    public Region(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Region(JSONObject json) {
        if (json != null) {
            id = json.optInt("id");
            name = json.optString("name");
        }
    }

    public static Region getStubRegion(String name) {
        return new Region(0, name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStub() {
        return id == 0;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Regions are listed by name. */
    @Override
    public int compareTo(Region other) {
        return String.valueOf(name).compareTo(String.valueOf(other.name));
    }
}
