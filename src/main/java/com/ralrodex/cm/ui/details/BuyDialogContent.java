/*
 * Builds the body of the purchase dialog from a ChapterBuyInfo. It inflates a single-chapter or a
 * multi-chapter layout, then fills in the title, the price, the original price, the balance and
 * the shortfall. createView inflates the layout and then calls bindViews, which subclasses
 * override to fill more fields after calling this one.
 */
package com.ralrodex.cm.ui.details;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

/**
 * 购买对话框内容
 */

public class BuyDialogContent extends DialogDelegate {

    /**
     * Read on every bind, so the dialog shows the info as it was when the view was created.
     */
    private ChapterBuyInfo chapterInfo;

    public BuyDialogContent(ChapterBuyInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    @Override
    protected View createView(Activity activity) {
        // Both layouts must contain every id that bindViews looks up.
        View rootView = ViewUtils.inflate(activity,
                chapterInfo.isSingleChapter() ? R.layout.buy_chapter_layout :
                        R.layout.buy_chapters_layout);
        bindViews(rootView);
        return rootView;
    }

    protected void bindViews(View rootView) {
        TextView titleView = (TextView) findView(rootView, R.id.buy_title_tv);
        TextView priceView = (TextView) findView(rootView, R.id.cost_price_tv);
        TextView originPriceView = (TextView) findView(rootView, R.id.chapter_origin_price_tv);
        TextView balanceView = (TextView) findView(rootView, R.id.text_balance);
        TextView needMDouView = (TextView) findView(rootView, R.id.text_need_m_dou);
        // A single chapter shows its sequence number and title. Several chapters use buy_title
        // with getSeqPriceCount.
        titleView.setText(chapterInfo.isSingleChapter() ?
                CountFormatter.formatChapterTitle(chapterInfo.getSeqNum(), chapterInfo.getTitle()) :
                ViewUtils.formatString(R.string.buy_title, chapterInfo.getSeqPriceCount()));// 需要权衡带数字的字符串
        priceView.setText(ViewUtils.formatString(R.string.cost_price,
                StringUtils.formatNumber(chapterInfo.getTotalPrice())));
        // getChapterCount is shown as a second price only when it differs from the total. For
        // example, total 8 with count 10 shows 10, while 10 and 10 hides the view.
        if (chapterInfo.getTotalPrice() != chapterInfo.getChapterCount()) {
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(ViewUtils.formatString(R.string.cost_price, StringUtils.formatNumber(chapterInfo.getChapterCount())));
        } else {
            originPriceView.setVisibility(View.GONE);
        }
        // The balance line lists M and mcoupons separately, but the shortfall check below uses
        // getTotalM.
        balanceView.setText(ViewUtils.formatString(chapterInfo.isSingleChapter() ? R.string.buy_chapter_dialog_balance : R.string
                .buy_dialog_balance, StringUtils.formatNumber(chapterInfo.getMDouInfo().M),
                StringUtils.formatNumber(chapterInfo.getMDouInfo().mcoupons)));
        // The shortfall is the price minus the total balance: price 50 with a total of 35 shows
        // 15. It is hidden when the balance covers the price.
        if (chapterInfo.getMDouInfo().getTotalM() < chapterInfo.getTotalPrice()) {
            needMDouView.setVisibility(View.VISIBLE);
            needMDouView.setText(ViewUtils.formatString(R.string.text_balance_not_enough,
                    StringUtils.formatNumber(chapterInfo.getTotalPrice() - chapterInfo.getMDouInfo().getTotalM())));
        } else {
            needMDouView.setVisibility(View.GONE);
        }
    }
}
