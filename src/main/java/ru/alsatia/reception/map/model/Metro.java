/*
 * Builds metro data from a Gson JsonObject. The change token and the scheme URL are read through
 * HelperObj, and the "stations" array is turned into Station objects by the supplied
 * ObjectBuilder. A null json leaves all three fields null.
 */
package ru.alsatia.reception.map.model;

import com.google.gson.JsonObject;

import java.util.List;

import ru.alsatia.reception.basekit.tools.objBuilder.HelperObj;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;

public class Metro {
    List<Station> statios;
    String changeToken;
    String schemeUrl;

    public Metro(JsonObject json, ObjectBuilder builder) {
        if (json != null) {
            changeToken = HelperObj.getString(json, "change_token");
            schemeUrl = HelperObj.getString(json, "schemeUrl");
            // A missing "stations" key passes null to the builder.
            statios = builder.getDataList(json.getAsJsonArray("stations"), Station.class);
        }
    }

    public List<Station> getStatios() {
        return statios;
    }

    public String getChangeToken() {
        return changeToken;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }
}
