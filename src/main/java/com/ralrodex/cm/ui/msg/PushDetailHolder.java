/*
 * Renders one push-message row: title, date, optional cover image, an unread dot, and a body that
 * can be cut to three lines behind an expand/collapse toggle. createView inflates the row and
 * caches its views once. bind fills them for each bean and, after layout, measures the body to
 * decide whether the toggle appears. onClick either flips the toggle or marks the row read and
 * forwards the tap to the controller. The bean's mCurLines field carries the measured line count
 * between binds, while the read flag and the toggle state live only in this holder.
 */
package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.mine.MineManager;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.PushDetailBean;

/**
 * 消息推送，内容子项
 */
public class PushDetailHolder extends ItemRenderer<ListDataController, PushDetailBean> {
    private static final int MAX_LINES = 3;
    private View itemView;
    /**
     * Read state lives in this holder, not in the bean, so it resets whenever a new holder is
     * created or a different bean is bound.
     */
    private boolean hasRead = false;
    /**
     * False means the body is cut to MAX_LINES and the toggle offers to expand; true means the
     * body shows in full. Both bind and onClick follow this meaning.
     */
    private boolean shrunk = true;
    /**
     * Set only by the posted measurement in bind; while it is false, taps on the toggle do
     * nothing.
     */
    private boolean expandable = false;
    private LinearLayout toggleLayout;
    private TextView toggleText;
    private ImageView toggleImg;
    /**
     * Kept for the unread-dot rule in bind and to forward row clicks from onClick.
     */
    private ListDataController callback;

    private BaseViewHolder viewHelper;

    private PushDetailBean pushDetail;

    @Override
    public View createView(Activity context, ViewGroup parent, ListDataController callback) {
        this.callback = callback;
        itemView = View.inflate(context, R.layout.item_push_info, null);
        // The whole row and the toggle both register this holder as click listener, so onClick
        // tells them apart by view id.
        bindClickListener(itemView, R.id.item_push_info_layout);
        BaseViewHolder holder = new BaseViewHolder(context, itemView);
        viewHelper = holder;

        toggleLayout = (LinearLayout) bindClickListener(itemView, R.id.toggle_layout);
        toggleText = (TextView) findView(itemView, R.id.toggle_text);
        toggleImg = (ImageView) findView(itemView, R.id.toggle_img);
        contentText = (TextView) findView(itemView, R.id.resume_tv);

        return itemView;
    }

    @Override
    public void bind(PushDetailBean bean) {
        if (bean == null) {
            return;
        }
        // The check compares references: rebinding the same bean object keeps a read mark, while
        // any other object clears it.
        if (bean != pushDetail) {
            hasRead = false;
        }
        pushDetail = bean;

        viewHelper.setHtmlText(R.id.ziti_tv, pushDetail.msgTitle, false);
        viewHelper.setFormattedText(R.id.date_tv, pushDetail.time);
        // Type 1 hides the cover; every other type shows it before the image load.
        viewHelper.setVisible(R.id.cover_img, bean.type != 1);
        viewHelper.loadImageOrHide(R.id.cover_img, pushDetail.img, R.drawable.default_img_cover_1);
        // The dot shows only while the controller's view type is below MineManager.taskTimes and
        // the row has not been clicked. With taskTimes 3, view types 0 to 2 qualify.
        viewHelper.setVisible(R.id.red_img, callback.getViewType() <= MineManager.taskTimes - 1 && !hasRead);
        contentText.setText(bean.msgContent);
        // These resets clear state left by an earlier bean so the full text lays out before it is
        // measured; without unlimited max lines the measured count would be capped.
        expandable = false;
        shrunk = true;
        contentText.setMaxLines(Integer.MAX_VALUE);
        toggleLayout.setVisibility(View.GONE);

        // The line count is known only after layout, so the check runs in a posted Runnable. Both
        // branches leave mCurLines at MAX_LINES or less; a bean left at exactly MAX_LINES is
        // measured again on each bind, as that value alone does not tell whether it is expandable.
        if (pushDetail.mCurLines >= MAX_LINES) { // 可展开
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = contentText.getLineCount();
                    if (lineCount > MAX_LINES) {
                        expandable = true;
                        contentText.setMaxLines(MAX_LINES);
                        pushDetail.mCurLines = MAX_LINES;
                        toggleLayout.setVisibility(View.VISIBLE);
                        // 默认为收缩状态
                        toggleText.setText(ViewUtils.getString(R.string.expand));
                        toggleImg.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_personal_center_news_arrow_down));
                        // The row is left cut to three lines with the toggle offering to expand,
                        // which matches the false meaning of shrunk.
                        shrunk = false;
                    } else {
                        expandable = false;
                        pushDetail.mCurLines = lineCount;
                        toggleLayout.setVisibility(View.GONE);
                        shrunk = true;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.toggle_layout == viewId) {
            // Before the posted measurement has run, or for short text, expandable is false and
            // the tap is ignored.
            if (expandable) {
                if (shrunk) {
                    shrunk = false;
                    toggleText.setText(ViewUtils.getString(R.string.expand));
                    toggleImg.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_personal_center_news_arrow_down));
                    // The body is cut back to three lines, and the label offers expand again.
                    contentText.setMaxLines(MAX_LINES);
                } else {
                    shrunk = true;
                    toggleText.setText(ViewUtils.getString(R.string.shrink));
                    toggleImg.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_personal_center_news_arrow_upper));
                    // Text longer than 100 lines stays cut at 100.
                    contentText.setMaxLines(100); // 展开，足够的行数
                }
            }
        } else if (R.id.item_push_info_layout == viewId) {
            // The dot hides even when no bean is bound; only the forward to the controller needs
            // pushDetail.
            hasRead = true;
            viewHelper.setVisible(R.id.red_img, false);
            if (pushDetail == null) {
                return;
            }
            callback.onItemClick();
        }
    }

    private TextView contentText;
}
