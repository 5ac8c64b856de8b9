package io.pelradex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.pelradex.sdk.callbacks.DailyBonusCallbacks;
import io.pelradex.sdk.callbacks.EventCallbacks;
import io.pelradex.sdk.callbacks.MoreAppsCallbacks;
import io.pelradex.sdk.callbacks.SplashScreenCallbacks;
import io.pelradex.sdk.callbacks.TieredEventCallbacks;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.permissions.PermissionRationaleActivity;
import io.pelradex.sdk.utils.permissions.PermissionUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

/**
 * The SDK's one instance: the host app's listeners, its storage, event tracking and the permission
 * results of the SDK's screens.
 */
public class PelradexSDK {
    private static PelradexSDK instance;
    private Context context;
    /** True while one of the SDK's screens is open; each screen clears it when it closes. */
    public boolean isShowingChildActivity;
    private SplashScreenCallbacks splashScreenCallbacks;
    private DailyBonusCallbacks dailyBonusCallbacks;
    private TieredEventCallbacks tieredEventCallbacks;
    private MoreAppsCallbacks moreAppsCallbacks;

    /**
     * @param context any context of the app; once the instance exists it may be null, and the last
     *                context given is kept
     */
    public static PelradexSDK getInstance(Context context) {
        if (instance == null) instance = new PelradexSDK();
        if (context != null) instance.context = context.getApplicationContext();
        return instance;
    }

    public StorageUtil getStorageUtil() {
        return new StorageUtil(context);
    }

    public String getApplicationPackageName() {
        return context.getPackageName();
    }

    /**
     * For the SDK's own request, when it asked for rationale: the first denied permission opens
     * the rationale screen with its rationale (the user can still be asked) or its denyRationale.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionUtil.REQUEST_CODE || !PermissionUtil.showRationale) return;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            PermissionUtil.PermissionRationaleTemp texts = PermissionUtil.rationales.get(permissions[i]);
            if (texts == null) return;
            String text = PermissionUtil.activity.shouldShowRequestPermissionRationale(permissions[i])
                    ? texts.rationale : texts.denyRationale;
            if (TextUtils.isEmpty(text)) return;
            Intent intent = new Intent(context, PermissionRationaleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogTitle", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            intent.putExtra("dialogMessage", text);
            intent.putExtra("dialogWithSettings", PermissionUtil.withSettings);
            intent.putExtra("dialogWithAskAgain", PermissionUtil.withAskAgain);
            isShowingChildActivity = true;
            context.startActivity(intent);
            return;
        }
    }

    /**
     * Posts the event as JSON to the events URL (the string resource pelradex_events_url) off the
     * main thread. The callback, when not null, hears on that thread whether it was delivered.
     */
    public void trackEvent(final Event event, final EventCallbacks callback) {
        final String url = context.getString(R.string.pelradex_events_url);
        final String json = event.toJson();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean delivered = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    delivered = connection.getResponseCode() / 100 == 2;
                    connection.disconnect();
                } catch (Exception e) {
                    LoggingUtil.d("Event " + json + " not delivered: " + e);
                }
                if (callback != null) callback.eventTracked(delivered);
            }
        }).start();
    }

    public SplashScreenCallbacks getSplashScreenCallbacks() {
        return splashScreenCallbacks;
    }

    public void setSplashScreenCallbacks(SplashScreenCallbacks splashScreenCallbacks) {
        this.splashScreenCallbacks = splashScreenCallbacks;
    }

    public DailyBonusCallbacks getDailyBonusCallbacks() {
        return dailyBonusCallbacks;
    }

    public void setDailyBonusCallbacks(DailyBonusCallbacks dailyBonusCallbacks) {
        this.dailyBonusCallbacks = dailyBonusCallbacks;
    }

    public TieredEventCallbacks getTieredEventCallbacks() {
        return tieredEventCallbacks;
    }

    public void setTieredEventCallbacks(TieredEventCallbacks tieredEventCallbacks) {
        this.tieredEventCallbacks = tieredEventCallbacks;
    }

    public MoreAppsCallbacks getMoreAppsCallbacks() {
        return moreAppsCallbacks;
    }

    public void setMoreAppsCallbacks(MoreAppsCallbacks moreAppsCallbacks) {
        this.moreAppsCallbacks = moreAppsCallbacks;
    }
}
