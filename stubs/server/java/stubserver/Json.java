// Stand-in of the city's server for tests and the local start: small Gson helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Json {
    private Json() { }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(o, key)) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    static int num(JsonObject o, String key, int def) {
        try { return (int) Double.parseDouble(str(o, key)); } catch (RuntimeException e) { return def; }
    }

    static double dbl(JsonObject o, String key, double def) {
        return dbl(str(o, key), def);
    }

    static double dbl(String s, double def) {
        try { return Double.parseDouble(s); } catch (RuntimeException e) { return def; }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equals(s) || "1".equals(s);
    }

    /** Strings of a JSON array, or of a single value (also "a,b" or a JSON array in a string). */
    static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e == null || e.isJsonNull()) return list;
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (s.startsWith("[")) return strings(JsonParser.parseString(s));
            for (String p : s.split(",")) if (!p.trim().isEmpty()) list.add(p.trim());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) list.add(x.getAsString());
                else if (x.isJsonObject()) list.add(str(x.getAsJsonObject(), x.getAsJsonObject().has("url") ? "url" : "value"));
            }
        }
        return list;
    }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    static JsonObject resource(String name) {
        byte[] data = bytes(name);
        if (data == null) throw new IllegalStateException("missing resource stubserver/" + name);
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A data file of the stand-in, or null when there is none. */
    static byte[] bytes(String name) {
        try (InputStream in = Json.class.getClassLoader().getResourceAsStream("stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
