/*
 * Binds one private feedback item to its date, avatar, expandable text and a red dot. The dot
 * shows for positions below MineManager.scoreLimitCount until the user expands or shrinks the text
 * once. The shrink state is written back to the data item, so it survives rebinding.
 */
package com.ralrodex.cm.ui.mine;

import android.app.Activity;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.msg.MsgExpandTextView;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.FeedBackDetailBean;

/**
 * 我的私信反馈ViewHolder
 */
public class PrivateFeedbackHolder extends BaseItemHolder<FeedBackDetailBean> {

    private BaseViewHolder baseHolder;
    private View rootView;
    /**
     * Reset whenever a different item is bound, so the dot state belongs to the current item and
     * not to the recycled holder.
     */
    private boolean hasExpanded = false; //是否点击过展开
    private FeedBackDetailBean boundData; //当前绑定的数据
    private MsgExpandTextView expandText;

    private MsgExpandTextView.ExpandListener expandListener = new MsgExpandTextView.ExpandListener() {

        @Override
        public void onExpandChanged(boolean isShrink) {
            // Any expand change hides the dot for good while this item stays bound.
            hasExpanded = true;
            baseHolder.setVisible(R.id.red_img, false);
            if (data != null) {
                data.isShrink = isShrink;
            }
        }
    };

    @Override
    protected View createView(Activity act) {
        rootView = ViewUtils.inflate(act, R.layout.item_private_feedback);
        baseHolder = new BaseViewHolder(act, rootView);
        expandText = (MsgExpandTextView) findView(rootView, R.id.private_text_expand);
        expandText.setExpandListener(expandListener);
        return rootView;
    }

    @Override
    protected void onBind() {
        if (null == data) {
            return;
        }
        // Compared by reference, so only binding another object resets the expand flag; rebinding
        // the same object keeps it.
        if (data != boundData) {
            hasExpanded = false;
            boundData = data;
        }
        baseHolder.setFormattedText(R.id.private_tv_date, data.time);

        // For example, with scoreLimitCount 3 only positions 0 to 2 can show the dot, and a limit
        // of 0 shows it nowhere.
        baseHolder.setVisible(R.id.red_img, position <= MineManager.scoreLimitCount - 1 && !hasExpanded);
        FeedBackDetailBean.FeedbackBean bean = data.feedback;
        // The expandable text is set only for feedback items, using the shrink state saved on the
        // item.
        if(data.isFeedBack()){
           expandText.setFeedBackText(data.content, bean,data.isShrink);
        }
        baseHolder.loadImage(R.id.user_face_iv, StringUtils.isEmpty(data.img) ? "" : data.img, R.drawable.default_img_user_icon);
    }
}
