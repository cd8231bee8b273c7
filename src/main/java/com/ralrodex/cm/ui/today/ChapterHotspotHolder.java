/*
 * Renders one chapter entry of the hotspot list: cover, title, summary and a first-tag label. bind
 * stores the bean and fills the cached views. onClick logs a click event from the stored bean,
 * then opens the reader at the bean's seqNum for a cover tap, or the book details page on its
 * chapter tab for the action text or bottom bar.
 */
package com.ralrodex.cm.ui.today;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ChapterHotspotBean;

public class ChapterHotspotHolder extends ItemRenderer<ListDataController, ChapterHotspotBean> {

    private Activity activity;
    private ListDataController dataController;
    private View itemView;

    /**
     * Bean from the latest non-null bind, read by onClick and by both open methods.
     */
    private ChapterHotspotBean mChapterHotspotBean;

    private ImageView coverView;
    private TextView titleView, resumeView, tagView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController dataController) {
        this.activity = activity;
        this.dataController = dataController;
        itemView = View.inflate(activity, R.layout.hotspot_chapter_layout, null);
        initViews();
        return itemView;
    }

    private void initViews() {
        // Only the cover, action text and bottom bar are registered for clicks; title, summary and
        // tag are display only.
        coverView = (ImageView) bindClickListener(itemView, R.id.img_cover);
        titleView = (TextView) findView(itemView, R.id.tv_product_name);
        resumeView = (TextView) findView(itemView, R.id.tv_product_resume);
        tagView = (TextView) findView(itemView, R.id.tv_tag);
        bindClickListener(itemView, R.id.tv_product_act);
        bindClickListener(itemView, R.id.rrl_bottom_container);
    }

    @Override
    public void bind(ChapterHotspotBean hotspot) {
        if (hotspot == null) {
            return;
        }

        this.mChapterHotspotBean = hotspot;

        ImgLoader.display(hotspot.img, coverView, R.drawable.default_img_center_drawable);
        titleView.setText(hotspot.title);
        resumeView.setText(hotspot.resume);

        // With null or empty tags the method returns here, so the tag view keeps the visibility
        // and text it had before. With tags present but an empty first entry, it becomes INVISIBLE
        // below.
        if (CollectionUtils.isEmpty(hotspot.tags)) {
            return;
        }

        if (!StringUtils.isEmpty(hotspot.tags.get(0))) {
            // An explicit color string takes precedence; otherwise the background color is chosen
            // from the tag text itself.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cover:
                // Cover taps log the bare content-type name, while detail taps below append the
                // detail suffix, so the two actions are counted under different labels.
                UmengStatistics.getInstance().todayClick(mChapterHotspotBean.name, PayTextFormatter.contentTypeName(mChapterHotspotBean.linkType));
                openReadChapter();
                break;
            case R.id.tv_product_act:
            case R.id.rrl_bottom_container:
                String type = PayTextFormatter.contentTypeName(mChapterHotspotBean.linkType)
                        .concat(ViewUtils.getString(R.string.statis_suffix_detail));
                UmengStatistics.getInstance().todayClick(mChapterHotspotBean.name, type);
                openBookDetails();
                break;
        }
    }

    private void openBookDetails() {
        ActivityNavigator.openBookDetailsChapterTab(activity,
                String.valueOf(mChapterHotspotBean.bookId),
                mChapterHotspotBean.title, "");
    }

    private void openReadChapter() {
        // Sets "viewName" to empty before opening the reader; the book-details path in this class
        // does not.
        CustomEventManager.getInstance().putParam("viewName", "");
        // Opens the reader for the book id as a string, positioned at chapter seqNum.
        ActivityNavigator.openRead(activity,
                String.valueOf(mChapterHotspotBean.bookId),
                mChapterHotspotBean.seqNum,
                ""
        );
    }
}
