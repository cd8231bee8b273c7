/*
 * Renders one reply under a comment and forwards its taps to a ReplyPresenter. createView inflates
 * the row and wires clicks and a long-press options popup. Data arrives through bindData, together
 * with two layout flags, while the base bind is left empty. The text shows the replied-to user and
 * the reply, or only the user when the reply is a sticker.
 */
package com.ralrodex.cm.ui.comment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.comment2.CommentReplyViewHolder;
import com.ralrodex.cm.business.page.comment2.ReplyPresenter;
import com.ralrodex.cm.ui.comment.sticker.StickerShowView;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

public class CommentReplyHolder extends CommentReplyViewHolder {

    private TextView contentView;
    private TextView timeView;
    private View replyLayout;
    private UserFaceViewHolder avatarHolder;
    /**
     * Null until bindData runs; the long-click handler checks for that.
     */
    private CommentReplyItemBean reply;
    private Activity activity;
    private ReplyPresenter presenter;
    private StickerShowView stickerView;

    @Override
    public View createView(final Activity activity, ViewGroup listView, ReplyPresenter presenter) {
        this.presenter = presenter;
        this.activity = activity;
        View view = ViewUtils.inflate(activity, R.layout.comment_item_reply_item, listView);
        replyLayout = bindClickListener(view, R.id.comment_reply_layout);
        contentView = (TextView) bindClickListener(view, R.id.comment_content_tv);
        timeView = (TextView) findView(view, R.id.text_time);
        stickerView = (StickerShowView) findView(view, R.id.sticker_show_view);
        avatarHolder = new UserFaceViewHolder(view);
        bindClickListener(view, R.id.avatar);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An unbound or official reply leaves the long press unhandled.
                if (reply == null || reply.isOfficial()) {
                    return false;
                }
                CommentOptionPopup.showOptionsPopup(activity, contentView,
                        reply.commentId, reply.content, presenter.getSourceType());
                return true;
            }
        });
        return view;
    }

    @Override
    public void bindData(CommentReplyItemBean commentItemBean, boolean showLeftTime, boolean showMiddleLine) {
        reply = commentItemBean;
        timeView.setText(CountFormatter.formatPostTime((long) reply.commentTime));
        // The two flags become a drawable level for the row background; see getBackgroundLevel.
        replyLayout.getBackground().setLevel(getBackgroundLevel(showLeftTime, showMiddleLine));
        avatarHolder.bindUserFace(reply);

        String mStickerKey = CollectionUtils.getItem(commentItemBean.stickerKey, 0);
        stickerView.setMStickerKey(mStickerKey);
        // With no sticker, the text shows the reply span in the official or black color. With a
        // sticker, the text shows only the replied-to name, or is hidden when there is no name.
        if (StringUtils.isEmpty(mStickerKey)) {
            if (reply.isOfficial()) {
                contentView.setTextColor(ViewUtils.getColor(R.color.official_comment_text));
            } else {
                contentView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
            }
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(CountFormatter.buildReplySpan(reply.replyUserName, reply.content));
        } else {
            if (StringUtils.isEmpty(reply.replyUserName)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(CountFormatter.buildReplySpan(reply.replyUserName, ""));
            }
        }
    }

    /**
     * Does nothing; rows are filled only through bindData.
     */
    @Override
    public void bind(CommentReplyItemBean commentItemBean) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.comment_content_tv || id == R.id.comment_reply_layout) {
            presenter.submitReply();
        } else if (id == R.id.avatar) {
            ActivityNavigator.openUserCenter(activity, reply);
        }
    }

    /**
     * Encodes the flags as bits: showLeftTime adds 1 and the line flag adds 2, so the level ranges
     * from 0 to 3. For example, both true gives 3, and only the line gives 2. bindData passes its
     * showMiddleLine here as showBottomLine.
     */
    private int getBackgroundLevel(boolean showLeftTime, boolean showBottomLine) {
        int level = 0;
        if (showLeftTime) {
            level += 1;
        }
        if (showBottomLine) {
            level += 2;
        }
        return level;
    }
}
