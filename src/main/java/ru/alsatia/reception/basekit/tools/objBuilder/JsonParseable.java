/*
 * Contract for types that build a T from an org.json JSONObject.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import org.json.JSONObject;

public interface JsonParseable<T> {
    T create(JSONObject jsonObject);
}
