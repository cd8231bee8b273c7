/*
 * Base row holder for ReplyItem and ReceivePraiseItem. createView inflates item_my_msg once and
 * keeps its four text views in protected fields, and each subclass's onBind fills them from its
 * bound bean. createView has to run before onBind, because the fields stay null until then.
 */
package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.BaseItemHolder;

/**
 * A row of my messages (item_my_msg): who, when and what, then my comment it concerns.
 */
abstract class MyMsgItem<D> extends BaseItemHolder<D> {
    protected TextView userNameView;
    protected TextView timeView;
    protected TextView contentView;
    protected TextView srcContentView;

    @Override
    protected View createView(Activity activity) {
        View view = View.inflate(activity, R.layout.item_my_msg, null);
        userNameView = findView(view, R.id.my_msg_user_name);
        timeView = findView(view, R.id.my_msg_time);
        contentView = findView(view, R.id.my_msg_content);
        srcContentView = findView(view, R.id.my_msg_src_content);
        return view;
    }
}
