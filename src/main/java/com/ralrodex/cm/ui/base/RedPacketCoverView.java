/*
 * Dialog content that plays a red-packet opening sequence for a RedPacketBean. On creation it
 * builds the views, makes the dialog non-cancelable and, if the award text can be styled, drops
 * the cover in with a move, scale and fade animation, then pulses it until tapped. Tapping the
 * cover hides it, plays a one-shot light-frame animation, spins a luck image and scales in the
 * award icon. When that finishes, canOpen becomes true and a tap on the root closes the dialog. A
 * null packet or unusable award text just makes the dialog cancelable; a packet carrying a card
 * dismisses and posts a card-exchange event instead of revealing.
 */
package com.ralrodex.cm.ui.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.event.base.CardExchangeEvent;
import com.ralrodex.cm.ui.base.redpacket.RedPacketView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.utils.AnimatorUtil;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.RedPacketBean;

public class RedPacketCoverView extends DialogDelegate {
    /**
     * Cover height-to-width ratio. On a 1080px screen with 60dp margins at density 3, the cover is
     * 1080 - 360 = 720px wide and (int)(720 × 1.58) = 1137px tall.
     */
    private static final float COVER_RATIO = 1.58f;
    private static final int MARGIN_DP = 60;
    /**
     * Each light frame lasts 100ms, so the 15 frames run for 1500ms.
     */
    private static final int FRAME_DURATION_MS = 100;
    private static final String COVER_IMAGE_NAME = "red_packet_cover.jpg";

    private View rootView;
    private RedPacketBean packet;

    private ImageView coverImage;
    private RedPacketView redPacketView;
    private ImageView awardImage;
    private TextView awardText;
    private ImageView lightAnimImage;
    private ImageView luckImage;
    private Activity activity;

    /**
     * Frames of the light burst, played in this order by startLightAnimation.
     */
    private final int[] lightFrames = new int[] {
            R.drawable.pic_light_01,
            R.drawable.pic_light_02,
            R.drawable.pic_light_03,
            R.drawable.pic_light_04,
            R.drawable.pic_light_05,
            R.drawable.pic_light_06,
            R.drawable.pic_light_07,
            R.drawable.pic_light_08,
            R.drawable.pic_light_09,
            R.drawable.pic_light_10,
            R.drawable.pic_light_11,
            R.drawable.pic_light_12,
            R.drawable.pic_light_13,
            R.drawable.pic_light_14,
            R.drawable.pic_light_15,
    };


    private int screenWidth = 0;
    private int screenHeight = 0;
    private int coverWidth = 0;
    private int coverHeight = 0;
    /**
     * Set only when the award reveal finishes; until then root taps do nothing.
     */
    private boolean canOpen = false;

    public RedPacketCoverView(RedPacketBean bean) {
        this.packet = bean;
    }

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        rootView = ViewUtils.inflate(activity, R.layout.red_packet_layout, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Root taps close the dialog only after the reveal, and re-enable cancelling
                // before dismissing.
                if (!canOpen) {
                    return;
                }

                setCancelable(true);
                dismissDialog();
            }
        });
        initViews();
        // Cancelling must be disabled before showAward, because showAward turns it back on in
        // every case where the cover sequence does not run.
        setCancelable(false);
        showAward();
        return rootView;
    }

    private void initViews() {
        initCoverView();
        initRedPacketView();

        lightAnimImage = findView(R.id.img_light_anim);
        awardImage = findView(R.id.img_award);
        awardText = findView(R.id.tv_award_resume);
        luckImage = findView(R.id.luck_img);
    }

    private void initCoverView() {
        coverImage = (ImageView) bindClickListener(rootView, R.id.img_red_packet_cover);
        // A click listener is bound, but the cover stays unclickable until the drop-in animation
        // ends, so it cannot be opened mid-flight.
        coverImage.setClickable(false);

        int[] screenSize = ViewUtils.getScreenSize();
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        coverWidth = screenWidth - 2 * ViewUtils.dp2px(MARGIN_DP);
        coverHeight = (int)(coverWidth * COVER_RATIO);
        ViewUtils.setViewSize(coverImage, coverWidth, coverHeight);

        // Centres the cover on screen; the same point is the end position of the drop-in
        // animation.
        int x = (screenWidth - coverWidth) / 2;
        int y = (screenHeight - coverHeight) / 2;
        coverImage.setX(x);
        coverImage.setY(y);
    }

    private void initRedPacketView() {
        redPacketView = findView(R.id.red_packets_view);
        if (packet == null) {
            return;
        }

        // An empty local path is normalised to null before it reaches the red packet view.
        String imgPath = StringUtils.isEmpty(packet.getImgLocalPath()) ? null : packet.getImgLocalPath();
        redPacketView.setImagePath(imgPath);
    }

    private void showAward() {
       // With no packet there is nothing to show, so the user is simply allowed to close the
       // dialog.
       if (packet == null) {
           setCancelable(true);
           return;
       }
        // Passes no URI, only the icon resource chosen for the award type.
        ImgLoader.display(null, awardImage, getAwardIcon(packet.getAwardType()));

        String textStr = getAwardText(packet.getAwardType());
        if (StringUtils.isEmpty(textStr)) {
            setCancelable(true);
            return;
        }
        SpannableString s = new SpannableString(textStr);
        // The text is split after the first '励': everything up to and including it is white at
        // 16dp, and the rest is gold at 17dp.
        int _strIndex = textStr.indexOf("励");

        // The character must be present and not first; otherwise no cover animation runs and the
        // dialog just becomes cancelable. For a 10-character text with the character at index 3,
        // the spans cover 0–4 and 4–10.
        if (_strIndex > 0 && _strIndex < textStr.length()) {
            ForegroundColorSpan white_clr = new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_white));
            ForegroundColorSpan gold_clr = new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold));
            s.setSpan(white_clr, 0, _strIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //前景色
            s.setSpan(gold_clr, _strIndex + 1, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //前景色

            AbsoluteSizeSpan white_size = new AbsoluteSizeSpan(16, true);
            AbsoluteSizeSpan gold_size = new AbsoluteSizeSpan(17, true);
            s.setSpan(white_size, 0, _strIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(gold_size, _strIndex + 1, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            awardText.setText(s);

            // The cover image and its animation start only when the award text could be styled.
            ImgLoader.display(packet.getImg(), coverImage, R.drawable.red_packet_def);
            playCoverAnimation();
        } else {
            setCancelable(true);
        }
    }

    @NonNull
    private String getAwardText(int awardType) {
        String textStr ;
        if (awardType == 0) {
            textStr = ViewUtils.formatString(R.string.exchange_code_award_des1, new Object[]{packet.mbeans});
        } else if (1 == awardType) {
            textStr = ViewUtils.formatString(R.string.exchange_code_coupon_des, new Object[]{packet.mcoupons});
        } else if (2 == awardType) {
            textStr = ViewUtils.formatString(R.string.exchange_code_hammers_des, new Object[]{packet.hammers});
        } else if (3 == awardType) {
            textStr = ViewUtils.getString(R.string.exchange_code_monthcard_des);
        } else if (5 == awardType) {
            textStr = ViewUtils.getString(R.string.exchange_code_m_card_des);
        } else {
            textStr = "";
        }
        return textStr;
    }



    private void playCoverAnimation() {
        // The cover falls from just above the top edge to its centred position while scaling and
        // fading from 0.2 to 1 over 2000ms.
        int startY = -coverHeight;
        int endY = (screenHeight - coverHeight) / 2;
        ObjectAnimator translateAnim = AnimatorUtil.translateYAnimator(coverImage, startY, endY, 2000);
        AnimatorSet scaleAnim = AnimatorUtil.playScaleAnimation(coverImage, 0.2f, 1f, 2000);
        ObjectAnimator alphaAnim = AnimatorUtil.fadeAnimator(coverImage, 0.2f, 1f, 2000);

        AnimatorSet moveAnim = new AnimatorSet();
        moveAnim.playTogether(translateAnim, alphaAnim,  scaleAnim);
        // The falling red packets start, and the cover becomes tappable, only after the drop
        // finishes.
        moveAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                redPacketView.setRunning(true);
                coverImage.setClickable(true);
            }
        });

        // An endless pulse between full and 90% scale, 600ms each way, reversing direction each
        // cycle.
        AnimatorSet loopAnimatorSet = AnimatorUtil.playScaleAnimation(coverImage, 1f, 0.9f, 600, 0, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        // The pulse follows the drop, and the whole set waits 2000ms before starting.
        set.play(loopAnimatorSet).after(moveAnim);
        set.setStartDelay(2000);
        // The infinite pulse is cancelled when the cover leaves the window, so it does not keep
        // animating a detached view.
        coverImage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                set.cancel();
            }
        });
        set.start();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Only the cover's id starts the opening sequence. The cover is hidden at once, then the
        // light burst, luck spin and award reveal begin together.
        if (v.getId() == R.id.img_red_packet_cover) {
            coverImage.setVisibility(View.GONE);
            startLightAnimation();
            startLuckRotation();
        }
    }

    private void startLightAnimation() {
        lightAnimImage.setVisibility(View.VISIBLE);

        final AnimationDrawable anim = new AnimationDrawable();
        for (int frame: lightFrames) {
            anim.addFrame(ViewUtils.getDrawable(frame), FRAME_DURATION_MS);
        }
        // Plays once. The handler below hides the light and the red packets after all frames, 15 ×
        // 100 = 1500ms.
        anim.setOneShot(true);
        lightAnimImage.setVisibility(View.VISIBLE);
        lightAnimImage.setBackground(anim);
        anim.start();

        // new Handler() binds to the calling thread's looper, here the thread handling the click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                redPacketView.stop();
                redPacketView.setVisibility(View.GONE);
                lightAnimImage.setVisibility(View.GONE);
            }
        }, anim.getNumberOfFrames() * FRAME_DURATION_MS);

        // Called immediately, so the award scales in while the light frames are still playing.
        revealAward();
    }

    private void startLuckRotation() {
        luckImage.setVisibility(View.VISIBLE);
        // Rotates about the image's centre, one turn every 10 seconds, forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        luckImage.startAnimation(rotateAnimation);
    }

    private void revealAward() {
        // A packet carrying a card skips the award reveal: the dialog closes and a card-exchange
        // event is posted on the event bus.
        if (packet.card != null) {
            dismissDialog();
            EventBusUtils.post(new CardExchangeEvent(packet.card, "红包"));
            return;
        }
        awardImage.setVisibility(View.VISIBLE);
        AnimatorSet scaleAnim = AnimatorUtil.playScaleAnimation(awardImage, 0f, 1f, 1500);
        ObjectAnimator fadeInAnim = AnimatorUtil.fadeAnimator(awardImage, 0, 1f, 1500);
        AnimatorSet showAnim = new AnimatorSet();
        showAnim.playTogether(scaleAnim, fadeInAnim);
        showAnim.setInterpolator(new LinearInterpolator());
        // canOpen flips only here, so the root tap can close the dialog only after the 1500ms
        // reveal completes.
        showAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                awardText.setVisibility(View.VISIBLE);
                canOpen = true;
            }
        });
        showAnim.start();
    }

    /**
     * Unchecked cast whose target type is decided by the caller, so a mismatched id and type fails
     * at runtime with a ClassCastException.
     */
    private <V extends View> V findView(int viewId) {
        return (V) findView(rootView, viewId);
    }


    /**
     * Type 5 has text in getAwardText but falls through to the default icon here, as does any
     * unknown type.
     */
    private int getAwardIcon(int awardType) {
        if (awardType == 0) {
            return R.drawable.pic_my_home_password_red_envelopes_m_bean;
        } else  if (1 == awardType) {
            return R.drawable.pic_my_home_password_red_envelopes_m_quan;
        } else if (2 == awardType) {
            return R.drawable.pic_my_home_password_red_envelopes_hammer;
        } else if (3 == awardType) {
            return R.drawable.pic_my_home_password_red_envelopes_small_card;
        } else  {
            return R.drawable.pic_my_home_password_red_envelopes_default;
        }
    }
}
