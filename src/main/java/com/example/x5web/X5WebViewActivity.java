/*
 * Opens the page whose URL start put in the intent, in a WebView that fills the activity,
 * optionally without the status bar. Back first walks the page's own history and leaves the
 * activity only when there is none. The WebView is created in code and destroyed with the
 * activity.
 */
package com.example.x5web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows one web page, such as a channel's fault report page, in a WebView. */
public class X5WebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FULL_SCREEN = "fullScreen";

    private WebView webView;

    public static void start(Context context, String url, boolean fullScreen) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is false, so a caller that omits the extra keeps the status bar.
        if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        webView = new WebView(this);
        // Links open in this page rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited inside the view before it closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity owns this WebView, so it is destroyed here before the activity itself goes.
        webView.destroy();
        super.onDestroy();
    }
}
