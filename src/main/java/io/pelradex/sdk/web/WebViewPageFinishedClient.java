/*
 * Base web view client for WebViewActivity that keeps the activity it serves and turns the web
 * view's background transparent whenever a page finishes loading; the error client inherits this
 * behaviour.
 */
package io.pelradex.sdk.web;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageFinishedClient extends WebViewClient {

    final WebViewActivity webViewActivity;

    /**
     * @param webViewActivity Instance of {@link WebViewActivity}
     */
    WebViewPageFinishedClient(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        webViewActivity.webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
