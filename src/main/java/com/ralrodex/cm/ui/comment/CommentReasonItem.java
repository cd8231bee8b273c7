/*
 * Grid cell for one report or delete reason that shows its text and highlights itself when it is
 * the selected one.
 */
package com.ralrodex.cm.ui.comment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.utils.ViewUtils;

public class CommentReasonItem extends BaseItemHolder<Object> {

    private TextView reasonView;

    @Override
    protected View createView(Activity activity) {
        reasonView = (TextView) ViewUtils.inflate(activity, R.layout.comment_opt_reason_item);
        return reasonView;
    }

    @Override
    protected void onBind() {
        reasonView.setText(data.toString());
        // The "position" extra is set on the adapter by CommentReportView when a reason is tapped;
        // the default of -1 means no cell is activated before the first tap.
        if (getIntExtra("position", -1) == position) {
            reasonView.setActivated(true);
        } else {
            reasonView.setActivated(false);
        }
    }
}
