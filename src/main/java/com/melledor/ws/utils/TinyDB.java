package com.melledor.ws.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads values from the app's default shared preferences.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        // These are the default preferences, so any value stored there under the same key is read
        // here.
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Returns "" when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
