package com.ralrodex.cm.ui.msg;

import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.ebk.provider.api.bean.comic.ReplyDetailBean;

/**
 * One reply to my comment: who replied, when and what, then my comment it answers.
 */
public class ReplyItem extends MyMsgItem<ReplyDetailBean> {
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
