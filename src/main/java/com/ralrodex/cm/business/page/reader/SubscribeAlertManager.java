/*
 * Process-wide singleton that decides once per book whether the reader should show a subscribe
 * prompt. initSession binds the book and the ReadBookView (held weakly), onAlertDismissed counts
 * dismissals until MAX_IGNORE_COUNT enables the alert, and isChecked fires the prompt. A book that
 * has been prompted is added to a persisted SetCache set, so isChecked stays false for it
 * afterwards. initSession and onAlertDismissed do nothing while the host has subscriptions
 * disabled.
 */
package com.ralrodex.cm.business.page.reader;

import android.text.TextUtils;

import com.teltaza.base.app.Injector;
import com.teltaza.base.tools.SetCache;
import com.teltaza.base.ui.activity.Checkable2;
import com.teltaza.base.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 单例类
 */
public class SubscribeAlertManager implements Checkable2 {
    /**
     * SetCache key of the persisted set of book ids already prompted.
     */
    private static final String IGNORE_BOOK_IDS_KEY = "SUBSCRIBE_ALERT_IGNORE_BOOK_ID_NEW";
    private static final int MAX_IGNORE_COUNT = 3;

    /**
     * Only while this is true can isChecked show the prompt.
     */
    private boolean alertEnabled = false; // 是否允许弹出订阅提示。默认不允许
    private static volatile SubscribeAlertManager instance;

    private SubscribeAlertManager() {

    }

    /**
     * Lazy creation with double-checked locking on the ReadCardBusiness class object; instance is
     * volatile so the published object is seen fully built.
     */
    public static SubscribeAlertManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ReadCardBusiness.class) {
            // double check
            if (instance != null) {
                return instance;
            }
            instance = new SubscribeAlertManager();
            return instance;
        }
    }

    private String bookId;
    private int ignoreCount; // 提示条消失的次数
    /**
     * Weak, so the manager does not keep a closed reader view alive.
     */
    private WeakReference<ReadBookView> callbackRef;

    /**
     * 打开阅读
     *
     * @param bookId     当前阅读书籍
     * @param ignoreBook 当前阅读书籍是否被忽略
     */
    public void initSession(String bookId, boolean ignoreBook, ReadBookView view) {
        // Opening a different book resets the dismissal count; afterwards the alert is enabled
        // exactly when ignoreBook is false.
        if (!Injector.getHost().isSubscribeEnabled()) {
            return;
        }
        callbackRef = new WeakReference<ReadBookView>(view);
        if (!TextUtils.equals(bookId, this.bookId)) {
            ignoreCount = 0;
            alertEnabled = false;
        }
        this.bookId = bookId;
        alertEnabled = !ignoreBook;
    }

    /**
     * 提示条消失
     */
    public void onAlertDismissed() {
        if (!Injector.getHost().isSubscribeEnabled()) {
            return;
        }
        // Dismissals are counted only while the alert is off; the third one (MAX_IGNORE_COUNT)
        // turns it on.
        if (alertEnabled) {
            return;
        }
        ignoreCount++;
        if (ignoreCount >= MAX_IGNORE_COUNT) {
            alertEnabled = true;
        }
    }

    /**
     * 将当前书籍加入忽略列表
     */
    public void ignoreBook(String bookId) {
        // Adding an id that is already in the set returns early, so the cache is not rewritten.
        Set<String> ignoreBookIds = SetCache.getSet(IGNORE_BOOK_IDS_KEY);
        if (ignoreBookIds.contains(bookId)) { // 已经忽略的不再重复忽略
            return;
        }
        ignoreBookIds.add(bookId);
        SetCache.putSet(IGNORE_BOOK_IDS_KEY, ignoreBookIds, TimeUtils.getNowMillis());
    }

    @Override
    public boolean isChecked() {
        // Fires once per book: e.g. after initSession with ignoreBook false, ignoreCount is 0, so
        // visible is true, the view is told to show the dialog, and the book is stored so later
        // checks return false.
        if (alertEnabled && !SetCache.getSet(IGNORE_BOOK_IDS_KEY).contains(bookId)) {
            boolean visible = ignoreCount < MAX_IGNORE_COUNT;
            notifyCallback(visible);
            ignoreBook(bookId);
            return true;
        }
        return false;
    }

    /**
     * Skipped when no view was bound or it has been collected.
     */
    private void notifyCallback(boolean visible) {
        if (callbackRef == null) {
            return;
        }
        ReadBookView view = callbackRef.get();
        if (view != null) {
            view.showSubscribeDialog(visible);
        }
    }

}
