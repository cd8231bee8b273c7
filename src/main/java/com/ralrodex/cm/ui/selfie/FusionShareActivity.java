/*
 * Pages through the album's fusion photos and shares the one shown. onCreate parses the photo list
 * from the intent and sets a PhotoPagerAdapter on the pager. It keeps the toolbar title in step
 * with the selected page, then jumps to the requested photo. The photos list and the pager are
 * shared state. The adapter reads photos for its count and file paths. onClick reads the pager's
 * current item to pick the photo it turns into a ShareImgInfo for ActivityNavigator.openShare.
 */
package com.ralrodex.cm.ui.selfie;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.info.ShareImgInfo;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.PhotoBean;

import java.util.List;

/**
 * The fusion photos of the album, one a page, opened on the tapped one; the share button shares
 * the photo shown. Extras: "photo_data_json_str" (the photos as a JSON list of PhotoBean) and
 * "position" (the index of the tapped photo in that list).
 */
public class FusionShareActivity extends BaseActivity {

    private List<PhotoBean> photos;
    private ViewPager pager;

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        // showIndex writes the page counter into this toolbar's title.
        activityConfig.hasToolbar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusion_share);
        // Parsed before the adapter is set, because getCount and showIndex both read photos.
        photos = JsonUtils.parseList(getIntent().getStringExtra("photo_data_json_str"), PhotoBean.class);
        pager = findView(R.id.fusion_share_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Without the extra the pager opens on the first photo.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position, false);
        // Called directly because the listener does not report a page the pager already shows.
        // With position 0 on a freshly set adapter, onPageSelected does not fire, so the title
        // would stay unset.
        showIndex(position);
        findClickableView(R.id.fusion_share_btn);
    }

    /** The title reads "3/8" for the third of eight photos. */
    private void showIndex(int position) {
        setToolbarTitle((position + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no photos the share button does nothing, which keeps get from running on an empty
        // list.
        if (v.getId() == R.id.fusion_share_btn && !photos.isEmpty()) {
            // The pager's current index matches photos, since the adapter builds page i from
            // photos.get(i).
            PhotoBean photo = photos.get(pager.getCurrentItem());
            ShareImgInfo info = new ShareImgInfo(photo.path, photo.sceneName);
            // Null scene and frame names become empty strings, so the share info never carries
            // null names; sceneName is reassigned after the constructor set it.
            info.sceneName = photo.sceneName == null ? "" : photo.sceneName;
            info.frameName = photo.frameName == null ? "" : photo.frameName;
            ActivityNavigator.openShare(this, info);
        }
    }

    @Override
    public String getPageName() {
        return "合成照片分享";
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Wraps the local path in Universal Image Loader's file scheme so the loader reads the
            // photo from storage.
            ImgLoader.display(ImageDownloader.Scheme.FILE.wrap(photos.get(position).path), imageView,
                    R.drawable.default_img_center_drawable_mini);
            // Each page fills the pager, and FIT_CENTER shows the whole photo without cropping.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager discards, undoing the addView in instantiateItem.
            container.removeView((View) object);
        }
    }
}
