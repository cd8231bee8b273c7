/*
 * Pairs the category screen's presenter, which adds nothing to BasePresenter, with a view that
 * shows tabs and a banner, hides the banner, and selects tabs.
 */
package com.ralrodex.cm.ui.sort;

import android.os.Bundle;

import com.ralrodex.cm.ui.base.mvp.BasePresenter;
import com.ralrodex.cm.ui.base.mvp.BaseView;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

import java.util.List;

public interface SortContract {
    interface SortPresenter extends BasePresenter {
    }

    interface SortView extends BaseView {
        /**
         * SortPresenterImpl passes the three arguments index-aligned, so entry i of each describes
         * the same tab.
         */
        void showTabs(Class<? extends BaseFragment>[] fragments,
                      String[] tabs, List<Bundle> bundleList);

        void showBanner(BookBean recoBannerBean);

        void selectTab(int index);

        void hideBanner();
    }
}
