package com.ralrodex.cm.ui.sort;

import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.ad.NativeAd;
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * The ad row of a sort list: the placeholder book that carries a feed ad, whose view the ad
 * platform draws itself.
 */
public class SortAdAdapter implements ItemBinder<BookBean> {

    @Override
    public boolean filter(BookBean item, int position) {
        return item.mADBean instanceof FeedViewAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_small_single_for_comic;
    }

    @Override
    public void bindItem(BaseViewHolder holder, BookBean item, int position, int itemCount) {
        NativeAd ad = ((FeedViewAD) item.mADBean).getMAd();
        ViewGroup adLayout = holder.getView(R.id.ad_view_layout);
        // The same ad is not added again when the row is bound once more.
        if (adLayout.getTag() == ad) {
            return;
        }
        adLayout.setTag(ad);
        holder.setVisible(R.id.ad_small_single_layout, false);
        adLayout.removeAllViews();
        adLayout.setVisibility(View.VISIBLE);
        View adView = ad.getView();
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
        }
        ad.reportShow();
    }
}
