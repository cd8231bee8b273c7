package com.ralrodex.cm.account.view;

import android.app.Activity;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

import java.util.ArrayList;

/**
 * The bookrack's subscription page: the subscribed books, or recommended books when there are
 * none.
 */
public interface SubscriptionPageView extends PageView {
    Activity getActivity();

    /**
     * Shows the subscribed books (with their ads).
     */
    void showPageData(ArrayList<Object> data);

    /**
     * Shows the recommended books; isClickBtn is true when the user asked for a refresh.
     */
    void onPageDataUpdated(ArrayList<Object> data, boolean isClickBtn);

    /**
     * The subscription of this book was cancelled.
     */
    void unsubscribe(BookItemBean book);

    int getCount();
}
