/*
 * Contract between the payment logic and the screen that hosts it. PayView holds the calls the
 * screen makes. PayHost supplies the activity and page name and shows dialogs for the logic.
 * PayViewProvider hands out the PayView.
 */
package com.ralrodex.cm.business.pay;

import android.app.Activity;

import com.ralrodex.cm.business.plugin.pay.info.PayItem;

public interface PayContract {
    interface PayView {
        void startPay(PayItem payItem);
        void selectPayChannel(int payType);
        void stopPay();
        void onCancelDialog();
        void onConfirmDialog();
    }

    interface PayViewProvider {
        @io.reactivex.annotations.NonNull
        PayView getPayView();
    }

    interface PayHost {
        void bindView(PayContract.PayView presenter);
        Activity getActivity();
        String getPageName();

        void finishPage();
        void showExpCardDialog();

        void showLottery(double price, String result);
        void showAward(double rmb, int bc, int award, int type, String lottery, boolean isFistRecharge);
        void showPayItem(PayItem item);
    }
}
