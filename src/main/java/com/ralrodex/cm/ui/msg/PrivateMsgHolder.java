/*
 * Renders a private message on the feedback layout: an HTML title, a date, an unread red dot, an
 * image and a body in a MsgExpandTextView that can shrink or expand. The shrink state is stored on
 * the bean, so each bind hands it back to setPriMsgText. Expanding or shrinking, reported to
 * mExpandListener, is the only action here that hides the dot, because the row itself gets no
 * click listener.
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
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.PriMsgDetailBean;

public class PrivateMsgHolder extends ItemRenderer<ListDataController, PriMsgDetailBean> {

    private View mRootView;
    private Activity mActivity;
    private PriMsgDetailBean mBean;
    private BaseViewHolder mViewHolder;
    private ListDataController mCallback;
    private boolean mHasClicked = false;

    private MsgExpandTextView mExpandText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        mActivity = activity;
        mCallback = callback;
        mRootView = ViewUtils.inflate(activity, R.layout.item_private_feedback);
        mViewHolder = new BaseViewHolder(activity, mRootView);
        mExpandText = (MsgExpandTextView)findView(mRootView,R.id.private_text_expand);
        // One listener per instance; it reads the mBean field when called, so toggles always
        // affect the most recently bound bean.
        mExpandText.setExpandListener(mExpandListener);
        mViewHolder.setHtmlText(R.id.private_tv_question, "", false);
        return mRootView;
    }

    @Override
    public void bind(PriMsgDetailBean data) {
        // With null data nothing is updated, so the views keep the last item.
        if(data == null){
            return;
        }
        mBean = data;
        mViewHolder.setHtmlText(R.id.private_tv_question, mBean.msgTitle, false);
        // The dot below is shown while getViewType() does not exceed taskTimes + taskLimit - 1 and
        // no toggle has set mHasClicked; with taskTimes 0 and taskLimit 5 that is view types up to
        // 4.
        mViewHolder.setFormattedText(R.id.private_tv_date,mBean.time);
        // 是否显示红点
        mViewHolder.setVisible(R.id.red_img, mCallback.getViewType() <= MineManager.taskTimes + MineManager.taskLimit - 1 && !mHasClicked);
        // The image url falls back to "" when img is null or empty; default_img_user_icon is the
        // resource passed with it.
        mViewHolder.loadImage(R.id.private_img,StringUtils.isEmpty(mBean.img)?"":mBean.img,R.drawable.default_img_user_icon);

        mExpandText.setPriMsgText(mBean.msgContent,mBean.isShrink);
    }

    private MsgExpandTextView.ExpandListener mExpandListener = new MsgExpandTextView.ExpandListener() {
        @Override
        public void onExpandChanged(boolean isExpandText) {
            // The dot is hidden at once as well as flagged, because no rebind is requested here.
            mHasClicked = true;
            mViewHolder.setVisible(R.id.red_img,false);//收缩/展开时徐红点
            if(mBean != null){
                mBean.isShrink = isExpandText;
            }
        }
    };

}
