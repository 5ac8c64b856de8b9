package io.pelradex.sdk.callbacks;

import io.pelradex.sdk.utils.error.ErrorCodes;

/** The host app's tiered-event listener. */
public interface TieredEventCallbacks {
    void tieredEventsError(ErrorCodes errorCode);
}
