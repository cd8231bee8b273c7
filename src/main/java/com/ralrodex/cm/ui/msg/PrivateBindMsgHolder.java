/*
 * Renders one private-message row with a title, content, a placeholder cover, a date and a red
 * unread dot. createView must run before bind, because bind writes through the view holder and
 * controller that createView stores. A click on the row sets a per-instance flag that the red-dot
 * test in bind reads, then asks the controller to refresh the list.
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
import com.teltaza.ebk.provider.api.bean.comic.PriBindMsgDetailBean;

public class PrivateBindMsgHolder extends ItemRenderer<ListDataController, PriBindMsgDetailBean> {

    private View mRootView;
    private Activity mActivity;
    private PriBindMsgDetailBean mBean;
    private BaseViewHolder mViewHolder;
    private ListDataController mCallback;
    /**
     * Only ever set to true and never reset by bind, so once this instance has been clicked, every
     * later bind through it hides the dot.
     */
    private boolean mHasClicked = false;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        mActivity = activity;
        mCallback = callback;
        mRootView = ViewUtils.inflate(activity, R.layout.item_private_msg_bind);
        mViewHolder = new BaseViewHolder(activity, mRootView);
        mRootView.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void bind(PriBindMsgDetailBean data) {
        // A null bean returns early, so the row keeps whatever the previous bind wrote.
        if(data == null){
            return;
        }
        mBean = data;
        mViewHolder.setText(R.id.title_tv,mBean.msgTitle);
        mViewHolder.setText(R.id.content_tv,mBean.msgContent);
        mViewHolder.loadImage(R.id.cover_img,"",R.drawable.pic_personal_center_news_01);
        // After the date, the red dot shows only while getViewType() is at most taskTimes +
        // taskLimit - 1 and the row is unclicked; with taskTimes 2 and taskLimit 3 the limit is 4,
        // so view type 4 shows the dot and 5 does not.
        mViewHolder.setFormattedText(R.id.date_tv,mBean.time);
        // 是否显示红点
        mViewHolder.setVisible(R.id.red_img, mCallback.getViewType() <= MineManager.taskTimes+MineManager.taskLimit-1 && !mHasClicked);
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the null check, so a click on a row with no bean still hides the
        // dot in later binds.
        mHasClicked = true;
        if(mBean == null){
            return;
        }
        mCallback.refreshList();
    }
}
