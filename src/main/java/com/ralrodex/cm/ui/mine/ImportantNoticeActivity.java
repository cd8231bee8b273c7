/*
 * Shows a full-screen web page of important notices loaded from WebUrls.getImportantHintsUrl, with
 * a back button that closes the activity.
 */
package com.ralrodex.cm.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.WebViewHelper;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;

public class ImportantNoticeActivity extends BaseActivity {


    private WebView noticeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_notice);
        setToolbarTitle(getString(R.string.important_notice));
        initWebView();
        findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        noticeWebView = (WebView) findView(R.id.wv_notice);
        // The WebView is set up and wrapped by WebViewHelper before loadUrl, so that setup is in
        // place for the first page load.
        ViewUtils.setupWebView(noticeWebView, true);
        new WebViewHelper(noticeWebView, getActivity());
        noticeWebView.loadUrl(WebUrls.getImportantHintsUrl());
    }
}
