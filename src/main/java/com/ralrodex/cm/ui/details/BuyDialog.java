/*
 * Shows the chapter purchase dialog for a presenter and sends the dialog's actions back to it or
 * on to other screens. attachPresenter has to run before showBuyInfo, because the content, the
 * buttons and getTaskHost all use that presenter. showBuyInfo builds an MTDialog and fills it with
 * the body from createContent. setupButtons then compares the total price with the balance to
 * choose between a buy button and a recharge button. The chapter id is also the page name that
 * every navigation call passes on.
 */
package com.ralrodex.cm.ui.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract.BuyPresenter;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract.BuyView;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.pay.PayContract.PayHost;
import com.ralrodex.cm.business.page.monthcard.ExpCardManager;
import com.ralrodex.cm.ui.pay.dialog.PayDialogController;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.base.widgets.dialog.MTDialog;

import io.reactivex.annotations.NonNull;

/**
 * 购买弹窗
 */

public class BuyDialog implements BuyView {

    /**
     * Also returned by getPageName, so it is the page tag sent with each screen opened from here.
     */
    private String chapterId;
    private Activity activity;
    private BuyPresenter callback;

    /**
     * The page's name is stored as the chapter id.
     */
    public BuyDialog(PageView view) {
        chapterId = view.getPageName();
        activity = view.getActivity();
    }

    public BuyDialog(Activity activity, String chapterId) {
        this.activity = activity;
        this.chapterId = chapterId;
    }

    @Override
    public void attachPresenter(BuyPresenter presenter) {
        // Buttons, content and pay host all use this presenter, so it must be set before
        // showBuyInfo is called.
        callback = presenter;
    }

    @Override
    public void showBuyInfo(@NonNull final ChapterBuyInfo chapterItemBeans) {
        // No dialog is built for an activity that is finishing, because its window is being torn
        // down.
        if (activity.isFinishing()) {
            return;
        }
        MTDialog dialog = new MTDialog(activity);
        View view = createContent(activity, chapterItemBeans, dialog, callback);
        dialog.setContentView(view);
        setupButtons(chapterItemBeans, dialog);
        dialog.show();
    }

    private void setupButtons(@NonNull final ChapterBuyInfo chapterItemBeans, MTDialog dialog) {
        dialog.setCancelButton(R.string.dialog_cancel);
        // A price equal to the balance counts as affordable: price 30 with total 30 shows the buy
        // button, and price 31 shows recharge.
        final boolean canBuy = chapterItemBeans.getTotalPrice() <= chapterItemBeans.getMDouInfo().getTotalM();
        if (canBuy) {
            int stringId = chapterItemBeans.isBuyConfirmed() ? R.string.buy_and_download : R.string.buy;
            // If the purchase was already confirmed, the label also offers the download.
            dialog.setPositiveButton(stringId, (dialog1, which) -> onBuyClick(dialog1, which));
        } else {
            dialog.setPositiveButton(R.string.recharge, (dialog1, which) -> onRechargeClick(dialog1, which));
        }
        // The listener captures canBuy, so cancelling knows which button state the dialog was
        // showing.
        dialog.setOnCancelListener(dialog12 -> onCancelDialog(canBuy, dialog12));
    }

    private void onBuyClick(DialogInterface dialog, int which) {
        // The presenter's onResume is called before buyChapter on each buy click.
        callback.onResume();
        callback.buyChapter();
    }

    private void onRechargeClick(DialogInterface dialog, int which) {
        showInsufficient();
    }

    private void onCancelDialog(boolean canBuy, DialogInterface dialog) {
        // Every cancel resets the presenter's throttle, whether or not the user could pay.
        callback.resetThrottle();
        // The month card screen opens only for a user who could not afford the chapter and still
        // has an exp card chance.
        if (!canBuy && ExpCardManager.getInstance().hasChanceToGetExpCard()) {
            ActivityNavigator.openMonthCard(activity, getPageName());
        }
    }

    /**
     * A single chapter gets BuyDownloadContent, which adds a cover, a discount, a read link and an
     * auto-buy box on top of BuyDialogContent. More than one chapter gets the plain
     * BuyDialogContent. The method is static, so any caller holding a dialog and a presenter can
     * reuse it.
     */
    public static View createContent(@NonNull Activity activity,
                                     @NonNull ChapterBuyInfo chapterInfo,
                                     @NonNull Dialog dialog,
                                     @NonNull BuyPresenter callback) {
        DialogDelegate delegate = chapterInfo.isSingleChapter() ? new BuyDownloadContent(chapterInfo, callback) :
                new BuyDialogContent(chapterInfo);
        return delegate.createContentView(activity, dialog);
    }

    @Override
    public PayHost getTaskHost() {
        // Each call builds a new controller tied to the current activity, page name and presenter.
        return new PayDialogController(activity, getPageName(), callback);
    }

    @Override
    public String getPageName() {
        return chapterId;
    }

    @Override
    public void openChapter(String chapterId) {
        ActivityNavigator.openRead(activity, chapterId, 1, getPageName());
    }

    @Override
    public void showInsufficient() {
        ActivityNavigator.openRecharge(activity, getPageName(), "");
    }
}
