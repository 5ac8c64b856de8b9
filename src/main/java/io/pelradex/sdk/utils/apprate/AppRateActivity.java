/*
 * Shows a five-star rating screen whose message, button labels and feedback link arrive as intent
 * extras. Tapping one of the first three stars fills that star and every lower one, then after one
 * second opens the feedback URL in a viewer. Four or five stars open the app's store page instead,
 * first through the market scheme and then through the web store address. The reject and later
 * buttons each store a flag through the SDK's storage and close the screen. onResume empties and
 * re-enables the stars, and onDestroy drops any pending hand-off and clears the SDK's
 * isShowingChildActivity flag.
 */
package io.pelradex.sdk.utils.apprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.was.m.RewardManager;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;

public class AppRateActivity extends Activity {
    /**
     * Read from the extras in onCreate and used later by openFeedback when the delayed runnable
     * fires, so it has to outlive onCreate as a field.
     */
    private String feedbackUrl;
    private TextView appRateMessage;
    private ImageView oneStarRate, twoStarRate, threeStarRate, fourStarRate, fiveStarRate;
    private Button appRateButtonReject, appRateButtonLater;
    /**
     * Self-reference set in onCreate; the button listeners and the store method reach finish and
     * getPackageName through it.
     */
    public AppRateActivity activity;
    /**
     * Bound to the main looper, so delayed hand-offs run on the UI thread; all five star listeners
     * share it, which lets one cancel another's pending runnable.
     */
    private Handler handler;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        Log.e("xyz",
                ".class public Lio/pelradex/sdk/utils/apprate/AppRateActivity; ==> protected onCreate(Landroid/os/Bundle;)V");
        RewardManager.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_rate);
        activity = this;
        // Created before any listener is registered, since every star tap and onDestroy call
        // methods on it.
        handler = new Handler(Looper.getMainLooper());

        // OVERRIDE ANIMATION
        try {
            // Any failure here is swallowed, so the screen still opens, only without the slide
            // animation.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } catch (Error | Exception ignored) {
        }

        // PLUGINS
        final ImageView appRateImage = findViewById(R.id.appRateImage);
        appRateMessage = findViewById(R.id.appRateMessage);
        oneStarRate = findViewById(R.id.oneStarRate);
        twoStarRate = findViewById(R.id.twoStarRate);
        threeStarRate = findViewById(R.id.threeStarRate);
        fourStarRate = findViewById(R.id.fourStarRate);
        fiveStarRate = findViewById(R.id.fiveStarRate);
        appRateButtonReject = findViewById(R.id.appRateButtonReject);
        appRateButtonLater = findViewById(R.id.appRateButtonLater);

        // SETTING INTERFACE
        try {
            int orientation = getResources().getConfiguration().orientation;
            // Looks up a drawable supplied by the host app by name at runtime, choosing a portrait
            // or landscape variant; getIdentifier returns 0 when no such resource exists, and the
            // layout's own background is then kept.
            String drawableName = orientation == Configuration.ORIENTATION_PORTRAIT ? "privacy_policy_portrait_custom" : "privacy_policy_landscape_custom";
            int resId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            if (resId != 0) {
                appRateImage.setBackgroundResource(resId);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        // PARAMETERS RECOVERY
        Intent intent = getIntent();
        // With no intent or no extras there is nothing to show, so the screen closes before any
        // text is set.
        if (intent == null) {
            AppRateActivity.this.finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            AppRateActivity.this.finish();
            return;
        }
        final String rejectText = bundle.getString("rejectText");
        final String laterText = bundle.getString("laterText");
        final String messageText = bundle.getString("messageText");
        feedbackUrl = bundle.getString("feedbackUrl");

        // INTERFACE SETTINGS
        appRateMessage.setText(messageText);
        appRateButtonReject.setText(rejectText);
        appRateButtonLater.setText(laterText);

        // PLUGINS ACTIONS
        try {
            // Each star fills itself and every lower star, then hands off after 1000 ms so the
            // filled stars stay visible for a moment. A later tap replaces a pending hand-off.
            oneStarRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oneStarRate.setImageResource(R.drawable.app_rating_full);
                    // Only stars are filled here, never emptied, so tapping five stars and then
                    // one star within the second leaves all five drawn full while the one-star tap
                    // hands off to feedback.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openFeedback();
                        }
                    }, 1000);
                }
            });

            twoStarRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oneStarRate.setImageResource(R.drawable.app_rating_full);
                    twoStarRate.setImageResource(R.drawable.app_rating_full);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openFeedback();
                        }
                    }, 1000);
                }
            });

            threeStarRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oneStarRate.setImageResource(R.drawable.app_rating_full);
                    twoStarRate.setImageResource(R.drawable.app_rating_full);
                    threeStarRate.setImageResource(R.drawable.app_rating_full);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openFeedback();
                        }
                    }, 1000);
                }
            });

            fourStarRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oneStarRate.setImageResource(R.drawable.app_rating_full);
                    twoStarRate.setImageResource(R.drawable.app_rating_full);
                    threeStarRate.setImageResource(R.drawable.app_rating_full);
                    fourStarRate.setImageResource(R.drawable.app_rating_full);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Four stars or more send the user to the store; one to three go to
                            // the feedback URL.
                            openStoreForRate();
                        }
                    }, 1000);
                }
            });

            fiveStarRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oneStarRate.setImageResource(R.drawable.app_rating_full);
                    twoStarRate.setImageResource(R.drawable.app_rating_full);
                    threeStarRate.setImageResource(R.drawable.app_rating_full);
                    fourStarRate.setImageResource(R.drawable.app_rating_full);
                    fiveStarRate.setImageResource(R.drawable.app_rating_full);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openStoreForRate();
                        }
                    }, 1000);
                }
            });

            appRateButtonReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //noinspection ConstantConditions
                    PelradexSDK.getInstance(activity).getStorageUtil().putBoolean("appRateNeverShow", true);
                    activity.finish();
                }
            });

            appRateButtonLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //noinspection ConstantConditions
                    PelradexSDK.getInstance(activity).getStorageUtil().putBoolean("appRateLaterOptionSelected", true);
                    activity.finish();
                }
            });
        } catch (NullPointerException ignored) {
            AppRateActivity.this.finish();
        }
    }

    /**
     * Method that opens the feedback form
     */
    private void openFeedback() {
        // Stars stop reacting before the viewer opens, so no further hand-off can be queued;
        // onResume turns them back on if this activity returns to the front.
        starImagesClickable(false);

        // OPEN URL
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackUrl));
        startActivity(intent);

        // FINISH ACTIVITY
        activity.finish();
    }

    /**
     * Method that open app store with the game for rate
     */
    private void openStoreForRate() {
        // Returns without opening anything while the self-reference is unset.
        if (activity == null) return;
        starImagesClickable(false);

        // OPEN URL
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store page from history once the user leaves it, and MULTIPLE_TASK
        // with NEW_DOCUMENT opens it as a separate document task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }

        // FINISH ACTIVITY
        activity.finish();
    }

    /**
     * Method that clear Image Stars
     */
    private void clearStarImages() {
        // Sets all five stars back to empty; run from onResume so a user returning from the store
        // or feedback page sees an unrated row.
        oneStarRate.setImageResource(R.drawable.app_rating_empty);
        twoStarRate.setImageResource(R.drawable.app_rating_empty);
        threeStarRate.setImageResource(R.drawable.app_rating_empty);
        fourStarRate.setImageResource(R.drawable.app_rating_empty);
        fiveStarRate.setImageResource(R.drawable.app_rating_empty);
    }

    /**
     * Method that set clickable Image Stars
     * @param clickable boolean with click preference
     */
    private void starImagesClickable(boolean clickable) {
        oneStarRate.setClickable(clickable);
        twoStarRate.setClickable(clickable);
        threeStarRate.setClickable(clickable);
        fourStarRate.setClickable(clickable);
        fiveStarRate.setClickable(clickable);
    }

    @Override
    protected void onDestroy() {
        Log.e("xyz", ".class public Lio/pelradex/sdk/utils/apprate/AppRateActivity; ==> protected onDestroy()V");
        super.onDestroy();
        // Pending hand-offs are dropped here so openFeedback or openStoreForRate cannot run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
    }

    @Override
    protected void onResume() {
        Log.e("xyz", ".class public Lio/pelradex/sdk/utils/apprate/AppRateActivity; ==> protected onResume()V");
        super.onResume();
        // Clearing and re-enabling the stars together undoes both the filled images and the
        // disabled state left by an earlier hand-off.
        clearStarImages();
        starImagesClickable(true);
    }
}
