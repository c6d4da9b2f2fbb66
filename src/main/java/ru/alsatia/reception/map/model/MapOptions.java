/*
 * Holds map feature flags, read from a JSON object as condition strings. Each flag is answered by
 * evaluating its string with a ConditionEngine. The engine starts as a default instance and can be
 * replaced, or rebuilt from a parameter map, through setEngine; the same strings can then give
 * different answers for different parameters. The object travels between screens as a Serializable
 * under the "BUSINESS_FLAGS" bundle key, written by addToBundle and read by getFromArg.
 */
package ru.alsatia.reception.map.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.HelperObj;
import ru.alsatia.reception.tools.ConditionEngine;

public class MapOptions implements Serializable {
    /**
     * The field is not transient, so default serialization writes the current engine along with
     * the flag strings.
     */
    private ConditionEngine engine = new ConditionEngine();
    private String metroEntrance;
    private String metroStation;
    private String odh;
    private String nomap;
    private String unselectablePolygons;
    private String virtualInsidePolygons;
    private String noObjectList;
    private String searchHint;
    private String metroScheme;
    private String metroSchemeLine;
    private String showDistrictsBorder;
    private String selectDistrict;
    private String mapCoordinates;

    public void setOdh(String odh) {
        this.odh = odh;
    }

    public MapOptions() {
    }

    /**
     * Keys map to fields by name, except that "search_objects_placeholder" feeds searchHint. A
     * null json leaves every string null.
     */
    public MapOptions(JSONObject json) {
        if (json != null) {
            metroEntrance = HelperObj.getString(json, "metro_entrance");
            metroStation = HelperObj.getString(json, "metro_station");
            odh = HelperObj.getString(json, "odh");
            nomap = HelperObj.getString(json, "nomap");
            unselectablePolygons = HelperObj.getString(json, "unselectable_polygons");
            virtualInsidePolygons = HelperObj.getString(json, "virtual_inside_polygons");
            noObjectList = HelperObj.getString(json, "no_object_list");
            searchHint = HelperObj.getString(json, "search_objects_placeholder");
            metroScheme = HelperObj.getString(json, "metro_scheme");
            metroSchemeLine = HelperObj.getString(json, "metro_scheme_line");
            showDistrictsBorder = HelperObj.getString(json, "show_districts_border");
            selectDistrict = HelperObj.getString(json, "select_district");
            mapCoordinates = HelperObj.getString(json, "map_coordinates");
        }
    }

    public void setEngine(ConditionEngine engine) {
        this.engine = engine;
    }

    public void setEngine(HashMap<String, Object> params){
        this.engine = new ConditionEngine(params);
    }

    /**
     * This and each is* method below evaluate their stored string with whichever engine is set at
     * call time, so the results follow the latest setEngine call.
     */
    public boolean isNoMap() {
        return engine.evaluate(nomap);
    }

    public boolean isMetroStation() {
        return engine.evaluate(metroStation);
    }

    public boolean isMetroEntrance() {
        return engine.evaluate(metroEntrance);
    }

    public boolean isOdh() {
        return engine.evaluate(odh);
    }

    public boolean isUnselectablePolygons() {
        return engine.evaluate(unselectablePolygons);
    }

    public boolean isVirtualInsidePolygons() {
        return engine.evaluate(virtualInsidePolygons);
    }

    public boolean isNoObjectList() {
        return engine.evaluate(noObjectList);
    }

    public boolean isMetroScheme() {
        return engine.evaluate(metroScheme);
    }

    public boolean isMetroShemeLine(){
        return engine.evaluate(metroSchemeLine);
    }

    /**
     * The hint is plain text and is returned as stored, without evaluation.
     */
    public String getSearchHint() {
        return searchHint;
    }


    /**
     * Falls back to options built from a null JSON when the bundle is null or has nothing under
     * "BUSINESS_FLAGS", so this never returns null. A value of another type under that key fails
     * the cast with ClassCastException.
     */
    public static MapOptions getFromArg(Bundle arguments) {
        MapOptions result = null;
        if (arguments != null) {
            result = (MapOptions) arguments.getSerializable("BUSINESS_FLAGS");
        }
        if (result == null) {
            result = new MapOptions(null);
        }
        return result;
    }

    /**
     * Stores this instance under the key that getFromArg reads. arg must be non-null.
     */
    public void addToBundle(Bundle arg) {
        arg.putSerializable("BUSINESS_FLAGS", this);
    }

    public boolean isShowDistrictBorder() {
        return engine.evaluate(showDistrictsBorder);
    }

    public boolean isSelectDistrict() {
        return engine.evaluate(selectDistrict);
    }

    public boolean isMapCoordinates() {
        return engine.evaluate(mapCoordinates);
    }

}
