package io.pelradex.sdk.callbacks;

import io.pelradex.sdk.utils.error.ErrorCodes;

/** The host app's daily-bonus listener. */
public interface DailyBonusCallbacks {
    void dailyBonusError(ErrorCodes errorCode);
}
