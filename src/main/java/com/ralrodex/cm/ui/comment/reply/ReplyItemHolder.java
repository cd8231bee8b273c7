/*
 * Draws one reply row from a CommentReplyItemBean. The row shows the author, the post time, and
 * either a sticker or text. When the reply targets another user, that user's name is prefixed as a
 * span. createView caches the views, and bind fills them. The click and long-press handlers act on
 * the comment set by the latest bind.
 */
package com.ralrodex.cm.ui.comment.reply;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.comment.CommentOptionPopup;
import com.ralrodex.cm.ui.comment.sticker.StickerShowView;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

public class ReplyItemHolder extends ItemRenderer<ListDataController, CommentReplyItemBean> {

    private TextView timeText; //时间

    private TextView contentText; //内容

    private CommentReplyItemBean comment;
    private Activity activity;
    private StickerShowView stickerView;
    private UserFaceViewHolder userInfoView;

    @Override
    public View createView(Activity activity, ViewGroup parent, final ListDataController dataController) {
        this.activity = activity;
        // Read once per created view from the activity's intent and captured by the long-press
        // listener. The options popup receives this page type, whereas the parent row passes the
        // comment's source.
        final String commentType = activity.getIntent().getStringExtra("commentType");
        View itemView = ViewUtils.inflate(activity, R.layout.comment_reply_item);
        bindClickListener(itemView, R.id.text_content_empty);
        timeText = findView(itemView,R.id.text_time);
        contentText = findView(itemView,R.id.comment_content_tv);
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataController.onItemClick();
            }
        });

        userInfoView = new UserFaceViewHolder(itemView);
        stickerView = findView(itemView, R.id.sticker_show_view);

        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An unbound or official reply leaves the long press unconsumed and shows no
                // popup.
                if (comment == null || comment.isOfficial()) {
                    return false;
                }
                CommentOptionPopup.showOptionsPopup(activity, contentText, comment.commentId,
                        comment.content, commentType);
                return true;
            }
        });
        return itemView;
    }

    @Override
    public void bind(CommentReplyItemBean data) {
        comment = data;
        // The bean's time is cast to long before formatting.
        timeText.setText(CountFormatter.formatPostTime((long) comment.commentTime));

        // Only the first sticker key counts. The sticker view is given it even when it is empty.
        String stickerKey = CollectionUtils.getItem(data.stickerKey, 0);
        stickerView.setMStickerKey(stickerKey);

        // Without a sticker, the text is plain content or a span of the replied-to name plus the
        // content, coloured by whether the reply is official.
        if (StringUtils.isEmpty(stickerKey)) {
            if (StringUtils.isEmpty(comment.replyUserName)) {
                contentText.setText(comment.content);
            } else {
                SpannableString spanQuanRen = CountFormatter.buildReplySpan(comment.replyUserName, comment.content);
                contentText.setText(spanQuanRen);
            }

            if (comment.isOfficial()) {
                contentText.setTextColor(ViewUtils.getColor(R.color.official_comment_text));
            } else {
                contentText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
            }
            contentText.setVisibility(View.VISIBLE);
        } else {
            // With a sticker, the text view is hidden unless there is a replied-to name. In that
            // case a span with the name and empty content still shows whom the sticker answers.
            if (StringUtils.isEmpty(comment.replyUserName)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(CountFormatter.buildReplySpan(comment.replyUserName, ""));
            }
        }

        userInfoView.bindUserFace(comment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the author area is handled here; it opens that user's page for the bound reply.
            case R.id.text_content_empty:
                ActivityNavigator.openUserCenter(activity, comment);
                break;
        }
    }
}
