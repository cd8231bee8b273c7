/*
 * Builds and drives the personal-center page: a header with avatar, name, sex icon and sign-in
 * button sits above menu rows for messages, wallet, tasks, cards, month card, invite, help,
 * update, settings and selfie, plus a store row shown only when a feature switch is open.
 * createPresenter inflates the layout, binds the views and then puts them in the logged-out state
 * through hideLoading. From then on the MinePresenter calls the ProfileView methods here to fill
 * in profile, balances, counters and resume texts, and onClick sends taps to the presenter or the
 * navigator. Login-gated actions go through startLogin, and the login type returns as a request
 * code to handleActivityResult, which repeats the action. EventBus events refresh the sign-in
 * state, card resume and user info, and a Handler scrolls the page before chaining three highlight
 * overlays as a new-user guide.
 */
package com.ralrodex.cm.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.subscription.MinePresenter;
import com.ralrodex.cm.account.view.ProfileView;
import com.ralrodex.cm.business.page.user.CardResumeManager;
import com.ralrodex.cm.data.FeatureSwitch;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.event.ExposureEvent;
import com.ralrodex.cm.event.SignInStatus;
import com.ralrodex.cm.event.base.CardExchangeEvent;
import com.ralrodex.cm.ui.HomeActivity;
import com.ralrodex.cm.ui.PairCallback;
import com.ralrodex.cm.ui.base.guide.HighLight;
import com.ralrodex.cm.ui.invite.InviteCodeActivity;
import com.ralrodex.cm.ui.level.LevelCache;
import com.ralrodex.cm.ui.login.LoginActivity;
import com.ralrodex.cm.ui.mine.usercenter.SelfUserCenterActivity;
import com.ralrodex.cm.ui.msg.MyMessageActivity;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableScrollView;
import com.teltaza.ebk.provider.api.bean.comic.ActiveBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.HeadImgBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Acts as the ProfileView for MinePresenter, so most public show/open methods here are called by
 * the presenter rather than by this class.
 */
public class MineFragment extends AbsPageFragment implements ProfileView {
    /**
     * Marks a progress or maximum with no value: showProgress hides the task counter when either
     * value equals it, and formatCount prints it as a dash.
     */
    public static final int NO_VALUE = -1;
    /**
     * Message codes for scrollHandler. showNewUserGuide posts MSG_SCROLL, and handling MSG_SCROLL
     * queues MSG_SHOW_GUIDE.
     */
    private static final int MSG_SCROLL = 0;
    private static final int MSG_SHOW_GUIDE = 1;

    private TextView userNameText;
    private View zoomView;
    private ImageView sexIcon;
    private TextView msgNumber;
    private View unloginView;
    private TextView mdouText;
    private TextView signInText;
    private TextView taskNumber;
    private TextView rechargeTip;
    private TextView monthCardNumber;
    private TextView taskLeftNum;
    private TextView updateNumber;
    private TextView mCardNumber;
    private View mCardRedDot;
    private View monthCardRedDot;
    private PairCallback homeCallback;
    private PullableScrollView scrollView;
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL:
                    // Jumps to a fixed 200-pixel vertical offset, so the overlays built next are
                    // laid out against the scrolled positions of their target rows.
                    scrollView.scrollTo(0, 200);
                    sendEmptyMessageDelayed(MSG_SHOW_GUIDE, 200); //在滚动之后,再展示Guide
                    break;
                case MSG_SHOW_GUIDE:
                    showGuide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Overlays of the new-user guide, built in showGuide and chained invite, then sign, then task
     * through their click listeners. onRefreshEnd dismisses each one that is non-null.
     */
    private HighLight inviteHighLight;
    private HighLight signHighLight;
    private HighLight taskHighLight;
    private HighLight mineHighLight;


    /**
     * Created in createPresenter before initView runs, because hideLoading (reached from initView)
     * calls presenter.loadMcardResume when there are no card records.
     */
    private MinePresenter presenter;
    /**
     * Binds the avatar. It must exist before initView, since hideLoading calls bindUserFace(null)
     * on it.
     */
    private UserFaceViewHolder userInfoHolder;
    /**
     * Created and bound to the header in initUser. setRefreshLayout and showHeadImages also create
     * it if it is still null.
     */
    private MineActiveBoxView topLogoHolder;

    /**
     * homeCallback is set only when the host is a HomeActivity, which is then cast to
     * PairCallback. With any other host it stays null, and showLevel does nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof HomeActivity){
            homeCallback = (PairCallback) context;
        }
    }

    /**
     * The order here matters. The presenter and userInfoHolder must be assigned before initView,
     * because initView ends in hideLoading, which uses both.
     */
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        presenter = new MinePresenter(this);
        View view = inflateView(R.layout.fragment_mine);
        userInfoHolder = new UserFaceViewHolder(view);
        initView();
        return presenter;
    }

    /**
     * The call order is load-bearing. showStats must run after initMonthCard, because it uses
     * monthCardRedDot, and before hideLoading, because it creates msgNumber through updateMsg.
     * hideLoading in turn needs the task, user and card views from initTaskCenter, initUser and
     * initMCard.
     */
    public void initView() {
        zoomView = findView(R.id.mine_zoom);
        scrollView = (PullableScrollView) findView(R.id.mine_scroll_view);
        initInvite();
        initSetting();
        initUpdate();
        initRecharge();
        initTaskCenter();

        initMCard();
        initMonthCard();
        initUser();
        initStarStore();
        showStats(0, 0, 0, 0, 0);
        hideLoading();
        initSelfie();
    }

    /**
     * Sets up the wallet row by hand, with the same steps as setupMenuItem. It also makes
     * rl_recharge clickable, and onClick sends that view to onMonthCardClick.
     */
    public void initRecharge() {
        rechargeView = findView(R.id.mine_recharge);
        rechargeView.setOnClickListener(this);
        ((ImageView) rechargeView.findViewById(R.id.icon)).setImageResource(R.drawable.icon_personal_purse);
        ((TextView) rechargeView.findViewById(R.id.content)).setText(R.string.m_coupon_title);
        findClickableView(R.id.rl_recharge);
        rechargeTip = rechargeView.findViewById(R.id.tv_resume);
        // Starts visible in red, but hideLoading hides it again at the end of initView.
        // showNickname and showMDouBalance show it later.
        rechargeTip.setVisibility(View.VISIBLE);
        rechargeTip.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
    }

    /**
     * The month-card row's red dot starts invisible. updateMCardRedDot later toggles it from the
     * fifth showStats argument.
     */
    public void initMonthCard() {
        setupMenuItem(R.id.mine_month_card, R.drawable.icon_personal_month_card, R.string.mine_month_card);
        View v = findView(R.id.mine_month_card);
        monthCardNumber = v.findViewById(R.id.number);
        monthCardNumber.setVisibility(View.VISIBLE);
        monthCardNumber.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
        v.findViewById(R.id.toolbar_bottom_line).setVisibility(View.INVISIBLE);
        monthCardRedDot = v.findViewById(R.id.mine_red_view);
        monthCardRedDot.setVisibility(View.INVISIBLE);
    }

    /**
     * taskLeftNum starts with empty text and a drawable background. It is shown only while
     * setRefreshing(true) is in effect.
     */
    public void initTaskCenter() {
        setupMenuItem(R.id.mine_task_center, R.drawable.icon_personal_task_centre, R.string.task);
        View view = findView(R.id.mine_task_center);
        taskNumber = view.findViewById(R.id.number);
        taskNumber.setVisibility(View.VISIBLE);
        taskNumber.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        taskLeftNum = view.findViewById(R.id.left_num);
        taskLeftNum.setText("");
        taskLeftNum.setBackground(ViewUtils.getDrawable(R.drawable.icon_m_bean_recharge_ling));
    }

    /**
     * mCardRedDot and mCardNumber here are driven by refreshCardResume, not by showStats.
     */
    public void initMCard() {
        setupMenuItem(R.id.mine_m_card, R.drawable.icon_personal_m_card, R.string.mine_card_tome);
        View v = findView(R.id.mine_m_card);
        mCardNumber = v.findViewById(R.id.number);
        mCardNumber.setVisibility(View.VISIBLE);
        mCardNumber.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        mCardRedDot = v.findViewById(R.id.mine_red_view);
        v.findViewById(R.id.toolbar_bottom_line).setVisibility(View.VISIBLE);
    }

    @Override
    public void showStats(int level, int order, int message, int question, int mCardNumber) {
        updateMsg(level + order + message);
        updateQuestion(question);
        updateMCardRedDot(mCardNumber);
    }

    /**
     * The parameter shadows the TextView field of the same name. A positive count shows the
     * month-card row's dot; zero or a negative count makes it INVISIBLE, which keeps its space in
     * the layout.
     */
    private void updateMCardRedDot(int mCardNumber) {
        if (mCardNumber > 0) {
            monthCardRedDot.setVisibility(View.VISIBLE);
        } else {
            monthCardRedDot.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void showNickname(String resume) {
        if (StringUtils.isEmpty(resume)) {
            rechargeTip.setVisibility(View.GONE);
            rechargeTip.setText("");
        } else {
            rechargeTip.setVisibility(View.VISIBLE);
            rechargeTip.setText(resume);
            rechargeTip.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
        }
    }
    @Override
    public void showSignature(String signature) {
        if (StringUtils.isEmpty(signature)) {
            return;
        }
        msgNumber.setVisibility(View.VISIBLE);
        msgNumber.setText(signature);
    }

    @Override
    public void showTaskResume(String resume) {
        if (StringUtils.isEmpty(resume)) {
            return;
        }
        taskNumber.setVisibility(View.VISIBLE);
        taskNumber.setText(resume);
    }

    @Override
    public void showMonthCardText(String resume) {
        monthCardNumber.setText(resume);
    }

    private void initUser() {
        int phoneWidth = ViewUtils.getScreenSize()[0];
        // The header size is computed the same way in onVisibleToUserChanged. Keep the two ratios
        // in sync.
        int headerHieght = ViewUtils.calcHeaderHeight(phoneWidth, 1.7857143F);
        // Sizes the header to the full screen width and the height derived from it.
        // onVisibleToUserChanged repeats the same step.
        ViewUtils.setViewSize(zoomView, phoneWidth, headerHieght);
        findClickableView(R.id.zoom_view_login);

        sexIcon = (ImageView) findView(R.id.mine_user_sex_iv);
        userNameText = (TextView) findClickableView(R.id.user_name_text);
        mdouText = (TextView) findView(R.id.mine_tv_user_mdou);
        unloginView = findView(R.id.mine_tv_unlogin);
        signInText = (TextView) findClickableView(R.id.signin_tv);
        findClickableView(R.id.mine_tv_unlogin);
        findClickableView(R.id.level_layout);
        findClickableView(R.id.user_face_pendant);
        // Binds the top logo and active box to the header view, which setRefreshLayout then hands
        // to the pull layout.
        topLogoHolder = new MineActiveBoxView(this);
        topLogoHolder.bindView(zoomView);
    }

    /**
     * Re-runs setupMenuItem and re-reads the row's views on every call, so msgRedDot stays null
     * until the first showStats. Any nonzero count, negative included, shows the dot. The number's
     * visibility is then left to showSignature.
     */
    private void updateMsg(int unreadCount) {
        setupMenuItem(R.id.mine_msg, R.drawable.icon_personal_news, R.string.mine_msg);
        View v = findView(R.id.mine_msg);
        msgRedDot = v.findViewById(R.id.mine_red_view);
        msgNumber = v.findViewById(R.id.number);
        msgNumber.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        if (unreadCount == 0) {
            msgRedDot.setVisibility(View.GONE);
            msgNumber.setVisibility(View.GONE);
        } else {
            msgRedDot.setVisibility(View.VISIBLE);
            presenter.loadLatestMessage();
        }
    }

    private void initInvite() {
        setupMenuItem(R.id.mine_invite_friends, R.drawable.icon_personal_friends, R.string.mine_invite_friend);
    }

    /**
     * While the switch is closed, the row is hidden and never gets a click listener, so its
     * onClick case cannot fire.
     */
    private void initStarStore() {
        if (FeatureSwitch.isFeatureOpen()) {
            setupMenuItem(R.id.mine_mm_star_store, R.drawable.icon_personal_m_market, R.string.mine_mm_star_store);
        } else {
            findView(R.id.mine_mm_star_store).setVisibility(View.GONE);
        }
    }

    /**
     * Any nonzero value counts as having a question and shows the pink feedback label.
     */
    private void updateQuestion(int hasQuestion) {
        setupMenuItem(R.id.mine_question, R.drawable.icon_personal_help, R.string.mine_question);
        TextView tv = findView(R.id.mine_question).findViewById(R.id.number);
        if (hasQuestion == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(ViewUtils.getColor(R.color.standard_text_color_pink));
            tv.setText(getString(R.string.has_feedback_question));
        }
    }

    /**
     * This row shows the current version name through a formatted string resource. Its arrow and
     * bottom line are removed.
     */
    private void initUpdate() {
        setupMenuItem(R.id.mine_update, R.drawable.icon_personal_upgrade, R.string.mine_update);
        View view = findView(R.id.mine_update);
        updateNumber = view.findViewById(R.id.number);
        view.findViewById(R.id.next).setVisibility(View.GONE);
        view.findViewById(R.id.toolbar_bottom_line).setVisibility(View.GONE);
        updateNumber.setVisibility(View.VISIBLE);
        setVersionText(getString(R.string.current_version_name, AppUtils.getVersionName()));
    }

    private void setVersionText(String version) {
        updateNumber.setText(version);
    }

    private void initSetting() {
        setupMenuItem(R.id.mine_setting, R.drawable.icon_personal_set, R.string.sys_setting);
    }

    private void initSelfie() {
        View selfie = findView(R.id.mine_show_selfie);
        selfie.findViewById(R.id.toolbar_bottom_line).setVisibility(View.GONE);
        setupMenuItem(R.id.mine_show_selfie, R.drawable.m_pai_icon, R.string.show_selfie);
    }

    /**
     * Each row layout must contain the icon and content children. Clicks on the row go to this
     * fragment's onClick.
     */
    private void setupMenuItem(int id, int iconId, int stringId) {
        View v = findView(id);
        v.setOnClickListener(this);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(iconId);
        ((TextView) v.findViewById(R.id.content)).setText(stringId);
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout layout) {
        if (topLogoHolder == null) {
            topLogoHolder = new MineActiveBoxView(this);
            topLogoHolder.bindView(zoomView);
        }

        ((PullMineZoomLayout) layout).setTopLogoViewHolder(topLogoHolder);
        // 设置不能向上滑动
        layout.setCanPullUp(false);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.stopRefresh(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }
    @Override
    protected void onSetupOptions(BaseFragment.FragmentOptions options) {
        super.onSetupOptions(options);
        options.useEventBus = true;
    }

    @Override
    public void showProfile(UserInfoBean bean) {
        unloginView.setVisibility(View.GONE);
        sexIcon.setVisibility(View.VISIBLE);
        ViewUtils.setViewVisible(userNameText, true);
        updateSex(bean);
        LoginUtils.setOfficial(bean.isOfficial());

        userInfoHolder.bindUserFace(bean);

        if (bean.identityId == 0) {
            findView(R.id.user_face_pendant).setVisibility(View.INVISIBLE);
        }

        UserInfoManager.saveUserIcon(bean.getUserFaceUrl());
        UserInfoManager.saveUserName(bean.getUserName());
        UserInfoManager.saveUserSex(bean.sex);
        LevelCache.localLevel = bean.level;

    }

    @Override
    public void showMDouBalance(MDouBean mdouBean) {
        int mdou = mdouBean == null ? 0 : mdouBean.M;
        int coupon = mdouBean == null ? 0 : mdouBean.mcoupons;
        rechargeTip.setVisibility(View.VISIBLE);
        rechargeTip.setText(StringUtils.formatNumber(mdou) + "M豆  " + StringUtils.formatNumber(coupon) + "M券");
        rechargeTip.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));

    }

    @Override
    public void hideLoading() {
        UserInfoManager.clearUserInfo();
        LevelCache.resetLocalLevel();
        userInfoHolder.bindUserFace(null);
        findView(R.id.user_face_pendant).setVisibility(View.INVISIBLE);
        ViewUtils.setViewVisible(userNameText, false);
        sexIcon.setVisibility(View.GONE);
        msgNumber.setVisibility(View.INVISIBLE);
        rechargeTip.setVisibility(View.GONE);
        mdouText.setText("0");


        setRefreshing(false);
        showProgress(NO_VALUE, NO_VALUE);

        unloginView.setVisibility(View.VISIBLE);
        showRecommend(new SignInStatus(1));
        LevelCache.resetLocalLevel();

        // Still reads the card record count, so card news can show even when logged out; otherwise
        // the presenter is asked for resume text.
        refreshCardResume();
    }


    /**
     * bean.sex must not be null, because a switch on a null String throws NullPointerException.
     * "1" shows the girl icon and "2" the boy icon, while "0" hides the icon. Any other value
     * keeps it visible with its previous image. Each known case also reports a gender label to
     * statistics.
     */
    private void updateSex(UserInfoBean bean) {
        UserInfoManager.saveUserSex(bean.sex);

        ViewUtils.showView(sexIcon, true);
        switch (bean.sex) {
            case "1":
                sexIcon.setImageResource(R.drawable.icon_home_girl);
                UmengStatistics.getInstance().gender("女");
                break;
            case "0":
                ViewUtils.showView(sexIcon, false);
                UmengStatistics.getInstance().gender("新物种");
                break;
            case "2":
                sexIcon.setImageResource(R.drawable.icon_home_boy);
                UmengStatistics.getInstance().gender("男");
                break;
            default:
                break;
        }
    }

    @Override
    public void showLevel(int level) {
        if (homeCallback != null) {
            homeCallback.onPairChanged(3, level);
        }
    }

    /**
     * Drops taps that come too soon after the previous one, before any routing or statistics.
     */
    private ClickFilter clickGuard = new ClickFilter();

    @Override
    public void onClick(View v) {
        if (clickGuard.isFastClick()) {
            return;
        }
        super.onClick(v);
        // Holds a logged-in or logged-out label that is attached to several statistics events
        // below.
        String loaded;
        if (LoginUtils.isLoggedIn()) {
            loaded = "已登录";
        } else {
            loaded = "未登录";
        }
        switch (v.getId()) {
            case R.id.mine_msg:
                UmengStatistics.getInstance().message_click();
                presenter.onMessageClick();
                break;
            case R.id.mine_tv_unlogin:
                presenter.onLoginClick();
                break;
            case R.id.signin_tv:
                UmengStatistics.getInstance().signinButtonClick(loaded);
                CustomEventManager.getInstance().putParam("viewName", "个人中心");
                presenter.onCoinClick();
                break;
            case R.id.user_name_text:
            case R.id.user_face_pendant:
            case R.id.zoom_view_login:
                onHeadClick();
                break;
            case R.id.mine_invite_friends:
                UmengStatistics.getInstance().personalInviteFriendClick(loaded);
                presenter.onSignInClick();
                break;
            case R.id.mine_question:
                UmengStatistics.getInstance().user_feedback(loaded);
                ActivityNavigator.openQuestions(getActivity(),0);
                break;
            case R.id.mine_recharge:
                if (!LoginUtils.isLoggedIn()) {
                    ActivityNavigator.openLogin(getActivity());
                    return;
                }
                UmengStatistics.getInstance().clickM();
                ActivityNavigator.openMyWallet(getActivity());
                break;
            case R.id.mine_task_center:
                CustomEventManager.getInstance().putParam("viewName", "个人中心");
                presenter.onCoinClick();
                break;
            case R.id.rl_recharge:
                presenter.onMonthCardClick();
                break;
            case R.id.mine_month_card:
                if (LoginUtils.isLoggedIn()) {
                    UmengStatistics.getInstance().clickMonthCard("已登录","个人中心");
                } else {
                    UmengStatistics.getInstance().clickMonthCard("未登录","个人中心");
                }
                presenter.onUserInfoClick();
                break;
            case R.id.mine_m_card:
                UmengStatistics.getInstance().personalCardClick(loaded, getTitle());
                presenter.onMineCardClick();
                break;
            case R.id.mine_mm_star_store:
                UmengStatistics.getInstance().mStarStore(getTitle());
                ActivityNavigator.openWebSubject(getActivity(), WebUrls.getMallUrl(),
                        ViewUtils.getString(R.string.mine_mm_star_store), getTitle());
                break;
            case R.id.mine_update:
                UmengStatistics.getInstance().checkVersion();
                checkUpdate();
                break;
            case R.id.mine_setting:
                UmengStatistics.getInstance().clicksetting();
                ActivityNavigator.openSettings(getActivity());
                break;
            case R.id.mine_show_selfie:
                UmengStatistics.getInstance().MPhotoClick();
                ActivityNavigator.openSceneFusionSelfie(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);

        int phoneWidth = ViewUtils.getScreenSize()[0];
        int headerHeight = ViewUtils.calcHeaderHeight(phoneWidth, 1.7857143F);
        LogUtils.debug("head_bug","----------------- phoneWidth = " + phoneWidth + ",headerHieght = " + headerHeight);
        ViewUtils.setViewSize(zoomView, phoneWidth, headerHeight);

        if (isVisibleToUser) {
            refreshCardResume();
        }
    }

    @Subscribe
    @Override
    public void showRecommend(SignInStatus status) {
        if (status.status == 4) {
            signInText.setVisibility(View.GONE);
            return;
        } else if (status.status == 5) {
            signInText.setVisibility(View.VISIBLE);
            return;
        }
        String text;
        int colorId;
        int bgId;
        if (2 == status.status) {
            text = ViewUtils.getString(R.string.re_sign);
            colorId = R.color.btn_bg_second_level;
            bgId = R.drawable.mine_sign_bg;
        } else if (3 == status.status) {
            bgId = R.drawable.mine_sign_bg_gray;
            colorId = R.color.btn_disable_bg;
            text = ViewUtils.getString(R.string.signed);
        } else {
            bgId = R.drawable.mine_sign_bg;
            colorId = R.color.btn_bg_second_level;
            text = ViewUtils.getString(R.string.sign);
        }
        signInText.setBackgroundResource(bgId);
        signInText.setText(text);
        signInText.setTextColor(ViewUtils.getColor(colorId));

    }

    @Override
    public void showProgress(int progress, int max) {
        if (NO_VALUE == progress || NO_VALUE == max || progress == max) {
            taskNumber.setVisibility(View.INVISIBLE);
        } else {
            taskNumber.setVisibility(View.VISIBLE);
            String p = formatCount(progress);
            String m = formatCount(max);
            taskNumber.setText(p + "/" + m);
        }
    }

    @NonNull
    private String formatCount(int count) {
        return (NO_VALUE == count) ? "-" : ("" + count);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        taskLeftNum.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) taskNumber.getLayoutParams();
        if (refreshing) {
            taskLeftNum.setVisibility(View.VISIBLE);
            rlp.setMargins(rlp.leftMargin, rlp.topMargin, ViewUtils.dpToPx(20), rlp.bottomMargin);
        } else {
            taskLeftNum.setVisibility(View.INVISIBLE);
            rlp.setMargins(rlp.leftMargin, rlp.topMargin, ViewUtils.dpToPx(0), rlp.bottomMargin);
        }
        taskNumber.setLayoutParams(rlp);
    }

    @Override
    public void showVipProfile(UserInfoBean bean) {
        Intent intent = new Intent(getActivity(), SelfUserCenterActivity.class);
        intent.putExtra("userBean", bean);
        ActivityNavigator.startActivity(getActivity(),intent);
    }

    @Override
    public void startLogin(int loginType) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The login type becomes the request code. handleActivityResult uses it to repeat the matching
        // action after a successful login.
        ActivityNavigator.startFragmentForResult(this, intent,loginType);
    }

    /**
     * The total of new messages: the message row's dot shows while there are any. The row's
     * views are read by updateMsg, so before the first showStats there is no dot to set.
     */
    @Override
    public void showBadgeCount(int count) {
        if (msgRedDot == null) {
            return;
        }
        msgRedDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {

        Intent intent = new Intent(getActivity(), MyMessageActivity.class);
        ActivityNavigator.startActivity(getActivity(),intent);
    }

    @Override
    public void openInviteCode() {
        Intent intent = new Intent(getActivity(), InviteCodeActivity.class);
        ActivityNavigator.startActivityGuarded(getActivity(),intent,true);
    }

    /**
     * The name text, the pendant and the header area all share this path: one statistics event,
     * then the presenter decides what to open.
     */
    private void onHeadClick() {
        UmengStatistics.getInstance().clickHead_portrait();
        presenter.onUserClick();
    }

    @Override
    public void openTasks() {
        ActivityNavigator.openTask(getActivity(), getTitle());
    }

    @Override
    public void openRecharge() {
        CustomEventManager.getInstance().putParam("viewName", getTitle());
        ActivityNavigator.openRecharge(getActivity(), getTitle(), "");
    }

    @Override
    public void openMineCard() {
        CardResumeManager.instance.clearRecord();
        ActivityNavigator.openMineCard(getActivity(),getTitle());
    }

    @Override
    public void showAccountInfo(UserInfoBean bean) {
        ActivityNavigator.openMonthCard(getActivity(),"个人中心");
    }

    @Subscribe
    public void onUserChanged(CardExchangeEvent event) {
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCardResume();
            }
        }, 100);
    }

    private void refreshCardResume() {
        // A positive record count shows the dot and a local "new cards" string built from the
        // count (for example, 2). Otherwise the dot is hidden and the presenter is asked to load
        // the resume text instead.
        int count = CardResumeManager.instance.getRecordCount();
        ViewUtils.setViewVisible(mCardRedDot, count > 0);
        if (count > 0) {
            mCardNumber.setText(ViewUtils.getString(R.string.new_get_card_resume, new Object[]{count}));
            mCardNumber.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        } else {
            presenter.loadMcardResume();
        }
    }

    @Override
    public void showAvatar(String resume) {
        if (StringUtils.isEmpty(resume)) {
            return ;
        }
        mCardNumber.setText(resume);
    }

    private void showGuide() {

        inviteHighLight = createHighLight()
                .addHighLight(R.id.mine_invite_friends, ViewUtils.dpToPx(87), ViewUtils.dpToPx(27), R.layout.highlight_one, new HighLight.LayoutCallback() {
                    @Override
                    public void onLayout(float x, float y, RectF rect, HighLight.OffsetParams offset) {
                        LogUtils.debug("rect","1--------"+rect.toString());
                        // Places the invite label an eighth of the target's width left of its
                        // right edge and two heights above its top. For example, a 100 by 40 rect
                        // with right 200 and top 300 gives left 187.5 and top 220.
                        offset.left = rect.right - rect.width() / 8;
                        offset.top = rect.top - rect.height() * 2;
                    }
                }, HighLight.MyShape.ROUNDRECTANGULAR, 20);


        if (inviteHighLight == null) {
            return;
        }
        // The invite overlay stays open when clicked; its click only brings up the sign overlay.
        inviteHighLight.setDismissOnClick(false).setClickListener(new HighLight.ClickListener() {
            @Override
            public void onClick() {
                if (signHighLight == null) {
                    return;
                }
                signHighLight.show();
            }
        });


        signHighLight = createHighLight()
                .addHighLight(R.id.signin_tv, ViewUtils.dpToPx(54), ViewUtils.dpToPx(25), R.layout.highlight_three, new HighLight.LayoutCallback() {
                    @Override
                    public void onLayout(float x, float y, RectF rect, HighLight.OffsetParams offset) {
                        LogUtils.debug("rect","3--------"+rect.toString());
                        // Narrows the sign button's highlight by 5 dp on each side before the
                        // label is placed two heights above it.
                        rect.right -= ViewUtils.dpToPx(5);
                        rect.left += ViewUtils.dpToPx(5);
                        offset.top = rect.top - rect.height()*2;
                    }
                }, HighLight.MyShape.ROUNDRECTANGULAR, 0)
                .setCancelable(false);

        if (signHighLight == null) {
            return;
        }
        signHighLight.setDismissOnClick(false).setClickListener(new HighLight.ClickListener() {
            @Override
            public void onClick() {
                if (taskHighLight == null) {
                    return;
                }
                taskHighLight.show();
            }
        });
        taskHighLight = createHighLight()
                .addHighLight(R.id.mine_task_center, ViewUtils.dpToPx(84), ViewUtils.dpToPx(27), R.layout.highlight_four, new HighLight.LayoutCallback() {
                    @Override
                    public void onLayout(float x, float y, RectF rect, HighLight.OffsetParams offset) {
                        LogUtils.debug("rect","4--------"+rect.toString());
                        // Puts the task label 10 dp left of the row's left edge and 15 dp below
                        // its top.
                        offset.left =  rect.left - ViewUtils.dpToPx(10);
                        offset.top =  rect.top + ViewUtils.dpToPx(15);
                    }
                }, HighLight.MyShape.ROUNDRECTANGULAR, 20);

        if (taskHighLight == null) {
            return;
        }

        // The last step is the only one that dismisses on click.
        taskHighLight.setDismissOnClick(true).setClickListener(new HighLight.ClickListener() {
            @Override
            public void onClick() {
                SpUtils.putBooleanWithBack("is_new_user", false);
                onRefreshEnd();
            }
        });
        inviteHighLight.show();

    }


    @Override
    public void onRefreshEnd() {

        if (taskHighLight != null) {
            taskHighLight.dismiss();
        }

        if (signHighLight != null) {
            signHighLight.dismiss();
        }

        if (mineHighLight != null) {
            mineHighLight.dismiss();
        }
        if (inviteHighLight != null) {
            inviteHighLight.dismiss();
        }

    }

    @Override
    public void showHeadImages(List<HeadImgBean> imgList) {
        if (topLogoHolder == null) {
            topLogoHolder = new MineActiveBoxView(this);
            topLogoHolder.bindView(zoomView);
        }
        topLogoHolder.setHeadData2(imgList);
    }

    @Override
    public void showNewUserGuide(int currentGrade, int nextGrade) {
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 100);
    }

    @Override
    public void showActiveBox(ActiveBoxBean activeBoxBean) {
        if (null == activeBoxBean) {
            return;
        }
        topLogoHolder.setActiveBox(activeBoxBean);
    }

    /**
     * Shared setup for every guide overlay: it intercepts touches, is cancelable, has no shadow
     * and uses the dash-line type.
     */
    private HighLight createHighLight() {
        return new HighLight(getActivity())
                .setIntercept(true)
                .setCancelable(true)
                .setShadowVisible(false)
                .setType(HighLight.MyType.DASH_LINE);
    }

    /**
     * With priority 1, EventBus delivers this before subscribers of default priority 0 that use
     * the same thread mode. The event triggers a reload of the user info.
     */
    @Subscribe(priority = 1)
    public void onCardRefresh(ExposureEvent event) {
        presenter.reloadUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode,resultCode,data);
    }
    private final int requestBase = 10000;
    /**
     * Request codes are the login types given to startLogin. On RESULT_OK, codes 2, 3, 4, 6 and 7
     * replay the matching presenter action; for example, 3 leads to onMonthCardClick. Any other
     * code, and any result that is not OK, does nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK)
                    presenter.onCoinClick();
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK)
                    presenter.onMonthCardClick();
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK)
                    presenter.onMessageClick();
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK)
                    presenter.onMineCardClick();
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK)
                    presenter.onSignInClick();
                break;

        }
    }

    /**
     * rechargeView is assigned in initRecharge. msgRedDot is assigned in updateMsg and stays null
     * until the first showStats.
     */
    private View rechargeView;
    private View msgRedDot;

    /**
     * While MineManager.scoreTaskEnabled is true, a tap clears it, shows a toast and starts the
     * upgrade check. While it is false, the tap only writes the debug log.
     */
    public void checkUpdate() {
        LogUtils.debug(logTag, MineManager.scoreTaskEnabled + "checkUpdate");
        if (MineManager.scoreTaskEnabled) {
            MineManager.scoreTaskEnabled = false;
            ToastUtils.showToast(R.string.start_check);
            UpgradeManager.getInstance().checkUpgrade(getActivity());
        }
    }

    @Override
    public String getTitle() {
        return "个人中心";
    }
}
