/*
 * Shows a reply count in one list row. createView inflates a layout and uses its root directly as
 * the text view. bind writes the bean's replyNum into that view through a formatted string
 * resource.
 */
package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.MonthReplyBean;

public class MonthReplyHolder extends ItemRenderer<ListDataController, MonthReplyBean> {

    private TextView mPraiseNumView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        // The cast requires the root of msg_praise_num to be a TextView; any other root type
        // throws ClassCastException here.
        mPraiseNumView = (TextView) ViewUtils.inflate(activity, R.layout.msg_praise_num, parent);

        return mPraiseNumView;
    }

    @Override
    public void bind(MonthReplyBean data) {
        mPraiseNumView.setText(ViewUtils.getString(R.string.msg_praise_num, data.replyNum));
    }
}
