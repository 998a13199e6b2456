/*
 * Wraps one private SharedPreferences file, opened through the AppController instance on every
 * call, so it works only after the application's onCreate has set that instance. put picks the
 * typed setter from the value's runtime class, and get picks the getter from the class asked for.
 * A key must therefore be read with the same type it was stored as.
 */
package com.callario.coibongda;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in one SharedPreferences file. A key never stored reads as
 * false, 0 or "".
 */
public class SharedPreferencesUntils {

    private static final String PREFERENCES_NAME = "coibongda";
    private static final SharedPreferencesUntils instance = new SharedPreferencesUntils();

    public static SharedPreferencesUntils getInstance() {
        return instance;
    }

    /**
     * Opening the file on each call means the static instance needs no Context when it is built at
     * class load.
     */
    private SharedPreferences preferences() {
        return AppController.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Long, a Boolean or a String under the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // get right after sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(preferences().getBoolean(key, false));
        }
        if (type == Long.class) {
            return (T) Long.valueOf(preferences().getLong(key, 0));
        }
        // Any type other than Boolean and Long is read as a String, for example get(key,
        // String.class).
        return (T) preferences().getString(key, "");
    }

    public void clear() {
        preferences().edit().clear().apply();
    }
}
