/*
 * Shows beans, coupons or a new-book offer in one layout that is reshaped by mode. The first
 * constructor sets known mode, whose text is built from the bean, coupon and month card counts;
 * the second takes a coupon count and an optional SalesBookBean. createView inflates the layout,
 * initViews starts the luck spin and chooses between the button row and tap-anywhere dismissal,
 * and bindData fills the text, picks the background level and toggles the book views. Without a
 * book both modes share one branch. With a book, the cover, name, discount and read button appear,
 * and the read button opens the book's details.
 */
package com.ralrodex.cm.ui.base.dialog.reward;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.stub.PageStub;
import com.ralrodex.cm.ui.task.TaskActivity;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;

/**
 * 奖励抵用券及新书信息提示弹框
 */
public class RewardCouponDialog extends DialogDelegate {

    private TextView awardText;

    private ImageView couponImage;

    private ImageView luckImage;

    private RelativeLayout bookContainer;

    private ImageView bookCover;

    private ImageView couponBg;

    private TextView bookNameText;

    private TextView salesNumText;

    private Button getCouponButton;

    private Button readButton;

    private View spacingView;

    private View buttonContainer;
    /**
     * Captured in createView; used for the TaskActivity check and as the context for opening book
     * details.
     */
    private Activity hostActivity;

    /**
     * 浮点数格式化
     */
    public static final String FORMAT_ONE_DECIMAL = "%1$01.1f";

    private SalesBookBean salesBook;

    // 豆币数量
    private int douCount;
    // 抵用券数量
    private int couponCount;
    // 月卡使用天数
    private int monthCardCount;

    /**
     * Set true only by the first constructor; it selects buildAwardText and the known label, and
     * keeps the button row when there is no book.
     */
    private boolean isKnownMode = false;

    private View rootView;

    public RewardCouponDialog(int couponCount, int douCount, int monthCardCount) {
        this.isKnownMode = true;
        this.couponCount = couponCount;
        this.douCount = douCount;
        this.monthCardCount = monthCardCount;
    }

    public RewardCouponDialog(int couponCount, SalesBookBean salesBook) {
        this.isKnownMode = false;
        this.couponCount = couponCount;
        // douCount and monthCardCount stay 0 here, so in this mode the background level depends on
        // couponCount alone.
        this.salesBook = salesBook;
    }

    @Override
    protected View createView(Activity activity) {
        hostActivity = activity;
        rootView = ViewUtils.inflate(activity, R.layout.reward_coupon_layout, null);
        initViews(rootView);
        bindData();
        return rootView;
    }

    private void initViews(View view) {
        luckImage = (ImageView) findView(view, R.id.luck_img);
        // The spin starts as soon as the view is built and runs until a button click clears it.
        startRotation();
        couponBg = (ImageView) findView(view, R.id.img_coupon_bg);
        bookContainer = (RelativeLayout) findView(view, R.id.book_container);
        bookNameText = (TextView) findView(view, R.id.tv_sales_book_name);
        bookCover = (ImageView) findView(view, R.id.img_sales_book_cover);
        salesNumText = (TextView) findView(view, R.id.tv_sales_num);
        couponImage = (ImageView) findView(view, R.id.img_coupon);
        awardText = (TextView) findView(view, R.id.award_tv);
        getCouponButton = (Button) bindClickListener(view, R.id.bt_get_coupon);
        readButton = (Button) bindClickListener(view, R.id.bt_to_reading);
        spacingView = findView(view, R.id.spacing_view);
        buttonContainer = findView(view, R.id.ll_btn_container);

        // Only the coupon-only case (not known mode, no book) hides the buttons and closes on a
        // tap anywhere, posting PageStub for a live TaskActivity host; the other cases close
        // through the buttons.
        if (this.salesBook == null && !this.isKnownMode) {
            this.buttonContainer.setVisibility(View.GONE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                    if (!hostActivity.isFinishing() && hostActivity instanceof TaskActivity) {
                        EventBusUtils.post(new PageStub());
                    }
                }
            });
        } else {
            this.buttonContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindData() {
        if (salesBook == null) {
            if (isKnownMode) {
                this.awardText.setText(buildAwardText());
            } else {
                this.awardText.setTranslationY(ViewUtils.dpToPx(20.0f));
                String replace = ViewUtils.getString(R.string.sign_in_succeed_award_coupons, couponCount);
                SpannableString spannableString = new SpannableString(replace);
                // Styling pivots on the character 得: everything up to and including it is white at
                // 14sp and the rest is gold at 16sp. If it is missing, indexOf gives -1, start + 1
                // is 0, and the whole text is gold at 16sp.
                int start = replace.indexOf("得");
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), start + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), start + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.awardText.setText(spannableString);
            }

            // Both counts positive or neither positive give level 4, beans only give 3 and coupons
            // only give 2; for example douCount 0 and couponCount 3 give level 2. The book branch
            // uses level 1.
            if (douCount > 0 && couponCount > 0) {
                couponBg.setImageLevel(4);
            } else if (douCount > 0) {
                couponBg.setImageLevel(3);
            } else if (couponCount > 0) {
                couponBg.setImageLevel(2);
            } else {
                couponBg.setImageLevel(4);
            }

            // The book area and coupon image keep their space (INVISIBLE), while the read button
            // and spacer collapse (GONE), leaving one button.
            bookContainer.setVisibility(View.INVISIBLE);
            couponImage.setVisibility(View.INVISIBLE);
            readButton.setVisibility(View.GONE);
            spacingView.setVisibility(View.GONE);

            getCouponButton.setBackground(ViewUtils.getDrawable(R.drawable.award_coupon_read_bg));
            getCouponButton.setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
            // Known mode shows the known label and coupon-only mode shows the receive label;
            // either way the click only dismisses.
            getCouponButton.setText(isKnownMode ? R.string.known : R.string.receive_coupon);
        } else {
            couponBg.setImageLevel(1);
            this.awardText.setText(ViewUtils.getString(R.string.award_m_coupon_num, couponCount));
            bookContainer.setVisibility(View.VISIBLE);
            couponImage.setVisibility(View.VISIBLE);
            readButton.setVisibility(View.VISIBLE);
            spacingView.setVisibility(View.VISIBLE);

            getCouponButton.setBackground(ViewUtils.getDrawable(R.drawable.award_coupon_get_bg));
            getCouponButton.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));

            bookNameText.setText(ViewUtils.getString(R.string.symbol_quite,
                    StringUtils.isEmpty(salesBook.bookName) ? "" : salesBook.bookName));
            ImgLoader.display(salesBook.bookCover, bookCover, R.drawable.default_img_cover_1);

            // price and custom must parse as integers, or parseInt throws NumberFormatException. A
            // price of zero or less returns before the discount text is set, leaving salesNumText
            // as the layout defines it.
            if (Integer.parseInt(salesBook.price) <= 0) {
                return;
            }
            // The cast comes before the division to avoid integer division. For example, custom
            // "7" and price "10" give 0.7, times 10 is 7.0, which FORMAT_ONE_DECIMAL renders as
            // "7.0".
            float spend = (float) Integer.parseInt(salesBook.custom) / Integer.parseInt(salesBook.price);
            float resume = spend * 10;
            salesNumText.setText(ViewUtils.getString(R.string.sales_resume, String.format(FORMAT_ONE_DECIMAL, resume)));
        }
    }

    @NonNull
    private String buildAwardText() {
        // The combined string, the only one that uses monthCardCount, applies only when both
        // counts are positive; with neither positive the text is empty.
        if (douCount > 0 && couponCount > 0) {
            return ViewUtils.getString(R.string.month_award_m,
                    douCount, couponCount, monthCardCount);
        } else if (douCount > 0) {
            return ViewUtils.getString(R.string.month_award_m_dou, douCount);
        } else if (couponCount > 0) {
            return ViewUtils.getString(R.string.month_award_m_coupon, couponCount);
        }
        return "";
    }

    private void startRotation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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

        switch (v.getId()) {
            case R.id.bt_get_coupon:
                if (luckImage != null) {
                    luckImage.clearAnimation();
                }
                dismissDialog();
                break;
            case R.id.bt_to_reading:
                if (luckImage != null) {
                    luckImage.clearAnimation();
                }
                // The read button is visible only in the book branch. Details open only for a
                // non-empty bookId, passing the current viewName statistics parameter, and the
                // dialog is dismissed either way.
                if (!StringUtils.isEmpty(salesBook.bookId)) {
                    ActivityNavigator.openBookDetails(hostActivity, salesBook.bookId, salesBook.bookName,
                            CustomEventManager.getInstance()
                                    .getParam("viewName"));
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
