/*
 * Stores any object as a JSON string in a SharedPreferences file. put and remove only stage
 * changes on one editor, which is held for the store's whole life. get reads the file itself, so
 * it does not see staged values until commit writes them synchronously.
 */
package database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

/**
 * SharedPreferences that hold objects as Gson JSON. One instance is kept per preferences file, so
 * puts made through separate open calls are stored by a later commit.
 */
public class PreferenceStore {

    private static final HashMap<String, PreferenceStore> stores = new HashMap<>();

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    private final Gson gson;

    private PreferenceStore(SharedPreferences preferences, Gson gson) {
        this.preferences = preferences;
        this.editor = preferences.edit();
        this.gson = gson;
    }

    public static PreferenceStore open(Context context, String name, int mode) {
        return getComplexPreferences(context, name, mode, new Gson());
    }

    public static synchronized PreferenceStore getComplexPreferences(Context context, String name, int mode, Gson gson) {
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        PreferenceStore store = stores.get(name);
        // The cached store is reused as long as Android returns the same SharedPreferences object
        // for the name. The Gson and mode passed on later calls are then ignored, so the first
        // caller's Gson is the one used.
        if (store == null || store.preferences != preferences) {
            store = new PreferenceStore(preferences, gson);
            stores.put(name, store);
        }
        return store;
    }

    public void put(String key, Object value) {
        // Gson writes a null value as the text null, so the key is kept and get later returns null
        // for it.
        editor.putString(key, gson.toJson(value));
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    /**
     * @return the stored object, or null when the key is absent
     * @throws IllegalArgumentException when the stored JSON does not fit the class
     */
    public Object get(String key, Class cls) {
        String json = preferences.getString(key, null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("Stored " + key + " is not a " + cls.getName(), e);
        }
    }

    public Object getObject(String key, Class cls) {
        return get(key, cls);
    }

    public void remove(String key) {
        editor.remove(key);
    }

    public void commit() {
        editor.commit();
    }
}
