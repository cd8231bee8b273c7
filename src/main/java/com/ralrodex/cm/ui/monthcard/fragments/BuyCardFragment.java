/*
 * Page for a user who has no month card. `BuyCardPresenter` delivers a list of card configs, and
 * only the first entry fills the background, price, original price, buy button state, award title
 * and award summary. A buy click sends a logged-out user to login for a result; a logged-in user
 * is passed to the presenter's `buy` with the stored config id. A successful login then reloads
 * the activity page. Pay results and the loading show and hide are handed to `MonthCardActivity`
 * when it is the host.
 */
package com.ralrodex.cm.ui.monthcard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.page.monthcard.mvp.BuyCardPresenter;
import com.ralrodex.cm.business.page.monthcard.mvp.BuyCardView;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.login.LoginActivity;
import com.ralrodex.cm.ui.monthcard.MonthCardActivity;
import com.ralrodex.cm.ui.pay.dialog.PayDialogController;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.utils.NetworkUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.CollectionUtils;

public class BuyCardFragment extends AbsMonthCardFragment implements BuyCardView{

    /**
     * Same object that `newPresenter` hands to the base class, kept with its concrete type so that
     * `buy` can be called.
     */
    private BuyCardPresenter buyCardPresenter;
    /**
     * Set by `showCardConfig`. `onBuyClick` reads its id.
     */
    private MonthCardCfgBean cardConfig;

    @Override
    public BasePresenter newPresenter(Bundle savedInstanceState){
        this.buyCardPresenter = new BuyCardPresenter(this);
        return this.buyCardPresenter;
    }

    @Override
    protected void updateStateViews() {
        // The buy page shows no user data or receive button, and all four power icons are gray.
        receiveAwardButton.setVisibility(View.GONE);
        userFaceImage.setVisibility(View.INVISIBLE);
        userName.setVisibility(View.INVISIBLE);
        finishDate.setVisibility(View.INVISIBLE);
        invalidDateMsg.setVisibility(View.INVISIBLE);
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
    public void showCardConfig(BaseListBean<MonthCardCfgBean> configBean) {
        // An empty or missing list returns early and leaves the previous config and views as they
        // were.
        if (configBean == null || CollectionUtils.isEmpty(configBean.gList())) {
            return;
        }

        // Only the first config in the list is used.
        cardConfig = configBean.gList().get(0);

        if (cardConfig != null) {
            loadBgImage(cardConfig.bgImg);
            setBuyResume(ViewUtils.formatString(R.string.buy_month_card_price, cardConfig.price));
            setOriginalPrice(ViewUtils.formatString(R.string.original_month_card_price, cardConfig.originalPrice));
            updateVisibility(cardConfig.isOpenBuy());
            // `expires` is a string, so a non-numeric value makes `parseInt` throw
            // `NumberFormatException`.
            setAwardTitle(Integer.parseInt(cardConfig.expires));
            setAwardResume(cardConfig.mbeans, cardConfig.mcoupons, cardConfig.hammers);
        }
    }

    @Override
    public PayContract.PayHost createPayHandler() {
        // The pay dialog is titled with this page's title.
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
            // The statistic is recorded with a fixed label for the logged-out branch before login
            // opens.
            UmengStatistics.getInstance().buyMonthCard(getPageName(), "未登录");
            gotoLogin();
        } else {
            UmengStatistics.getInstance().buyMonthCard(getPageName(), "首次");
            // Relies on `cardConfig` having been set by an earlier `showCardConfig` call.
            buyCardPresenter.buy(cardConfig.id);
        }
    }

    public void gotoLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Started for a result with `REQUEST_LOGIN`, so that `onActivityResult` below can react
        // when login comes back.
        ActivityNavigator.startFragmentForResult(this, intent, REQUEST_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the activity reloads its page.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN) {
            ((MonthCardActivity) getActivity()).refreshPage();
        }
    }
}
