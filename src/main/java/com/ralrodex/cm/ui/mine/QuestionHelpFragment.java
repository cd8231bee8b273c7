/*
 * Shows the FAQ page in a WebView. onInitView inflates the layout and finds the view, and
 * loadHelpPage configures it and attaches WebViewHelper before the FAQ URL is loaded.
 */
package com.ralrodex.cm.ui.mine;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.WebViewHelper;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.ViewUtils;

public class QuestionHelpFragment extends BaseFragment {

    private WebView webView;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateView(R.layout.fragment_question_help);
        webView = (WebView) findView(R.id.wv_question_help);
        loadHelpPage();
    }

    private void loadHelpPage() {
        // Setup and the helper come before loadUrl, so the first page load already runs with them.
        ViewUtils.initWebView(webView, true);
        new WebViewHelper(webView, (BaseActivity) getActivity());
        webView.loadUrl(WebUrls.getFaqUrl());
    }

    @Override
    public String getTitle() {
        return "";
    }
}
