/*
 * Shows a guide dialog with two clickable views. The close view cancels the dialog. The exchange
 * view opens the exchange-code page and then cancels. Each click first reports a labelled event to
 * the statistics singleton. createView has to run before any click, because it stores the activity
 * that the exchange action navigates from.
 */
package com.ralrodex.cm.ui;

import android.app.Activity;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

public class ExchangeGuideDialog extends DialogDelegate {
    /**
     * Null until createView runs. It is kept so that onClick, which receives only the View, has a
     * context for ActivityNavigator.
     */
    private Activity activity;

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View view = ViewUtils.inflate(activity, R.layout.exchange_guide_dialog_layout, null);

        // Both ids are registered with the delegate's click handling, which routes taps back to
        // onClick below.
        bindClickListeners(view);

        return view;
    }

    private void bindClickListeners(View view) {
        bindClickListener(view, R.id.close_dialog_tv);
        bindClickListener(view, R.id.to_exchange);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.close_dialog_tv:
                UmengStatistics.getInstance().exchangeGuideBox("关闭");
                cancelDialog();
                break;
            case R.id.to_exchange:
                UmengStatistics.getInstance().exchangeGuideBox("兑换");
                // Navigation is started before cancelDialog, while the stored activity is still
                // the host of the dialog.
                ActivityNavigator.openExchangeCode(activity);
                cancelDialog();
                break;
        }
    }
}
