package ru.alsatia.reception.mosnetwork.utils.query;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a request; a DynamicParams value is put as its JSON object.
 */
public class DynamicParams {
    private final JSONObject json;

    public DynamicParams() {
        this(new JSONObject());
    }

    private DynamicParams(JSONObject json) {
        this.json = json;
    }

    public static DynamicParams init(JSONObject json) {
        return new DynamicParams(json);
    }

    public DynamicParams addParam(String key, Object value) {
        try {
            json.put(key, value instanceof DynamicParams ? ((DynamicParams) value).json : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Adds the value to the array under the key, creating the array if needed.
     */
    public DynamicParams append(String key, Object value) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) addParam(key, array = new JSONArray());
        array.put(value instanceof DynamicParams ? ((DynamicParams) value).json : value);
        return this;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
