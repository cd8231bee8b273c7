package com.ralrodex.cm.ui.monthcard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.ui.base.LoadingDialogUtils;
import com.ralrodex.cm.ui.monthcard.fragments.BuyCardFragment;
import com.ralrodex.cm.ui.monthcard.fragments.InvalidCardFragment;
import com.ralrodex.cm.ui.monthcard.fragments.ReceiveAwardFragment;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import io.reactivex.functions.BiConsumer;

/**
 * My month card: loads the user's card and shows the page of its state, the award to receive
 * (ReceiveAwardFragment), the expired card (InvalidCardFragment) or the card to buy
 * (BuyCardFragment). The extra "pageName" names the page that opened it, for statistics.
 */
public class MonthCardActivity extends BaseActivity {

    private UserMonthCardBean monthCard;

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        activityConfig.hasToolbar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_card);
        refreshPage();
    }

    /**
     * Loads the card again and shows the page of its state; after a purchase or a login.
     */
    @SuppressLint("CheckResult")
    public void refreshPage() {
        ApiServices.getMonthCardApi().myCard()
                .setForceRefresh(true)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new BiConsumer<UserMonthCardBean, Throwable>() {
                    @Override
                    public void accept(UserMonthCardBean card, Throwable throwable) {
                        if (isFinishing()) {
                            return;
                        }
                        // A failed load shows the buy page, which loads the card offers itself.
                        monthCard = card;
                        showStatePage(card == null ? UserMonthCardBean.STATE_BUY_CARD : card.state);
                    }
                });
    }

    private void showStatePage(int state) {
        Fragment page;
        if (state == UserMonthCardBean.STATE_RECEIVE_AWARD) {
            page = new ReceiveAwardFragment();
        } else if (state == UserMonthCardBean.STATE_INVALID_CARD) {
            page = new InvalidCardFragment();
        } else {
            page = new BuyCardFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.month_card_container, page)
                .commitAllowingStateLoss();
    }

    /**
     * A purchase ended: the card's state is read again from the server, so a paid card shows its
     * award page and an unpaid one stays on the buy page.
     */
    public void onPayResult(CompatPayResult result, int orderId) {
        refreshPage();
    }

    public void showLoading() {
        LoadingDialogUtils.showLoading(this, "");
    }

    public void hideLoading() {
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * "月卡已于2019-05-01过期" for the expired card, or "" before the card is loaded.
     */
    public String getInvalidDate() {
        if (monthCard == null) {
            return "";
        }
        return ViewUtils.getString(R.string.month_card_invalid_date, TimeUtils.formatDate(monthCard.endTime));
    }

    /**
     * The M coupons the card awards, as text, or "" when it awards none.
     */
    public String getCoupon() {
        if (monthCard == null || monthCard.mcoupons <= 0) {
            return "";
        }
        return String.valueOf(monthCard.mcoupons);
    }

    @Override
    public String getPageTitle() {
        return ViewUtils.getString(R.string.mine_month_card);
    }

    @Override
    public String getPageName() {
        return "我的月卡";
    }
}
