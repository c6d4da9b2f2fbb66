/*
 * Describes a station with name, id, line name, line id and coordinates. Instances are filled by
 * create from a Gson JsonObject through HelperObj lookups and are then read only through getters.
 * The fields are package-visible, so other classes in this package can read them directly.
 */
package ru.alsatia.reception.map.model;

import com.google.gson.JsonObject;

import ru.alsatia.reception.basekit.tools.objBuilder.GsonParcelable;
import ru.alsatia.reception.basekit.tools.objBuilder.HelperObj;

public class Station implements GsonParcelable<Station> {

    String name;
    String id;
    String lineName;
    String lineId;
    double latitude;
    double longitude;

    @Override
    public Station create(JsonObject jsonObject) {
        this.name = HelperObj.getString(jsonObject, "name");
        this.id = HelperObj.getString(jsonObject, "id");
        this.lineName = HelperObj.getString(jsonObject, "lineName");
        this.lineId = HelperObj.getString(jsonObject, "lineId");
        this.latitude = HelperObj.getDouble(jsonObject, "latitude");
        this.longitude = HelperObj.getDouble(jsonObject, "longitude");

        return this;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLineId() {
        return lineId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
