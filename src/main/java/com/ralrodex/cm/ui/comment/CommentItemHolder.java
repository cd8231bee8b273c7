/*
 * Renders one top-level comment in the comment list and forwards its taps to a CommentPresenter.
 * createView inflates the row, stores the activity and presenter, and wires clicks and a
 * long-press options popup. bind then fills the time, counts, text or sticker, avatar and praise
 * state from a CommentItemBean. Taps on the row or its text ask the presenter for a reply, the
 * praise button calls praise, and refreshPraise plays the praise animation.
 */
package com.ralrodex.cm.ui.comment;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.comment2.CommentPresenter;
import com.ralrodex.cm.business.page.comment2.CommentViewHolder;
import com.ralrodex.cm.ui.comment.sticker.StickerShowView;
import com.ralrodex.cm.ui.details.comment.PraiseAnimHelper;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.base.IUserFaceData;

public class CommentItemHolder extends CommentViewHolder {

    private TextView contentView;
    private TextView praiseView;
    private TextView timeView;
    private TextView replyCountView;
    private UserFaceViewHolder avatarHolder;
    /**
     * Null until the first bind; the long-click handler checks for that.
     */
    private CommentItemBean item;
    private Activity activity;
    private CommentPresenter presenter;
    private StickerShowView stickerView;
    private View topLine;
    private View fanPaiView;
    private PraiseAnimHelper praiseAnim;

    @Override
    public View createView(Activity activity, ViewGroup listView, CommentPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        View view = ViewUtils.inflate(activity, R.layout.comment_item, listView);
        bindClickListener(view, R.id.comment_item_layout);
        contentView = (TextView) bindClickListener(view, R.id.comment_content_tv);
        praiseView = (TextView) bindClickListener(view, R.id.text_comment_praise);
        timeView = (TextView) findView(view, R.id.text_time);
        replyCountView = (TextView) findView(view, R.id.comment_reply_count);
        fanPaiView = findView(view, R.id.img_fan_pai);

        bindClickListener(view, R.id.avatar);
        avatarHolder = new UserFaceViewHolder(view);
        stickerView = (StickerShowView) findView(view, R.id.sticker_show_view);
        topLine = findView(view, R.id.comment_top_line);
        praiseAnim = new PraiseAnimHelper(praiseView,
                (PraiseAnimHelper.AnimView) findView(view, R.id.praise_anim_view));

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, leaving the long press unhandled, when nothing is bound yet or
                // the comment is official. Any other comment opens the options popup with its id,
                // its content and the presenter's source type.
                if (item == null || item.isOfficial()) {
                    return false;
                }
                CommentOptionPopup.showOptionsPopup(activity, contentView,
                        item.commentId, item.content, presenter.getSourceType());
                return true;
            }
        });
        return view;
    }

    @Override
    public void bind(CommentItemBean commentItemBean) {
        item = commentItemBean;
        ViewUtils.setVisible(fanPaiView, item.isFanPai());
        // The top line depends on the last entry of the presenter's list, not on this item.
        ViewUtils.setVisible(topLine, hasFaceAtEnd());
        timeView.setText(CountFormatter.formatPostTime((long) item.commentTime));
        replyCountView.setText(CountFormatter.formatCount(item.replyCount));
        praiseView.setText(CountFormatter.formatCount(item.praiseCount));
        praiseView.setActivated(item.isPraised);
        // Official comments are parsed as HTML and drawn in the official color. Other comments are
        // set as plain text in black, so markup in user text is shown literally.
        if (item.isOfficial()) {
            contentView.setTextColor(ViewUtils.getColor(R.color.official_comment_text));
            contentView.setText(Html.fromHtml(item.content));
        } else {
            contentView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
            contentView.setText(item.content);
        }
        avatarHolder.bindUserFace(item);

        // Only the first sticker key is used. When it is empty the text is shown; otherwise the
        // text is hidden and the sticker view gets the key.
        String mStickerKey = CollectionUtils.getItem(commentItemBean.stickerKey, 0);
        if (StringUtils.isEmpty(mStickerKey)) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        stickerView.setMStickerKey(mStickerKey);
        // Resets the praise helper to the bean's praised state on every bind.
        praiseAnim.setPraised(commentItemBean.isPraised);
    }

    /**
     * Returns false for an empty list. Otherwise it is true when the last entry is user-face data
     * or an Integer, the type that CommentListFragment renders with CommentMoreReplyHolder. For
     * example, a list ending in the Integer 3 gives true.
     */
    private boolean hasFaceAtEnd(){
        if(presenter.getItemCount() == 0){
            return false;
        } else {
            Object moreItem = presenter.getList().get(presenter.getItemCount()-1);
            return (moreItem instanceof IUserFaceData) || (moreItem instanceof Integer);
        }
    }

    @CallSuper
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.comment_content_tv || id == R.id.comment_item_layout) { // 点评论打开回复框
            presenter.submitReply();
        } else if (id == R.id.text_comment_praise) {
            presenter.praise();
        } else if (id == R.id.avatar) {
            ActivityNavigator.openUserCenter(activity, item);
        }
    }

    @Override
    public void refreshPraise() {
        praiseAnim.showPraiseAnim();
    }
}
