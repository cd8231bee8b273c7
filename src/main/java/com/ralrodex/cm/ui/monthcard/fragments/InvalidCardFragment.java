/*
 * Page for a user whose month card has expired. `InvalidCardPresenter` delivers one card config,
 * which fills the same price and award views as the buy page, plus the expiry date message taken
 * from `MonthCardActivity`. A buy click logs a renewal statistic and asks the presenter to buy
 * with the stored config id. A logged-out user is sent to login without waiting for a result. Pay
 * results and loading are handed on to the host activity.
 */
package com.ralrodex.cm.ui.monthcard.fragments;

import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.page.monthcard.mvp.InvalidCardPresenter;
import com.ralrodex.cm.business.page.monthcard.mvp.InvalidCardView;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.monthcard.MonthCardActivity;
import com.ralrodex.cm.ui.pay.dialog.PayDialogController;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.utils.NetworkUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.app.Injector;

public class InvalidCardFragment extends AbsMonthCardFragment implements InvalidCardView{

    private InvalidCardPresenter invalidCardPresenter;
    /**
     * Set by `showCardConfig`. `onBuyClick` reads its id.
     */
    private MonthCardCfgBean cardConfig;

    @Override
    public BasePresenter newPresenter(Bundle savedInstanceState){
        this.invalidCardPresenter = new InvalidCardPresenter(this);
        return this.invalidCardPresenter;
    }

    @Override
    protected void updateStateViews() {
        receiveAwardButton.setVisibility(View.GONE);
        // Unlike the buy page, the expiry message is shown here. User data stays hidden, and the
        // icons are gray.
        invalidDateMsg.setVisibility(View.VISIBLE);
        userFaceImage.setVisibility(View.INVISIBLE);
        userName.setVisibility(View.INVISIBLE);
        finishDate.setVisibility(View.INVISIBLE);
        setImageResource(powerCouponCover, R.drawable.icon_my_samll_month_card_01_gray);
        setImageResource(powerCommentPicCover, R.drawable.icon_my_samll_month_card_02_gray);
        setImageResource(powerResignCover, R.drawable.icon_my_samll_month_card_03_gray);
        setImageResource(powerBreakEggCover, R.drawable.icon_my_samll_month_card_04_gary);
    }

    private void updateVisibility(boolean isOpenBuy) {
        // The container is always made visible. When buying is closed, it is disabled and the
        // price layout is removed with `GONE`.
        buyMonthCardContainer.setVisibility(View.VISIBLE);
        if (isOpenBuy) {
            buyMonthCardButton.setText(ViewUtils.getString(R.string.buy_month_card));
            buyMonthCardContainer.setEnabled(true);
            monthPriceLayout.setVisibility(View.VISIBLE);
        } else {
            buyMonthCardButton.setText(ViewUtils.getString(R.string.buy_month_card_close));
            buyMonthCardContainer.setEnabled(false);
            monthPriceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPayResult(CompatPayResult result, int orderId) {
        // Results are dropped without notice when the host is not `MonthCardActivity`.
        if (getActivity() instanceof MonthCardActivity) {
            ((MonthCardActivity) getActivity()).onPayResult(result, orderId);
        }
    }

    @Override
    public void cancelVisibilityTask() {
        if (getActivity() instanceof MonthCardActivity) {
            ((MonthCardActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof MonthCardActivity) {
            ((MonthCardActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void showCardConfig(MonthCardCfgBean configBean) {
        // A null config is ignored, and the earlier config stays stored.
        if (configBean == null) {
            return;
        }

        this.cardConfig = configBean;

        this.loadBgImage(cardConfig.bgImg);
        this.setBuyResume(ViewUtils.formatString(R.string.buy_month_card_price, cardConfig.price));
        this.setOriginalPrice(ViewUtils.formatString(R.string.original_month_card_price, cardConfig.originalPrice));
        // The date text comes from the host activity, so the cast requires `MonthCardActivity`.
        setInvalidDate(((MonthCardActivity) getActivity()).getInvalidDate());
        this.updateVisibility(configBean.isOpenBuy());
        // `expires` is a string, so a non-numeric value makes `parseInt` throw
        // `NumberFormatException`.
        this.setAwardTitle(Integer.parseInt(this.cardConfig.expires));
        this.setAwardResume(cardConfig.mbeans, cardConfig.mcoupons, cardConfig.hammers);
    }

    @Override
    public PayContract.PayHost createPayHandler() {
        return new PayDialogController(getActivity(), getPageTitle());
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    public int getSmallCardIcon() {
        return R.drawable.pic_small_month_card_off;
    }

    @Override
    protected void onBuyClick() {
        if (!Injector.getHost().isLogin()) {
            // The statistic is recorded with a fixed label for the logged-out branch.
            UmengStatistics.getInstance().buyMonthCard(getPageName(), "未登录");
            // Login opens without a request code, so this fragment gets no result and no reload
            // when login returns.
            ActivityNavigator.openLogin(getActivity());
        } else {
            UmengStatistics.getInstance().buyMonthCard(getPageName(), "续充");
            // Relies on `cardConfig` having been set by an earlier `showCardConfig` call.
            invalidCardPresenter.buy(cardConfig.id);
        }
    }
}
