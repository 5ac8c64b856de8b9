package io.pelradex.sdk.callbacks;

/** The host app's More Apps listener. */
public interface MoreAppsCallbacks {
    void MoreAppsNotAvailable(String placement);
}
