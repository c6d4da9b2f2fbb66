/*
 * Contract for types that build a T from a Gson JsonObject.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import com.google.gson.JsonObject;

public interface GsonParcelable<T> {
    T create(JsonObject jsonObject);
}
