/*
 * Holds one district parsed from a JSON object: a title, an okato code, and two Region objects
 * built from the nested "town_circuit" and "town_region" objects. Equality and hashing use only
 * the okato string. toJSONObject writes the same four keys the constructor reads, so a district
 * can be stored as JSON and rebuilt from it.
 */
package ru.alsatia.reception.map.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class District implements Serializable {
    private String title;
    private String okato;
    private Region town_circuit;
    private Region town_region;

    /**
     * A null json leaves every field null, and the circuit and region getters dereference those
     * Region fields. A missing nested object is still passed to Region, as null.
     */
    public District(JSONObject json){
        if (json != null) {
            title = json.optString("title");
            okato = json.optString("okato");
            town_circuit = new Region(json.optJSONObject("town_circuit"));
            town_region = new Region(json.optJSONObject("town_region"));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getOkato() {
        return okato;
    }

    public int getCircuitId() {
        return town_circuit.getId();
    }

    public String getCircuitName() {
        return town_circuit.getName();
    }

    public int getRegionId() {
        return town_region.getId();
    }

    public String getRegionName() {
        return town_region.getName();
    }

    public Region getCircuit()
    {
        return town_circuit;
    }

    public Region getRegion(){
        return town_region;
    }

    @Override
    public boolean equals(Object o) {
        // Two districts are equal when their okato strings match. For example, two objects with
        // okato "45" but different titles compare equal. This object's okato must be non-null
        // here.
        return o != null && o instanceof District && getOkato().equals(((District)o).getOkato());
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public int hashCode() {
        // Hashes the okato string. Equal okato strings give equal hashes, which keeps this
        // consistent with equals.
        return this.getOkato() != null ? this.getOkato().hashCode() : 0;
    }

    /**
     * A JSONException from put is printed, and the partly filled object is returned.
     */
    public JSONObject toJSONObject(){
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("okato", okato);
            json.put("town_circuit", town_circuit.toJSONObject());
            json.put("town_region", town_region.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
