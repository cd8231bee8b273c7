/*
 * Fills the banner's slot when there are no banners with a blank full-width View at
 * RecoModuleHelper.getEmptyBannerHeight(). The height is fixed when the view is created.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.business.page.recommend.RecoModuleHelper;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBannerBean;

/**
 * 没有 banner 时的占位：只让列表让出标题栏的高度
 * ({@link RecoModuleHelper#getEmptyBannerHeight()})。
 */
public class RecoEmptyBannerHolder extends ItemRenderer<ListDataController, RecoEmptyBannerBean> {

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                RecoModuleHelper.getEmptyBannerHeight()));
        return view;
    }

    /**
     * Nothing depends on the bean, so binding leaves the view as created.
     */
    @Override
    public void bind(RecoEmptyBannerBean data) {
    }
}
