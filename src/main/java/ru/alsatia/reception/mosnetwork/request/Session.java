package ru.alsatia.reception.mosnetwork.request;

import android.content.Context;

import ru.alsatia.reception.network.SessionStorage;

/**
 * The server session of the Volley requests; kept in the app's SessionStorage, so both request
 * paths share it.
 */
public class Session {
    private static SessionStorage storage;

    public static void initialize(Context context) {
        storage = new SessionStorage(context.getApplicationContext());
    }

    public static void setSession(String session) {
        storage.setSessionId(session);
    }

    public static String getSession(Context context) {
        if (storage == null) initialize(context);
        return storage.getSessionId();
    }
}
