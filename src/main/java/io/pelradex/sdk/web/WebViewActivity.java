package io.pelradex.sdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.was.m.RewardManager;

import io.pelradex.sdk.PelradexSDK;

/**
 * Shows the page at the extra "url" for the SDK's event named by the extra "eventName". Its client
 * makes each finished page transparent and closes the screen when the page fails to load.
 */
public class WebViewActivity extends Activity {
    /** The open screen, read by its client; cleared in onDestroy. */
    public static WebViewActivity activity;
    public String eventName;
    public WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RewardManager.onCreate(this);
        super.onCreate(savedInstanceState);
        activity = this;
        eventName = getIntent().getStringExtra("eventName");
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewErrorClient(this));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
    }
}
