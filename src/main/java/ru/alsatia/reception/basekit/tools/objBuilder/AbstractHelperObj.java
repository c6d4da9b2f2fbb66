/*
 * Deprecated final subclass of HelperObj that only hands its JSONObject to the parent constructor.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import org.json.JSONObject;

@Deprecated
public final class AbstractHelperObj extends HelperObj {

    public AbstractHelperObj(JSONObject jsonObject) {
        super(jsonObject);
    }
}
