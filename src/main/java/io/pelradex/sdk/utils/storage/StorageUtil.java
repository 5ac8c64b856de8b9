/*
 * Writes the SDK's values to the app's private preferences file named pelradex_sdk, which the
 * tests read back by that name.
 */
package io.pelradex.sdk.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's storage: its values in the app's SharedPreferences. */
public class StorageUtil {
    public static final String PREFERENCES_NAME = "pelradex_sdk";
    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and saves them to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
