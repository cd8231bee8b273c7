/*
 * Recommend-page section whose binder is built from the module's style id. On a tap it opens the
 * item's banner link, but only when that item is a BookBean. The adapter, activity, modStyleId and
 * moduleName fields come from BaseRecommendSection.
 */
package com.ralrodex.cm.ui.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * 推荐页 专题/推广模块：按样式显示的推广图，点击按其链接跳转
 */
public class RecoAdsHolder extends BaseRecommendSection {

    @Override
    protected ItemBinder createDelegate() {
        return new RecommendAdsDelegate(modStyleId);
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The base handling runs first; the item is then looked up in the adapter's data by
        // position.
        super.onItemClick(view, holder, position);
        Object data = adapter.getData().get(position);
        if (data instanceof BookBean) {
            ActivityNavigator.handleBannerLink(activity, (BookBean) data, moduleName);
        }
    }
}
