/*
 * Shows an overlay that reveals a won award, with an image that spins behind it. The constructor
 * looks up the overlay inside the given activity, so that activity's layout must already be set.
 * showAward shows the overlay, starts the spin if none is attached, and builds the award text.
 * Tapping the overlay or calling hideIfShowing hides it and clears the animation, so the next
 * showAward attaches a fresh one.
 */
package com.ralrodex.cm.ui.invite;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;

/**
 * 抽奖动画
 */
public class InviteExchangeView extends ClickBinder {

    private BaseActivity activity;
    private View exchangeLayout;
    private View luckImg;

    public InviteExchangeView(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    private TextView awardText;

    private void initViews() {
        exchangeLayout = activity.findViewById(R.id.invite_code_exchange_layout);

        luckImg = findView(exchangeLayout, R.id.luck_img);
        awardText = findView(exchangeLayout, R.id.exchange_award_tv);

        exchangeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.invite_code_exchange_layout) {
            hideExchange();
        } 
    }


    public void showAward(AwardBean awardBean) {
        ViewUtils.setVisible(exchangeLayout, true);

        // An animation is attached only when none is present, so repeated showAward calls do not
        // restart it. It turns once every 10 seconds about the image centre at constant speed,
        // forever, until hideExchange clears it.
        if (luckImg.getAnimation() == null) {
            // 设置旋转动画
            RotateAnimation luckAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            luckAnimation.setDuration(10 * 1000L);
            luckAnimation.setRepeatCount(Animation.INFINITE);
            luckAnimation.setRepeatMode(Animation.RESTART);
            luckAnimation.setInterpolator(new LinearInterpolator());
            luckImg.setAnimation(luckAnimation);
        }
        // Whether the text appears depends on mbeans alone. When mbeans is 0 the text is hidden,
        // even if mcoupons is positive.
        boolean isNoAward = awardBean.mbeans == 0;

        ViewUtils.setVisible(awardText, !isNoAward);

        if (!isNoAward) {//有奖励
            String s = "";
            // Coupons are checked first, so when both amounts are positive the coupon text is
            // used.
            if (awardBean.mcoupons > 0) {//M币
                s = ViewUtils.formatString(R.string.invite_code_award_coupon, awardBean.mcoupons);
            } else if (awardBean.mbeans > 0) {//M豆
                s = ViewUtils.formatString(R.string.invite_code_award, awardBean.mbeans);
            }

            SpannableString spannableString = new SpannableString(s);
            // The text is split at 得 and 优. Up to and including 得 it is white and normal, between
            // the two it is gold and bold, and from 优 on it is white and normal. For example, with
            // 得 at index 2 and 优 at index 6 in 12 characters, the spans cover 0-3, 3-6 and 6-12.
            int first = s.indexOf("得");
            int last = s.indexOf("优");
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, first + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), first + 1, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), last, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, first + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), first + 1, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), last, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            awardText.setText(spannableString);
        }
    }

    /**
     * Returns whether the overlay was visible, so a caller can tell whether this call hid
     * anything.
     */
    public boolean hideIfShowing() {
        boolean showing = exchangeLayout.getVisibility() == View.VISIBLE;
        if (showing) {
            hideExchange();
        }
        return showing;
    }

    /**
     * Clearing the animation stops the spin while hidden and lets showAward attach a new one.
     */
    private void hideExchange() {
        ViewUtils.setVisible(exchangeLayout, false);
        luckImg.clearAnimation();
    }
}
