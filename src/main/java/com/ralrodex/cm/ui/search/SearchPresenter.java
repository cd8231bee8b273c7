/*
 * Turns edits in the search box into suggestion requests, and keyboard search actions into
 * submits. Each change is trimmed first. Empty input clears the display, and an unchanged keyword
 * is ignored. A change the throttle flags as too soon is deferred by one second through a handler,
 * and it is requested then only if the box still holds it; stop cancels that deferred request.
 */
package com.ralrodex.cm.ui.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

public class SearchPresenter implements TextWatcher, TextView.OnEditorActionListener, SearchContract.Presenter {

    public static final String TAG = "SearchPresenter";
    protected ClickFilter    throttle = new ClickFilter();

    private SearchContract.View2 view;
    /**
     * The last trimmed keyword seen; requestLast checks it against the current input before
     * requesting.
     */
    String      lastKeyword     = "";
    private final Handler handler = new Handler();
    /** 短时间内被跳过的最后输入，到时再请求 */
    private final Runnable requestLast = new Runnable() {
        @Override
        public void run() {
            if (lastKeyword.equals(view.getKeyword())) {
                view.requestSuggestions(lastKeyword);
            }
        }
    };

    SearchPresenter(SearchContract.View2 view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        LogUtils.debug(TAG, editable.toString() + "afterTextChanged");
        String keyword = editable.toString().trim();

        /** 输入框内容为空，清空搜索提示 */
        if (StringUtils.isEmpty(keyword)) {
            view.showEmpty();
            return;
        }

        /** 与上一次请求相同则不进行请求 */
        if (keyword.equals(lastKeyword)) {
            return;
        } else {
            this.lastKeyword = keyword;
        }

        /** 短时间内的重复请求不进行请求，一秒后请求最后的输入 */
        stop();
        // When the throttle reports a call inside its 1000 ms window, the request is posted to run
        // one second later instead of now.
        if(throttle.isFastClickWithin(1000)) {
            handler.postDelayed(requestLast, 1000);
            return;
        }

        view.requestSuggestions(keyword);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean flag = false;
        // 关键字使用软键盘搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION) {
            view.onSubmit();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return flag;
    }

    @Override
    public void start() {

    }

    /** 开始搜索时不再请求被跳过的输入 */
    @Override
    public void stop() {
        handler.removeCallbacks(requestLast);
    }
}
