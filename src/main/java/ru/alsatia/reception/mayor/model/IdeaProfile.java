/*
 * Parses a user profile from JSON: two boolean flags and a list of typed attributes, each built by
 * the nested Attribute class. getName finds the attribute whose id is "firstname".
 */
package ru.alsatia.reception.mayor.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class IdeaProfile implements JsonParseable<IdeaProfile> {
    public static final String FIRST_NAME = "firstname";

    public final boolean portalLinked;
    public final boolean agreementAccepted;
    /**
     * Filled only by the constructor; it stays empty when the JSON has no "attributes" array.
     */
    public final List<Attribute> attributes = new ArrayList<>();

    public IdeaProfile(JSONObject jsonObject) {
        // Missing keys read as false through optBoolean.
        this.portalLinked = jsonObject.optBoolean("portal_linked");
        this.agreementAccepted = jsonObject.optBoolean("agreement_accepted");
        JSONArray jsonArray = jsonObject.optJSONArray("attributes");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                // An element that is not a JSON object is printed and skipped, so the remaining
                // attributes still load.
                attributes.add(new Attribute(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IdeaProfile create(JSONObject jsonObject) {
        return new IdeaProfile(jsonObject);
    }

    public Attribute getName() {
        // Returns null when no attribute has the id "firstname".
        return getAttributeById(FIRST_NAME);
    }

    private Attribute getAttributeById(String id) {
        for (Attribute attribute : this.attributes) {
            if (id.equals(attribute.id)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * One profile field as sent by the server; optString turns every missing key into an empty
     * string, never null.
     */
    public static class Attribute implements JsonParseable<Attribute> {
        public final String title;
        public final String id;
        public final String type;
        public final String value;
        public final String info;
        public final boolean editable;

        public Attribute(JSONObject jsonObject) {
            this.title = jsonObject.optString("title");
            this.id = jsonObject.optString("id");
            this.type = jsonObject.optString("type");
            this.value = jsonObject.optString("value");
            this.info = jsonObject.optString("info");
            this.editable = jsonObject.optBoolean("editable");
        }

        @Override
        public Attribute create(JSONObject jsonObject) {
            return new Attribute(jsonObject);
        }
    }
}
