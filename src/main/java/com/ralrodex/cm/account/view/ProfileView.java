/*
 * Callbacks a profile screen implements on top of PageView. They cover display methods for
 * account, balance, level and activity data, plus navigation hooks such as recharge, tasks and
 * login. Only the method shapes are defined here; the implementing screen decides how each is
 * rendered.
 */
package com.ralrodex.cm.account.view;

import com.ralrodex.cm.event.SignInStatus;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.ActiveBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.HeadImgBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import java.util.List;

public interface ProfileView extends PageView {

    void showAccountInfo(UserInfoBean info);

    void showTaskResume(String resume);

    void showAvatar(String url);

    void showNickname(String nickname);

    void showSignature(String sign);

    void showBadgeCount(int mark);

    void showNewUserGuide(int count, int extra);

    void showHeadImages(List<HeadImgBean> map);

    void showActiveBox(ActiveBoxBean bean);

    void showMDouBalance(MDouBean bean);

    void showRecommend(SignInStatus bean);

    /**
     * All five counts are plain ints passed by position, so callers and implementers must agree on
     * this order; swapping two still compiles.
     */
    void showStats(int likeCount, int readCount, int thoughtCount, int badgeCount, int msgCount);

    void showLevel(int startCount);

    /**
     * Takes both score thresholds rather than a ratio, leaving the progress calculation to the
     * implementer.
     */
    void showProgress(int curLevelScore, int nextLevelScore);

    void showVipProfile(UserInfoBean info);

    void onRefreshEnd();

    void setRefreshing(boolean refreshing);

    void openRecharge();

    void hideLoading();

    void openInviteCode();

    void showEmpty();

    void openMineCard();

    void showMonthCardText(String text);

    void showProfile(UserInfoBean user);

    void openTasks();

    /**
     * Opens the login page; loginType comes back as the request code, so the clicked action can
     * be repeated after a successful login.
     */
    void startLogin(int loginType);
}
