/*
 * Shows a gift-exchange reward dialog in two stages. Creating the view wires the views and
 * animators and starts the idle stage: the gift image wobbles endlessly, the luck image rotates,
 * and eight sparkle images fly outward while fading and shrinking, and the dialog cannot be
 * cancelled. Tapping the gift or the award text opens the gift: the wobble stops, the image
 * switches on whether the award has mcoupons, and the award text and share button appear. The
 * awaitingOpen flag gates these steps, and closeDialog always ends the wobble and shows the
 * level-up dialog when the award reports a level-up.
 */
package com.ralrodex.cm.ui.mcard;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.level.LevelUpDialog;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;

import java.util.ArrayList;
import java.util.List;

public class ExchangeGiftDialog extends DialogDelegate implements View.OnClickListener {
    private View rootView;
    private ImageView giftImage;
    private View luckView;
    private TextView awardText;
    //分享按钮
    private View shareView;
    /**
     * Endless gift wobble; started by startIdleAnimation and ended by openGift or closeDialog.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * One-shot 500 ms progress from 0 to 1 that drives every sparkle's position, alpha and scale.
     */
    private ValueAnimator scatterAnimator;

    private View lt1Image;
    private View lt2Image;
    private View rt1Image;
    private View rt2Image;
    private View lb1Image;
    private View lb2Image;
    private View rb1Image;
    private View rb2Image;

    private List<View> sparkleViews;
    /**
     * Sparkles whose inflated scale is exactly 0.5; they shrink from 0.5 rather than from 1.
     */
    private List<View> halfScaleSparkles;

    /**
     * True while the gift is still closed: background taps are then ignored, and taps on the gift
     * or award text open it instead of closing the dialog.
     */
    private boolean awaitingOpen = true;

    private AwardBean award;

    /**
     * Half the screen size plus a fixed dp amount; for example, a 1080 px wide screen with 300 dp
     * = 900 px gives bigOffsetX 1440.
     */
    private int bigOffsetX;
    private int smallOffsetX;
    private int bigOffsetY;
    private int smallOffsetY;

    private Activity activity;

    public ExchangeGiftDialog(AwardBean award, Activity activity) {
        super();
        this.award = award;
        this.activity = activity;
    }

    @Override
    protected View createView(Activity activity) {
        rootView = ViewUtils.inflate(activity, R.layout.exchange_gift_layout);
        bindViews(rootView);
        // Must follow bindViews, because that is where both animators are created.
        startIdleAnimation();
        return rootView;
    }

    private void bindViews(View rootView) {
        this.rootView = rootView;
        giftImage = rootView.findViewById(R.id.gift_img);
        awardText = rootView.findViewById(R.id.exchange_award_tv);
        shareView = rootView.findViewById(R.id.exchange_share_tv);
        luckView = rootView.findViewById(R.id.luck_img);

        sparkleViews = new ArrayList<>();
        sparkleViews.clear();

        lt1Image = rootView.findViewById(R.id.lt_1_img);
        lt2Image = rootView.findViewById(R.id.lt_2_img);
        rt1Image = rootView.findViewById(R.id.rt_1_img);
        rt2Image = rootView.findViewById(R.id.rt_2_img);
        lb1Image = rootView.findViewById(R.id.lb_1_img);
        lb2Image = rootView.findViewById(R.id.lb_2_img);
        rb1Image = rootView.findViewById(R.id.rb_1_img);
        rb2Image = rootView.findViewById(R.id.rb_2_img);

        sparkleViews.add(lt1Image);
        sparkleViews.add(lt2Image);
        sparkleViews.add(rt1Image);
        sparkleViews.add(rt2Image);
        sparkleViews.add(lb1Image);
        sparkleViews.add(lb2Image);
        sparkleViews.add(rb1Image);
        sparkleViews.add(rb2Image);

        halfScaleSparkles = new ArrayList<>();
        for (View view : sparkleViews) {
            // Read before scatterAnimator runs, since the animator later overwrites every
            // sparkle's scale.
            if (ViewCompat.getScaleX(view) == 0.5f) {
                halfScaleSparkles.add(view);
            }
        }

        bigOffsetX = (int) (ViewUtils.getScreenSize()[0] * 0.5f + ViewUtils.dpToPx(300f));
        smallOffsetX = (int) (ViewUtils.getScreenSize()[0] * 0.5f + ViewUtils.dpToPx(100f));
        bigOffsetY = (int) (ViewUtils.getScreenSize()[1] * 0.5f + ViewUtils.dpToPx(300f));
        smallOffsetY = (int) (ViewUtils.getScreenSize()[1] * 0.5f + ViewUtils.dpToPx(135f));

        scatterAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        scatterAnimator.setInterpolator(new LinearInterpolator());
        scatterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rises linearly from 0 to 1 over 500 ms.
                float value = (float) animation.getAnimatedValue();

                // Each pair moves toward the opposite corner: lt goes right and down, rt left and
                // down, lb right and up, and rb left and up, with the 1 images using the big
                // offsets and the 2 images the small ones.
                ViewCompat.setTranslationX(lt1Image, bigOffsetX * value);
                ViewCompat.setTranslationY(lt1Image, bigOffsetY * value);
                ViewCompat.setTranslationX(lt2Image, smallOffsetX * value);
                ViewCompat.setTranslationY(lt2Image, smallOffsetY * value);

                ViewCompat.setTranslationX(rt1Image, -bigOffsetX * value);
                ViewCompat.setTranslationY(rt1Image, bigOffsetY * value);
                ViewCompat.setTranslationX(rt2Image, -smallOffsetX * value);
                ViewCompat.setTranslationY(rt2Image, smallOffsetY * value);

                ViewCompat.setTranslationX(lb1Image, bigOffsetX * value);
                ViewCompat.setTranslationY(lb1Image, -bigOffsetY * value);
                ViewCompat.setTranslationX(lb2Image, smallOffsetX * value);
                ViewCompat.setTranslationY(lb2Image, -smallOffsetY * value);

                ViewCompat.setTranslationX(rb1Image, -bigOffsetX * value);
                ViewCompat.setTranslationY(rb1Image, -bigOffsetY * value);
                ViewCompat.setTranslationX(rb2Image, -smallOffsetX * value);
                ViewCompat.setTranslationY(rb2Image, -smallOffsetY * value);

                for (View view : sparkleViews) {
                    // For example, at value 0.5 every sparkle has alpha 0.5, a half-scale sparkle
                    // has scale 0.25 and the others 0.5.
                    ViewCompat.setAlpha(view, 1 - value);
                    if (halfScaleSparkles.contains(view)) {
                        ViewCompat.setScaleX(view, 0.5f * (1 - value));
                        ViewCompat.setScaleY(view, 0.5f * (1 - value));
                    } else {
                        ViewCompat.setScaleX(view, 1 - value);
                        ViewCompat.setScaleY(view, 1 - value);
                    }

                }

            }
        });

        //设置监听
        rootView.setOnClickListener(this);
        awardText.setOnClickListener(this);
        giftImage.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // Swings 30 degrees each way and back to 0 in each 800 ms cycle, at a constant speed.
        rotateAnimator = ObjectAnimator.ofFloat(giftImage, "rotation", 0, -15, -30, -15, 0, 15,
                30, 15, 0);
        rotateAnimator.setDuration(800).setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // The luck image turns a full circle about its own center every 10 s, and it keeps turning
        // after the gift is opened because nothing here stops it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimation.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        luckView.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    /**
     * Requires createView to have run, since it uses the bound views and animators; calling it
     * again closes the gift, makes the dialog uncancellable and replays the scatter from the
     * start.
     */
    public void startIdleAnimation() {
        awaitingOpen = true;
        setCancelable(false);
        giftImage.setImageResource(R.drawable.icon_my_m_card_gift_exchange_jitter);
        rotateAnimator.start();
        scatterAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Share always closes; a background tap closes only after the gift is opened; taps on the
        // gift or award text open it or, once opened, close it.
        switch (v.getId()) {
            case R.id.exchange_share_tv:
                closeDialog();
                break;
            case R.id.exchange_gift_layout:
                if (awaitingOpen) {
                    return;
                }
                closeDialog();
                break;
            case R.id.gift_img:
            case R.id.exchange_award_tv:
                openGift();
                break;
        }
    }

    private void openGift() {
        if (awaitingOpen) {
            //结束旋转动画
            rotateAnimator.end();
            // A positive mcoupons value shows the coupon picture; zero or negative shows the
            // opened gift picture.
            if (award.mcoupons > 0) {
                giftImage.setImageResource(R.drawable.pic_my_sign_reward_m_coupon);
            } else {
                giftImage.setImageResource(R.drawable.icon_my_m_card_gift_exchange_open);
            }
            showAwardText();
            ViewUtils.setVisible(shareView, true);
            awaitingOpen = false;
            setCancelable(true);
        } else {
            closeDialog();
        }
    }

    /**
     * 显示奖励的文字描述
     */
    private void showAwardText() {
        // Colours characters 0–4 white and character 6 to the end gold, leaving character 5
        // uncoloured; the formatted text must be at least six characters long, or setSpan throws.
        String exchangeText = ViewUtils.getString(R.string.sign_in_succeed_award, award.getExchange());
        SpannableString spannableString = new SpannableString(exchangeText);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, SpannableString
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color
                .standard_text_color_gold)), 6, spannableString.length(), SpannableString
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        awardText.setText(spannableString);
    }

    private void closeDialog() {
        rotateAnimator.end();
        dismissDialog();
        // The level-up dialog is shown after this one is dismissed, using the award's level and
        // award values.
        if (award.levelUp) {
            LevelUpDialog.getInstance().showLevelUpDialog(activity, award.level, award.award);
        }
    }
}
