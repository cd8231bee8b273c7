package com.ralrodex.cm.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltaza.base.ui.activity.BaseActivity;

/**
 * Keeps the pages of an in-app web view inside it: http and https links load in the view, and
 * other links (tel:, mailto:, market: ...) are handed to the app that handles them.
 */
public class WebViewHelper extends WebViewClient {

    private final BaseActivity activity;

    public WebViewHelper(WebView webView, BaseActivity activity) {
        this.activity = activity;
        webView.setWebViewClient(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app takes this link: the page stays as it is.
        }
        return true;
    }
}
