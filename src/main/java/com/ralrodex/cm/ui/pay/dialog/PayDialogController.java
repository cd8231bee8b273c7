/*
 * Hosts the payment dialogs for one activity. showPayItem closes any visible dialog, picks a
 * content class for the item, shows it at full width and logs shortfall displays. The other
 * PayHost methods open the recharge page, the success page or an experience-card prompt. bindView
 * must provide the PayView before showPayItem, because the content and the cancel listener call
 * it. One Dialog is held at a time, and orderId keeps the last shown item's subtitle so that
 * finishPage can pass it on.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.monthcard.ExpCardManager;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.AcclaimRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.BalanceRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.FixedRechargeItem;
import com.ralrodex.cm.business.plugin.pay.info.FreightPayInfo;
import com.ralrodex.cm.business.plugin.pay.info.MonthCardPayItem;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.ui.details.BuyDownloadContent;
import com.ralrodex.cm.ui.details.PayByChaptersContent;
import com.ralrodex.cm.ui.pay.RechargeSucceedActivity;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.widgets.dialog.MTDialog;

/**
 * 支付弹窗控制器
 */
public class PayDialogController implements PayContract.PayHost {
    private final Activity activity;
    /**
     * Names the calling page; returned by getPageName and passed to the recharge page.
     */
    private String source = "";
    private String orderId = "";
    private Dialog dialog;
    private PayContract.PayView listener;
    /**
     * Stays null with the two-argument constructor; it is used only when a balance item builds its
     * chapter content.
     */
    private ChapterBuyContract.BuyPresenter rechargeCallback;

    public PayDialogController(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public PayDialogController(Activity activity, String source, ChapterBuyContract.BuyPresenter rechargeCallback) {
        this(activity, source);
        this.rechargeCallback = rechargeCallback;
    }

    @Override
    public void bindView(PayContract.PayView view) {
        listener = view;
    }

    @Override
    public void showPayItem(PayItem item) {
        // The previous dialog is closed first, so a new item never stacks on an old one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Checked after the dismiss, so an old dialog still closes even when the activity is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The subtitle is kept as orderId and is later handed to the recharge page by finishPage.
        orderId = item.getSubtitle();
        dialog = new Dialog(activity, R.style.Dialog);
        // Content is attached before show(). bindView must already have been called, because the
        // views capture listener now.
        dispatchPayItem(item);
        // Cancelling tells the PayView and, while an experience card can still be claimed, opens
        // the month-card page.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancelDialog();
                if (ExpCardManager.getInstance().hasChanceToGetExpCard()) {
                    ActivityNavigator.openMonthCard(getActivity(), "余额不足再等一等");
                }
            }
        });
        dialog.show();
        // Width is set after show() to the display width, so the dialog spans the full screen
        // width.
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);

        // Only difference-recharge items are logged, with subtitle, page, price range and result.
        if (PayTextFormatter.isDifferenceRecharge(item)) {
            UmengStatistics.getInstance().balanceRechargeBoxShow(item.getSubtitle(), getPageName(),
                    PayTextFormatter.describePriceRange(item.getAmount()), PayTextFormatter.describePayResult(item));
        }
    }

    private void dispatchPayItem(PayItem item) {
        // Order matters: a selected item or a fixed recharge always gets ProductPayDialog, even if
        // it is also a balance or acclaim item. An item of none of the checked types attaches no
        // content.
        if (item.isSelected() || item instanceof FixedRechargeItem) {
            new ProductPayDialog(listener, item).attachTo(activity, dialog);
            return;
        }

        if (item instanceof BalanceRechargeItem) {
            ChapterBuyInfo buyInfo = ((BalanceRechargeItem) item).getAccount();
            // A balance item embeds its chapter purchase view inside the shortfall dialog.
            View anchorView = createPayView(activity, buyInfo, dialog, rechargeCallback);
            new MarginPayDialog(listener, item, anchorView).attachTo(activity, dialog);
            return;
        }

        if (item instanceof AcclaimRechargeItem) {
            View anchorView = new AcclaimPropDialog((AcclaimRechargeItem) item).createContentView(activity, dialog);
            new MarginPayDialog(listener, item, anchorView).attachTo(activity, dialog);
            return;
        }

        if (item instanceof MonthCardPayItem) {
            new MonthPayDialog(listener, item).attachTo(activity, dialog);
        }
        if (item instanceof FreightPayInfo) {
            new FreightPayDialog(listener, item).attachTo(activity, dialog);
        }
    }

    public static View createPayView(@io.reactivex.annotations.NonNull Activity activity,
                                     @io.reactivex.annotations.NonNull ChapterBuyInfo buyInfo,
                                     @io.reactivex.annotations.NonNull Dialog dialog,
                                     @io.reactivex.annotations.NonNull ChapterBuyContract.BuyPresenter presenter) {
        // A single chapter gets BuyDownloadContent with the presenter; several chapters get
        // PayByChaptersContent without it.
        return buyInfo.isSingleChapter() ? new BuyDownloadContent(buyInfo, presenter).createContentView(activity, dialog)
                : new PayByChaptersContent(buyInfo).createContentView(activity, dialog);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getPageName() {
        return source;
    }

    @Override
    public void finishPage() {
        // Before any showPayItem call, orderId is still the empty string.
        ActivityNavigator.openRecharge(activity, source, orderId);
    }

    @Override
    public void showAward(double cost, int rechargeMDou, int givePersent, int rechargeType, String content, boolean isFirstPay) {
        // givePersent travels under the key "info" and rechargeType under "award_type".
        Intent intent = new Intent(getActivity(), RechargeSucceedActivity.class);
        intent.putExtra("cost", cost);
        intent.putExtra("m_dou", rechargeMDou);
        intent.putExtra("info", givePersent);
        intent.putExtra("award_type", rechargeType);// 赠送类型
        intent.putExtra("lottery", content);
        intent.putExtra("isFirstPay", isFirstPay);
        getActivity().startActivity(intent);
    }

    @Override
    public void showLottery(double cost, String giftContent) {
        Intent intent = new Intent(getActivity(), RechargeSucceedActivity.class);
        intent.putExtra("lottery", giftContent);
        // The is_only_lottery flag marks this lottery-only case, which carries just the cost and
        // gift text.
        intent.putExtra("is_only_lottery", true);
        intent.putExtra("cost", cost);
        getActivity().startActivity(intent);
    }

    @Override
    public void showExpCardDialog() {
        // A separate MTDialog; the held dialog field is not touched. Its button opens the month
        // card with the same label as the cancel path.
        MTDialog dialog = new MTDialog(activity);
        dialog.setTitle(R.string.warm_prompt);
        dialog.setMessage(R.string.exp_month_card_dialog_msg);
        dialog.setPositiveButton(R.string.exp_month_card_dialog_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityNavigator.openMonthCard(activity, "余额不足再等一等");
            }
        });
        dialog.show();
    }
}
