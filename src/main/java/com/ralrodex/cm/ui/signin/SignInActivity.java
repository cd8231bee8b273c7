/*
 * Runs the daily sign-in screen and acts as the presenter's view. It reads a SignInBean from the
 * launching intent and hands it to the presenter. The presenter then calls back to fill the
 * week-by-week award list, scroll it, mark progress and set the texts and background images. A
 * re-sign request arrives as a SignInAwardEvent on the event bus. The presenter then checks the
 * month card, and the answer either re-signs at once or shows a dialog offering to buy a card.
 * Loading the bottom image drives the loading prompt, a palette-based wave colour and a looping
 * float animation; the float animators are kept in a list so they can be cancelled.
 */
package com.ralrodex.cm.ui.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.event.PageIndexEvent;
import com.ralrodex.cm.event.SignInAwardEvent;
import com.ralrodex.cm.event.base.CardExchangeEvent;
import com.ralrodex.cm.ui.base.LoadingDialogUtils;
import com.ralrodex.cm.ui.base.ObservableScrollView;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.base.viewholder.AwardListAdapter;
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.ui.RatioLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.CardBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.SignResultBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

/**
 * 每日签到页面
 */
public class SignInActivity extends BaseActivity implements SignInContract.View2 {
    /**
     * 列表的纵向偏移(dp)
     */
    public static final int TOP_OFFSET_DP = -38;

    private SignInContract.Presenter presenter;
    private SignInBean signInData;
    /**
     * Latest month card result from either check callback; it is passed on to the month card
     * purchase dialog.
     */
    private UserMonthCardBean userMonthCard;

    private RecyclerView recyclerView;
    private AwardListAdapter adapter;
    private OvalIndicator indicator;
    private View headerLayout;
    private ImageView topImg;
    private ImageView bottomImg;
    private View topFloatImg;
    private RatioLayout ratioLayout;
    private View topStatusView;

    private PromptLayout promptHelper;
    private TextView signSucceedTv;
    private ObservableScrollView scrollView;
    private TextView resumeTv;
    private TextView surplusDayTv;
    private WaveLoadingView waveView;
    private int animDirection;
    /** The float loop's two animators, each starting the other as it ends. */
    private final List<Animator> floatAnimators = new ArrayList<>();
    private String message;
    private SalesBookBean salesBook;
    private SignResultBean signResult;
    private boolean isSigned;
    /**
     * Award id from the last accepted SignInAwardEvent; the presenter's month card answer arrives
     * later and re-signs this id.
     */
    private String awardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Null if the launching intent carries no extra under this key; the presenter receives it
        // as is.
        signInData = (SignInBean) getIntent().getSerializableExtra("mine_to_sign_in");
        // Views must exist before the presenter is created and started, because onSignInResult
        // calls back into the show methods that touch them.
        initViews();
        initPromptView();
        this.presenter = new SignInPresenterImpl(this);
        this.presenter.onSignInResult(signInData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the presenter first keeps pending results from calling into a destroyed screen,
        // and stopping the float loop keeps the animators from restarting each other.
        presenter.stop();
        stopFloatAnimation();
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig activityConfig) {
        super.initActivityConfig(activityConfig);
        // Without this the @Subscribe methods below receive no events.
        activityConfig.registerEventBus = true;
    }

    /**
     * Priority 1 makes this subscriber run before default-priority subscribers of the same event
     * on the same thread mode. Awards with an empty id are ignored. An award that is neither
     * re-signable now nor in the future also does nothing.
     */
    @Subscribe(priority = 1)
    public void onAwardEvent(SignInAwardEvent event) {
        SignInAwardBean awardBean = event.getAward();
        awardId = awardBean.awardId;
        if (StringUtils.isEmpty(awardId)) {
            return;
        }
        if (awardBean.isReSignable()) {
            presenter.checkMonthCardForResign();
        } else if (awardBean.isResignableFuture()) {
            presenter.checkMonthCardForFutureResign();
        }
    }

    /**
     * 购买会员后，刷新页面
     */
    @Subscribe(priority = 1)
    public void onBuyMonthCardEvent(PageIndexEvent event) {
        LogUtils.debug("buy_month_card", "购买会员之后，需要刷新页面");
        presenter.requestRefresh();
    }

    @Override
    public void showSignIn(SignInBean data, SalesBookBean salesBook) {
        ActivityNavigator.openSignInSucceed(getActivity(), data, salesBook);
    }

    @Override
    public void showCard(CardBean cardBean) {
        EventBusUtils.post(new CardExchangeEvent(cardBean, ""));
    }

    @Override
    public void showSalesBook(int salesBookNums, SalesBookBean salesBook) {
        RewardDialogs.showCouponReward(getActivity(), salesBookNums, salesBook, null);
    }

    @Override
    public void showResignLoading() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.sign_in_loading);
    }

    @Override
    public void hideResignLoading() {
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * Only a card with state 1 re-signs straight away, using the stored awardId; a null card or
     * any other state shows the purchase prompt.
     */
    @Override
    public void onMonthCardForResign(UserMonthCardBean userMonthCard) {
        this.userMonthCard = userMonthCard;
        if (userMonthCard == null) {
            showResignDialog();
        } else if (1 == userMonthCard.state) {
            UmengStatistics.getInstance().clickResign("");
            presenter.resign(awardId);
        } else {
            showResignDialog();
        }
    }

    @Override
    public void onMonthCardForFutureResign(UserMonthCardBean userMonthCard) {
        this.userMonthCard = userMonthCard;
        if (userMonthCard == null) {
            showResignDialog();
        } else if (1 != userMonthCard.state) {
            UmengStatistics.getInstance().clickResign("");
            showResignDialog();
        } else {
            ToastUtils.show(ViewUtils.getString(R.string.resignin_dialog_order_msg));
        }
    }

    /**
     * 补签提示弹窗
     */
    private void showResignDialog() {
        UmengStatistics.getInstance().clickResign("");
        MTDialog dialog = new MTDialog(this);
        dialog.setTitle(ViewUtils.getString(R.string.abnormal_tip));
        dialog.setMessage(ViewUtils.getString(R.string.resignin_dialog_msg));
        dialog.setPositiveButton(R.string.dialog_buy_month_card, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                UmengStatistics.getInstance().clickResignTipMonthCard("");
                dialogInterface.dismiss();
                presenter.requestMonthCard();
            }
        });
        dialog.setNegativeButton(R.string.vote_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                UmengStatistics.getInstance().clickResignTipMonthCard("");
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showResignResume(String msg) {
        // An empty message keeps whatever text the label already shows.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        signSucceedTv.setText(msg);
    }

    /**
     * 月卡的价格列表
     */
    @Override
    public void showMonthCardList(MonthCardListBean monthCardListBean) {
        RewardDialogs.showMonthCardBuy(this, monthCardListBean, userMonthCard, "", "");
    }

    @Override
    public void refresh() {
        // Shows a fixed toast and does not reload anything; reloading goes through
        // presenter.requestRefresh.
        ToastUtils.show("抱歉给泥带来了不便，会员维护中，敬请期待~");
    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showError(int count) {

    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * adjustHeaderLayout runs before initRecycler so the header height is set before the list is
     * offset and scaled. known_tv is registered as clickable so onClick can close the screen.
     */
    public void initViews() {
        scrollView  = (ObservableScrollView) findView(R.id.scrollview);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        headerLayout = findView(R.id.header_layout);
        ratioLayout = (RatioLayout) findView(R.id.ratio_layout);
        signSucceedTv = (TextView) findView(R.id.sign_succeed_tv);
        topStatusView = findView(R.id.top_status);
        topImg= (ImageView) findView(R.id.top_img);
        topFloatImg = findView(R.id.top_float_img);
        bottomImg = (ImageView) findView(R.id.bottom_img);
        waveView = (WaveLoadingView) findView(R.id.wave_view);
        resumeTv = (TextView) findView(R.id.resume_tv);
        surplusDayTv = (TextView) findView(R.id.surplus_day_tv);
        indicator = (OvalIndicator) findView(R.id.indicator);
        findClickableView(R.id.known_tv);
        adjustHeaderLayout();
        initRecycler();
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AwardListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.registerBinder(new SignInAwardItem());
        // Snaps the list to the nearest item after a fling, so one week stays aligned.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        LogUtils.debug(TAG, "width : " + ViewUtils.getScreenSize()[0]);
        LogUtils.debug(TAG, "height : " + ViewUtils.getScreenSize()[1]);
        float ratio = SignInConstants.getScaleFactor();
        LogUtils.debug(TAG, "ratio : " + ratio);
        // Shifts the list up by 38 dp scaled by the screen factor; with ratio 0.8 this is
        // dp2px(-30.4).
        int translationY = ViewUtils.dp2px(TOP_OFFSET_DP * ratio);
        ViewCompat.setTranslationY(recyclerView, translationY);
        ViewCompat.setTranslationY(indicator, translationY);
        // The days-left label moves up a further 0.5 dp when ratio >= 0.9 and 9 dp otherwise, on
        // top of the shared offset.
        float offset = ratio >= 0.9 ? 0.5f : 9;
        ViewCompat.setTranslationY(surplusDayTv, translationY - ViewUtils.dp2px(offset));
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        // Scaling happens after layout around the view's pivot, so the list keeps its laid-out
        // size while it is drawn smaller or larger.
        recyclerView.setScaleX(ratio);
        recyclerView.setScaleY(ratio);
    }

    /**
     * Header height is screen height minus the height the ratio layout takes at full width, minus
     * the status bar, rounded. For example, 1080x1920 with ratio 0.68 and a 60 px status bar gives
     * 1920 - 1588.2 - 60 + 0.5, which is 272 px.
     */
    private void adjustHeaderLayout() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topImg.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        int[] arrSize = ViewUtils.getScreenSize();
        int height = ScreenUtils.getStatusBarHeight((Context) this);
        // A ratio of 0 falls back to 0.68, which keeps the division below from dividing by zero.
        float minHeightRatio = ratioLayout.getWHRatio() == 0 ? 0.68f : ratioLayout.getWHRatio();
        layoutParams.height = (int) (arrSize[1] - (arrSize[0] / minHeightRatio) - height + 0.5f);
        LogUtils.debug(TAG,"header height : "+layoutParams.height);
        // From API 19 a spacer the height of the status bar is shown, and the top image gets a
        // negative top margin of the same size so it draws under the translucent bar.
        if (Build.VERSION.SDK_INT >= 19) {
            // 兼容沉浸式透明状态栏
            topStatusView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams statusParams = topStatusView.getLayoutParams();
            statusParams.height = height;
            topStatusView.setLayoutParams(statusParams);
            params.setMargins(0, -height, 0, params.bottomMargin);
        } else {
            topStatusView.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, params.bottomMargin);
        }
        topImg.setLayoutParams(params);
        headerLayout.setLayoutParams(layoutParams);
    }

    private void initPromptView() {
        View promptView = findView(R.id.prompt_root_layout);
        promptHelper = new PromptLayout(promptView);
    }

    @Override
    public void showLoading(boolean show) {
        // Guarded because the image listener may call this at any point; promptHelper exists only
        // after initPromptView.
        if (promptHelper != null) {
            if (show) {
                promptHelper.showLoading();
            } else {
                promptHelper.hideLoading();
            }
        }
    }

    @Override
    public void showResume(String tips) {
        if (resumeTv != null) {
            resumeTv.setText(StringUtils.isEmpty(tips) ? "" : tips);
        }
    }

    @Override
    public boolean isActive() {
        // The presenter can check this before calling back, so nothing is pushed into a finishing
        // screen.
        return !isFinishing();
    }

    @Override
    public void showBackgroundImages(String topImgUrl, String bottomImgUrl) {
        ImgLoader.display(topImgUrl, topImg, R.drawable.default_img_cover_1_3);
        // Only the bottom image has a listener, so the loading prompt, wave colour and float
        // animation all follow the bottom image, not the top one.
        ImgLoader.displayWithListener(bottomImgUrl, bottomImg, R.drawable.default_img_cover_1_3, imageLoadListener);
    }

    /**
     * A completed load hides the prompt, then starts the palette and the float loop. Failure or
     * cancellation only hides the prompt, so neither the wave nor the float starts.
     */
    private com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener imageLoadListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            showLoading(false);
            applyPaletteColor(loadedImage);
            startFloatAnimation();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            showLoading(false);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            showLoading(true);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            showLoading(false);
        }
    };

    /**
     * 调色板的颜色
     */
    private void applyPaletteColor(Object object) {
        // The crop takes the top-left 50x100 pixels and the palette is built asynchronously. The
        // wave view is shown and coloured only when the palette finds a vibrant swatch; otherwise
        // it stays as the layout sets it.
        if (object instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) object;
            //取图片左上角50*100像素用于调色板
            Bitmap palette = Bitmap.createBitmap(bitmap, 0, 0, 50, 100);
            Palette.from(palette).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch vibrant = palette.getVibrantSwatch();
                    if (vibrant != null) {
                        int color = vibrant.getRgb();
                        LogUtils.debug(TAG, "color : " + color);
                        applyWaveColor(color);
                    }
                }
            });
        }
    }

    private void applyWaveColor(int color) {
        waveView.setVisibility(View.VISIBLE);
        waveView.setWaveColor(color);
    }

    /**
     * Existing animators are stopped first so a second load does not start a second loop. X sways
     * 0,-2,0,2,0 px over 3 s, then Y swings 0 to -6 to 6 and back over 3 s, then X again,
     * alternating without end.
     */
    private void startFloatAnimation() {
        stopFloatAnimation();
        animDirection = new Random().nextInt(2);
        final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(topFloatImg, "translationX", 0, -2, 0, 2, 0);
        final ObjectAnimator yAnimator = ObjectAnimator.ofFloat(topFloatImg, "translationY", 0, -4, -6, -4, 0, 4, 6, 4, 0);
        xAnimator.setDuration(3000);
        yAnimator.setDuration(3000);
        xAnimator.start();
        xAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                yAnimator.start();
            }
        });
        yAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                xAnimator.start();
            }
        });
        floatAnimators.add(xAnimator);
        floatAnimators.add(yAnimator);
    }

    private void stopFloatAnimation() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise start the partner animator again.
        for (Animator animator : floatAnimators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        floatAnimators.clear();
    }

    @Override
    public void showList(List list) {
        if (adapter != null) {
            adapter.setData(list);
            // The indicator is rebuilt from the recycler after each new data set, so its page
            // count matches the list.
            refreshIndicator();
        }
    }

    @Override
    public void showDaysLeft(String error) {
        if (surplusDayTv != null) {
            surplusDayTv.setText(error);
        }
    }

    /**
     * Puts the given week at the top edge with no offset and moves the indicator to the same start
     * position; a missing list or layout manager skips both.
     */
    @Override
    public void scrollToWeek(int scrollPos) {
        LogUtils.debug(TAG, "scrollPos : " + scrollPos);
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(scrollPos, 0);
        setIndicatorStartPos(scrollPos);
    }

    @Override
    public void showAward(SignInAwardBean awardBean) {
        if (signSucceedTv == null) {
            return;
        }
        if (awardBean == null) {
            return;
        }
        // An award with an empty name is formatted with an empty argument rather than the default
        // gift name from getAwardName.
        signSucceedTv.setText(StringUtils.isEmpty(awardBean.name) ? ViewUtils.formatString(R.string.sign_succeed, "") : ViewUtils.formatString(R.string.sign_succeed, getAwardName(awardBean)));
    }

    /**
     * The week index is clamped to the last week. The day within it is signInDays % 7, so 9 days
     * marks item 2, the third item. A negative remainder fails the range check and marks nothing.
     * Only that week's row is redrawn.
     */
    @Override
    public void showProgress(int weekAdbsPos, int signInDays) {
        if (adapter == null) {
            return;
        }
        List<List<SignInAwardBean>> list = adapter.getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (weekAdbsPos >= list.size()) {
            weekAdbsPos = list.size() - 1;
        }
        List<SignInAwardBean> week = list.get(weekAdbsPos);
        int itemOffset = signInDays % 7;
        if (itemOffset >= 0 && itemOffset < week.size()) {
            week.get(itemOffset).isSignInThis = true;
        }
        adapter.notifyItemChanged(weekAdbsPos);
    }

    /**
     * 刷新指示器
     */
    public void refreshIndicator() {
        if (indicator != null) {
            indicator.setupIndicator(recyclerView);
        }
    }

    private void setIndicatorStartPos(int pos) {
        if (indicator != null) {
            indicator.setStartPos(pos);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only known_tv is handled here; it closes the screen.
        if (i == R.id.known_tv) {
            finish();
        }
    }

    public String getAwardName(SignInAwardBean awardBean) {
        // An empty name falls back to the default mystery gift string.
        return StringUtils.isEmpty(awardBean.name) ? ViewUtils.getString(R.string.default_mystery_gift) : awardBean.name;
    }

}
