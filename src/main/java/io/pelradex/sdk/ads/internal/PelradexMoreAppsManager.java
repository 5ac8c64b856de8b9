package io.pelradex.sdk.ads.internal;

import org.json.JSONObject;

/** Holds the More Apps data and whether More Apps is on. */
public class PelradexMoreAppsManager {
    private static PelradexMoreAppsManager instance;
    public JSONObject pelradexMoreAppsObject;
    public boolean isMoreAppsEnabled;

    public static PelradexMoreAppsManager getInstance() {
        if (instance == null) instance = new PelradexMoreAppsManager();
        return instance;
    }
}
