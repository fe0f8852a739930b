/*
 * Shows web content from a URL passed in the launching intent, inside a WebView built in code with
 * JavaScript enabled. Every link the page tries to follow is offered to another app through a VIEW
 * intent instead of loading in place. The URL is saved in instance state so recreation reloads the
 * same page.
 */
package com.lanrodex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrodex.app.Activity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.connection.Response;

public class AppNoticeContentActivity extends Activity {
    /**
     * Created anew in loadContent on each onCreate rather than taken from a layout.
     */
    protected WebView webView;
    private String url;

    /**
     * This screen sends no requests, so there is nothing to handle.
     */
    @Override
    public void onResponseDone(Response response) {

    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        setupWebViewClient();
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            // Returning true always keeps the WebView from loading the link itself. If no app
            // resolves the intent, the tap has no effect.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // links are opened outside the web view, if some app can handle them
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                if (intent.resolveActivityInfo(App.getInstance().getPackageManager(), 0) != null) {
                    AppNoticeContentActivity.this.startActivity(intent);
                }
                return true;
            }
        });
    }

    private void readUrl(Bundle bundle) {
        // Only the saved state is read after recreation; onSaveInstanceState writes "url" to it.
        if (bundle != null) {
            this.url = bundle.getString("url");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            this.url = getIntent().getExtras().getString("url");
        }
    }

    /**
     * The WebView is configured before loadUrl, so JavaScript is already on for the first page.
     */
    private void loadContent() {
        this.webView = new WebView(this);
        configureWebView();
        setContentView(this.webView);
        this.webView.loadUrl(this.url);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readUrl(bundle);
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", this.url);
    }
}
