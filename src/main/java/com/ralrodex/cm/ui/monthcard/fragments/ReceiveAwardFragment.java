/*
 * Page for a user with an active month card. `ReceiveAwardPresenter` supplies the user's card and
 * user info. The card sets the background, the receive button state, the finish date and the award
 * texts, and the user info fills the header. A receive click asks the presenter for the daily
 * award only while it is not yet received. On success the page refreshes and reward dialogs are
 * shown; on failure the error code is logged.
 */
package com.ralrodex.cm.ui.monthcard.fragments;

import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.monthcard.mvp.ReceiveAwardPresenter;
import com.ralrodex.cm.business.page.monthcard.mvp.ReceiveAwardView;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.teltaza.base.rx.LoadException;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

public class ReceiveAwardFragment extends AbsMonthCardFragment implements ReceiveAwardView{

    /**
     * Same object that `newPresenter` returns, kept with its concrete type for `receiveAward` and
     * `refresh`.
     */
    private ReceiveAwardPresenter receiveAwardPresenter;
    /**
     * The last card that was shown. `onReceiveAwardClick` reads its received flag.
     */
    private UserMonthCardBean userMonthCard;

    @Override
    public BasePresenter newPresenter(Bundle savedInstanceState){
        this.receiveAwardPresenter = new ReceiveAwardPresenter(this);
        return this.receiveAwardPresenter;
    }

    @Override
    protected void updateStateViews() {
        // Shows the user header and the receive button, hides the buy container, and uses the
        // colored power icons.
        receiveAwardButton.setVisibility(View.VISIBLE);
        buyMonthCardContainer.setVisibility(View.GONE);
        invalidDateMsg.setVisibility(View.INVISIBLE);
        userFaceImage.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        finishDate.setVisibility(View.VISIBLE);
        setImageResource(powerCouponCover, R.drawable.icon_my_samll_month_card_01);
        setImageResource(powerCommentPicCover, R.drawable.icon_my_samll_month_card_02);
        setImageResource(powerResignCover, R.drawable.icon_my_samll_month_card_03);
        setImageResource(powerBreakEggCover, R.drawable.icon_my_samll_month_card_04);
    }

    @Override
    public void showUserMonthCard(UserMonthCardBean userMonthCard) {
        // A null card is ignored, and the previously stored card stays.
        if (userMonthCard == null) {
            return;
        }

        this.userMonthCard = userMonthCard;

        this.loadBgImage(userMonthCard.bgImg);
        this.updateReceiveAward(userMonthCard);
        this.setFinishDate(this.userMonthCard.getFinishDate());
        this.setAwardTitle(userMonthCard.awardDays);
        this.setAwardResume(this.userMonthCard.mbeans, this.userMonthCard.mcoupons, this.userMonthCard.hammers);
    }

    @Override
    protected void onReceiveAwardClick() {
        // Once the award is received, clicks do nothing, even after they pass the click filter.
        if (!userMonthCard.isReceiveAward()) {
            UmengStatistics.getInstance().clickMonthCardMCoupon();
            receiveAwardPresenter.receiveAward();
        }
    }

    @Override
    public int getSmallCardIcon() {
        return R.drawable.pic_small_month_card_open;
    }

    @Override
    public void onAwardReceived(PerDayAwardBean awardBean) {
        UmengStatistics.getInstance().successMonthMCoupon(awardBean.mbeans, awardBean.mcoupons);

        // Reloading makes the next `showUserMonthCard` switch the button to its received state.
        receiveAwardPresenter.refresh(true);

        RewardDialogs.showCoupon(getActivity(), awardBean.mcoupons, awardBean.mbeans, awardBean.hammers);

        // The second, text dialog appears only when hammers are above 0.
        if (awardBean.hammers > 0) {
            UmengStatistics.getInstance().getHammer("月卡", awardBean.hammers);
            RewardDialogs.showText(getActivity(), ViewUtils.formatString(R.string.exchange_code_hammers_des, awardBean.hammers));
        }
    }

    @Override
    public void onAwardError(LoadException e) {
        // The numeric error code is turned into a string for the statistic.
        UmengStatistics.getInstance().failMonthCardMCoupon("" + e.getErrorCode());
        LogUtils.error(this.logTag, "领取月卡奖励失败,errorCode = " + e.getErrorCode());
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfo) {
        // Null user info hides the header through `showUserInfo`.
        showUserInfo(userInfo);
    }

    private void openMonthCardPage() {
        ActivityNavigator.openMonthCard(getActivity(), getPageName());
    }
}
