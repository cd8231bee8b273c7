/*
 * Shows the app's reward, prompt, card and upgrade popups by wrapping a DialogDelegate view in a
 * Dialog built by showDialogAt. Every dialog-showing method ends in showDialog, which returns the
 * Dialog, or null when the activity is null or finishing, so callers must handle a null result.
 * Each dialog gets the Dialog style, the full screen width and full-height layout, and can be
 * pinned to the bottom with a slide animation. Some methods check their input first and return
 * null after a toast. Two of them install a caller's dismiss listener by overriding the delegate's
 * onDialogReady after the superclass setup.
 */
package com.ralrodex.cm.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.RedPacketManager;
import com.ralrodex.cm.ui.ExchangeGuideDialog;
import com.ralrodex.cm.ui.UpgradeDialog;
import com.ralrodex.cm.ui.base.RedPacketCoverView;
import com.ralrodex.cm.ui.base.dialog.model.RewardCardInfo;
import com.ralrodex.cm.ui.base.dialog.reward.RewardCardDialog;
import com.ralrodex.cm.ui.base.dialog.reward.RewardCouponDialog;
import com.ralrodex.cm.ui.invite.ExchangeCodeDialog;
import com.ralrodex.cm.ui.invite.UpdateDialog;
import com.ralrodex.cm.ui.mcard.ExchangeGiftDialog;
import com.ralrodex.cm.ui.mcard.collect.CollectionRewardView;
import com.ralrodex.cm.ui.mine.usercenter.AchievementCardPage;
import com.ralrodex.cm.ui.mine.usercenter.MedalDetailPage;
import com.ralrodex.cm.ui.monthcard.buy.MonthCardViewHolder;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;
import com.teltaza.ebk.provider.api.bean.comic.ExchangeAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.RedPacketBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;
import com.teltaza.ebk.provider.api.bean.comic.card.DropACardBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRewardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

/**
 * 各种奖励提示弹窗
 */
public class RewardDialogs {

    /**
     * 展示奖励卡片
     *
     * @param rewardInfo 奖励卡片信息
     */
    public static Dialog showCardReward(Activity activity, @NonNull RewardCardInfo rewardInfo) {
        return showDialog(activity, new RewardCardDialog(rewardInfo));
    }

    /**
     * 展示掉落卡片详情弹窗
     */
    public static Dialog showDropCard(Activity activity, DropACardBean dropCard) {
        // Only id, card level and name are copied from the drop into a fresh achievement card, and
        // the detail page is opened with the random flag set.
        ACardItemBean card = new ACardItemBean();
        card.id = dropCard.id;
        card.cardLevel = dropCard.cardLevel;
        card.name = dropCard.name;
        Log.i("ggg","id:"+dropCard.mType +"...cardLevel:"+ card.cardLevel+"....name:"+card.name);
        return showUserCardAt(activity, card, true);
    }

    /**
     * 收集奖励提示
     */
    public static Dialog showCollectionReward(Activity activity
            , CollectionRewardBean data, DialogInterface.OnDismissListener listener) {

        return showDialog(activity, new CollectionRewardView(data) {
            @Override
            protected void onDialogReady(Activity activity, Dialog dialog) {
                super.onDialogReady(activity, dialog);
                // Runs after super.onDialogReady, so the caller's listener replaces any the
                // superclass may have set; a null listener leaves the dialog with none.
                dialog.setOnDismissListener(listener);
            }
        });
    }

    /**
     * 展示默认挂件兑换的提示弹窗
     */
    public static Dialog showDefault(Activity activity) {
        return showDialog(activity, new ExchangeGuideDialog());
    }

    /**
     * 展示礼品奖励提示弹窗
     */
    public static Dialog showExchangeAward(Activity activity, ExchangeAwardBean data) {
        return showDialog(activity, new ExchangeCodeDialog(data));
    }

    /**
     * 展示自定义提示弹窗
     */
    public static Dialog showText(Activity activity, String message) {
        return showDialog(activity, new UpdateDialog(message));
    }

    /**
     * 展示福利豆币或抵用券获取提示弹窗
     *
     * @param awardType 抵用券数量
     * @param data      新书信息
     * @param listener  关闭回调
     */
    public static Dialog showCouponReward(Activity activity
            , int awardType, SalesBookBean data
            , DialogInterface.OnDismissListener listener) {

        // awardType is passed as the coupon count of the book-mode constructor, and a null data
        // gives the coupon-only layout.
        return showDialog(activity, new RewardCouponDialog(awardType, data) {
            @Override
            protected void onDialogReady(Activity activity, Dialog dialog) {
                super.onDialogReady(activity, dialog);
                dialog.setOnDismissListener(listener);
            }
        });
    }

    public static Dialog showCoupon(Activity activity, int couponCount, int douCount, int monthCardCount) {
        // Nothing is shown when both counts are zero or negative, even if monthCardCount is
        // positive; for example (0, 0, 30) returns null.
        if (couponCount <= 0 && douCount <= 0) {
            return null;
        }
        return showDialog(activity, new RewardCouponDialog(couponCount, douCount, monthCardCount));
    }

    /**
     * 展示月票选择支付方式提示弹框
     */
    public static Dialog showMonthCardBuy(Activity activity
            , MonthCardListBean data, UserMonthCardBean defaultBean, String bookName, String bookId) {
        // A null list bean and an empty gList both give the same toast and a null result instead
        // of an empty chooser.
        if (data == null) {
            ToastUtils.show(R.string.no_month_card_msg);
            return null;
        }

        if (CollectionUtils.isEmpty(data.gList())) {
            ToastUtils.show(R.string.no_month_card_msg);
            return null;
        }

        return showDialog(activity, new MonthCardViewHolder(data, bookName, bookId));
    }

    /**
     * 红包封面
     */
    public static void showRedPacket(final Activity activity,final RedPacketBean redPacket) {
        if (redPacket == null) {
            return;
        }
        final int awardType = redPacket.getAwardType();
        // An award type of -1 skips the packet and opens the upgrade prompt with the need-update
        // text.
        if(awardType == -1){
            UpgradeManager.getInstance().showUpdateDialog(activity,ViewUtils.getString(R.string.need_update_for_dialog));
            return;
        }
        // The method returns void because the cover dialog is created inside the listener, not
        // here.
        RedPacketManager.getInstance().download(redPacket.getImg(), new RedPacketManager.Listener() {
            @Override
            public void onStart() {
                LogUtils.debug("red_packet", "--------------------- 图片保存失败，本地路径 = null");
            }

            @Override
            public void onSaved(String filePath) {
                LogUtils.debug("red_packet", "--------------------- 图片保存成功，本地路径 = " + filePath);
                // The local path is stored on the bean before RedPacketCoverView is built from it;
                // if the activity has finished by then, showDialog returns null and nothing
                // appears.
                redPacket.setImgLocalPath(filePath);
                showDialog(activity, new RedPacketCoverView(redPacket));
            }
        });
    }

    /**
     * 软件更新提示弹窗
     *
     * @param isMustUpgrade 是否强制更新
     * @param data          升级信息
     * @param desc          备用文案
     */
    public static Dialog showUpgrade(Activity activity
            , boolean isMustUpgrade, UpdateInfoBean data, String desc) {
        return showDialog(activity, new UpgradeDialog(isMustUpgrade, data, desc));
    }

    /**
     * 展示弹窗
     *
     * @param activity 窗口
     * @param delegate 视图代理类
     */
    public static Dialog showDialog(Activity activity, DialogDelegate delegate) {
        // Centered variant: bottom is false, so gravity and animations stay as the Dialog style
        // sets them.
        return showDialogAt(activity, delegate, false);
    }

    /**
     * 展示弹窗
     *
     * @param activity 窗口
     * @param delegate 视图代理类
     * @param bottom   是否向下位移
     */
    public static Dialog showDialogAt(Activity activity, DialogDelegate delegate, boolean bottom) {
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }

        Dialog dialog = new Dialog(activity, R.style.Dialog);
        delegate.attachTo(activity, dialog);

        Window window = dialog.getWindow();
        // Bottom mode pins the window to the screen bottom and swaps in the bottom slide
        // animation; the size handling below is the same in both modes.
        if (bottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        // matchScreenWidth edits the same params object, and setAttributes is still needed to push
        // the changed values to the window.
        attributes = matchScreenWidth(attributes);
        window.setAttributes(attributes);
        // show() comes last, so the dialog first appears with its final gravity and size.
        dialog.show();
        return dialog;
    }

    /**
     * 弹窗 填充屏幕宽度
     */
    public static WindowManager.LayoutParams matchScreenWidth(WindowManager.LayoutParams attr) {
        // Width is the first element of the screen size. The same params object is changed and
        // returned.
        attr.width = ViewUtils.getScreenSize()[0];
        // Together with the screen width, the window covers the whole screen, which leaves the
        // visible placement to the gravity and the delegate's layout.
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        return attr;
    }

    /**
     * 展示成就卡详情弹窗
     */
    public static Dialog showUserCard(Activity activity, ACardItemBean card) {
        // Opens AchievementCardPage, unlike showUserCardAt, which opens MedalDetailPage.
        return showDialog(activity, new AchievementCardPage(card));
    }

    /**
     * 展示成就卡详情弹窗
     *
     * @param card     成就卡
     * @param isRandom 是否有随机卡片信息
     */
    public static Dialog showUserCardAt(Activity activity, ACardItemBean card, boolean isRandom) {
        // isRandom is forwarded unchanged; showDropCard passes true.
        return showDialog(activity, new MedalDetailPage(card, isRandom));
    }

    /**
     * 展示礼品卡领取提示弹窗
     */
    public static Dialog showAward(Activity activity, AwardBean data) {
        Activity pActivity = activity;
        // The gift dialog receives the same activity both through its constructor and through
        // showDialog.
        return showDialog(activity, new ExchangeGiftDialog(data, pActivity));
    }
}
