/*
 * Wraps a JSON array of strings with index lookup, plus a DRAFT or VOTE type that starts as DRAFT
 * and changes only through setType.
 */
package ru.alsatia.reception.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PlaceInfo implements Serializable {

    public static int DRAFT = 0;
    public static int VOTE = 1;

    List<String> list;
    int type = DRAFT;

    public int getType() {
        return type;
    }

    public PlaceInfo(JSONArray array){
        if(array == null){
            return;
        }
        list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++){
            list.add(array.optString(i));
        }

    }

    /**
     * Returns null for -1, for an index past the end, and when the list was never built because
     * the array was null.
     */
    public String getInfo(int position){
        if(position == -1){
            return null;
        }
        if (list != null && list.size()-1 >= position){
            return list.get(position);
        }
        return null;
    }

    public void setType(int type) {
        this.type = type;
    }
}
