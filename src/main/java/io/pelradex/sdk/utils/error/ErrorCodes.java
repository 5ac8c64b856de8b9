package io.pelradex.sdk.utils.error;

/** What went wrong, as the SDK reports it to the host app's listeners. */
public enum ErrorCodes {
    SplashScreenLoadError,
    DailyBonusLoadError,
    TieredEventShowProgressError
}
