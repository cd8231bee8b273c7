/*
 * Shows a reward dialog that cannot be cancelled and steps through the won cards and then a bean
 * or coupon prize, one step per tap of the next button. setupCards builds the first screen,
 * onClick picks what comes next, and animateToCard cross-fades to it. Meanwhile a background light
 * spins and the shown item pulses in scale. The dialog reuses its two card views and two info text
 * views in turn. The hidden one of each pair is filled in advance, so each tap only fades between
 * prepared views. The button stays unclickable from a tap until the fade ends, and dismissDialog
 * stops both looping animations.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mcard.details.MCardDetailsItemView;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRewardBean;

import java.util.ArrayList;

public class CollectionRewardView extends DialogDelegate {

    private View rootView;

    /**
     * Container that the card views are added to; the bean or coupon icon sits outside it, in
     * ivCoupon.
     */
    private ViewGroup imgLayout;
    /**
     * infoOne and infoTwo swap roles on each step: one is visible while the other already holds
     * the text for the next screen.
     */
    private TextView infoOne;
    private TextView infoTwo;
    /**
     * Whichever of infoOne and infoTwo is visible now; the other one is the target of the next
     * fade.
     */
    private TextView currentInfo;
    /**
     * 第一、二张卡片的视图
     */
    private View firstCardView;
    private View secondCardView;
    /**
     * Holders that draw card data into firstCardView and secondCardView; the holder of the view
     * that fades out is refilled with the card two positions ahead.
     */
    private MCardDetailsItemView firstCardHolder;
    private MCardDetailsItemView secondCardHolder;

    /**
     * Icon for the final bean or coupon screen; its image is chosen when that screen is reached.
     */
    private ImageView ivCoupon;
    private Button btnNext;
    /**
     * Scale pulse of currentView; every startScalePulse call builds a new one, and it is cancelled
     * before each fade.
     */
    private AnimatorSet animatorSet;
    /**
     * Endless background rotation, kept only so dismissDialog can cancel it.
     */
    private ObjectAnimator bgLightAnimator;

    private Activity activity;
    /**
     * 当前显示的卡片位置
     */
    private int cardIndex = -1;
    /**
     * Reward data; cardList, mbeans and mcoupons decide the sequence of screens.
     */
    private CollectionRewardBean reward;
    private static final int STATE_NONE = 0;
    private static final int STATE_BEAN = 1;
    private static final int STATE_COUPON = 2;
    /**
     * Stays -1 when there are no cards, beans or coupons. It is STATE_NONE while cards are shown,
     * and STATE_BEAN or STATE_COUPON once the last screen is reached, after which the next button
     * closes the dialog.
     */
    private int rewardState = -1;
    /**
     * View that is visible and pulsing now; the next step fades it out.
     */
    private View currentView;

    /**
     * Only stores the reward; the views are built later, in createView.
     */
    public CollectionRewardView(CollectionRewardBean reward) {
        this.reward = reward;
    }

    @Override
    protected View createView(Activity activity) {
        // Order matters below: activity must be stored before setupCards inflates card views with
        // it, and the info views must exist before setupCards writes their text.
        rootView = ViewUtils.inflate(activity, R.layout.card_collection_reward_layout);
        this.activity = activity;

        imgLayout = rootView.findViewById(R.id.img_layout);
        ivCoupon = rootView.findViewById(R.id.bean_coupon_icon);
        btnNext = rootView.findViewById(R.id.next_btn);
        btnNext.setOnClickListener(this);
        initInfoViews();
        setupCards();
        startBgLightRotation();
        // The dialog can only be closed through the next button.
        setCancelable(false);
        return rootView;
    }

    private void initInfoViews() {
        infoOne = rootView.findViewById(R.id.info_one);
        // infoOne starts visible and infoTwo hidden, matching currentInfo = infoOne at the end of
        // setupCards.
        infoOne.setAlpha(1);
        infoTwo = rootView.findViewById(R.id.info_two);
        infoTwo.setAlpha(0);
    }

    private void setupCards() {
        // With no cards, the first screen is already the bean or coupon screen, and beans win over
        // coupons when both are set. With cards, the first card is shown and the second, if there
        // is one, is added invisible behind it.
        final ArrayList<CardDetailBean> cards = reward.cardList;
        boolean cardAdded = false;
        // A null list and an empty list are treated the same, and cardIndex then stays -1.
        if (null == reward.cardList || reward.cardList.size() == 0) {
            if (reward.mbeans != 0) {
                rewardState = STATE_BEAN;
                ivCoupon.setAlpha(1);
                currentView = ivCoupon;
                ivCoupon.setImageResource(R.drawable.bean_icon);
                infoOne.setText(ViewUtils.getString(R.string.congratulate) + ViewUtils
                        .getString(R.string.m_bean_count, reward.mbeans));
            } else if (reward.mcoupons != 0) {
                ivCoupon.setAlpha(1);
                rewardState = STATE_COUPON;
                currentView = ivCoupon;
                ivCoupon.setImageResource(R.drawable.coupon_icon);
                infoOne.setText(ViewUtils.getString(R.string.congratulate) + ViewUtils
                        .getString(R.string.m_coupon_count, reward.mcoupons));
            }
        } else {
            rewardState = STATE_NONE;
            // cardIndex is the position in cardList of the card on screen.
            cardIndex = 0;
            CardDetailBean firstCard = cards.get(0);
            firstCardView = ViewUtils.inflate(activity, R.layout.m_card_details_item, null);
            firstCardHolder = new MCardDetailsItemView(activity, firstCardView, false);
            firstCardHolder.showItem(firstCard);
            imgLayout.addView(firstCardView);
            currentView = firstCardView;
            infoOne.setText(firstCard.name);
            if (cards.size() > 1) {
                CardDetailBean secondCard = cards.get(1);
                secondCardView = ViewUtils.inflate(activity, R.layout.m_card_details_item, null);
                secondCardHolder = new MCardDetailsItemView(activity, secondCardView, false);
                secondCardHolder.showItem(secondCard);
                imgLayout.addView(secondCardView);
                infoTwo.setText(secondCard.name);
                cardAdded = true;
                // The second card is stacked in imgLayout but stays invisible until the first
                // fade.
                secondCardView.setAlpha(0);
            }
            // The badge views of both card views are hidden for this display.
            hideCardBadges();
        }
        // With a single card, infoTwo gets the bean or coupon line for the screen after it. With
        // zero cards this text is never shown, because the next tap dismisses.
        if (!cardAdded) {
            if (reward.mbeans != 0) {
                infoTwo.setText(ViewUtils.getString(R.string.congratulate) + ViewUtils
                        .getString(R.string.m_bean_count, reward.mbeans));
            } else if (reward.mcoupons != 0) {
                infoTwo.setText(ViewUtils.getString(R.string.congratulate) + ViewUtils
                        .getString(R.string.m_coupon_count, reward.mcoupons));
            }
        }
        currentInfo = infoOne;
        startScalePulse();
    }

    /**
     * 做放大缩小的动画
     */
    private void startScalePulse() {
        // Each pulse gets a new AnimatorSet, so a cancelled one is never restarted.
        animatorSet = new AnimatorSet();

        // Scale goes from 1 to 1.05 and back, forever. setDuration(800) on the set applies to both
        // children, so one grow or one shrink takes 800 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(currentView, "scaleX", 1f, 1.05f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(currentView, "scaleY", 1f, 1.05f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setDuration(800);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    /**
     * Hides the times_000, times_00 and unlimited views in each card view that exists; it runs
     * again after each refill by showItem.
     */
    private void hideCardBadges() {
        if (null != firstCardView) {
            firstCardView.findViewById(R.id.times_000).setVisibility(View.GONE);
            firstCardView.findViewById(R.id.times_00).setVisibility(View.GONE);
            firstCardView.findViewById(R.id.unlimited).setVisibility(View.GONE);
        }
        if (null != secondCardView) {
            secondCardView.findViewById(R.id.times_000).setVisibility(View.GONE);
            secondCardView.findViewById(R.id.times_00).setVisibility(View.GONE);
            secondCardView.findViewById(R.id.unlimited).setVisibility(View.GONE);
        }
    }

    /**
     * One full turn takes 10 s; the linear interpolator keeps the speed constant, with no easing
     * at each restart from 360°.
     */
    private void startBgLightRotation() {
        // 设置背景光环旋转属性动画
        ObjectAnimator rotation = ObjectAnimator.ofFloat(rootView.findViewById(R.id.bg_light), "rotation", 0, 360)
                                                .setDuration(10000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
        bgLightAnimator = rotation;
    }

    @Override
    public void onClick(View view) {
        // Disabled first so that taps during the 1.5 s fade cannot start a second step; it is
        // re-enabled at the end of the fade or right after dismissing.
        btnNext.setClickable(false);
        if (view.getId() == R.id.next_btn) {
            if (rewardState == STATE_BEAN || rewardState == STATE_COUPON) { // 点的是完成按钮
                dismissDialog();
                btnNext.setClickable(true);
                return;
            }
            View nextView;
            MCardDetailsItemView itemHolder = null;
            CardDetailBean nextCard = null;
            String info = null;
            // More cards remain after cardIndex. An even index means the first card view is
            // showing, so the second view fades in and the first holder is refilled afterwards.
            // With three cards A, B and C, the first tap moves cardIndex from 0 to 1, fades to B
            // and refills the first view with C. The second tap moves it from 1 to 2 and fades to
            // C. Index 3 is past the end, so nothing is refilled and info becomes the bean or
            // coupon line.
            if (cardIndex < reward.cardList.size() - 1) {
                // record current view and showing reward infomation
                if (cardIndex % 2 == 0) {
                    // 显示的是奇数添加的卡
                    nextView = secondCardView;
                    itemHolder = firstCardHolder;
                } else {
                    nextView = firstCardView;
                    itemHolder = secondCardHolder;
                }
                cardIndex++;
                // check next card, include next view and holder
                int nextIndex = cardIndex + 1;
                if (nextIndex > reward.cardList.size() - 1) { // 下一张卡越界了
                    nextCard = null;
                } else {
                    nextCard = reward.cardList.get(nextIndex);
                }
                // info is the text for the screen after the one being faded in: it goes into the
                // outgoing text view and is faded in on the following tap.
                if (null != nextCard) {
                    info = nextCard.name;
                } else {
                    if (reward.mbeans != 0) {
                        info = ViewUtils.getString(R.string.congratulate) + ViewUtils
                                .getString(R.string.m_bean_count, reward.mbeans);
                    } else if (reward.mcoupons != 0) {
                        info = ViewUtils.getString(R.string.congratulate) + ViewUtils
                                .getString(R.string.m_coupon_count, reward.mcoupons);
                    }
                }
            } else {
                // cardIndex has reached the last card, so the next screen is the bean screen, or
                // the coupon screen when there are no beans.
                if (reward.mbeans != 0) {
                    rewardState = STATE_BEAN;
                    nextView = ivCoupon;
                    ivCoupon.setImageResource(R.drawable.bean_icon);
                    info = ViewUtils.getString(R.string.congratulate) + ViewUtils.getString(R.string.m_bean_count, reward.mbeans);
                } else if (reward.mcoupons != 0) {
                    rewardState = STATE_COUPON;
                    nextView = ivCoupon;
                    info = ViewUtils.getString(R.string.congratulate) + ViewUtils
                            .getString(R.string.m_coupon_count, reward.mcoupons);
                    ivCoupon.setImageResource(R.drawable.coupon_icon);
                } else {
                    // With neither beans nor coupons, the tap on the last card ends the dialog.
                    dismissDialog();
                    return;
                }
            }
            // holder and nextCard are null when there is nothing to refill, for example when
            // moving to ivCoupon.
            animateToCard(nextView, itemHolder, nextCard, info);
        } else {
            btnNext.setClickable(true);
        }
    }

    /**
     * 卡片切换动画
     *
     * @param holder 可以为null
     */
    private void animateToCard(final View nextView, final MCardDetailsItemView holder,
                               final CardDetailBean nextCard, final String info) {
        // nextInfo is the hidden text view, already filled on the previous step.
        final TextView nextInfo = (currentInfo == infoOne) ? infoTwo : infoOne;
        // Cancelling the pulse leaves currentView at its mid-pulse scale, which is captured below
        // as the starting scale of the fade.
        animatorSet.cancel();
        nextView.setScaleX(0.8f);
        nextView.setScaleY(0.8f);
        // One value from 0 to 1 drives every property over 1.5 s. At 0.5, with a start scale of
        // 1.05, the outgoing view has scale 1.05 − 0.25 × 0.5 = 0.925 and alpha 0.5. The incoming
        // view then has scale 0.9 and alpha 0.5.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1500);
        final float startScaleX = currentView.getScaleX();
        final float startScaleY = currentView.getScaleY();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float current = (float) valueAnimator.getAnimatedValue();
                currentView.setAlpha(1 - current);
                currentView.setScaleX(startScaleX - ((startScaleX - 0.8f) * current));
                currentView.setScaleY(startScaleY - ((startScaleY - 0.8f) * current));
                nextView.setAlpha(current);
                nextView.setScaleX(0.8f + 0.2f * current);
                nextView.setScaleY(0.8f + 0.2f * current);
                currentInfo.setAlpha(1 - current);
                nextInfo.setAlpha(current);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, the new view becomes current and the hidden card view is
                // refilled for the step after. The pulse then restarts on the new view.
                currentView = nextView;
                if (null != holder && null != nextCard) {
                    holder.showItem(nextCard);
                    hideCardBadges();
                }
                // currentInfo still points at the outgoing text view, now invisible, so it takes
                // the next text before the roles swap.
                currentInfo.setText(info);
                currentInfo = nextInfo;
                btnNext.setClickable(true);
                startScalePulse();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void dismissDialog() {
        // Both animators repeat forever, so they are cancelled before the dialog goes away.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        if (null != bgLightAnimator) {
            bgLightAnimator.cancel();
        }
        super.dismissDialog();
    }
}
