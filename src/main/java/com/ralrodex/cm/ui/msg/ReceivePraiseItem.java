package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.ebk.provider.api.bean.comic.ReceiveDetailBean;

/**
 * One praise my comment received: who praised it and when, then the praised comment.
 */
public class ReceivePraiseItem extends BaseItemHolder<ReceiveDetailBean> {
    private TextView userNameView;
    private TextView timeView;
    private TextView contentView;
    private TextView srcContentView;

    @Override
    protected View createView(Activity activity) {
        View view = View.inflate(activity, R.layout.item_my_msg, null);
        userNameView = findView(view, R.id.my_msg_user_name);
        timeView = findView(view, R.id.my_msg_time);
        contentView = findView(view, R.id.my_msg_content);
        srcContentView = findView(view, R.id.my_msg_src_content);
        return view;
    }

    @Override
    protected void onBind() {
        if (data.praise != null) {
            userNameView.setText(data.praise.userName);
            timeView.setText(CountFormatter.formatPostTime(data.praise.praiseTime));
        }
        contentView.setText(R.string.my_msg_praised);
        srcContentView.setText(data.srcComment != null ? data.srcComment.content : "");
    }
}
