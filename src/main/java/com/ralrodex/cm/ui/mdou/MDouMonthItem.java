/*
 * Month header row for the M-bean bill list. createView inflates it at full width and 25dp high,
 * and onBind shows the bean's month, or clears the text when there is no bean.
 */
package com.ralrodex.cm.ui.mdou;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.MDouMonthBean;

public class MDouMonthItem extends BaseItemHolder<MDouMonthBean> {

    private TextView monthView;
    @Override
    protected View createView(Activity activity) {

        View view = View.inflate(activity, R.layout.item_mdou_bill_month,null);
        // The inflate call passes no parent, so list-style layout params are set here to fix the
        // row's width and height.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(25f)));
        monthView = (TextView) findView2(view, R.id.item_mdou_bill_month_tv);

        return view;
    }

    @Override
    protected void onBind() {
        if (data != null)
            monthView.setText(data.month);
        else
            monthView.setText("");
    }
}
