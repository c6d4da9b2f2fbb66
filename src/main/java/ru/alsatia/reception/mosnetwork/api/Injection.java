package ru.alsatia.reception.mosnetwork.api;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * An action run on every server reply (before its errorCode is checked); one per name.
 */
public abstract class Injection {
    final String name;

    public Injection(String name, Object params) {
        this.name = name;
    }

    public void act(JSONObject response) {
    }

    public void act(JsonObject response) {
    }
}
