/*
 * Thin wrapper over one private shared-preferences file for reading and writing string settings.
 */
package com.dh.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDKs' settings, kept in the app's shared preferences (for example "pay_start_url").
 */
public final class PreferenceStore {

    private static final String NAME = "dh_sdk_prefs";

    private final SharedPreferences prefs;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Each call wraps the same named file, so all instances share their values.
     */
    public static PreferenceStore from(Context context) {
        return new PreferenceStore(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread; its success result is ignored.
        prefs.edit().putString(key, value).commit();
    }
}
