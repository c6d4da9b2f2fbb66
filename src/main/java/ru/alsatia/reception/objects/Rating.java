/*
 * Reads counts and mark flags from a JSON object. A null object gives a hidden rating that cannot
 * be marked, with counts at zero.
 */
package ru.alsatia.reception.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class Rating implements Serializable {

    public int pluses;
    public int minuses;
    public boolean marked;
    public String myDecision;
    public boolean canMark;
    public boolean hide;

    public Rating(JSONObject jsonObject){
        if(jsonObject == null){
            canMark = false;
            hide = true;
            return;
        }
        // The plus count comes from the plusses key and myDecision from own_rating. hide stays
        // false whenever an object is given.
        pluses = jsonObject.optInt("plusses");
        minuses = jsonObject.optInt("minuses");
        marked = jsonObject.optBoolean("marked");
        canMark = jsonObject.optBoolean("can_mark");
        myDecision = jsonObject.optString("own_rating");
    }
}
