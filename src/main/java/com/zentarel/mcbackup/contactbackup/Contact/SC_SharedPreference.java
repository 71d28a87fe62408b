package com.zentarel.mcbackup.contactbackup.Contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's default shared preferences.
 */
public class SC_SharedPreference {
    private SharedPreferences preferences;

    public SC_SharedPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The value saved under key, or null when there is none.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
