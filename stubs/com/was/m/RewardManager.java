// Stand-in for outside code that can't be had: the host's RewardManager, which every SDK activity
// calls first in onCreate. This plain stand-in only lets the SDK's code run and logs the call.
package com.was.m;

import android.app.Activity;
import android.util.Log;

public class RewardManager {
    public static void onCreate(Activity activity) {
        Log.d("RewardManager", "onCreate " + activity.getClass().getName());
    }
}
