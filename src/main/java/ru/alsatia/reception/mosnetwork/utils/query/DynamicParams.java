package ru.alsatia.reception.mosnetwork.utils.query;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a request; a DynamicParams value is put as its JSON object (also by Gson).
 */
@JsonAdapter(DynamicParams.GsonAdapter.class)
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

    /**
     * Puts the key and value into the object under the group, creating the object if needed.
     */
    public DynamicParams append(String group, String key, Object value) {
        JSONObject object = json.optJSONObject(group);
        if (object == null) addParam(group, object = new JSONObject());
        try {
            object.put(key, value instanceof DynamicParams ? ((DynamicParams) value).json : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }

    static class GsonAdapter extends TypeAdapter<DynamicParams> {
        @Override
        public void write(JsonWriter out, DynamicParams value) throws IOException {
            if (value == null || value.json == null) out.nullValue();
            else out.jsonValue(value.json.toString());
        }

        @Override
        public DynamicParams read(JsonReader in) {
            throw new UnsupportedOperationException();
        }
    }
}
