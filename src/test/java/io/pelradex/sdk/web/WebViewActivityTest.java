/*
 * Robolectric tests for WebViewActivity, which is started with a "url" and an "eventName" extra.
 * The first test checks that the activity loads the URL and makes the WebView background
 * transparent each time a page finishes. The second test feeds load and HTTP errors to the
 * WebView's client and checks what the host hears, by event name. Before each test a local
 * HttpServer is bound to the host and port of the SDK's events URL, and it queues every posted
 * body so the error test can read the error event that was sent.
 */
package io.pelradex.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.ads.internal.PelradexMoreAppsManager;
import io.pelradex.sdk.splashscreen.SplashscreenManager;
import io.pelradex.sdk.utils.error.ErrorCodes;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Used both as the URL that is loaded and as the URL every fake request reports, so the error
     * message can be matched against it.
     */
    private static final String PAGE = "https://example.com/bonus";
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The server thread adds bodies and the test thread polls them, so a blocking queue hands each
     * event across threads.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer eventsServer;

    /** The SDK's events server, on the address that its events URL names. */
    @Before
    public void startEventsServer() throws Exception {
        URL url = new URL(application.getString(R.string.pelradex_events_url));
        // A backlog of 0 asks for the system default; creation fails if the port is already taken.
        eventsServer = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        eventsServer.createContext(url.getPath(), exchange -> {
            events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        eventsServer.start();
    }

    @After
    public void stopEventsServer() {
        // Before and After run around every test, so each test gets a fresh server, and stop(0)
        // does not wait for open exchanges.
        eventsServer.stop(0);
    }

    private WebViewActivity start(String eventName) {
        Intent intent = new Intent(application, WebViewActivity.class).putExtra("url", PAGE).putExtra("eventName", eventName);
        // setup() takes the activity through create, start and resume, so the WebView has already
        // been given its URL when this returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private WebResourceRequest request(boolean mainFrame) {
        // Any method other than getUrl answers with mainFrame, so isForMainFrame reports the flag
        // passed in.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(PAGE) : mainFrame);
    }

    @Test
    public void loadsTheUrlAndMakesEachFinishedPageTransparent() {
        WebViewActivity activity = start("dailybonus");
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // The background is set to white first, so the check below shows that onPageFinished
        // changed it.
        activity.webView.setBackgroundColor(Color.WHITE);
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, PAGE);
        assertEquals(Color.TRANSPARENT, shadowOf(activity.webView).getBackgroundColor());
    }

    @Test
    public void loadAndHttpErrorsReachTheHostByEventName_postAnErrorEvent_andClose() throws Exception {
        final List<Object> heard = new ArrayList<>();
        PelradexSDK sdk = PelradexSDK.getInstance(application);
        sdk.setSplashScreenCallbacks(heard::add);
        sdk.setDailyBonusCallbacks(heard::add);
        sdk.setTieredEventCallbacks(heard::add);
        sdk.setMoreAppsCallbacks(heard::add);
        // names and reported are parallel: for "unknown" no callback is expected, and the
        // more-apps callback receives the string "moreApps".
        String[] names = {"splashscreen", "dailybonus", "tieredevent", "moreapps", "unknown"};
        Object[] reported = {ErrorCodes.SplashScreenLoadError, ErrorCodes.DailyBonusLoadError,
                ErrorCodes.TieredEventShowProgressError, "moreApps", null};
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // The same lambda instance is set on every run, so the later equality check can tell
        // whether it was kept or cleared.
        Runnable delayedSplashscreen = () -> { };
        // Each name runs twice, once ending in a network error and once in an HTTP error, for ten
        // runs in all.
        for (boolean httpError : new boolean[]{false, true}) {
            for (int i = 0; i < names.length; i++) {
                // The splashscreen and more-apps runs clear this state, so it is set again before
                // every start.
                SplashscreenManager.getInstance(application).setDelayedSplashscreen(delayedSplashscreen);
                PelradexMoreAppsManager.getInstance().pelradexMoreAppsObject = new JSONObject();
                PelradexMoreAppsManager.getInstance().isMoreAppsEnabled = true;
                WebViewActivity activity = start(names[i]);
                WebViewClient client = shadowOf(activity.webView).getWebViewClient();
                WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
                // Errors for sub-frame requests, of both kinds, must leave the activity open.
                client.onReceivedHttpError(activity.webView, request(false), response);
                client.onReceivedError(activity.webView, request(false), error);
                assertFalse(activity.isFinishing());
                if (httpError) {
                    client.onReceivedHttpError(activity.webView, request(true), response);
                } else {
                    client.onReceivedError(activity.webView, request(true), error);
                }

                // One list is shared by all four callbacks, so it is cleared after each check.
                assertEquals(names[i], reported[i] == null ? Collections.emptyList() : Collections.singletonList(reported[i]), heard);
                heard.clear();
                // Only the splashscreen run (index 0) clears the delayed splashscreen.
                assertEquals(i == 0 ? null : delayedSplashscreen, SplashscreenManager.getInstance(null).getDelayedSplashscreen());
                // Only the moreapps run (index 3) disables more apps and drops its object.
                assertEquals(i != 3, PelradexMoreAppsManager.getInstance().isMoreAppsEnabled);
                assertEquals(i != 3, PelradexMoreAppsManager.getInstance().pelradexMoreAppsObject != null);
                // If no event arrives within 10 seconds, poll returns null and this parse cannot
                // produce an event.
                JSONObject event = new JSONObject(events.poll(10, TimeUnit.SECONDS));
                assertEquals("error", event.getString("name"));
                JSONObject data = event.getJSONObject("customData");
                assertEquals("webview", data.getString("type"));
                assertEquals("show", data.getString("action"));
                // The message is also the assertion text, so a failure shows what was actually
                // sent.
                assertTrue(data.getString("message"), data.getString("message").startsWith("Failed to load for request: " + PAGE + " --- With error: "));
                assertTrue(activity.isFinishing());
            }
        }
    }
}
