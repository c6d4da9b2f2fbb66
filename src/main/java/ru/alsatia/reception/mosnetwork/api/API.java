package ru.alsatia.reception.mosnetwork.api;

import ru.alsatia.reception.BuildConfig;
import ru.alsatia.reception.network.Token;

public class API {
    private static Token token = Token.DEBUG;

    /**
     * The server's URL of a method of a group: {@code <host><group>/<method>}.
     */
    public static String getURL(String method, String group) {
        return BuildConfig.HOST + group + "/" + method;
    }

    public static boolean getDebug() {
        return !"release".equals(BuildConfig.BUILD_TYPE);
    }

    public static Token getToken() {
        return token;
    }

    public static void setToken(Token token) {
        API.token = token;
    }
}
