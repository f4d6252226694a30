/*
 * Stand-in for the com.boan utility library's LocalStorage (no registry serves it): the members the
 * app calls, kept in one SharedPreferences file of the application.
 */
package com.boan;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {
    private static LocalStorage instance;
    private final Context context;
    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    /** One instance for the application, whatever context is given. */
    public static synchronized LocalStorage getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new LocalStorage(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
