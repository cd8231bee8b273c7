/*
 * Base fragment for the month-card pages: it inflates one shared layout, binds the shared views,
 * runs the subclass hook `updateStateViews`, and only then asks the subclass for its presenter
 * through `newPresenter`. The view fields are protected so that subclasses can set what is
 * visible. Helper methods fill texts and images from bean values that the subclasses pass in.
 * Clicks on the buy container and the receive button go through a 2000 ms click filter and then
 * reach the `onBuyClick` or `onReceiveAwardClick` overrides. `refreshData` and
 * `updateReceiveAward` cast the host to `MonthCardActivity`, so the fragment must be hosted by
 * that activity.
 */
package com.ralrodex.cm.ui.monthcard.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.base.CircleImageView;
import com.ralrodex.cm.ui.base.loadview.AbsPageFragment;
import com.ralrodex.cm.ui.monthcard.MonthCardActivity;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.StringUtils;

public abstract class AbsMonthCardFragment extends AbsPageFragment {
    /**
     * Request code that subclasses pass when they start login for a result, and then match in
     * `onActivityResult`.
     */
    public static final int REQUEST_LOGIN = 1000;

    /**
     * Kept so that `reloadData` can trigger a refresh. It is null until `createPresenter` has run.
     */
    private BasePresenter presenter;

    protected RelativeLayout headInfoContainer;
    protected CircleImageView userFaceImage;
    protected TextView userName, finishDate;
    protected TextView invalidDateMsg;
    protected TextView titleText;
    protected TextView awardResumeText;
    protected TextView receiveAwardButton;
    protected RelativeLayout buyMonthCardContainer;
    protected View monthPriceLayout;
    protected TextView buyMonthCardButton;
    protected TextView buyMonthCardResume;
    protected TextView originalPriceText;

    protected RelativeLayout powerCouponLayout;
    protected CircleImageView powerCouponCover;
    protected TextView powerCouponName;
    protected RelativeLayout powerCommentPicLayout;
    protected CircleImageView powerCommentPicCover;
    protected TextView powerCommentPicName;
    protected RelativeLayout powerResignLayout;
    protected CircleImageView powerResignCover;
    protected TextView powerResignName;
    protected RelativeLayout powerBreakEggLayout;
    protected CircleImageView powerBreakEggCover;
    protected TextView powerBreakEggName;
    private int cardStatus;

    private ImageView bgImage;

    private ClickFilter clickLimiter;

    @Override
    @NonNull
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // The order matters. The layout must be inflated before `initViews` looks up views.
        // `initViews` calls the `updateStateViews` hook, so subclass overrides run before
        // `newPresenter` and may only touch views, not presenter fields.
        inflateLayout(R.layout.fragment_month_card);
        initViews();
        // A click that comes within 2000 ms of the previous accepted click is reported as fast,
        // and `onClick` drops it.
        clickLimiter = new ClickFilter(2000);
        presenter = newPresenter(savedInstanceState);
        return presenter;
    }

    @Override
    public void refreshData() {
        // After the base refresh, the whole activity page is reloaded. The cast throws
        // `ClassCastException` if another activity hosts this fragment.
        super.refreshData();
        ((MonthCardActivity) getActivity()).refreshPage();
    }

    /**
     * Does nothing before `createPresenter` has assigned the presenter. Otherwise it forces a
     * refresh with `refresh(true)`.
     */
    public void reloadData() {
        if (presenter != null) {
            presenter.refresh(true);
        }
    }

    private void initViews() {
        bgImage = (ImageView) findView(R.id.img_bg);

        headInfoContainer = (RelativeLayout) findView(R.id.rl_head_info_container);
        userFaceImage = (CircleImageView) findView(R.id.img_user_face);
        userName = (TextView) findView(R.id.tv_user_name);
        finishDate = (TextView) findView(R.id.tv_finish_date);
        invalidDateMsg = (TextView) findView(R.id.tv_invalid_date_msg);

        titleText = (TextView) findView(R.id.tv_title);
        awardResumeText = (TextView) findView(R.id.tv_award_resume_one);
        originalPriceText = (TextView) findView(R.id.original_price_tv);
        receiveAwardButton = (TextView) findView(R.id.tv_receive_month_card_award);
        // Only this button and the buy container register this fragment as their listener, which
        // matches the two cases in `onClick`.
        receiveAwardButton.setOnClickListener(this);

        buyMonthCardContainer = (RelativeLayout) findView(R.id.ll_buy_month_card_container);
        monthPriceLayout = findView(R.id.month_price_layout);
        buyMonthCardContainer.setOnClickListener(this);
        buyMonthCardButton = (TextView) findView(R.id.tv_buy_month_card);
        buyMonthCardResume = (TextView) findView(R.id.tv_buy_month_card_resume);

        powerCouponLayout = (RelativeLayout) findView(R.id.rl_power_coupon);
        // The four power rows reuse the same inner ids, so each cover and name is looked up inside
        // its own row container rather than in the whole layout.
        powerCouponCover = (CircleImageView) findViewIn(powerCouponLayout, R.id.img_power_cover);
        powerCouponName = (TextView) findViewIn(powerCouponLayout, R.id.tv_power_name);
        powerCouponName.setText(ViewUtils.getString(R.string.power_receive_award));
        powerCommentPicLayout = (RelativeLayout) findView(R.id.rl_power_comment_pic);
        powerCommentPicCover = (CircleImageView) findViewIn(powerCommentPicLayout, R.id.img_power_cover);
        powerCommentPicName = (TextView) findViewIn(powerCommentPicLayout, R.id.tv_power_name);
        powerCommentPicName.setText(ViewUtils.getString(R.string.power_comment_pic));
        powerResignLayout = (RelativeLayout) findView(R.id.rl_power_resign);
        powerResignCover = (CircleImageView) findViewIn(powerResignLayout, R.id.img_power_cover);
        powerResignName = (TextView) findViewIn(powerResignLayout, R.id.tv_power_name);
        powerResignName.setText(ViewUtils.getString(R.string.power_resign_in));
        powerBreakEggLayout = (RelativeLayout) findView(R.id.rl_power_break_egg);
        powerBreakEggCover = (CircleImageView) findViewIn(powerBreakEggLayout, R.id.img_power_cover);
        powerBreakEggName = (TextView) findViewIn(powerBreakEggLayout, R.id.tv_power_name);
        powerBreakEggName.setText(ViewUtils.getString(R.string.power_break_egg));

        // Called last, so that overrides see every field already bound.
        updateStateViews();
    }

    protected void updateStateViews() {
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.setRefreshLayout(refreshLayout);
        // Only pull-down refresh is allowed on these pages; loading more by pulling up is switched
        // off.
        refreshLayout.setCanPullUp(false);
        refreshLayout.setCanPullDown(true);
    }

    /**
     * Called once from `createPresenter`, after the views are bound. The returned presenter is
     * stored for `reloadData`.
     */
    public abstract BasePresenter newPresenter(Bundle savedInstanceState);

    /**
     * Drawable used as the placeholder when `loadBgImage` shows the card background.
     */
    public abstract int getSmallCardIcon();

    public String getPageTitle() {
        return "我的月卡";
    }

    /**
     * A null user hides the header and finish date with `INVISIBLE`, which keeps their layout
     * space so the page does not shift.
     */
    public void showUserInfo(UserInfoBean bean) {
        if (bean == null) {
            headInfoContainer.setVisibility(View.INVISIBLE);
            finishDate.setVisibility(View.INVISIBLE);
        } else {
            headInfoContainer.setVisibility(View.VISIBLE);
            finishDate.setVisibility(View.VISIBLE);
            // The default user icon is passed as the placeholder for the face image.
            ImgLoader.display(bean.getUserFaceUrl(), userFaceImage, R.drawable.default_img_user_icon);
            userName.setText(bean.getUserName());
        }
    }

    @Override
    public void onClick(View view) {
        // ignore clicks that follow each other too quickly
        boolean filter = clickLimiter.isFastClick();
        // A filtered click is discarded entirely. Neither handler runs.
        if (filter) {
            return;
        }
        // Ids other than the two registered views fall through without any action.
        switch (view.getId()) {
            case R.id.ll_buy_month_card_container:
                onBuyClick();
                break;

            case R.id.tv_receive_month_card_award:
                onReceiveAwardClick();
                break;
        }
    }

    protected void onBuyClick() {
    }

    protected void onReceiveAwardClick() {
    }

    protected void setFinishDate(String date) {
        if (finishDate != null) {
            finishDate.setText(date);
        }
    }

    protected void setInvalidDate(String date) {
        if (finishDate != null) {
            invalidDateMsg.setText(date);
        }
    }

    /**
     * When the award has been received, the button turns gray. With expires below 1 it shows the
     * finished text; otherwise the expires count (for example 3) is formatted into the text. When
     * it has not been received, a coupon statistic is logged if the activity holds a non-empty
     * coupon, and the button turns red.
     */
    protected void updateReceiveAward(UserMonthCardBean userMonthCard) {
        if (userMonthCard.isReceiveAward()) {
            receiveAwardButton.setBackground(ViewUtils.getDrawable(R.drawable.month_card_award_gray_bg));
            if (userMonthCard.expires < 1) {
                receiveAwardButton.setText(ViewUtils.getString(R.string.month_card_receive_finish));
            } else {
                receiveAwardButton.setText(ViewUtils.formatString(R.string.receive_award_expires,
                                                                      userMonthCard.expires));
            }
        } else {
            String coupon = ((MonthCardActivity) getActivity()).getCoupon();
            if (!StringUtils.isEmpty(coupon)) {
                UmengStatistics.getInstance().showMonthCardMCoupon(coupon);
            }
            receiveAwardButton.setBackground(ViewUtils.getDrawable(R.drawable.month_card_award_red_bg));
            receiveAwardButton.setText(ViewUtils.getString(R.string.click_to_receive_award));
        }
    }

    protected void setAwardTitle(int awardDays) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(ViewUtils.formatString(R.string.month_card_award_title, awardDays));
    }

    /**
     * The font size depends on the hammer count and the screen density. With hammers above 0 the
     * text is 24 dp, and the three-value format is used. Otherwise it is 32 dp with the two-value
     * format. At a density of 1.5 or lower the sizes drop to 20 and 26. For example, 0 hammers at
     * density 1.5 gives 26 dp.
     */
    protected void setAwardResume(int mbeans, int mcoupons, int hammers) {
        awardResumeText.setVisibility(View.VISIBLE);
        if (hammers > 0) {
            awardResumeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            double density = ViewUtils.getScreenDensity();
            if (density <= 1.5) {
                awardResumeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
            awardResumeText.setText(ViewUtils.formatString(R.string.month_card_award_hammer_resume, mbeans,
                                                               mcoupons, hammers));
        } else {
            awardResumeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            double density = ViewUtils.getScreenDensity();
            if (density <= 1.5) {
                awardResumeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            }
            awardResumeText.setText(ViewUtils.formatString(R.string.month_card_award_resume, mbeans, mcoupons));
        }
    }

    /**
     * An empty or null resume leaves the view untouched, so an earlier text or visibility stays in
     * place.
     */
    protected void setBuyResume(String resume) {
        if (!StringUtils.isEmpty(resume)) {
            buyMonthCardResume.setVisibility(View.VISIBLE);
            buyMonthCardResume.setText(resume);
        }
    }

    protected void setOriginalPrice(String priceStr) {
        if (!StringUtils.isEmpty(priceStr)) {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(priceStr);
        }
    }

    /**
     * Returns null when the host intent has no "pageName" extra.
     */
    public String getPageName() {
        return getActivity().getIntent().getStringExtra("pageName");
    }

    /**
     * If the resource gives no drawable, the default user icon is shown instead.
     */
    protected void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            Drawable drawable = ViewUtils.getDrawable(resId);
            if (drawable == null) {
                drawable = ViewUtils.getDrawable(R.drawable.default_img_user_icon);
            }

            imageView.setImageDrawable(drawable);
        }
    }

    protected void loadBgImage(String url) {
        if (bgImage != null) {
            // The subclass's small card icon stands in until the URL image loads.
            ImgLoader.display(url, bgImage, getSmallCardIcon());
        }
    }
}
