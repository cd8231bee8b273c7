/*
 * Shows the invited-friends page. createPresenter sets the layout, creates an
 * InviteAchievementPresenter, sizes the banner, and adds one fragment for good friends and one for
 * common friends inside a scroll view. The presenter sends totals through showAchievement, which
 * builds a coloured summary line in the banner. Pull-down refresh reloads the good-friend fragment
 * and resets paging in the common-friend fragment. Pull-up is disabled.
 */
package com.ralrodex.cm.ui.invite;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.invite.InviteAchievementPresenter;
import com.ralrodex.cm.business.page.invite.InviteAchievementView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableScrollView;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;

/**
 * 邀请好友页面
 */
public class InvitedFriendsActivity extends AbsPageActivity implements InviteAchievementView {
    /**
     * The banner height is the screen width times this ratio; a 1080 px wide screen gives (int)
     * 417.96 = 417 px.
     */
    private static final float IMAGE_RATIO = 0.387F;

    private InviteAchievementPresenter presenter;
    private GoodFriendFragment goodFriendFragment;
    private CommonFriendFragment commonFriendFragment;
    private TextView configTextView;
    private RelativeLayout topBannerContainer;//banner+xx位好友已获得xxm豆
    private InviteAchievementBean achievementBean;
    private FrameLayout frameLayout;
    private PullableScrollView scrollView;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be set before initViews and addFriendFragments, because they look up
        // views and containers in it.
        setContentView(R.layout.activity_invite_friend);
        presenter = new InviteAchievementPresenter(this);
        initViews();
        addFriendFragments();
        return presenter;
    }

    private void addFriendFragments() {
        // No fragments are added once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        goodFriendFragment = new GoodFriendFragment();
        transaction.add(R.id.good_friend_fragment, goodFriendFragment);

        commonFriendFragment = new CommonFriendFragment();
        transaction.add(R.id.common_friend_fragment, commonFriendFragment);

        // Commits even if the activity state was already saved, accepting that the transaction may
        // be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        initTitle();
        configTextView = findView(R.id.invite_friend_config_tv);
        topBannerContainer = findView(R.id.top_banner_container);
        adjustBannerHeight(topBannerContainer);
        scrollView = findView(cn.jzvd.R.id.scroll_view);
        scrollView.setOnTouchListener(scrollTouchListener);

    }

    /**
     * Recorded on ACTION_DOWN and compared with the position on release.
     */
    private float touchDownX = 0f, touchDownY = 0f;
    // Consumes the release only when the gesture moved more vertically than horizontally
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // Returning true on the release keeps the scroll view from handling that event
                    // itself. For example, moving 5 px across and 40 px down is consumed, while a
                    // move of equal or larger horizontal distance is passed on. All other events
                    // return false, so scrolling proceeds normally.
                    return !(Math.abs(moveX - touchDownX) >= Math.abs(moveY - touchDownY));
            }
            return false;
        }
    };


    @Override
    protected void bindRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.bindRefreshLayout(refreshLayout);
        // Only pull-down refresh is allowed on this page.
        refreshLayout.setCanPullUp(false);
        refreshLayout.setCanPullDown(true);
    }

    @Override
    public void onRefreshRequested() {
        // The two fragments refresh differently: one reloads fully, and the other restarts its
        // paging.
        super.onRefreshRequested();
        if (goodFriendFragment != null) {
            goodFriendFragment.reload();
        }

        if (commonFriendFragment != null) {
            commonFriendFragment.resetPaging();
        }
    }


    private void initTitle() {
        setToolbarTitle(R.string.invite_friend_title);
        ImageView img_share_btn = findView(R.id.img_share_btn);
        img_share_btn.setVisibility(View.GONE);
    }

    /**
     * 设置banner图片和背景图适配
     *
     * @param layer
     */
    private void adjustBannerHeight(RelativeLayout layer) {
        int screenWidth = ViewUtils.getScreenSize()[0];
        ViewUtils.setLayoutSize(layer, screenWidth, (int) (screenWidth * IMAGE_RATIO));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showAchievement(InviteAchievementBean bean) {
        setAchievementText(bean);
    }

    /**
     * awardType 2 uses the M币 text and 1 the M豆 text; any other type leaves the text empty. The
     * text between 请 and 位 is coloured light blue, and the text between 得 and the first M is
     * coloured pink. Each span is set only when both of its markers are found and in that order.
     * For example, with 请 at index 1 and 位 at index 4, indices 2-3 become blue.
     */
    public void setAchievementText(InviteAchievementBean bean) {
        if (bean == null) {
            return;
        }
        String s = "";
        if (bean.awardType == 2) {//M币
            s = ViewUtils.formatString(R.string.mine_invite_info_coupon_des, bean.total, bean.getTotalGet());
        } else if (bean.awardType == 1) {//M豆
            s = ViewUtils.formatString(R.string.mine_invite_info_dou_des, bean.total, bean.getTotalGet());
        }

        SpannableString spannableString = new SpannableString(s);
        int first = s.indexOf("请");
        int last = s.indexOf("位");
        int first2 = s.indexOf("得");
        int last2 = s.indexOf("M");
        if (first >= 0 && last > first) {
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_light_blue)), first + 1, last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (first2 >= 0 && last2 > first2) {
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_pink)), first2 + 1, last2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The summary view is shown only once text has been set; a null bean returns earlier and
        // leaves it as it was.
        configTextView.setVisibility(View.VISIBLE);
        configTextView.setText(spannableString);
    }

    @Override
    public String getPageName() {
        return "好友等级页面";
    }
}
