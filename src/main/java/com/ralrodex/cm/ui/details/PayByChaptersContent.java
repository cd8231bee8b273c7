/*
 * Dialog body that inflates pay_by_chapters_layout and shows how many more units the buyer needs,
 * worked out from a ChapterBuyInfo. createView inflates the layout and then calls bindViews.
 */
package com.ralrodex.cm.ui.details;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

public class PayByChaptersContent extends DialogDelegate {

    private ChapterBuyInfo chapterInfo;

    public PayByChaptersContent(ChapterBuyInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    @Override
    protected View createView(Activity activity) {
        View rootView = ViewUtils.inflate(activity, R.layout.pay_by_chapters_layout);
        bindViews(rootView);
        return rootView;
    }

    protected void bindViews(View rootView) {
        TextView needMbeanView = (TextView) findView(rootView, R.id.text_need_m_dou);
        // The shortfall is the price minus the total balance: 50 minus 35 gives 15. Nothing clamps
        // it, so a balance that covers the price gives zero or less.
        needMbeanView.setText(ViewUtils.formatString(R.string.m_bean_num,
                chapterInfo.getTotalPrice() - chapterInfo.getMDouInfo().getTotalM()));
    }
}
