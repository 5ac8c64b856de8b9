package io.pelradex.sdk.splashscreen;

import android.content.Context;

/** Holds the splash screen whose show waits for its page (the delayed splash screen). */
public class SplashscreenManager {
    private static SplashscreenManager instance;
    private Runnable delayedSplashscreen;

    /**
     * @param context any context of the app, or null
     */
    public static SplashscreenManager getInstance(Context context) {
        if (instance == null) instance = new SplashscreenManager();
        return instance;
    }

    public Runnable getDelayedSplashscreen() {
        return delayedSplashscreen;
    }

    /**
     * @param delayedSplashscreen the show to run later; null drops the one held
     */
    public void setDelayedSplashscreen(Runnable delayedSplashscreen) {
        this.delayedSplashscreen = delayedSplashscreen;
    }
}
