/*
 * Renders one reading-page ad image from a BookBean and, on tap, records the ad's subject and link
 * as a statistic, then opens the ad's link. bind keeps the item and passes its width and height to
 * the image view before starting the image load.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.read.AdjustHeightImageView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

public class ReadAdHolder extends ItemRenderer<ListDataController, BookBean> {
    private AdjustHeightImageView adImage;

    /**
     * Read by the click listener at tap time, so a tap always uses whichever item was bound last.
     */
    private BookBean book;

    @Override
    public View createView(final Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.read_ad_item, parent);
        adImage = (AdjustHeightImageView) bindClickListener(view, R.id.read_ad_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //广告跳转统计
                CustomEventManager.getInstance().putParam("viewName", "");
                UmengStatistics.getInstance().readingBanner(book.subject, book.link);

                ActivityNavigator.handleBannerLink(activity, book, "");
            }
        });

        return view;
    }

    @Override
    public void bind(BookBean item) {
        book = item;
        // Dimensions come from the item's own width and height, not from the loaded bitmap.
        adImage.setSrcSize(item.width, item.height);
        ImgLoader.displayReadImage(item.imgUrl, adImage, null, null, null);
    }
}
