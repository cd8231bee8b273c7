/*
 * Payment-channel dialog for a balance shortfall. It places a view built by the caller (chapter
 * purchase content or prop details) into chapter_info_layout. It also underlines the "more
 * payment" link, which the base click handler turns into onConfirmDialog. The link's text is
 * replaced later with a server-provided resume string.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;

/**
 * 差额充值Dialog
 */
class MarginPayDialog extends BasePayDialog {

    /**
     * Must not already have a parent, since addView in fillView attaches it here.
     */
    private View anchorView;

    MarginPayDialog(PayContract.PayView ackListener, PayItem item, View view) {
        super(ackListener, item);
        anchorView = view;
    }

    @Override
    protected View createView(Activity activity) {
        View contentView = ViewUtils.inflate(activity, R.layout.pay_margin_dialog);
        fillView(contentView);
        return contentView;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void fillView(View v) {
        super.fillView(v);
        ViewGroup layout = (ViewGroup) findView(v, R.id.chapter_info_layout);
        TextView moreView = (TextView) bindClickListener(v, R.id.text_more_pay);
        // Setting the underline flag on the paint replaces its other flags, so anti-aliasing is
        // switched back on in the next line.
        moreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreView.getPaint().setAntiAlias(true);
        layout.addView(anchorView);

        // The request runs off the main thread; its result is delivered on the main thread because
        // it updates the TextView.
        ApiServices.getTradeApi().chargeResume(FirstPayStateMgr.getFirstPayAck())
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(resumeBean -> {
                    showResume(moreView, resumeBean);
                });
    }

    private static void showResume(TextView moreView, ResumeBean resumeBean) throws Exception {
        // An empty resume leaves the link text from the layout in place.
        if (!StringUtils.isEmpty(resumeBean.resume)) {
            moreView.setText(resumeBean.resume);
        }
    }
}
