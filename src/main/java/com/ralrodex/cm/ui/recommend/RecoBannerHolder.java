/*
 * Shows the recommend page's banners as a ViewPager of images. createView builds the pager at
 * RecoModuleHelper.getBannerHeight() and attaches pagerAdapter. bind refills the banners list, has
 * the adapter rebuild its pages, and returns to the first page. The adapter reads the shared
 * banners list and activity field, so createView must run before bind.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.recommend.RecoModuleHelper;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页 banner：可左右滑动的图片，点击按 banner 的链接跳转。高度为
 * {@link RecoModuleHelper#getBannerHeight()}。
 */
public class RecoBannerHolder extends ItemRenderer<ListDataController, RecoBannerBean> {

    /**
     * Saved in createView; instantiateItem uses it to build each page and as the context for
     * handleBannerLink.
     */
    private Activity activity;
    private ViewPager viewPager;
    /**
     * Kept as one final list that is cleared and refilled, because the adapter's count and pages
     * read this same instance.
     */
    private final List<BookBean> banners = new ArrayList<>();

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        this.activity = activity;
        viewPager = new ViewPager(activity);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                RecoModuleHelper.getBannerHeight()));
        viewPager.setAdapter(pagerAdapter);
        return viewPager;
    }

    @Override
    public void bind(RecoBannerBean data) {
        banners.clear();
        banners.addAll(data.gList());
        // Must come after the list changes. Together with getItemPosition returning POSITION_NONE,
        // it makes the pager drop every old page and instantiate new ones.
        pagerAdapter.notifyDataSetChanged();
        // Jumps to page 0 without animation, so a rebound banner never stays on an index from the
        // old list.
        viewPager.setCurrentItem(0, false);
    }

    /**
     * As a field initializer it exists from construction on, before createView passes it to
     * setAdapter.
     */
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Final so the click listener below captures this page's own banner.
            final BookBean banner = banners.get(position);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImgLoader.display(banner.imgUrl, imageView, R.drawable.default_img_cover_1_3);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.handleBannerLink(activity, banner, "banner");
                }
            });
            // The ImageView is both added to the container and returned as the page key, which is
            // why isViewFromObject can compare by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every bind, so the old ones are all dropped.
            return POSITION_NONE;
        }
    };
}
