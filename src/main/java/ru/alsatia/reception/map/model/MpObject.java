/*
 * Models a map object: a named point with coordinates and an address, plus an optional polygon,
 * category and area. It is built from a JSON object, rebuilt from a Parcel, and written back to
 * JSON or a Parcel. The polygon is kept both as its raw string and as a parsed JSONArray. The
 * string is what travels in a Parcel, and getPolygonJson reparses it when only the string is
 * present. getPolygonAsLatLng turns the parsed array into lists of map coordinates. Category and
 * Area are Serializable so they can be written into the Parcel.
 */
package ru.alsatia.reception.map.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.HelperObj;
import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;
import ru.alsatia.reception.map.google.masters.models.UnomAndAddress;

@Deprecated
public class MpObject implements JsonParseable<MpObject>, Parcelable {
    String name;
    double latitude;
    double longitude;
    String address;
    String exit;
    private String id;
    private Category category;
    @SerializedName("address_id")
    private String addressId;
    /**
     * Neither the Parcel nor toJSON carries this flag. An object rebuilt from a Parcel therefore
     * always reads active as true.
     */
    private boolean active = true;
    private String unom;
    private String polygon;
    /**
     * Parsed copy of polygon, filled by the constructors or lazily by getPolygonJson.
     */
    private JSONArray polygonJson;
    /**
     * The JSON constructor and the Parcel constructor never fill this list. The JSON constructor
     * reads "unomAndAddress" only to derive area, so the list is set only through the setter or
     * through Gson.
     */
    @Expose
    @SerializedName("unomAndAddress")
    private List<UnomAndAddress> unomAndAddress;

    private double distance;

    private Area area;

    public MpObject() {
    }

    /**
     * object must be non-null. optString gives an empty string for a missing key, so id, address,
     * unom and exit are never null here. name, by contrast, stays null when the key is missing or
     * holds JSON null. Coordinates and distance default to 0.
     */
    public MpObject(JSONObject object) {
        id = object.optString("id");
        addressId = object.optString("address_id");
        if (!object.isNull("name")) {
            name = object.optString("name");
        }
        address = object.optString("address");
        unom = object.optString("unom");
        exit = object.optString("exit");
        latitude = object.optDouble("latitude", 0);
        longitude = object.optDouble("longitude", 0);
        distance = object.optDouble("distance", 0);

        JSONObject categoryJson = object.optJSONObject("category");
        if (categoryJson != null) {
            category = new Category(categoryJson);
        }

        // With no "area" object, the area id comes from "districtId" of the first "unomAndAddress"
        // entry; that id is 0 if the field is missing, and the area name stays null. If neither
        // source exists, area stays null.
        JSONObject areaJson = object.optJSONObject("area");
        if (areaJson != null) {
            area = new Area(areaJson);
        }
        else {
            JSONArray jsonArr = object.optJSONArray("unomAndAddress");
            if (jsonArr != null){
                JSONObject js = jsonArr.optJSONObject(0);
                if (js != null) {
                    area = new MpObject.Area(js.optInt("districtId"));
                }
            }
        }

        try {
            // The text "null" is skipped. polygonJson is parsed before this.polygon is assigned,
            // so a malformed string throws first and leaves both fields unset.
            if (object.has("polygon")) {
                String polygon = object.optString("polygon");
                if (!polygon.equals("null")) {
                    polygonJson = new JSONArray(polygon);
                    this.polygon = polygon;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; changing one order without
     * the other scrambles the fields. polygonJson is rebuilt from the string, and a parse failure
     * leaves it null.
     */
    protected MpObject(Parcel in) {
        id = in.readString();
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addressId = in.readString();
        unom = in.readString();
        exit = in.readString();
        polygon = in.readString();
        if (!TextUtils.isEmpty(polygon)) {
            try {
                polygonJson = new JSONArray(polygon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        distance = in.readDouble();
        category = (Category) in.readSerializable();
        area = (Area) in.readSerializable();
    }

    @Override
    public MpObject create(JSONObject json) {
        return new MpObject(json);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Parses polygon on the first call and caches the result. After a parse failure this returns
     * null and tries again on the next call.
     */
    public JSONArray getPolygonJson() {
        if (polygonJson == null) {
            try {
                if (!TextUtils.isEmpty(polygon)) {
                    polygonJson = new JSONArray(polygon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return polygonJson;
    }

    /**
     * Expects a list of rings, each a list of [longitude, latitude] pairs; index 1 becomes the
     * latitude and index 0 the longitude. For example, [[[37.6,55.7],[37.7,55.8]]] gives one ring
     * holding LatLng(55.7, 37.6) and LatLng(55.8, 37.7). Entries that are not arrays are skipped,
     * rings with no points are dropped, and a missing polygon gives an empty list.
     */
    public List<List<LatLng>> getPolygonAsLatLng(){
        JSONArray polygonJson = getPolygonJson();
        if (polygonJson == null) {
            return new ArrayList<>();
        }
        List<List<LatLng>> _result = new ArrayList<>();
        for (int i = 0; i < polygonJson.length(); i++) {
            JSONArray polygonCoords = polygonJson.optJSONArray(i);

            if (polygonCoords != null) {
                List<LatLng> polygon = new ArrayList<>();
                for (int j = 0; j < polygonCoords.length(); j++) {
                    JSONArray latLng = polygonCoords.optJSONArray(j);
                    if (latLng != null) {
                        polygon.add(new LatLng(latLng.optDouble(1), latLng.optDouble(0)));
                    }
                }
                if (!polygon.isEmpty()) {
                    _result.add(polygon);
                }
            }
        }
        return _result;
    }

    public String getUnom() {
        // An empty or whitespace-only unom is reported as null. For example, "  " and the empty
        // string stored for a missing key both return null.
        if (unom != null && unom.trim().isEmpty()) {
            return null;
        }
        return unom;
    }

    public void setUnom(String unom) {
        this.unom = unom;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public Category getCategory() {
        return category;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Writes the address id under both "addressId" and "address_id". Category, area, distance and
     * active are left out, and the polygon goes in as the parsed array. JSONObject.put drops a key
     * whose value is null.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("addressId", addressId);
            object.put("address_id", addressId);
            object.put("address", address);
            object.put("name", name);
            object.put("exit", exit);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            object.put("unom", unom);
            object.put("polygon", polygonJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. active, polygonJson and unomAndAddress are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addressId);
        dest.writeString(unom);
        dest.writeString(exit);
        dest.writeString(polygon);
        dest.writeDouble(distance);
        dest.writeSerializable(category);
        dest.writeSerializable(area);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild objects through the Parcel
     * constructor.
     */
    public static final Creator<MpObject> CREATOR = new Creator<MpObject>() {
        @Override
        public MpObject createFromParcel(Parcel in) {
        return new MpObject(in);
    }

        @Override
        public MpObject[] newArray(int size) {
        return new MpObject[size];
    }
    };

    public List<UnomAndAddress> getUnomAndAddress() {
        return unomAndAddress;
    }

    public void setUnomAndAddress(List<UnomAndAddress> unomAndAddress) {
        this.unomAndAddress = unomAndAddress;
    }

    /**
     * Immutable after construction. id is 0 when "id" is missing, and json must be non-null.
     */
    public static class Category implements JsonParseable<Category>, Serializable {
        public static final int PARK = 20317;
        final public int id;
        final public String name;

        public Category(JSONObject json) {
            id = json.optInt("id");
            name = HelperObj.getString(json, "name");
        }

        @Override
        public Category create(JSONObject json) {
            return new Category(json);
        }
        @Override
        public String toString() {
            return id + " | " + name;
        }
    }


    /**
     * id is fixed at construction, but name can change. The int constructor leaves name null.
     */
    public static class Area implements JsonParseable<Area>, Serializable {
        final public int id;
        public String name;

        public Area(JSONObject json) {
            id = json.optInt("id");
            name = HelperObj.getString(json, "name");
        }

        public Area(int id) {
            this.id = id;
        }

        @Override
        public Area create(JSONObject json) {
            return new Area(json);
        }

        @Override
        public String toString() {
            return "Area{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
