/*
 * Binds one advertisement item in a recommend list. The cover height follows the item's image
 * aspect ratio, and the style id given at construction picks both the image source and whether a
 * text block is shown. filter accepts every item, so this binder takes each item it is offered.
 */
package com.ralrodex.cm.ui.recommend;

import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

public class RecommendAdsDelegate implements ItemBinder<BookBean> {

    private static final String TAG = "RecSecAdsDelegate";
    /**
     * Holds the ratio from the latest bindItem; its starting value is replaced on every bind.
     */
    private float ratio = 2.6f;
    private int styleId;

    public RecommendAdsDelegate(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_cell_item_ad;
    }

    @Override
    public boolean filter(BookBean item, int position) {
        return true;
    }

    // 按图片宽高比计算广告高度，无尺寸时使用默认比例
    @Override
    public void bindItem(BaseViewHolder holder, BookBean item, int i, int count) {
        int width = item.width;
        int height = item.height;
        // Example: width 780 and height 300 give 2.6. A zero width or height falls back to
        // defaultRatio.
        ratio = width == 0 || height == 0 ? defaultRatio() : (float) width / height;
        // Copied to a final local so the posted runnable keeps this item's ratio even if a later
        // bind changes the field.
        final float itemRatio = ratio;
        // Posted so the cover has been laid out and getWidth returns its real width before the
        // height is computed from it.
        holder.getView(R.id.item_banner_cover).post(new Runnable() {
            @Override
            public void run() {
                View icCover = holder.getView(R.id.item_banner_cover);
                ViewUtils.setHeight(icCover, ViewUtils.computeHeight(icCover.getWidth(), itemRatio));
            }
        });
        // Style 301 takes the cover from coverList, or an empty url when coverList is null; other
        // styles use imgUrl.
        if (301 == styleId) {
            holder.loadImage(R.id.item_banner_cover, item.coverList == null ? "" : item.coverList.cover,
                    R.drawable.default_img_cover_1_3);
        } else {
            holder.loadImage(R.id.item_banner_cover, item.imgUrl, R.drawable.default_img_cover_1_3);
        }
        // Styles 111 and 112 show the title, author, description and tags block; every other style
        // hides it.
        if (112 == styleId || 111 == styleId) {
            holder.setVisible(R.id.item_ads_upset_layout, true);
            holder.setTextOrHide(R.id.sec_item_reco_tv_title, item.subject);
            holder.setTextOrHide(R.id.sec_item_reco_tv_author, item.author);
            holder.setTextOrHide(R.id.sec_item_reco_tv_describe, item.resume);
            holder.setTags(item.tags, true, false);
        } else {
            holder.setVisible(R.id.item_ads_upset_layout, false);
        }
    }

    private float defaultRatio() {
        // Styles 201 and 301 default to 3.3; all others default to 2.6.
        return 201 == styleId || 301 == styleId ? 3.3f : 2.6f;
    }
}
