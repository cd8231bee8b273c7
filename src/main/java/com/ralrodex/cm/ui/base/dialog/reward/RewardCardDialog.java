/*
 * Shows a won achievement card. The RewardCardInfo is copied into a CardDetailBean for the card
 * item view, the title is colored, and the card container scales and fades in. Only when that
 * entry animation ends are the luck images revealed, the receive button enabled and the endless
 * spin started, so the card cannot be claimed mid-animation. The receive button stops the spin and
 * cancels the dialog, while a tap anywhere on the root dismisses it. On dismissal, a PageStub
 * event is posted when the host is a TaskActivity that is not finishing.
 */
package com.ralrodex.cm.ui.base.dialog.reward;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.stub.PageStub;
import com.ralrodex.cm.ui.base.dialog.model.RewardCardInfo;
import com.ralrodex.cm.ui.mcard.details.MCardDetailsItemView;
import com.ralrodex.cm.ui.task.TaskActivity;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.utils.AnimatorUtil;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * 成就卡弹出框
 */
public class RewardCardDialog extends DialogDelegate {

    /**
     * Captured in createView; the dismiss listener reads it to decide whether to post PageStub.
     */
    private Activity hostActivity;
    private MCardDetailsItemView cardView;

    private ImageView luckImage;
    private ImageView luckStarImage;
    private TextView repeatDropText;
    private Button receiveButton;
    private TextView titleText;
    private RewardCardInfo rewardInfo;
    private View cardContainer;
    /**
     * The title is styled by fixed positions: characters 0 to 4 are white at 14sp and characters 6
     * to the end are gold at 16sp, leaving character 5 unstyled, so the reward_card text must be
     * at least six characters long.
     */
    private static final int nameSpanEnd = 5;
    private static final int goldSpanStart = 6;
    private View rootView;

    public RewardCardDialog(RewardCardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    @Override
    protected View createView(Activity activity) {
        hostActivity = activity;
        rootView = ViewUtils.inflate(activity, R.layout.reward_card_layout, null);
        initViews(rootView);
        bindData();
        return rootView;
    }


    private void initViews(View view) {
        luckImage = (ImageView) findView(view, R.id.luck_img);
        // The luck images start invisible and the button starts disabled; enableReceive turns them
        // on after the entry animation.
        luckImage.setVisibility(View.INVISIBLE);
        luckStarImage=(ImageView) findView(view,R.id.luck_star_img);
        luckStarImage.setVisibility(View.INVISIBLE);
        titleText = (TextView) findView(view, R.id.tv_congrats);
        repeatDropText = (TextView) findView(view, R.id.repeat_drop_card_tv);
        receiveButton = (Button) bindClickListener(view, R.id.receive_btn);
        receiveButton.setEnabled(false);
        cardContainer = findView(view, R.id.card_container);
        View cardLayout = cardContainer.findViewById(R.id.award_card_layout);
        cardContainer.findViewById(R.id.card_tag_view).setVisibility(View.GONE);
        cardView = new MCardDetailsItemView(hostActivity, cardLayout, false);
        // A root tap dismisses at any time, including during the entry animation while the button
        // is still disabled.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onDialogReady(Activity activity, Dialog dialog) {
        super.onDialogReady(activity, dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only a TaskActivity host that is still alive gets the PageStub event on
                // dismissal; other hosts get nothing.
                if (!hostActivity.isFinishing() && hostActivity instanceof TaskActivity) {
                    EventBusUtils.post(new PageStub());
                }
            }
        });
    }

    private void bindData() {
        // With no reward info nothing is bound and the entry animation never starts, so the button
        // stays disabled and only a root tap closes the dialog.
        if (rewardInfo == null) {
            return;
        }

        CardDetailBean data = new CardDetailBean();
        data.name = rewardInfo.name;
        data.imgUrl = rewardInfo.imgUrl;
        data.count = rewardInfo.count;
        data.level = rewardInfo.level;
        data.bookName = rewardInfo.bookName;
        data.type = rewardInfo.type;

        cardView.showItem(data);

        // A null or empty name becomes "", so the formatted title never shows the text null.
        String name = StringUtils.isEmpty(rewardInfo.name) ? "" : rewardInfo.name;
        String content = ViewUtils.getString(R.string.reward_card, name);

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.WHITE), 0, nameSpanEnd
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold))
                , goldSpanStart, spannableString.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(14, true), 0, nameSpanEnd
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(16, true), goldSpanStart, spannableString.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleText.setText(spannableString);

        playEnterAnimation();
    }

    private void playEnterAnimation() {
        AnimatorSet animatorSet = AnimatorUtil.playScaleAnimation(
                cardContainer, 0.0f, 1.0f, 1000, 0);
        Animator alphaAnimator = AnimatorUtil.fadeAnimator(cardContainer, 0.0f, 1.0f, 1000, 0);
        // The fade is added to the scale set so both start together, and the listener below fires
        // when the whole set ends.
        animatorSet.playTogether(alphaAnimator);
        animatorSet.addListener(this.animatorListener);
        animatorSet.start();
    }

    /**
     * Created as a field initializer, so it exists from construction, before createView adds it to
     * the set. A cancelled animator also reaches onAnimationEnd, so the button gets enabled either
     * way.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            enableReceive();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void enableReceive() {
        luckImage.setVisibility(View.VISIBLE);
        luckStarImage.setVisibility(View.VISIBLE);
        receiveButton.setEnabled(true);
        startRotation();
    }

    private void startRotation() {
        // One full turn around the image centre every 10000 ms at linear speed, restarting forever
        // until clearAnimation is called on receive.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        luckImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.receive_btn) {
            if (luckImage != null) {
                // The infinite spin never stops on its own, so it is cleared before the dialog is
                // cancelled.
                luckImage.clearAnimation();
            }
            cancelDialog();
        }
    }
}
