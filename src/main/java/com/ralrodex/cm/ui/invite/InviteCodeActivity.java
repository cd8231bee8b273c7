/*
 * Shows the invite-a-friend page. createPresenter sets the layout, looks up the views and creates
 * an InviteConfigPresenter bound to this activity. The presenter delivers the configuration
 * through showConfig, which reveals the content, fills the award texts and background, and stores
 * the config. onClick reads that stored config to decide whether the share and friends buttons do
 * anything. The toolbar's right text view is turned into a help icon that opens the invite rules
 * web page.
 */
package com.ralrodex.cm.ui.invite;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.invite.InviteConfigPresenter;
import com.ralrodex.cm.business.page.invite.InviteConfigView;
import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;

public class InviteCodeActivity extends AbsPageActivity implements InviteConfigView {
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, because that method looks up every
        // view in it.
        setContentView(R.layout.activity_invite_code);
        initViews();

        // Stored in a field as well as returned, so the activity keeps its own typed reference.
        presenter = new InviteConfigPresenter(this);
        return presenter;
    }

    private PromptLayout promptLayout;
    private LinearLayout contentContainer;
    private InviteConfigPresenter presenter;
    /**
     * Null until showConfig runs; both friend button handlers return early while it is null.
     */
    private InviteConfigBean inviteConfig;
    private View friendsLevelView;
    private TextView friendAwardView;
    private TextView friendLevelUpAwardDes;
    private TextView friendLevelUpAwardView;
    private View friendsView;

    private ImageView bgImg;

    private void initViews() {
        setToolbarTitle(getString(R.string.invite_code_title));
        // The toolbar's right text view becomes an icon-only button. setCompoundDrawables uses the
        // drawable's own bounds, so they are set explicitly here to 14x20 dp, and the text is
        // cleared.
        TextView rightTv = (TextView) findClickableView(R.id.toolbar_right_tv);
        Drawable iconQuest = ViewUtils.getDrawable(R.drawable.question);
        iconQuest.setBounds(0, 0, ViewUtils.dp2px(14), ViewUtils.dp2px(20));
        rightTv.setCompoundDrawables(null, null, iconQuest, null);

        rightTv.setText("");
        rightTv.setVisibility(View.VISIBLE);

        bgImg = findView(R.id.invite_code_bg_img);
        int width = ViewUtils.getScaledSize(376, 285);
        ViewUtils.applyScaledSize(bgImg, width);

        contentContainer = findView(R.id.content_container);
        friendsView = findClickableView(R.id.invite_code_friends_tv);
        friendsLevelView = findClickableView(R.id.invite_code_friends_level_tv);
        friendAwardView = findView(R.id.invite_friend_award);
        friendLevelUpAwardDes = findView(R.id.friend_levelup_award_des);
        friendLevelUpAwardView = findView(R.id.friend_levelup_award);
        View promptView = findView(R.id.prompt_root_layout);
        // Wraps the prompt area; the base page reaches it through getPromptLayoutHelper.
        promptLayout = new PromptLayout(promptView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so base handling still happens even when a quick repeated tap
        // is dropped here.
        if (clickFilter.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.invite_code_friends_tv:
                // Sharing needs a loaded config whose state is true; showConfig marks the button
                // activated under the same condition.
                if (inviteConfig == null || !inviteConfig.state) {
                    return;
                }
                UmengStatistics.getInstance().redeemInviteClick();
                shareInvite();
                break;
            case R.id.invite_code_friends_level_tv:
                // Opening the friend list needs at least one invited friend (mTotal) and a
                // logged-in user. Unlike sharing, a logged-out tap is ignored silently.
                if (inviteConfig == null || inviteConfig.mTotal == 0) {
                    return;
                }

                if (!LoginUtils.isLoggedIn()) return;

                UmengStatistics.getInstance().redeemFriendsClick("个人中心");
                ActivityNavigator.openInvitedFriends(this);
                break;
            case R.id.toolbar_right_tv:
                UmengStatistics.getInstance().redeemRuleClick();
                ActivityNavigator.openWebSubject(this, WebUrls.getInviteUrl(), "", getPageName());
                break;
        }
    }

    private void shareInvite() {
        // A logged-out user is sent to the login page with a toast instead of the share sheet.
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLogin(this);
            ToastUtils.showToast(R.string.user_info_invalid);
            return;
        }
        if (inviteConfig == null) return;
        String title = ViewUtils.getString(R.string.invite_code_share);
        String content = ViewUtils.getString(R.string.invite_code_share_msg);
        // Shares the code link from the config, with fixed title, message and icon.
        ActivityNavigator.openShare(this, new ShareH5Info(inviteConfig.getCodeShareUrl(), title, content, R.drawable.invite_code_share_icon, 1));
    }

    public void finishPage() {
        finish();
    }

    @Override
    public PromptLayout getPromptLayoutHelper() {
        return promptLayout;
    }

    @Override
    public void showConfig(InviteConfigBean config) {
        // Only an INVISIBLE container is revealed; a container that is GONE stays as it is.
        if (View.INVISIBLE == contentContainer.getVisibility()) {
            contentContainer.setVisibility(View.VISIBLE);
        }

        this.inviteConfig = config;
        // These activated states mirror the checks in onClick, so each button looks enabled
        // exactly when tapping it does something.
        friendsLevelView.setActivated(config.mTotal != 0);
        friendsView.setActivated(config.state);
        String award = "";
        // awardType 1 formats the amount as M豆 and 2 as M币; any other type leaves the text empty.
        // The level-up award below follows the same rule with levelAwardType.
        if (config.awardType == 1) {//m豆
            award = ViewUtils.formatString(R.string.award_m_dou, config.award);
        } else if (config.awardType == 2) {//M币
            award = ViewUtils.formatString(R.string.award_m_coupon, config.award);
        }
        friendAwardView.setText(award);
        friendLevelUpAwardDes.setText(ViewUtils.formatString(R.string.friend_levelup_award, config.level));
        String levelAward = "";
        if (config.levelAwardType == 1) {//m豆
            levelAward = ViewUtils.formatString(R.string.award_m_dou, config.levelAward);
        } else if (config.levelAwardType == 2) {//M币
            levelAward = ViewUtils.formatString(R.string.award_m_coupon, config.levelAward);
        }
        friendLevelUpAwardView.setText(levelAward);

        //背景图
        ImgLoader.display(config.img, bgImg, R.drawable.default_img_cover_1);
    }

    @Override
    public String getPageName() {
        // Also passed to the rules web page as the page it was opened from.
        return "邀请好友界面";
    }
}
