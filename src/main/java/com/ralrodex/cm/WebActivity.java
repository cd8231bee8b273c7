package com.ralrodex.cm;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * 网页: shows the page of the banner_url extra under the banner_title title, or under the page's
 * own title when no title is given. Links open inside the page, and back goes back through the
 * page's history first, then leaves as every page does (BaseActivity: web_is_back_to_home).
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        activityConfig.hasToolbar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        final String title = getIntent().getStringExtra("banner_title");
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }

        ViewUtils.setupWebView(webView, true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    setToolbarTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("banner_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
