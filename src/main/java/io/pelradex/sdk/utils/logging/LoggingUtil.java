package io.pelradex.sdk.utils.logging;

import android.util.Log;

/** The SDK's lines in the Android log. */
public class LoggingUtil {
    public static final String TAG = "PelradexSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
