/*
 * Loads the category screen's data. refresh and loadMore both request the banner list and the
 * category list through Api, and each result arrives in onTaskSucceed, dispatched by ApiType.
 * Categories become tabs: one SortSecFragment per category, with a fixed new-book tab at the front
 * and finished and free tabs at the end, all kept index-aligned across three lists. The banner
 * shows the first book if it has an image URL and is hidden otherwise. Tab selections are reported
 * to Umeng using the title at that position.
 */
package com.ralrodex.cm.ui.sort;

import android.os.Bundle;

import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBannerBean;
import com.teltaza.ebk.provider.api.bean.comic.SortBean;
import com.teltaza.ebk.provider.api.bean.comic.SortDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @var 书籍（分类）列表页面的 Presenter 处理具体数据与显示
 */
public class SortPresenterImpl implements TabHelper.OnTabPageListener, SortContract.SortPresenter,
        ITaskListener {
    /**
     * Titles of the three fixed tabs. trackCategory reports them with the same prefix as category
     * titles.
     */
    public static final String NEW_BOOK_TITLE = "新书";
    public static final String FINISHED_TITLE = "完结";
    public static final String FREE_TITLE = "免费";
    private SortContract.SortView view;
    /**
     * These three lists stay index-aligned, one entry per tab, and showCategories rebuilds them
     * together.
     */
    private List<Class<? extends BaseFragment>> fragmentClasses;
    private List<String> tabTitles;
    private List<Bundle> tabArgs;

    public SortPresenterImpl(SortContract.SortView view) {
        this.view = view;
        fragmentClasses = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabArgs = new ArrayList<>();
    }

    @Override
    public void refresh() {
        // Loading is hidden by the first result of either request, not by both.
        requestData(false);
        view.showLoading(true);
    }

    @Override
    public void loadMore() {
        requestData(true);
    }

    private void requestData(boolean isLoadMore) {
        Api.build().Banners_getList("3", "1").start(this, isLoadMore);
        requestCategories(isLoadMore);
    }

    private void requestCategories(boolean isLoadMore) {
        Api.build().Category_getList().start(this, isLoadMore);
    }

    @Override
    public void onTaskSucceed(ApiType aType, Object aTaskResult, Object aCommitExtend) {
        // Loading is hidden before dispatch for any result type. Types other than the two handled
        // ones fall through the switch without further action.
        view.showLoading(false);
        switch (aType) {
            case Banners_getList:
                RecoBannerBean recoBannerBean = (RecoBannerBean)aTaskResult;
                showBannerData(recoBannerBean, aCommitExtend);
                break;
            case Category_getList:
                SortBean sortBean = (SortBean)aTaskResult;
                showCategories(sortBean);
                break;
        }
    }

    private void showCategories(SortBean sortBean) {
        // A null or empty result leaves the existing tabs as they are and does not call the view.
        if (sortBean == null) return;
        if (sortBean.isEmpty()) return;
        // Cleared before rebuilding so that a repeated refresh does not append duplicate tabs.
        tabTitles.clear();
        fragmentClasses.clear();
        tabArgs.clear();
        for (SortDetailBean sortDetailBean : sortBean.list) {
            tabTitles.add(sortDetailBean.categoryName);
            fragmentClasses.add(SortSecFragment.class);
            tabArgs.add(buildCategoryArgs(sortDetailBean));
        }

        // For categories A and B, titles become [新书, A, B, 完结, 免费] and classes become
        // [SortNewFragment, SortSecFragment, SortSecFragment, SortEndFragment, SortFreeFragment].
        tabTitles.add(0, NEW_BOOK_TITLE);
        tabTitles.add(FINISHED_TITLE);
        tabTitles.add(FREE_TITLE);

        fragmentClasses.add(0, SortNewFragment.class);
        fragmentClasses.add(SortEndFragment.class);
        fragmentClasses.add(SortFreeFragment.class);

        // Fixed tabs get null arguments, giving args [null, bundleA, bundleB, null, null] for the
        // example above.
        tabArgs.add(0, null);
        tabArgs.add(null);
        tabArgs.add(null);

        // The arrays are sized to the lists, so toArray fills them in place rather than allocating
        // new ones.
        Class<? extends BaseFragment>[] fg = new Class[fragmentClasses.size()];
        String[] ta = new String[tabTitles.size()];
        view.showTabs(fragmentClasses.toArray(fg), tabTitles.toArray(ta), tabArgs);
        // After the tabs are built, the first tab, the new-book tab, is reported as the current
        // category.
        trackCategory(0);
    }

    private Bundle buildCategoryArgs(SortDetailBean sortDetailBean) {
        Bundle categoryArgs = new Bundle();
        // Each category tab's bundle carries its SortDetailBean as a Serializable under this key
        // and reaches the view through showTabs.
        categoryArgs.putSerializable("sort_category_key", sortDetailBean);
        return categoryArgs;
    }

    private void showBannerData(RecoBannerBean recoBannerBean, Object commitExtend) {
        if (recoBannerBean == null) return;
        // Only the first book is used. A null or empty list, or a first book without imgUrl, leads
        // to hideBanner.
        ArrayList<BookBean> bookBeans = recoBannerBean.gList();
        BookBean bannerBean = null;
        if (bookBeans != null && bookBeans.size() > 0) {
            bannerBean = bookBeans.get(0);
        }
        if (bannerBean == null) {
            view.hideBanner();
        } else {
            if (StringUtils.isEmpty(bannerBean.imgUrl)) {
                view.hideBanner();
            } else {
                view.showBanner(bannerBean);
            }
        }
    }

    @Override
    public boolean onTaskFailed(ApiType aType, int aErrorCode, String aErrorMsg,
            Object aCommitExtend) {
        // A no-data error shows error 10 and returns true without calling showLoading(false). Any
        // other error hides loading and returns false.
        if (ResultCodes.isNoDataError(aErrorCode)) {
            view.showError(10);
            return true;
        }
        view.showLoading(false);
        return false;
    }

    @Override
    public void onTabSelected(int position) {
        // The selection is reported before the view switches tabs.
        trackCategory(position);
        view.selectTab(position);
    }

    private void trackCategory(int position) {
    // Before any categories have arrived the title list is empty, so tab events are not reported.
    if (tabTitles == null || tabTitles.isEmpty()) {
        return;
    }
    // For example, position 0 after a load reports "类别新书".
    UmengStatistics.getInstance().clickcCategory("类别" + tabTitles.get(position));
}

    @Override
    public void onTabReselected(int position) {

    }
}
