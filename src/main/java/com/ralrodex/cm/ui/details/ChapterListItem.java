/*
 * Row in a chapter list. It shows the cover, title, issue time and read count, then a status
 * label, a background for chapters already read, and a vote icon. createView keeps the child
 * views, and onBind fills them from the bound ChapterItemBean. The adapter extras "original_price"
 * and "read_chapter_list" feed the price and read state. When the host is BookDetailsActivity, its
 * isLimited check feeds the status.
 */
package com.ralrodex.cm.ui.details;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.ChapterImageUtils;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

import java.util.List;

/**
 * 章节列表item
 */

public class ChapterListItem extends BaseItemHolder<ChapterItemBean> {

    private ImageView coverView;//封面
    private TextView titleView;//章节名
    private TextView timeView;//更新时间
    private TextView stateView;//是否免费
    private TextView readCountView;//阅读量
    /**
     * The layout_root view, which gets the read or unread background. It is not the view that
     * createView returns.
     */
    private View rootView;
    private ImageView voteStateView; // 投票状态

    @Override
    protected View createView(Activity activity) {
        View rootView = ViewUtils.inflate(activity, R.layout.chapter_item);

        coverView = (ImageView) findView(rootView, R.id.img_cover);
        titleView = (TextView) findView(rootView, R.id.chapter_title_tv);
        timeView = (TextView) findView(rootView, R.id.text_time);
        stateView = (TextView) findView(rootView, R.id.state_text);
        readCountView = (TextView) findView(rootView, R.id.text_read_count);
        this.rootView = findView(rootView, R.id.layout_root);
        voteStateView = (ImageView) findView(rootView, R.id.vote_state_iv);

        return rootView;
    }

    @Override
    protected void onBind() {
        // With no data, the views keep whatever they showed from an earlier bind.
        if (data == null) {
            return;
        }

        ImgLoader.display(data.chapterCover, coverView, R.drawable.default_img_cover_1_5);
        titleView.setText(CountFormatter.formatChapterTitle(data.seqNum, data.chapterTitle));
        timeView.setText(TimeUtils.formatTime(data.issueTime));
        readCountView.setText(CountFormatter.formatCount(data.read));

        updateBuyState();
        updateReadState();
        updateVoteState();
    }

    private void updateVoteState() {
        // Any positive voteState shows the icon, and only 1 activates it. Zero or a negative value
        // hides it.
        boolean isVoted = data.voteState > 0;
        ViewUtils.setVisible(voteStateView, isVoted);
        if (isVoted) {
            voteStateView.setActivated(data.voteState == 1);
        }
    }

    private void updateBuyState() {
        // The status code comes from the data plus the limited check. Codes 3, 2, 4 and 0 each get
        // their own text and colour, and any other code clears the label.
        int stateText = ChapterImageUtils.getChapterStatus(data, isChapterSelected());
        switch (stateText) {
            case 3:
                stateView.setText(ViewUtils.getString(R.string.time_free));
                stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));//免费章节
                break;
            case 2:
                stateView.setText(ViewUtils.getString(R.string.already_buy));
                stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));//已购买章节展示已购买
                break;
            case 4:
                // A non-empty discount text is shown in red. Otherwise the plain price is shown in
                // gold.
                String priceDisplayText = getOriginalPriceText();
                if (!StringUtils.isEmpty(priceDisplayText)) {
                    stateView.setText(priceDisplayText);//章节折扣价
                    stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
                } else {
                    stateView.setText(ViewUtils.formatString(R.string.cost_price, data.price));
                    stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gold));//未购买章节展示价格信息
                }
                break;
            case 0:
                stateView.setText(ViewUtils.getString(R.string.offline_state_finish));
                stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));//下载完成
                break;
            default:
                stateView.setText("");
                break;
        }
    }

    private String getOriginalPriceText() {
        // A missing extra falls back to the chapter's own price, so formatDiscount then gets two
        // equal values. For example, original 10 and price 8 passes (10, 8).
        int originalPriCE = getIntExtra("original_price", data.price);
        return CountFormatter.formatDiscount(originalPriCE, data.price);

    }

    private boolean isChapterSelected() {
        // Only BookDetailsActivity can mark a chapter as limited. Any other host gives false.
        if (adapter.getActivity() instanceof BookDetailsActivity) {
            return ((BookDetailsActivity) adapter.getActivity()).isLimited(data.seqNum);
        }
        return false;
    }

    private void updateReadState() {
        // A missing list leaves every row unread, with a white background.
        @SuppressWarnings("unchecked")
        List<String> readList = (List<String>) getExtra("read_chapter_list");
        boolean isRead = readList != null && readList.contains(data.chapterId);
        rootView.setBackgroundColor(ViewUtils.getColor(isRead ? R.color.standard_div_line_color : R.color.white));
    }

}
