package io.pelradex.sdk.callbacks;

/** Hears whether PelradexSDK.trackEvent delivered an event. */
public interface EventCallbacks {
    void eventTracked(boolean delivered);
}
