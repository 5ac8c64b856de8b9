package io.pelradex.sdk.events;

import android.content.Context;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event for PelradexSDK.trackEvent: a name and custom data, sent as JSON.
 */
public class Event {
    private final String packageName;
    private String name;
    private final Map<String, String> customData = new LinkedHashMap<>();

    /**
     * @param context the context of the screen that tracks it, or null once it is gone
     */
    public Event(Context context) {
        packageName = context == null ? null : context.getPackageName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addCustomData(String key, String value) {
        customData.put(key, value);
    }

    /**
     * @return {"name": ..., "package": ..., "customData": {...}}; package is null when no context was given
     */
    public String toJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", name);
        json.put("package", packageName);
        json.put("customData", customData);
        return new JSONObject(json).toString();
    }
}
