/*
 * Collects string pairs into one Gson JsonObject through chained add calls. build returns that
 * same object, and a repeated key replaces the earlier value.
 */
package ru.alsatia.reception.tools.statistics;

import com.google.gson.JsonObject;

/** Builds the parameters of a statistics event. */
public class StatParamsBuilder {

    private final JsonObject params = new JsonObject();

    public StatParamsBuilder add(String key, String value) {
        params.addProperty(key, value);
        return this;
    }

    public JsonObject build() {
        return params;
    }
}
