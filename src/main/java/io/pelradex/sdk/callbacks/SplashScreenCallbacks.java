package io.pelradex.sdk.callbacks;

import io.pelradex.sdk.utils.error.ErrorCodes;

/** The host app's splash-screen listener. */
public interface SplashScreenCallbacks {
    void splashScreenError(ErrorCodes errorCode);
}
