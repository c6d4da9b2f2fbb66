package ru.alsatia.reception.mosnetwork.api;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Injections {
    private static final Map<String, Injection> injections = new ConcurrentHashMap<>();

    public static void addInjection(Injection injection) {
        injections.put(injection.name, injection);
    }

    public static void performAction(JSONObject response) {
        for (Injection injection : injections.values()) injection.act(response);
    }

    public static void performAction(JsonObject response) {
        for (Injection injection : injections.values()) injection.act(response);
    }
}
