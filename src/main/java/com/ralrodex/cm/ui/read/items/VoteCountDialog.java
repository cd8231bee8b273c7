/*
 * Dialog body for buying several votes on one option: it shows the count, its cost, the user's
 * balance and a confirm button that either votes or leads to recharge. The balance loads
 * asynchronously when the view is created and can be reloaded through loadBalance; until it
 * arrives, confirm and max do nothing. Every count change redraws the cost and rechecks the
 * balance, switching the button text between voting and recharging. onMessage and onRecharge are
 * empty hooks a subclass can override to report actions.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.read.items.vote.VotePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteBean;

import io.reactivex.annotations.NonNull;

class VoteCountDialog extends DialogDelegate {

    private TextView costText;
    private TextView countText;
    private TextView balanceText;
    private TextView confirmText;
    private View notEnoughView;

    private VotePresenter presenter;
    private VoteBean vote;
    private Activity activity;
    private MDouBean mdou;

    /**
     * Starts at 1; minus stops at 1 and add has no upper bound.
     */
    private int voteCount = 1;

    VoteCountDialog(VoteBean vote, VotePresenter presenter) {
        this.vote = vote;
        this.presenter = presenter;
    }

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View view = ViewUtils.inflate(activity, R.layout.vote_count_dialog);
        costText = (TextView) findView(view, R.id.vote_cost);
        countText = (TextView) findView(view, R.id.vote_count);
        balanceText = (TextView) findView(view, R.id.balance);
        confirmText = (TextView) bindClickListener(view, R.id.vote_dialog_confirm);
        notEnoughView = findView(view, R.id.balance_not_enough);
        bindClickListener(view, R.id.vote_count_minus);
        bindClickListener(view, R.id.vote_count_add);
        bindClickListener(view, R.id.vote_count_max);
        bindClickListener(view, R.id.vote_dialog_cancel);

        // Loaded only after all views are found, since the success callback writes to them.
        loadBalance();
        return view;
    }

    void loadBalance() {
        // Cost and count show at once; the balance text fills in when the request succeeds.
        updateCostText();
        ApiServices.getUserApi().property()
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<MDouBean>() {
                    @Override
                    public void onLoadSuccess(@NonNull MDouBean bean) {
                        mdou = bean;
                        updateBalanceInfo();
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException exception) {
                    }
                });
    }

    private void updateCostText() {
        costText.setText(ViewUtils.formatString(R.string.vote_cost, getVoteCost()));
        countText.setText(String.valueOf(voteCount));
    }

    private void updateBalanceInfo() {
        if (mdou == null) {
            return;
        }
        balanceText.setText(ViewUtils.formatString(R.string.buy_dialog_balance, StringUtils.formatAmount(mdou.M),
                StringUtils.formatAmount(mdou.mcoupons)));
        // Enough when the total balance covers calcCost of the current count; otherwise the
        // not-enough notice shows and the button reads recharge.
        boolean enough = mdou.getTotalM() >= getVoteCost();
        ViewUtils.setVisible(notEnoughView, !enough);

        int textRes = enough ? R.string.vote_confirm : R.string.vote_to_recharge;
        confirmText.setText(textRes);
    }

    private int getVoteCost() {
        return presenter.calcCost(voteCount);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.vote_dialog_cancel:
                cancelDialog();
                break;
            case R.id.vote_count_minus:
                decreaseCount();
                break;
            case R.id.vote_count_add:
                increaseCount();
                break;
            case R.id.vote_count_max:
                // onRecharge runs before the count is set, even when the balance has not loaded
                // yet.
                onRecharge();
                setMaxCount();
                break;
            case R.id.vote_dialog_confirm:
                if (mdou == null) {
                    return;
                }
                // The button's current label, confirm or recharge, is what onMessage reports.
                String message = confirmText.getText().toString();
                onMessage(message);
                // Cost is rechecked against the balance at tap time rather than trusting the
                // label; the dialog is dismissed before the vote is sent.
                if (mdou.getTotalM() >= presenter.calcCost(voteCount)) {
                    dismissDialog();
                    presenter.vote(vote, voteCount);
                } else {
                    ActivityNavigator.openRecharge(activity, "", presenter.getPageId());
                }
                break;
        }
    }

    private void setMaxCount() {
        if (mdou == null) {
            return;
        }
        int totalM = mdou.getTotalM();
        // The largest count calcVotes allows for the total balance; cost and notice are then
        // redrawn.
        voteCount = presenter.calcVotes(totalM);
        updateCostText();
        updateBalanceInfo();
    }

    private void increaseCount() {
        voteCount++;
        updateCostText();
        updateBalanceInfo();
    }

    private void decreaseCount() {
        if (voteCount == 1) {
            return;
        }
        if (voteCount < 1) {
            voteCount = 1;
        }
        voteCount--;
        updateCostText();
        updateBalanceInfo();
    }

    protected void onMessage(String message) {

    }

    protected void onRecharge() {

    }
}
