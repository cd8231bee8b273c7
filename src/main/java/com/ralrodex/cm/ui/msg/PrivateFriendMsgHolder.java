/*
 * Renders one friend private-message row. The question and content are rendered as HTML, the date
 * as formatted text, and a red dot marks the row as unread. createView stores the controller,
 * clears both HTML views and makes the whole row clickable. onClick sets a flag that bind's
 * red-dot test reads, then calls refreshList on the controller.
 */
package com.ralrodex.cm.ui.msg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.mine.MineManager;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.PriFriendMsgDetailBean;

public class PrivateFriendMsgHolder extends
        ItemRenderer<ListDataController, PriFriendMsgDetailBean> {

    private View mRootView;
    private Activity mActivity;
    private PriFriendMsgDetailBean mBean;
    private BaseViewHolder mViewHolder;
    private ListDataController mCallback;
    private boolean mHasClicked = false;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        mActivity = activity;
        mCallback = callback;
        mRootView = ViewUtils.inflate(activity, R.layout.item_friend_private_msg);
        mViewHolder = new BaseViewHolder(activity, mRootView);
        mRootView.setOnClickListener(this);
        // Both HTML views start empty, so nothing appears in them before the first bind.
        mViewHolder.setHtmlText(R.id.private_tv_content, "", false);
        mViewHolder.setHtmlText(R.id.private_tv_question, "", false);
        return mRootView;
    }

    @Override
    public void bind(PriFriendMsgDetailBean data) {
        // A null bean leaves the previous content in place. Otherwise the dot shows only while
        // getViewType() is at most taskTimes + taskLimit - 1 and this instance is unclicked; with
        // 1 and 4 the limit is 4.
        if (data == null) {
            return;
        }
        mBean = data;
        mViewHolder.setHtmlText(R.id.private_tv_question, mBean.msgTitle, false);
        mViewHolder.setFormattedText(R.id.private_tv_date, mBean.time);
        // 是否显示红点
        mViewHolder.setVisible(R.id.red_img, mCallback.getViewType() <= MineManager.taskTimes + MineManager.taskLimit - 1 && !mHasClicked);
        mViewHolder.setHtmlText(R.id.private_tv_content, mBean.msgContent, false);

    }

    @Override
    public void onClick(View v) {
        // Set before the null check, so even a click on an unbound row suppresses the dot for
        // later binds; bind never clears it.
        mHasClicked = true;
        if (mBean == null) {
            return;
        }
        mCallback.refreshList();
    }
}
