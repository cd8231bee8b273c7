package com.teltaza.base.widgets.refreshview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltaza.base.R;

/**
 * Lays a prompt over a page's content: a loading spinner, or a text for a prompt type (empty,
 * network error, login needed...), optionally clickable to retry. The prompt view is inflated into
 * the given root (a FrameLayout over the content) on first use.
 */
public class PromptLayout {
    private final ViewGroup root;
    private View promptView;
    private ProgressBar loadingView;
    private TextView promptTv;

    public PromptLayout(View root) {
        this.root = (ViewGroup) root;
    }

    /**
     * The view that holds the content and the prompt.
     */
    public ViewGroup getContentView() {
        return root;
    }

    public ViewGroup getPromptView() {
        if (promptView == null) {
            promptView = LayoutInflater.from(root.getContext()).inflate(R.layout.prompt_layout, root, false);
            loadingView = promptView.findViewById(R.id.prompt_loading);
            promptTv = promptView.findViewById(R.id.prompt_tv);
            promptView.setVisibility(View.GONE);
            root.addView(promptView);
        }
        return (ViewGroup) promptView;
    }

    public void showLoading() {
        getPromptView();
        promptView.setOnClickListener(null);
        promptView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        promptTv.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            hide();
        }
    }

    public void hide() {
        if (promptView != null) {
            promptView.setVisibility(View.GONE);
        }
    }

    public void hidePrompt() {
        hide();
    }

    public void showPrompt(int type) {
        showPrompt(type, null);
    }

    /**
     * Shows the text of the prompt type; a click on the prompt goes to the listener, if any.
     */
    public void showPrompt(int type, View.OnClickListener listener) {
        getPromptView();
        promptView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        promptTv.setVisibility(View.VISIBLE);
        promptTv.setText(getPromptText(type));
        promptView.setOnClickListener(listener);
        promptView.setClickable(listener != null);
    }

    public void showClickablePrompt(int type, View.OnClickListener listener) {
        showPrompt(type, listener);
    }

    public void showPromptWithRetry(int type, View.OnClickListener listener) {
        showPrompt(type, listener);
    }

    public void showError(int type, View.OnClickListener listener) {
        showPrompt(type, listener);
    }

    public void show(int type, View.OnClickListener listener) {
        showPrompt(type, listener);
    }

    /** Same as {@link #showPrompt(int)}. */
    public void showPromptType(int type) {
        showPrompt(type);
    }

    /** Same as {@link #showPrompt(int, View.OnClickListener)}. */
    public void showPromptType(int type, View.OnClickListener listener) {
        showPrompt(type, listener);
    }

    public void showEmpty(int type) {
        showPrompt(type);
    }

    /**
     * A disabled prompt never shows: it is hidden now and its clicks are ignored.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            hide();
        }
        if (promptView != null) {
            promptView.setEnabled(enabled);
        }
    }

    /** Same as {@link #setEnabled(boolean)}. */
    public void setPromptEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    private static int getPromptText(int type) {
        switch (type) {
            case 10:
                return R.string.prompt_net_error;
            case 20:
                return R.string.prompt_need_login;
            case 30:
                return R.string.prompt_no_subscription;
            case 31:
                return R.string.prompt_no_history;
            case 32:
                return R.string.prompt_no_offline;
            case 33:
                return R.string.prompt_no_comment;
            case 40:
                return R.string.prompt_book_not_on;
            case 42:
                return R.string.prompt_no_chapter;
            default:
                return R.string.prompt_empty;
        }
    }
}
