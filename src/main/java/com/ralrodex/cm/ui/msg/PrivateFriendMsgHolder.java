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
    private BaseViewHolder mPresenter;
    private ListDataController mCallback;
    private boolean mHasClicked = false;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        mActivity = activity;
        mCallback = callback;
        mRootView = ViewUtils.inflate(activity, R.layout.item_friend_private_msg);
        mPresenter = new BaseViewHolder(activity, mRootView);
        mRootView.setOnClickListener(this);
        mPresenter.setHtmlText(R.id.private_tv_content, "", false);
        mPresenter.setHtmlText(R.id.private_tv_question, "", false);
        return mRootView;
    }

    @Override
    public void bind(PriFriendMsgDetailBean data) {
        if (data == null) {
            return;
        }
        mBean = data;
        mPresenter.setHtmlText(R.id.private_tv_question, mBean.msgTitle, false);
        mPresenter.setFormattedText(R.id.private_tv_date, mBean.time);
        // 是否显示红点
        mPresenter.setVisible(R.id.red_img, mCallback.getViewType() <= MineManager.taskTimes + MineManager.taskLimit - 1 && !mHasClicked);
        mPresenter.setHtmlText(R.id.private_tv_content, mBean.msgContent, false);

    }

    @Override
    public void onClick(View v) {
        mHasClicked = true;
        if (mBean == null) {
            return;
        }
        mCallback.refreshList();
    }
}
