/*
 * Shows the sign-in success popup from a SignInBean and an optional SalesBookBean passed as intent
 * extras. onCreate reads the extras, builds the views, starts a rotating background image and then
 * fills everything in bindAward. bindAward counts signed days and extra-award days, picks the
 * award of the latest signed day and styles its text in two colours and sizes. It then computes
 * the next extra-award day for the progress line and shows either the award image or the linked
 * book with its discount. Both buttons and Back close through one path that stops the rotation and
 * applies a fade transition.
 */
package com.ralrodex.cm.ui.signin;

import android.graphics.Color;
import android.os.Bundle;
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
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到成功页面
 */
public class SignInSucceedActivity extends BaseActivity {
    public static final String EMPTY_STRING = "";
    /**
     * Span bounds for the plain award text: characters 0 to 4 are white at 14sp, 6 to the end are
     * gold at 16sp, and character 5 keeps the default style.
     */
    public static final int AWARD_PREFIX_LENGTH = 5;
    public static final int AWARD_VALUE_START = 6;

    private SignInBean signInData;
    private SalesBookBean salesBook;

    //无关联书籍时展示的奖励图片
    private ImageView awardImg;
    private TextView awardTv;
    private TextView signInDayTv;
    private Button readingBtn;
    private View spacingView;
    private ImageView douBgImg;
    private RelativeLayout bookContainer;
    private TextView salesBookNameTv;
    private ImageView salesBookCoverImg;
    private TextView salesNumTv;
    private ImageView luckImg;
    private Button receiveBtn;

    /**
     * Counted in bindAward from awards marked signed; also used as the 1-based day reached.
     */
    private int signedCount = 0;
    /**
     * 1-based day numbers of extra awards, filled in list order.
     */
    private List<Integer> extraAwardDays = new ArrayList<>();
    /**
     * Next extra-award day at or after signedCount, or 0 when there is none.
     */
    private int totalDays = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is set because they need no views; each is null if
        // its key is absent.
        readIntentData();
        setContentView(R.layout.activity_sign_in_succeed);
        initViews();
        bindAward();
    }

    /**
     * 接收数据
     */
    private void readIntentData() {
        signInData = (SignInBean) getIntent().getSerializableExtra("to_sign_in_succeed_data");
        salesBook = (SalesBookBean) getIntent().getSerializableExtra("award_sales_book");
    }

    @Override
    public String getPageName() {
        return "签到成功弹窗页";
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        luckImg = (ImageView) findView(R.id.luck_img);
        awardImg = (ImageView) findView(R.id.award_img);
        awardTv = (TextView) findView(R.id.award_tv);
        signInDayTv = (TextView) findView(R.id.sign_in_day_tv);
        receiveBtn = (Button) findClickableView(R.id.receive_btn);
        startLuckRotation();

        readingBtn = (Button) findClickableView(R.id.bt_to_reading);
        spacingView = findView(R.id.spacing_view);
        douBgImg = (ImageView) findView(R.id.img_dou_bg);
        bookContainer = (RelativeLayout) findView(R.id.book_container);
        salesBookNameTv = (TextView) findView(R.id.tv_sales_book_name);
        salesBookCoverImg = (ImageView) findView(R.id.img_sales_book_cover);
        salesNumTv = (TextView) findView(R.id.tv_sales_num);
    }

    private void startLuckRotation() {
        // One full turn about the image centre every 10 seconds, repeated without end; the linear
        // interpolator keeps the speed even across each restart.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        luckImg.startAnimation(rotateAnimation);
    }

    private void bindAward() {
        List<SignInAwardBean> awardList = signInData.awardList;
        // A null or empty list returns before any text or image is set, leaving the layout
        // defaults.
        if (awardList == null) {
            return;
        }
        if (awardList.isEmpty()) {
            return;
        }
        extraAwardDays.clear();

        // For example, with seven awards where indexes 2 and 6 are extra, extraAwardDays becomes
        // [3, 7].
        for (SignInAwardBean awardBean : awardList) {
            if (awardBean.isSignEd()) {
                signedCount++;
            }
            if (awardBean.isExtraAward) {
                extraAwardDays.add(awardList.indexOf(awardBean) + 1);
            }
        }
        // Takes the award of the last signed day, index signedCount - 1; with nothing signed the
        // first award is used. Four signed days gives index 3.
        SignInAwardBean awardBean = awardList.get(signedCount == 0 ? 0 : signedCount - 1);
        checkAwardType(awardBean);
        boolean isExtra = awardBean.isExtraAward;
        // An award with no name is shown as an amount built from its award field parsed as an
        // integer.
        String award = ViewUtils.formatString(R.string.sign_in_succeed_award,
                awardBean == null ? EMPTY_STRING :
                        StringUtils.isEmpty(awardBean.name) ?
                                ViewUtils.formatString(R.string.award_m_dou, Integer.parseInt(awardBean.award)) :
                                awardBean.name);
        String extraAward = ViewUtils.formatString(R.string.sign_in_succeed_extra_award,
                awardBean == null ? ViewUtils.getString(R.string.default_mystery_gift) :
                        StringUtils.isEmpty(awardBean.name) ? ViewUtils.getString(R.string.default_mystery_gift) : awardBean.name);
        // The extra-award text puts the award value on a second line after the title.
        String extraAwardText = extraAward + "\n" + (awardBean == null ? EMPTY_STRING : awardBean.award + "");

        SpannableString spannableString = new SpannableString(isExtra ? extraAwardText : award);
        // For an extra award the white span covers the title and the gold span starts after the
        // newline; otherwise the fixed prefix bounds apply.
        int start = isExtra ? extraAward.length() : AWARD_PREFIX_LENGTH;
        int end = isExtra ? extraAward.length() + 1 : AWARD_VALUE_START;
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), end, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), end, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        awardTv.setText(spannableString);
        // The day-progress line is hidden for extra awards.
        ViewUtils.setVisible(signInDayTv, !isExtra);
        updateNextExtraDay();
        // No upcoming extra day shows the keep-signing text; otherwise it shows days signed and
        // days left. Four signed with [3, 7] gives 7, so 3 are left.
        if (totalDays == 0) {
            signInDayTv.setText(getString(R.string.insist_sign_in));
        } else {
            signInDayTv.setText(ViewUtils.formatString(R.string.sign_in_succeed_day, signedCount, totalDays - signedCount));
        }


        //关联商品显示
        if (null == salesBook) {
            awardImg.setVisibility(View.VISIBLE);
            ImgLoader.display(awardBean == null ? EMPTY_STRING : StringUtils.isEmpty(awardBean.bigImg) ? SignInConstants.bigImg : awardBean.bigImg,
                    awardImg, R.drawable.default_img_cover_1);
            bookContainer.setVisibility(View.INVISIBLE);
            douBgImg.setVisibility(View.INVISIBLE);
            readingBtn.setVisibility(View.GONE);
            spacingView.setVisibility(View.GONE);

            receiveBtn.setBackground(ViewUtils.getDrawable(R.drawable.award_coupon_read_bg));
            receiveBtn.setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
        } else {
            awardImg.setVisibility(View.INVISIBLE);
            bookContainer.setVisibility(View.VISIBLE);
            douBgImg.setVisibility(View.VISIBLE);
            readingBtn.setVisibility(View.VISIBLE);
            spacingView.setVisibility(View.VISIBLE);

            receiveBtn.setBackground(ViewUtils.getDrawable(R.drawable.award_coupon_get_bg));
            receiveBtn.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));

            salesBookNameTv.setText(ViewUtils.formatString(R.string.symbol_quite, StringUtils.isEmpty(salesBook.bookName) ? EMPTY_STRING : salesBook.bookName));
            ImgLoader.display(salesBook.bookCover, salesBookCoverImg, R.drawable.default_img_cover_1);
            // A price of zero or less stops here, before the division below, leaving the discount
            // label as the layout sets it.
            if (Integer.parseInt(salesBook.price) <= 0) {
                return;
            }
            //格式化折扣信息
            String sale = String.format("%.1f", Float.valueOf((float) Integer.parseInt(salesBook.custom) / Integer.parseInt(salesBook.price) * 10.0F));
            LogUtils.debug(TAG, "--------1---------- sale = " + sale);
            int index = sale.indexOf(".");
            if (index > 0) {
                String after = sale.substring(index + 1);
                if (StringUtils.isEqual(after, "0")) {
                    sale = sale.substring(0, index);
                    LogUtils.debug(TAG, "-------2----------- sale = " + sale);
                }
            }
            salesNumTv.setText(ViewUtils.formatString(R.string.sales_resume, sale));
        }
    }

    private void checkAwardType(SignInAwardBean awardBean) {
        int awardType = awardBean.awardType;
    }

    /**
     * 更新下一个额外奖励天数
     */
    private void updateNextExtraDay() {
        // Takes the first extra day that is not before signedCount. If every extra day is already
        // past, totalDays stays 0.
        if (extraAwardDays.isEmpty()) {
            totalDays = 0;
            return;
        }
        totalDays = 0;
        for (int day : extraAwardDays) {
            if (day >= signedCount) {
                totalDays = day;
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.receive_btn:
                closeWithAnimation();
                break;
            case R.id.bt_to_reading:
                // The book page opens only when the book has an id, and the popup closes in both
                // cases.
                if (!StringUtils.isEmpty(salesBook.bookId)) {
                    ActivityNavigator.openBookDetails(this, salesBook.bookId, salesBook.bookName, getPageName());
                }
                closeWithAnimation();
                break;
        }
    }

    /**
     * 关闭窗体并执行动画效果
     */
    private void closeWithAnimation() {
        // The super call finishes through the base class; calling this class's onBackPressed here
        // would loop back into this method. The transition is set after finishing so the popup
        // fades out.
        super.onBackPressed();
        if (luckImg != null) {
            luckImg.clearAnimation();
        }
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }
}
