package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.ebk.provider.api.bean.comic.ReplyDetailBean;

/**
 * One reply to my comment: who replied, when and what, then my comment it answers.
 */
public class ReplyItem extends BaseItemHolder<ReplyDetailBean> {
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
        if (data.replyComment != null) {
            userNameView.setText(data.replyComment.userName);
            timeView.setText(CountFormatter.formatPostTime(data.replyComment.commentTime));
            contentView.setText(data.replyComment.content);
        }
        srcContentView.setText(data.srcComment != null ? data.srcComment.content : "");
    }
}
