/*
 * Renders one article entry of the hotspot list and routes its taps. createView inflates the item
 * layout and caches its child views; the cover, outer container, bottom bar and action text are
 * fetched through bindClickListener and are the ids onClick switches on. bind stores the bean and
 * picks one of two layouts from bookId: a book card with cover, title, summary and first tag, or a
 * bare image. Each tap logs a click event from the stored bean's name and a content-type label,
 * then opens either the recommendation page or the book details page.
 */
package com.ralrodex.cm.ui.today;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.ui.RatioRoundLayout;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.ArticleHotspotBean;

public class ArticleHotspotHolder extends ItemRenderer<ListDataController, ArticleHotspotBean> {

    private Activity activity;
    private ListDataController dataController;
    private View itemView;

    /**
     * Bean from the most recent non-null bind; onClick and both open methods read from it rather
     * than from the views.
     */
    private ArticleHotspotBean hotspot;

    private RatioRoundLayout containerLayout, topContainer, bottomContainer;
    private ImageView noBookCover, coverView;
    private TextView titleView, resumeView, tagView, markView;
    private LinearLayout tabsContainer;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController dataController) {
        this.activity = activity;
        this.dataController = dataController;
        itemView = View.inflate(activity, R.layout.hotspot_article_layout, null);
        initViews();
        return itemView;
    }

    private void initViews() {
        // Views fetched with bindClickListener are the ones onClick handles by id; those fetched
        // with findView are only displayed.
        containerLayout = (RatioRoundLayout) bindClickListener(itemView, R.id.rrl_container);
        topContainer = (RatioRoundLayout) findView(itemView, R.id.rrl_top_container);
        bottomContainer = (RatioRoundLayout) bindClickListener(itemView, R.id.rrl_bottom_container);
        coverView = (ImageView) bindClickListener(itemView, R.id.img_cover);
        bindClickListener(itemView, R.id.tv_product_act);
        noBookCover = (ImageView) findView(itemView, R.id.img_cover_no_book);
        titleView = (TextView) findView(itemView, R.id.tv_product_name);
        resumeView = (TextView) findView(itemView, R.id.tv_product_resume);
        tabsContainer = (LinearLayout) findView(itemView, R.id.ll_product_tabs_container);
        markView = (TextView) findView(itemView, R.id.tv_item_tip);
        tagView = (TextView) findView(itemView, R.id.tv_tag);
    }

    @Override
    public void bind(ArticleHotspotBean hotspot) {
        // A null bean is ignored, so the row keeps showing its previous content and the stored
        // bean is unchanged.
        if (hotspot == null) {
            return;
        }

        this.hotspot = hotspot;

        // A positive bookId shows the book card (top and bottom containers) and hides the
        // image-only container. Zero or a negative id shows only the image in noBookCover, leaving
        // title, summary and tag untouched.
        if (hotspot.bookId > 0) {
            containerLayout.setVisibility(View.GONE);
            topContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            ImgLoader.display(hotspot.img, coverView, R.drawable.default_img_center_drawable);
            titleView.setText(hotspot.title);
            resumeView.setText(hotspot.resume);

            // The tag shows only when the list exists and its first element is non-empty. The
            // background comes from the bean's color string when one is set, else from a color
            // chosen from the tag text. INVISIBLE rather than GONE keeps the tag's space, so the
            // card layout does not shift.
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
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            topContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            ImgLoader.display(hotspot.img, noBookCover, R.drawable.default_img_center_drawable);
        }

        // The mark is handled for both layouts and collapses completely when empty.
        if (!StringUtils.isEmpty(hotspot.mark)) {
            markView.setVisibility(View.VISIBLE);
            markView.setText(hotspot.mark);
        } else {
            markView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The cover, the image-only container and the bottom bar always open the recommendation
        // page. The action text opens it only when bookId is exactly 0; any other value, negative
        // included, opens book details. For example, bookId 42 opens details for "42".
        switch (v.getId()) {
            case R.id.img_cover:
            case R.id.rrl_container:
            case R.id.rrl_bottom_container:
                openRecommendDetail();
                break;
            case R.id.tv_product_act:
                if (hotspot.bookId == 0) {
                    openRecommendDetail();
                } else {
                    openBookDetails();
                }
                break;
        }
    }

    private void openBookDetails() {
        // The label is the content-type name plus a detail suffix. This keeps book-detail taps
        // apart from recommendation taps, which log the bare name.
        String type = PayTextFormatter.contentTypeName(hotspot.linkType)
                .concat(ViewUtils.getString(R.string.statis_suffix_detail));
        UmengStatistics.getInstance().todayClick(hotspot.name, type);
        // Sets the "viewName" parameter to an empty string before navigating; the recommendation
        // path does not touch it.
        CustomEventManager.getInstance().putParam("viewName", "");
        ActivityNavigator.openBookDetailsChapterTab(activity,
                String.valueOf(hotspot.bookId),
                hotspot.title, "");
    }

    /**
     * Navigates by recommendId, not bookId, so an article without a book can still open a page.
     */
    private void openRecommendDetail() {
        UmengStatistics.getInstance().todayClick(hotspot.name, PayTextFormatter.contentTypeName(hotspot.linkType));
        ActivityNavigator.openRecDetail(activity,
                String.valueOf(hotspot.recommendId), false,
                "");
    }

}
