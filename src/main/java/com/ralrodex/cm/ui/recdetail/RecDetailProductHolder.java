/*
 * Renders a product card with a cover, name, summary, up to three tags and a read button. The read
 * button's label and target come from the locally stored reading history. bind fills every view
 * from the bean and looks up the saved chapter with getReadProgress; onReadClick repeats that
 * lookup so the reader opens at the saved chapter. Both the read button and a tap on the card do
 * nothing when the bean has no book id; otherwise they open the reader or the book's detail page.
 */
package com.ralrodex.cm.ui.recdetail;

import android.app.Activity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.db.HistoryDBHelper;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.cm.ui.search.FlowLayout;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookTag;
import com.teltaza.ebk.provider.api.bean.comic.TagBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailProductBean;

import java.util.List;

public class RecDetailProductHolder extends ItemRenderer<ListDataController, RecDetailProductBean> {
    private ListDataController adapter;
    private View itemView;
    private RecDetailProductBean bean;
    private ImageView coverView;
    private TextView titleView;
    private TextView resumeView;
    private FlowLayout tagsLayout;
    private TextView readButton;
    private List<BookTag> tags;
    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        this.activity = activity;
        this.adapter = adapter;
        itemView = ViewUtils.inflate(activity, R.layout.rec_detail_product_layout, parent);
        // The whole card listens too; onClick handles it under the product container id.
        itemView.setOnClickListener(this);
        initViews();
        return itemView;
    }

    private void initViews() {
        coverView = findView(itemView, R.id.img_cover);
        titleView = findView(itemView, R.id.tv_product_title);
        resumeView = findView(itemView, R.id.tv_product_resume);
        tagsLayout = findView(itemView, R.id.tags_layout);
        readButton = bindClickListener(itemView, R.id.tv_to_read);
    }

    @Override
    public void bind(RecDetailProductBean data) {
        bean = data;
        ImgLoader.display(bean.getCover(), coverView, R.drawable.default_img_cover_1);
        titleView.setText(bean.getProductName());
        resumeView.setText(bean.getProductResume());
        // Plain text in the small tag style.
        bindTags(bean.getTags(), false, false);
        // For example, a saved chapter of 12 fills the "continue" text with 12, while no history
        // gives 0 and the start-reading text.
        int progress = getReadProgress(this.bean.getBookId());
        if (progress > 0) {
            readButton.setText(ViewUtils.getString(R.string.read_continue, progress));
        } else {
            readButton.setText(ViewUtils.getString(R.string.book_details_start_read));
        }
    }

    /**
     * 绑定标签
     */
    private void bindTags(List<TagBean> tags, boolean isFixedWidth, boolean isHtml) {
        if (tags == null || tags.isEmpty()) {
            // INVISIBLE rather than GONE keeps the row's height, so cards with and without tags
            // lay out the same.
            tagsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        tagsLayout.setVisibility(View.VISIBLE);
        // Holders are rebound with new beans, so tags from the previous bind must be dropped
        // first.
        tagsLayout.removeAllViews();
        for (TagBean info : tags) {
            // Stops on reaching index 3, so at most three tags are shown.
            if (3 == tags.indexOf(info)) {
                break;
            }
            TextView tagText;
            TextView textView = new TextView(CMApp.getInstance());
            if (isFixedWidth) {
                tagText = BookTagHelper.styleFixedTag(textView);
            } else {
                tagText = BookTagHelper.styleSmallTag(textView);
            }
            ViewGroup textParent = (ViewGroup) tagText.getParent();
            // A View can have only one parent, so the styled view is detached before addView.
            if (textParent != null) {
                textParent.removeView(tagText);
            }
            CharSequence text = info.tagName;
            if (isHtml) {
                // With isHtml, tag names are parsed as HTML markup instead of shown literally.
                text =Html.fromHtml(info.tagName);
            }
            tagText.setText(text  );
            tagsLayout.addView(tagText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_read:
                onReadClick();
                break;
            case R.id.red_detail_product_container:
                onProductClick();
                break;
            default:
        }
    }

    private void onProductClick() {
        String bookId = bean.getBookId();
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        ActivityNavigator.openBookDetails(activity, bookId, bean.getProductName(), "");
    }

    private void onReadClick() {
        String bookId = bean.getBookId();
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        CustomEventManager.getInstance().putParam("viewName", "");
        // Reads history again at tap time, so progress saved since the last bind is used.
        int nReadProgress = getReadProgress(bookId);
        // Chapter 0 means no history and becomes 1; for example, a saved chapter of 7 opens at 7.
        ActivityNavigator.openRead(activity, bookId, nReadProgress == 0 ? 1 : nReadProgress,
                "");
    }

    /**
     * 获取当前book阅读进度
     */
    private int getReadProgress(String bookId) {
        // No stored history for the book yields 0; otherwise the stored current chapter is
        // returned.
        BookDownloadInfo info = HistoryDBHelper.getHistory(bookId);
        if (info == null) {
            return 0;
        }
        return info.currentChapter;
    }

    /**
     * Returns null for a missing view, a missing tag or an empty tag name. Otherwise it styles the
     * view as a single-line, 14dp-high label with 10dp text, 5dp side padding and an 8dp left
     * margin, and returns that same view.
     */
    private TextView styleTagView(TextView textView, BookTag tag) {
        if (textView == null) {
            return null;
        }
        if (tag == null) {
            return null;
        }
        if (StringUtils.isEmpty(tag.tagName)) {
            return null;
        }
        String tagName = tag.tagName;
        if (!StringUtils.isEmpty(tagName)) {
            textView.setText(tagName);
        }
        int height = ViewUtils.dpToPx(14);
        int marginLeft = ViewUtils.dpToPx(8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        int padding = ViewUtils.dpToPx(5);
        params.setMargins(marginLeft, 0, 0, 0);
        textView.setLayoutParams(params);
        textView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLines(1);
        textView.setBackgroundResource(R.drawable.icon_book_details_label);
        return textView;
    }
}
