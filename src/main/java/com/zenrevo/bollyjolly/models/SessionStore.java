/*
 * Reads and writes strings in the private preferences file "session_store". A missing key reads as
 * an empty string, and writes are applied asynchronously.
 */
package com.zenrevo.bollyjolly.models;

import android.content.Context;

/**
 * String values kept across starts.
 */
public class SessionStore {

    private static final String PREFS_NAME = "session_store";

    public String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void setValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
