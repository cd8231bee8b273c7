package com.ralrodex.cm.ui.msg;

import com.ralrodex.cm.R;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.ebk.provider.api.bean.comic.ReceiveDetailBean;

/**
 * One praise my comment received: who praised it and when, then the praised comment.
 */
public class ReceivePraiseItem extends MyMsgItem<ReceiveDetailBean> {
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
