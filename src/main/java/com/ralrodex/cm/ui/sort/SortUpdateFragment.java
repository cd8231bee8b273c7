/*
 * Shows one day's list of updated books, loaded through a SortUpdateLoader built from the day
 * value the activity put in the fragment's arguments. It also listens for subscription events and
 * copies the new subscription state onto the matching book in the list before refreshing the list.
 */
package com.ralrodex.cm.ui.sort;

import android.text.TextUtils;

import com.ralrodex.cm.data.event.SubscribeEvent;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.ralrodex.cm.data.loader.SortUpdateLoader;
import com.ralrodex.cm.ui.base.AbsRefreshFragment;
import com.ralrodex.cm.ui.base.BaseFragment;
import com.ralrodex.cm.ui.recommend.sec.RecommendBookHolder;
import com.ralrodex.cm.loader.DataLoader;
import com.ralrodex.framework.ui.adapter.ViewHolderAdapter;
import com.teltaza.base.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;

public class SortUpdateFragment extends AbsRefreshFragment<BookBean> {

    public static final String DATE_ARG_KEY = "sort_update_date";
    private SubscribeEvent subscribeEvent;
    private int date;

    @Override
    protected void initConfig(BaseFragment.FragmentConfig cfg) {
        super.initConfig(cfg);
        // Turns on event-bus registration so onSubscribeEvent can receive SubscribeEvent posts.
        cfg.registerEventBus = true;
    }

    @Override
    protected ViewHolderAdapter<BookBean> createAdapter() {
        return new ViewHolderAdapter<BookBean>(getActivity(), RecommendBookHolder.class);
    }

    @Override
    protected DataLoader createLoader() {
        // The arguments must hold DATE_ARG_KEY; date stays 0 until this runs, and getPageName
        // reports that value.
        date = getArguments().getInt(DATE_ARG_KEY);
        LogUtils.log(tag, "dateParam : " + date);
        return new SortUpdateLoader(date);
    }

    /**
     * Priority 1 delivers the event here before default-priority subscribers in the same thread
     * mode.
     */
    @Subscribe(priority = 1)
    public void onSubscribeEvent(SubscribeEvent event) {
        this.subscribeEvent = event;
        updateBookSubscription();
    }

    /**
     * 同步列表中对应书籍的订阅状态并刷新列表
     */
    private void updateBookSubscription() {
        if (subscribeEvent == null) {
            return;
        }
        // Only the first book whose id matches is updated; a null or empty list is skipped.
        if (dataList != null && !dataList.isEmpty()) {
            for (BookBean book : dataList) {
                if (TextUtils.equals(book.getId(), subscribeEvent.bookId)) {
                    book.isSubscribed = subscribeEvent.isSubscribed;
                    break;
                }
            }
        }
        // The refresh runs even when no book matched.
        notifyDataChanged();
    }

    @Override
    public String getPageName() {
        return "分类二级-有更新-" + date;
    }
}
