/*
 * Checks AppRateActivity under Robolectric: its texts from extras, star taps that lead to feedback
 * or the store after a one-second delay, the flags stored by reject and later, and the reset on
 * resume. Each test builds a fresh screen with start(). Star taps go through tapStarAndWait, which
 * advances the main looper and takes the next started intent from the application's shadow.
 */
package io.pelradex.sdk.utils.apprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.Start;

@RunWith(RobolectricTestRunner.class)
public class AppRateActivityTest {
    /**
     * Stars are indexed by position, so index 0 is one star and index 4 is five stars.
     */
    private static final int[] STARS = {R.id.oneStarRate, R.id.twoStarRate, R.id.threeStarRate, R.id.fourStarRate, R.id.fiveStarRate};
    private final Application application = RuntimeEnvironment.getApplication();

    private ActivityController<AppRateActivity> start() {
        Intent intent = new Intent(application, AppRateActivity.class)
                .putExtra("messageText", "Enjoying the game?")
                .putExtra("rejectText", "Never")
                .putExtra("laterText", "Later")
                .putExtra("feedbackUrl", "https://example.com/feedback");
        return Robolectric.buildActivity(AppRateActivity.class, intent).setup();
    }

    private static int starImage(AppRateActivity activity, int star) {
        ImageView view = activity.findViewById(STARS[star]);
        // The shadow reports which drawable resource the star's image came from, so tests can
        // compare it with app_rating_full and app_rating_empty.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Intent tapStarAndWait(AppRateActivity activity, int star) {
        activity.findViewById(STARS[star]).performClick();
        // A one-second advance covers the delay the screen waits before starting its next
        // activity, as the low-rating test pins down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void showsMessageAndLabels_orClosesWithoutExtras() {
        AppRateActivity activity = start().get();
        assertEquals(Arrays.asList("appRateMessage: Enjoying the game?", "appRateButtonReject: Never", "appRateButtonLater: Later"),
                Start.texts(activity.findViewById(android.R.id.content), new ArrayList<String>()));
        assertFalse(activity.isFinishing());

        // Built without extras, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(AppRateActivity.class).setup().get().isFinishing());
    }

    @Test
    public void lowRatingFillsStarsThenOpensFeedbackAfterOneSecond() {
        AppRateActivity activity = start().get();
        activity.findViewById(R.id.twoStarRate).performClick();
        assertEquals(R.drawable.app_rating_full, starImage(activity, 0));
        assertEquals(R.drawable.app_rating_full, starImage(activity, 1));
        assertEquals(R.drawable.app_rating_empty, starImage(activity, 2));
        // Advancing 999 ms and then 1 ms fixes the delay at exactly one second: nothing starts
        // before it, and the feedback page starts at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(application).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent feedback = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("https://example.com/feedback", feedback.getDataString());
        assertTrue(activity.isFinishing());
        // After a rating the stars no longer take taps; resuming turns them back on, as the last
        // test checks.
        assertFalse(activity.findViewById(R.id.oneStarRate).isClickable());
    }

    @Test
    public void highRatingOpensTheStore_orItsPageWhenNoAppTakesMarketLinks() {
        AppRateActivity activity = start().get();
        // Index 4, five stars, counts as a high rating and goes to the market link for the app's
        // package.
        Intent market = tapStarAndWait(activity, 4);
        assertEquals("market://details?id=io.pelradex.sdk", market.getDataString());
        // The flags must match exactly, so any extra flag on the store intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT,
                market.getFlags());
        assertTrue(activity.isFinishing());

        String page = "http://play.google.com/store/apps/details?id=io.pelradex.sdk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web page and turning on checkActivities makes Robolectric
        // throw for an intent that no activity resolves. The market link then fails and the screen
        // falls back to the web page. Four stars, index 3, also count as high.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(application).checkActivities(true);
        assertEquals(page, tapStarAndWait(start().get(), 3).getDataString());
    }

    @Test
    public void rejectAndLaterStoreTheirFlagAndClose() {
        int[] buttons = {R.id.appRateButtonReject, R.id.appRateButtonLater};
        String[] flags = {"appRateNeverShow", "appRateLaterOptionSelected"};
        // Each pass starts a new screen and reads the flag straight from the pelradex_sdk
        // preferences file that StorageUtil writes.
        for (int i = 0; i < buttons.length; i++) {
            AppRateActivity activity = start().get();
            activity.findViewById(buttons[i]).performClick();
            assertTrue(activity.isFinishing());
            assertTrue(application.getSharedPreferences("pelradex_sdk", Context.MODE_PRIVATE).getBoolean(flags[i], false));
        }
    }

    @Test
    public void everyResumeShowsEmptyTappableStars_andClosingClearsTheSdkFlag() {
        ActivityController<AppRateActivity> controller = start();
        AppRateActivity activity = controller.get();
        tapStarAndWait(activity, 4);
        // Pausing and resuming after a tap that already started the store must bring back empty,
        // tappable stars.
        controller.pause().resume();
        for (int star = 0; star < STARS.length; star++) {
            assertEquals(R.drawable.app_rating_empty, starImage(activity, star));
            assertTrue(activity.findViewById(STARS[star]).isClickable());
        }

        // The flag is set by hand so the check after destroy shows that the screen clears it.
        // getInstance(null) reads the same singleton without replacing its context.
        PelradexSDK.getInstance(activity).isShowingChildActivity = true;
        controller.pause().stop().destroy();
        assertFalse(PelradexSDK.getInstance(null).isShowingChildActivity);
    }
}
