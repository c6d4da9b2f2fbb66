/*
 * The Gson readers all route through get, which folds a null object, a missing key and JSON null
 * into one null; the instance field only holds a JSONObject for subclasses.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/** Null-safe readers of JSON fields: a missing or null field gives null (numbers: 0). */
public class HelperObj {

    protected final JSONObject jsonObject;

    public HelperObj(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true for both a missing key and JSON null, so only present values reach
        // optString.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static String getString(JsonObject json, String key) {
        JsonElement e = get(json, key);
        // Primitives give their text, so 5 gives "5"; arrays and objects give their JSON text.
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double getDouble(JsonObject json, String key) {
        JsonElement e = get(json, key);
        return e == null ? 0 : e.getAsDouble();
    }

    public static int getInt(JsonObject json, String key) {
        JsonElement e = get(json, key);
        // A present value that is not numeric still throws from getAsInt; only absence gives 0.
        return e == null ? 0 : e.getAsInt();
    }

    private static JsonElement get(JsonObject json, String key) {
        JsonElement e = json == null ? null : json.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }
}
