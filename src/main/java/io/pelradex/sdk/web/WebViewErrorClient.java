/*
 * Handles main-page load failures in the SDK's web view screen, covering both network-level errors
 * and HTTP error statuses. For each failure it uses the activity's eventName to pick a feature
 * callback (splash screen, daily bonus, tiered event or more apps) and reports the matching error
 * code. It then clears that feature's pending state where it has one and tracks an "error" event
 * of type "webview" with a message built from the request. Finally it finishes the static
 * WebViewActivity instance. Page-finished handling is inherited from the parent class.
 */
package io.pelradex.sdk.web;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.internal.PelradexMoreAppsManager;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.splashscreen.SplashscreenManager;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

class WebViewErrorClient extends WebViewPageFinishedClient {

    /**
     * @param webViewActivity Instance of {@link WebViewActivity}
     */
    WebViewErrorClient(WebViewActivity webViewActivity) {
        super(webViewActivity);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // Failures of sub-resources such as images or scripts are ignored; only a failure of the
        // main document ends the screen.
        if (!request.isForMainFrame()) {
            return;
        }

        LoggingUtil.d("WebView Failed to load with status message:" + error.toString());

        // An eventName matching none of the cases skips the callback but still tracks the error
        // event and closes the activity.
        switch (webViewActivity.eventName) {
            case "splashscreen": {
                PelradexSDK.getInstance(WebViewActivity.activity).getSplashScreenCallbacks().splashScreenError(ErrorCodes.SplashScreenLoadError);
                // The failure is reported to the app first, and then the manager's delayed splash
                // screen is cleared.
                SplashscreenManager.getInstance(WebViewActivity.activity).setDelayedSplashscreen(null);
                break;
            }
            case "dailybonus" : {
                PelradexSDK.getInstance(WebViewActivity.activity).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusLoadError);
                break;
            }
            case "tieredevent": {
                PelradexSDK.getInstance(WebViewActivity.activity).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventShowProgressError);
                break;
            }
            case "moreapps":{
                PelradexSDK.getInstance(WebViewActivity.activity).getMoreAppsCallbacks().MoreAppsNotAvailable("moreApps");
                // Besides the not-available callback, the shared manager is left with no more-apps
                // object and its enabled flag off.
                PelradexMoreAppsManager.getInstance().pelradexMoreAppsObject = null;
                PelradexMoreAppsManager.getInstance().isMoreAppsEnabled = false;
                break;
            }

        }

        Event evt = new Event(WebViewActivity.activity);
        evt.setName("error");
        evt.addCustomData("type", "webview");
        evt.addCustomData("action", "show");

        // On API 23 and above the error description follows the URL; on 21 and 22 only the URL is
        // recorded; below 21 no message is added.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            evt.addCustomData("message", "Failed to load for request: " + request.getUrl().toString() + " --- With error: " + error.getDescription());
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            evt.addCustomData("message", "Failed to load for request: " + request.getUrl().toString());
        }

        PelradexSDK.getInstance(WebViewActivity.activity).trackEvent(evt, null);

        // The activity reference is static and can be null, so finish is guarded, while the calls
        // above pass it on unchecked.
        if (WebViewActivity.activity != null) {
            WebViewActivity.activity.finish();
        }
    }

    /**
     * The WebView reports HTTP error statuses for any resource, not just the main page. Only the
     * main page's error triggers the callback and closes the activity.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (!request.isForMainFrame()) {
            return;
        }

        // Status code and reason phrase are joined with a space; for example, 404 with "Not Found"
        // logs "404 Not Found".
        LoggingUtil.d("WebView Failed to load with status message:" + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());

        // Same callbacks and cleanup as for network errors, so both kinds of failure reach the app
        // in the same way.
        switch (webViewActivity.eventName) {
            case "splashscreen": {
                PelradexSDK.getInstance(WebViewActivity.activity).getSplashScreenCallbacks().splashScreenError(ErrorCodes.SplashScreenLoadError);
                SplashscreenManager.getInstance(WebViewActivity.activity).setDelayedSplashscreen(null);
                break;
            }
            case "dailybonus" : {
                PelradexSDK.getInstance(WebViewActivity.activity).getDailyBonusCallbacks().dailyBonusError(ErrorCodes.DailyBonusLoadError);
                break;
            }
            case "tieredevent": {
                PelradexSDK.getInstance(WebViewActivity.activity).getTieredEventCallbacks().tieredEventsError(ErrorCodes.TieredEventShowProgressError);
                break;
            }
            case "moreapps":{
                PelradexSDK.getInstance(WebViewActivity.activity).getMoreAppsCallbacks().MoreAppsNotAvailable("moreApps");
                PelradexMoreAppsManager.getInstance().pelradexMoreAppsObject = null;
                PelradexMoreAppsManager.getInstance().isMoreAppsEnabled = false;
                break;
            }
            default:
                break;
        }

        Event evt = new Event(WebViewActivity.activity);
        evt.setName("error");
        evt.addCustomData("type", "webview");
        evt.addCustomData("action", "show");

        // Below API 21 the request URL is not available, so only the response status goes into the
        // message.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For example, a 500 response gives "Failed to load for request: <url> --- With error:
            // 500 Internal Server Error".
            evt.addCustomData("message", "Failed to load for request: " + request.getUrl().toString() + " --- With error: " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
        } else {
            evt.addCustomData("message", "Failed to load with error: " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
        }

        PelradexSDK.getInstance(WebViewActivity.activity).trackEvent(evt, null);

        // Finishing here ends the screen after the event is tracked, whichever feature it was
        // showing.
        if (WebViewActivity.activity != null) {
            WebViewActivity.activity.finish();
        }
    }

}
