/*
 * Static helpers over one shared Gson instance, which works because Gson is thread-safe; fromJson
 * returns null for null input.
 */
package json;

import com.google.gson.Gson;

/**
 * Object to JSON and back with Gson, for what the app keeps in its own preferences.
 */
public class JsonHelper {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
