/*
 * Renders the book details header: finish state, author, counts, a foldable synopsis, a group
 * entry and an empty-comments marker. bind stores the bean and fills the views; the synopsis
 * starts collapsed to four lines. After layout, a posted check shows the fold arrow and cover only
 * when the text overflows. Taps on the synopsis or the arrow toggle the fold, and a tap on the
 * group view opens a profile through ActivityNavigator.
 */
package com.ralrodex.cm.ui.details.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;

public class BookInfoHolder extends ItemRenderer<ListDataController, BookDetailsBean> {
    private BookDetailsBean book;
    /**
     * Line limit for the collapsed synopsis; expanding raises it to 1000.
     */
    private static final int MAX_LINES_COLLAPSED = 4;

    private TextView finishText;
    private TextView infoText;
    private View coverView;
    private View foldArrow;
    private View emptyView;
    private View emptyLine;

    private View qqGroupView;
    private View qqGroupLine;

    private Activity activity;
    /**
     * Host list, read for its item count when the empty marker is bound.
     */
    private ListDataController itemHost;

    private TextView authorText;
    private TextView readTotalText;
    private TextView aidTotalText;
    private TextView commentCountText;

    @Override
    public View createView(Activity context, ViewGroup root, ListDataController itemHost) {
        activity = context;
        this.itemHost = itemHost;
        View view = ViewUtils.inflate(context, R.layout.book_info_layout);
        // { 信息
        finishText = (TextView) findView(view, R.id.text_finish);
        infoText = (TextView) bindClickListener(view, R.id.book_info_text);
        coverView = findView(view, R.id.book_info_cover);
        foldArrow = bindClickListener(view, R.id.book_info_fold_arrow);
        // } 信息

        // { 评论为空
        emptyView = findView(view, R.id.img_content_empty);
        emptyLine = findView(view, R.id.content_empty_line);
        // } 评论为空

        authorText = (TextView) findView(view, R.id.text_author);
        readTotalText = (TextView) findView(view, R.id.book_read_total);
        aidTotalText = (TextView) findView(view, R.id.book_aid_total);

        qqGroupView = bindClickListener(view, R.id.book_qq_group);
        qqGroupLine = findView(view, R.id.book_qq_group_line);
        commentCountText = (TextView) findView(view, R.id.comment_count_text);
        return view;
    }

    @Override
    public void bind(BookDetailsBean book) {
        this.book = book;
        bindFinishState();
        bindInfoText();
        bindEmptyState();
        authorText.setText(ViewUtils.getString(R.string.book_details_author, this.book.author));
        // The group view and its divider are shown or hidden together, depending only on whether
        // mBookQQBean is set.
        if (book.mBookQQBean == null) {
            qqGroupView.setVisibility(View.GONE);
            qqGroupLine.setVisibility(View.GONE);
        } else {
            qqGroupView.setVisibility(View.VISIBLE);
            qqGroupLine.setVisibility(View.VISIBLE);
        }
        commentCountText.setText(CountFormatter.formatCount(this.book.commentCount));
        aidTotalText.setText(CountFormatter.formatCount(this.book.mAidTotal));
        readTotalText.setText(CountFormatter.formatCount(this.book.readCount));
    }

    private void bindEmptyState() {
        // The empty marker shows only when the host holds at most one item.
        if (itemHost.getItemCount() > 1) {
            emptyView.setVisibility(View.GONE);
            emptyLine.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyLine.setVisibility(View.VISIBLE);
        }
    }

    private void bindInfoText() {
        infoText.setText(book.resume);
        // Every bind resets to collapsed with the arrow not activated, so a reused view never
        // stays expanded.
        infoText.setMaxLines(MAX_LINES_COLLAPSED);
        foldArrow.setActivated(false);
        // The line count is only known after layout, so the overflow check is posted to run once
        // layout is done.
        infoText.post(new Runnable() {
            @Override
            public void run() {
                if (isOverflowing()) {
                    coverView.setVisibility(View.VISIBLE);
                    foldArrow.setVisibility(View.VISIBLE);
                } else {
                    coverView.setVisibility(View.GONE);
                    foldArrow.setVisibility(View.GONE);
                }
            }
        });

    }

    private boolean isOverflowing() {
        // getLineCount is zero before layout, so this stays false until the synopsis has been laid
        // out.
        return infoText.getLineCount() > MAX_LINES_COLLAPSED;
    }

    private void bindFinishState() {
        if (book.isFinish) {
            finishText.setText(R.string.book_details_finish);
        } else {
            finishText.setText(R.string.book_details_not_finish);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.book_info_text:
            case R.id.book_info_fold_arrow:
                toggleFold();
                break;
            case R.id.book_qq_group:
                // This branch is reached only when the group view is visible, which bind allows
                // only for a non-null mBookQQBean.
                ActivityNavigator.openQQProfile(activity, book.mBookQQBean.qqId);
                break;
            default:
                break;
        }
    }

    private void toggleFold() {
        // A synopsis of four lines or fewer ignores taps.
        if (!isOverflowing()) {
            return;
        }
        // The current limit decides the direction: at 4 it expands to 1000 and hides the cover,
        // and any other value collapses back. An activated arrow marks the expanded state.
        if (infoText.getMaxLines() == MAX_LINES_COLLAPSED) {
            infoText.setMaxLines(1000);
            coverView.setVisibility(View.GONE);
            foldArrow.setActivated(true);
        } else {
            infoText.setMaxLines(MAX_LINES_COLLAPSED);
            coverView.setVisibility(View.VISIBLE);
            foldArrow.setActivated(false);
        }
    }

}
