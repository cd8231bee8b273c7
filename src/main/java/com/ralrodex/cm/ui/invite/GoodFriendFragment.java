/*
 * Shows the friends a user has invited as a horizontally paged 3x3 grid with page dots, plus an
 * achievement line and a button whose action depends on the reward state. InviteAwardPresenter
 * drives the screen through the InviteAwardView callbacks: showFriendList replaces the list,
 * recounts loaded pages and, on a fresh load, the total pages and dots; showEmpty switches to the
 * placeholder; showAchievement updates the button and opens a success dialog. PagingScrollHelper
 * reports page changes to pageListener, which asks the presenter for more data on reaching the
 * last loaded page and moves the selected dot. The initialLoad flag, read by most methods,
 * separates a fresh load from later ones and is cleared 500 ms after a list is shown.
 */
package com.ralrodex.cm.ui.invite;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.invite.InviteAwardPresenter;
import com.ralrodex.cm.business.page.invite.InviteAwardView;
import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.ui.invite.friend.HorizontalPageLayoutManager;
import com.ralrodex.cm.ui.invite.friend.PageDividerDecoration;
import com.ralrodex.cm.ui.invite.friend.PagingScrollHelper;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

import java.util.ArrayList;
import java.util.List;

public class GoodFriendFragment extends AbsPageFragment implements InviteAwardView {
    private static final int STATE_RECEIVE = 0;
    private static final int STATE_BOW = 1;
    private static final int STATE_NONE = -1;
    private static final int ROW_COUNT = 3;
    private static final int COLUMN_COUNT = 3;
    /**
     * Chosen by updateAchievement and read by onClick: STATE_RECEIVE claims the award, STATE_BOW
     * opens the share page, STATE_NONE makes a tap do nothing.
     */
    private int buttonState = STATE_NONE;

    private TextView descText;
    private Button receiveButton;
    private LinearLayout noFriendContainer;
    private LinearLayout dotContainer;
    private TextView noFriendTitle;
    private TextView noFriendDesc;
    private ImageView noFriendImage;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private View friendLayoutView;

    private PagingScrollHelper pagingHelper = new PagingScrollHelper();
    private HorizontalPageLayoutManager layoutManager = null;
    private PageDividerDecoration itemDecoration = null;
    /**
     * Pages currently loaded, at 9 friends per page; compared with the page index to decide when
     * to load more.
     */
    private int pageCount;
    private List<InviteFriendBean> friends = new ArrayList<>();
    private InviteAchievementBean achievement;
    private InviteConfigBean config;
    private InviteAwardPresenter presenter;
    protected ClickFilter clickThrottle = new ClickFilter();
    /**
     * Index of the selected dot; only selectDot changes it after a fresh layout resets it to 0.
     */
    private int currentPage = 0;
    /**
     * Set once a load-more request has gone out; reload clears it.
     */
    private boolean pendingLoadMore = false;
    /**
     * True from setup or reload until 500 ms after a list arrives; page callbacks are ignored and
     * dots and layout are rebuilt from page 0 while it holds.
     */
    private boolean initialLoad = true;

    /**
     * Rows needed for a friend count, capped at 3: up to 3 friends gives 1 row, 4 to 6 gives 2,
     * e.g. 5 gives 2, and anything larger gives 3.
     */
    private int getRowsForCount(int totalCount){
        if(totalCount <= 3){
            return 1;
        }else if(totalCount > 3 && totalCount <= 6){
            return 2;
        }
        return 3;
    }

    /**
     * Pages implied by the server total rather than by loaded friends; computed only on a fresh
     * load and used as the dot count.
     */
    private int totalPages;

    private PagingScrollHelper.OnPageChangedListener pageListener = new PagingScrollHelper.OnPageChangedListener() {

        @Override
        public void onPageChanged(int index,int scrollDir) {
            LogUtils.debug("friend","----------load more data, mPageSize = " + pageCount + ", index = " + index + ", preIndex = " + currentPage + ", scrollDir = " + scrollDir + ", isLoadData = " + initialLoad);
            if (initialLoad) {
                return;
            }
            // For scroll direction 0, landing on the last loaded page requests more, e.g. 12
            // friends give pageCount 2, so index 1 triggers a load. If that landing repeats on the
            // page already selected while more pages exist and a request was made, the error toast
            // shows, e.g. totalPages 4, pageCount 2, index 1 with currentPage 1.
            if(scrollDir == 0) {
                if((index + 1) == pageCount) {
                    presenter.loadMoreData();
                    pendingLoadMore = true;
                    initialLoad = false;
                }
                if((index + 1) == pageCount && (pageCount < totalPages) && (index == currentPage) && pendingLoadMore) {
                    showError();
                }
            }
            // Dots only exist for more than one page, so a single page skips dot selection.
            if(pageCount > 1) {
                selectDot(index);
            }
        }
    };

    private void selectDot(int index) {
        // Skipped when detached; an index past the dot count is ignored, and a missing child stops
        // the loop with later dots unchanged.
        if(isAdded()) {
            int childCount = dotContainer.getChildCount();
            if(index >= childCount) {
                return;
            }
            for(int i = 0; i < childCount; i++){
                ImageView iv = (ImageView) dotContainer.getChildAt(i);
                if(iv == null) {
                    return;
                }
                if(index == i){
                    iv.setImageResource(R.drawable.dot_select);
                    currentPage = index;
                }else{
                    iv.setImageResource(R.drawable.dot_unselect);
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    @NonNull
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout is inflated and the views found before the presenter exists, so every view is
        // ready when its callbacks arrive.
        friendLayoutView = inflateView(R.layout.friend_layout);
        initViews();
        presenter = new InviteAwardPresenter(this);
        return presenter;
    }

    private void initViews() {
        descText = (TextView) findView(R.id.tv_des);
        receiveButton = (Button) findClickableView(R.id.receive_rewards_btn);
        dotContainer = (LinearLayout) findView(R.id.dot_container);
        noFriendContainer = (LinearLayout) findClickableView(R.id.no_good_friend_container);
        noFriendTitle = (TextView) findView(R.id.no_good_friend_tv);
        noFriendDesc = (TextView) findView(R.id.no_good_friend_des);
        noFriendImage = (ImageView) findView(R.id.no_friend_img);
        noFriendImage.setImageResource(R.drawable.pic_invitation_no_content);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Marks the coming load as fresh so page callbacks raised by attaching the helper are
        // ignored.
        initialLoad = true;
        pagingHelper.attachToRecyclerView(recyclerView);
        pagingHelper.setOnPageChangedListener(pageListener);
        pagingHelper.resetState();
    }

    private MultiTypeAdapter createAdapter() {
        AdapterBuilder builder = new AdapterBuilder();
        return builder.addHolder(InviteFriendBean.class, InviteFriendSimpleAdapter.class).buildRecyclerAdapter(getActivity());
    }

    @Override
    public void showEmpty(){
        updateAchievement(null);
        // STATE_NONE is -1, so buildDots sees a count of at most 1 and hides the dots.
        buildDots(STATE_NONE);

        updateFriendList((List<InviteFriendBean>)null);
    }


    @Override
    public void showFriendList(InviteFriendListBean friendList, InviteConfigBean config) {
        // The list is replaced, not appended, so pageCount always reflects the latest reply.
        friends.clear();
        friends.addAll(friendList.gList());
        achievement = friendList.mInviteAchievementBean;
        this.config = config;

        // Ceiling division by 9 (3 rows by 3 columns): 10 friends give 1 + 1 = 2 pages, 9 give
        // exactly 1.
        pageCount = friends.size() / 9 + (friends.size() % 9 == 0 ? 0 : 1);
        updateFriendList(friends);
        if(initialLoad) {
            // Same ceiling on the server total, e.g. total 20 gives 3 dots even when fewer friends
            // are loaded.
            totalPages = friendList.total / 9 + (friendList.total % 9 == 0 ? 0 : 1);//计算总页数
            buildDots(totalPages);
        }
        updateAchievement(achievement);
        // Clears initialLoad only after a 500 ms delay on the main thread, so page callbacks from
        // the fresh layout stay ignored.
        dotContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(initialLoad) {
                    initialLoad = false;
                }
            }
        }, 500);
    }


    private void updateFriendList(List<InviteFriendBean> friendList) {
        // An empty or null list shows the placeholder; its description formats config.level and is
        // left unchanged while config is null.
        if (CollectionUtils.isEmpty(friendList) || friendList.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noFriendContainer.setVisibility(View.VISIBLE);
            if (config == null) {
                return;
            }
            noFriendDesc.setText(ViewUtils.formatString(R.string.no_good_friend_tip, new Object[] { Integer.valueOf(this.config.level) }));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noFriendContainer.setVisibility(View.GONE);
            // A fresh load installs a new 3x3 layout manager and divider and resets paging; later
            // loads keep the current layout so the user stays on their page.
            if(initialLoad) {
                currentPage = 0;
                layoutManager = new HorizontalPageLayoutManager(ROW_COUNT, COLUMN_COUNT);
                itemDecoration = new PageDividerDecoration(getActivity(), layoutManager);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
                pagingHelper.resetState();
            }
            adapter.setData(friends);
            // Shifts the view below the grid to match how many rows the loaded friends fill.
            adjustTranslation(friends.size());
        }
    }

    private void buildDots(int pageCount) {
        if(isAdded()) {
            if(pageCount <= 1) {
                dotContainer.setVisibility(View.GONE);
                return;
            } else {
                dotContainer.setVisibility(View.VISIBLE);
            }
            dotContainer.removeAllViews();
            for(int i = 0; i < pageCount; i++){
                ImageView iv = new ImageView(getActivity());
                iv.setPadding(ViewUtils.dp2px(8.0F), 0, ViewUtils.dp2px(8.0F), 0);
                // On a fresh load the first dot is selected; otherwise the dot at currentPage
                // keeps the selection.
                if(initialLoad) {
                    if(i == 0){
                        iv.setImageResource(R.drawable.dot_select);
                    }else{
                        iv.setImageResource(R.drawable.dot_unselect);
                    }
                } else {
                    if(currentPage == i) {
                        iv.setImageResource(R.drawable.dot_select);
                    } else {
                        iv.setImageResource(R.drawable.dot_unselect);
                    }
                }
                dotContainer.addView(iv);
            }
        }
    }

    private void adjustTranslation(int count) {
        if(isAdded()) {
            float translation = 0;
            // One to 3 friends fill one row, so the view below moves up two thirds of the grid
            // height, and 4 to 6 move it up one third; 0 or more than 6 leave it in place. With a
            // height of 600 and 2 friends, integer math gives -400.
            if(count > 0 && count <= 3) {
                translation = -recyclerView.getHeight() * 2 / 3;
            } else if(count > 3 && count <= 6) {
                translation = -recyclerView.getHeight() / 3;
            }
            //以下调整buttom的位置
            if(friendLayoutView == null) {
                return;
            }
            if(friendLayoutView.getParent() == null) {
                return;
            }
            if(friendLayoutView.getParent().getParent() == null) {
                return;
            }
            // Moves the third child of the inflated layout's grandparent, so this depends on how
            // the host arranges its views; any missing parent above returns without moving
            // anything.
            View buttom = ((LinearLayout) friendLayoutView.getParent().getParent()).getChildAt(2);
            ViewCompat.setTranslationY(buttom, translation);
        }
    }

    private void updateAchievement(InviteAchievementBean bean) {
        if (View.INVISIBLE == this.receiveButton.getVisibility()) {
            this.receiveButton.setVisibility(View.VISIBLE);
        }
        // No achievement or levelUp of 0 or less gives a disabled thanks button. A positive
        // levelUp with nothing to claim gives the share button, and otherwise the claim button.
        // awardType 2 picks the coupon strings and 1 the plain ones; any other type leaves the
        // description empty.
        if (bean == null || bean.levelUp <= 0) {
            descText.setText(ViewUtils.getString(R.string.no_good_friend_title));
            receiveButton.setText(ViewUtils.getString(R.string.tks_good_friend));
            receiveButton.setEnabled(false);
            buttonState = STATE_NONE;
        } else if (bean.awardToGet <= 0) {
            String desc = "";
            if (bean.awardType == 2) {
                desc = ViewUtils.formatString(R.string.good_friend_title_des_coupon, new Object[] { Integer.valueOf(bean.levelAward) });
            } else if (bean.awardType == 1) {
                desc = ViewUtils.formatString(R.string.good_friend_title_des, new Object[] { Integer.valueOf(bean.levelAward) });
            }
            descText.setText(desc);
            receiveButton.setText(ViewUtils.getString(R.string.bow_to_friend));
            buttonState = STATE_BOW;
            receiveButton.setEnabled(true);
        } else {
            String desc = "";
            if (bean.awardType == 2) {
                desc = ViewUtils.formatString(R.string.good_friend_get_award_coupon, new Object[] { Integer.valueOf(bean.levelAward) });
            } else if (bean.awardType == 1) {
                desc = ViewUtils.formatString(R.string.good_friend_get_award, new Object[] { Integer.valueOf(bean.levelAward) });
            }
            descText.setText(desc);
            receiveButton.setText(ViewUtils.getString(R.string.fast_get));
            buttonState = STATE_RECEIVE;
            receiveButton.setEnabled(true);
        }
    }

    @Override
    public void showLoading() {
        // Despite the name, shows the award-success dialog, whose positive button opens the share
        // flow.
        MTDialog mMTDialog = new MTDialog(getActivity());
        mMTDialog.setTitle(R.string.get_award_success_title);
        mMTDialog.setMessage(R.string.get_award_success_msg);
        mMTDialog.setNegativeButton(R.string.get_award_success_refuse, null);
        mMTDialog.setPositiveButton(R.string.get_award_success_tks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareInvite();
            }
        });
        mMTDialog.show();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps within 1000 ms of the last accepted one are dropped.
        if (clickThrottle.isFastClick(1000)) {
            return;
        }
        switch (view.getId()) {
            case R.id.receive_rewards_btn:
                if(buttonState == STATE_RECEIVE) {
                    presenter.receiveAward();
                } else if(STATE_BOW == buttonState) {
                    UmengStatistics.getInstance().clickShareOldFriend();
                    shareInvite();
                }
                break;
            case R.id.no_good_friend_container:
                // Tapping the empty placeholder requests the page again.
                presenter.loadPageData(true);
                break;
        }

    }

    @Override
    public void showAchievement(InviteAchievementBean bean) {
        updateAchievement(bean);
        // Shows the award-success dialog right after the button is updated.
        showLoading();
    }

    private void shareInvite() {
        // A logged-out user is sent to login with a toast; sharing also needs both config and
        // achievement loaded and otherwise does nothing.
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLogin(getActivity());
            ToastUtils.showRes(R.string.user_info_invalid);
            return;
        }
        if (config == null || achievement == null) {
            return;
        }
        String title = ViewUtils.getString(R.string.invite_good_friend_share_title);
        String msg = ViewUtils.getString(R.string.invite_good_friend_share_msg);
        ShareH5Info info = new ShareH5Info(config.getFriendShareUrl(), title, msg, R.drawable.good_friend_share_icon, 1);
        ActivityNavigator.openShare(getActivity(), info);
    }

    public void reload() {
        // The flags reset after the request so the next list counts as fresh: dots are rebuilt
        // from the total and the layout resets to page 0.
        presenter.loadPageData(true);
        initialLoad = true;
        pendingLoadMore = false;
    }

    @Override
    public void showError() {
        // Also used by pageListener when a load-more landing repeats on the same page.
        ToastUtils.show(ViewUtils.getString(R.string.error_code_msg));
    }

}
