/*
 * Renders a product entry that shows either an inline video player or a static cover, plus title,
 * summary and first tag. bind chooses between the two from videoUrl. The player carries the id
 * video_player, which is the id TodayFragment's list video helper is attached with. Taps on the
 * cover or bottom bar log a click, with a video suffix when the bean has a video, and open the
 * book details page.
 */
package com.ralrodex.cm.ui.today;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ProductHotspotBean;

public class ProductHotspotHolder extends ItemRenderer<ListDataController, ProductHotspotBean> {

    private Activity activity;
    private ListDataController dataController;
    private View itemView;

    private ProductHotspotBean hotspot;

    private ImageView coverView;
    private TextView titleView, resumeView, tagView;
    /**
     * Player used only for beans with a non-empty videoUrl; it is GONE otherwise.
     */
    private JZVideoPlayerStandard videoPlayer;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController dataController) {
        this.activity = activity;
        this.dataController = dataController;
        itemView = View.inflate(activity, R.layout.hotspot_product_layout, null);
        initViews();
        return itemView;
    }

    private void initViews() {
        videoPlayer = (JZVideoPlayerStandard) findView(itemView, R.id.video_player);
        // Only the cover and bottom bar are registered for clicks and handled in onClick.
        coverView = (ImageView) bindClickListener(itemView, R.id.img_cover);
        titleView = (TextView) findView(itemView, R.id.tv_product_name);
        resumeView = (TextView) findView(itemView, R.id.tv_product_resume);
        tagView = (TextView) findView(itemView, R.id.tv_tag);
        bindClickListener(itemView, R.id.rrl_bottom_container);
    }

    @Override
    public void bind(ProductHotspotBean hotspot) {
        if (hotspot == null) {
            return;
        }

        this.hotspot = hotspot;

        titleView.setText(hotspot.title);
        resumeView.setText(hotspot.resume);

        // Same tag rule as the other hotspot holders: first tag only, explicit color first,
        // INVISIBLE when missing.
        if (!CollectionUtils.isEmpty(hotspot.tags) && !StringUtils.isEmpty(hotspot.tags.get(0))) {
            if (TextUtils.isEmpty(hotspot.color)) {
                tagView.setBackgroundResource(BookTagHelper.tagColorFor(hotspot.tags.get(0)));
            } else {
                tagView.setBackgroundDrawable(BookTagHelper.createTagBackground(hotspot.color));
            }
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(hotspot.tags.get(0));
        } else {
            tagView.setVisibility(View.INVISIBLE);
        }

        // Runs before the video check, so the reset happens whether or not the new bean has a
        // video.
        videoPlayer.resetProgressAndTime();
        // With a non-empty videoUrl the cover is hidden and the player is set up with the url,
        // videoName and title. The image is drawn into the player's thumbnail instead of
        // coverView.
        if (!StringUtils.isEmpty(hotspot.videoUrl)) {
            coverView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(hotspot.videoUrl, 1, hotspot.videoName, hotspot.title);
            //loadVideoCover
            ImgLoader.display(hotspot.img, videoPlayer.thumbImageView, R.drawable.default_img_center_drawable);
        } else {
            // Without a video the image goes to coverView and the player collapses.
            videoPlayer.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            ImgLoader.display(hotspot.img, coverView, R.drawable.default_img_center_drawable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cover:
            case R.id.rrl_bottom_container:
                openDetail();
                break;
        }
    }

    private void openDetail() {
        // With videoUrl set, the label is the content-type name plus the video suffix, for example
        // name + suffix; without a video, it is the bare name.
        String type = PayTextFormatter.contentTypeName(hotspot.linkType);
        if (!TextUtils.isEmpty(hotspot.videoUrl)) {
            type = type.concat(ViewUtils.getString(R.string.statis_suffix_video));
        }
        UmengStatistics.getInstance().todayClick(hotspot.name, type);

        // Opens the plain book details page, not the chapter-tab variant used by the article and
        // chapter holders.
        ActivityNavigator.openBookDetails(activity, String.valueOf(hotspot.bookId),
                hotspot.title, "");
    }
}
