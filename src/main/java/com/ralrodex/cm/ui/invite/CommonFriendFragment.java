/*
 * Shows the common-friend page: a title built from the invite achievement, then either a
 * horizontally paged 3 x 3 grid of friends with one dot per page or a no-friend placeholder.
 * InviteFriendListPresenter loads the data and calls back showFriendList, showEmpty or showError.
 * PagingScrollHelper reports page changes to pageListener, which asks for more data when the last
 * loaded page settles and moves the selected dot. While isFirstLoad is set, page events are
 * ignored and the next result rebuilds the layout manager and the dots; showFriendList clears the
 * flag shortly after delivering data, and resetPaging sets it again.
 */
package com.ralrodex.cm.ui.invite;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.invite.InviteFriendListPresenter;
import com.ralrodex.cm.business.page.invite.InviteFriendListView;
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
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 共同好友Fragment
 */
public class CommonFriendFragment extends AbsPageFragment implements InviteFriendListView {

    /**
     * Nine friends per page; the page counts in showFriendList use the literal 9, which equals
     * these two multiplied.
     */
    private static final int PAGE_COLUMNS = 3;
    private static final int PAGE_ROWS = 3;

    private static final int SCROLL_IDLE = 0;

    /**
     * Number of pages currently loaded, rounded up from friends / 9; compared with the page index
     * to detect the last loaded page.
     */
    private int pageSize;
    /**
     * Number of pages the server total needs; it sets how many dots exist and is computed only on
     * a first load.
     */
    private int pageCount;

    private InviteFriendListPresenter presenter;

    private View dividerLine;//分隔线
    private TextView titleText;//标题
    private LinearLayout dotContainer;//圆点容器
    private LinearLayout goodFriendTitle;//默认状态下的共同好友标题
    private LinearLayout noFriendContainer;//没有共同好友状态下的容器
    private RecyclerView recyclerView;
    private TextView noFriendText, noFriendDes;
    private ImageView noFriendImage;

    private static final int SCROLL_NEXT = 1;

    private static final int NO_INDEX = -1;

    private int selectedIndex = NO_INDEX;

    private PagingScrollHelper pagingHelper = new PagingScrollHelper();
    private HorizontalPageLayoutManager layoutManager = null;
    private PageDividerDecoration itemDecoration = null;

    private MultiTypeAdapter adapter;

    private InviteAchievementBean achievement;
    private InviteConfigBean config;

    private List<InviteFriendBean> friends = new ArrayList<>();

    protected ClickFilter helper = new ClickFilter();

    private boolean expandRequested = false;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        inflateView(R.layout.friend_layout);
        initViews();
        presenter = new InviteFriendListPresenter(this);
        return presenter;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Index of the dot last selected by selectDot; pageListener compares it with the new page to
     * tell when the user settled on the same page again.
     */
    private int preIndex = 0;

    /**
     * Set once more data has been requested from the last loaded page; resetPaging clears it.
     */
    private boolean pageEndReached = false;
    private boolean isFirstLoad = true;

    private PagingScrollHelper.OnPageChangedListener pageListener = new PagingScrollHelper.OnPageChangedListener() {
        @Override
        public void onPageChanged(int index, int scrollDir) {
            LogUtils.d("friend", "----------load more data, mPageSize = " + pageSize + ", index = " + index + ", preIndex = " + preIndex + ", scrollDir = " + scrollDir + ", isLoadData = " + isFirstLoad);
            //第一次加载的时候，不再继续加载数据
            if (isFirstLoad) {
                return;
            }
            if (scrollDir == SCROLL_IDLE) {
                if (index + 1 == pageSize) {
                    presenter.loadMoreData();
                    pageEndReached = true;
                    isFirstLoad = false;
                }
                // pageEndReached was just set above, so this reduces to the page matching the
                // previously selected dot while the server still has more pages than are loaded.
                if (index + 1 == pageSize && pageSize < pageCount) {
                    if (index == preIndex && pageEndReached) {
                        showError();
                    }
                }
            }
            // Dots exist only when there is more than one page, and selectDot updates preIndex, so
            // it has to run after the checks above that read it.
            if (pageSize > 1) {
                selectDot(index);
            }
        }
    };

    /**
     * Does nothing while the fragment is detached; an index with no matching dot leaves every dot
     * unchanged, and a missing child stops the loop.
     */
    private void selectDot(int index) {
        if (isAdded()) {
            int count = dotContainer.getChildCount();
            //当index超出了子view的范围时候，不再继续修改子view的背景
            if (index >= count) {
                return;
            }
            for (int i = 0; i < count; i++) {
                ImageView child = (ImageView) dotContainer.getChildAt(i);
                if (child == null) {
                    return;
                }
                if (index == i) {
                    child.setImageResource(R.drawable.dot_select);
                    preIndex = index;
                } else {
                    child.setImageResource(R.drawable.dot_unselect);
                }
            }
        }
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.tv_des);
        dotContainer = (LinearLayout) findView(R.id.dot_container);

        noFriendContainer = (LinearLayout) findClickableView(R.id.no_good_friend_container);
        noFriendText = (TextView) findView(R.id.no_good_friend_tv);
        noFriendDes = (TextView) findView(R.id.no_good_friend_des);
        // INVISIBLE rather than GONE keeps its space in the placeholder layout.
        noFriendDes.setVisibility(View.INVISIBLE);

        noFriendImage = (ImageView) findView(R.id.no_friend_img);
        noFriendImage.setImageResource(R.drawable.pic_invitation_no_content_fauxamis);

        goodFriendTitle = (LinearLayout) findView(R.id.good_friend_title);
        dividerLine = findView(R.id.divider_line);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // A fresh view starts in first-load mode, so the first result builds the grid and the
        // dots.
        isFirstLoad = true;

        // The helper is attached and its listener set before any data arrives; resetState runs
        // again whenever the layout manager is replaced.
        pagingHelper.attachToRecyclerView(recyclerView);
        pagingHelper.setOnPageChangedListener(pageListener);
        pagingHelper.resetState();
    }

    private MultiTypeAdapter createAdapter() {
        return new AdapterBuilder()
                .putHolder(InviteFriendBean.class, InviteFriendAdapter.class)
                .buildRecyclerAdapter(getActivity());
    }

    @Override
    public void showEmpty() {
        // Null inputs drive each part into its empty state: the no-common-friend title, hidden
        // dots because any count up to 1 hides them, and the placeholder instead of the grid.
        showAchievement((InviteAchievementBean) null);
        createDots(-1);
        showFriends((List<InviteFriendBean>) null);
    }

    @Override
    public void showError() {
        ToastUtils.show(ViewUtils.getString(R.string.error_code_msg));
    }

    @Override
    public void showFriendList(InviteFriendListBean data, InviteConfigBean config) {
        friends.clear();
        friends.addAll(data.gList());
        achievement = data.mInviteAchievementBean;
        this.config = config;
        // Ceiling division by nine: 10 friends give 1 + 1 = 2 pages, and 18 give exactly 2.
        pageSize = friends.size() / 9 + (friends.size() % 9 == 0 ? 0 : 1);

        showFriends(friends);
        // The page total and the dots come from data.total, not from the loaded list, and are
        // built only on a first load, so later pages keep the same dots.
        if (isFirstLoad) {
            pageCount = data.total / 9 + (data.total % 9 == 0 ? 0 : 1);
            createDots(pageCount);
        }
        showAchievement(achievement);

        // View.post runs this on the UI thread after pending work; it waits 500 ms before clearing
        // isFirstLoad, and until then pageListener ignores page changes.
        dotContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The dot row is hidden when there is at most one page. On a first load dot 0 is selected,
     * otherwise the dot at preIndex.
     */
    private void createDots(int count) {
        if (!isAdded()) {
            return;
        }
        if (count <= 1) {
            dotContainer.setVisibility(View.GONE);
            return;
        }
        dotContainer.setVisibility(View.VISIBLE);
        dotContainer.removeAllViews();
        ImageView view;
        for (int i = 0; i < count; i++) {
            view = new ImageView(getActivity());
            view.setPadding(ViewUtils.dp2px(8), 0, ViewUtils.dp2px(8), 0);
            if (isFirstLoad) {
                if (i == 0) {
                    view.setImageResource(R.drawable.dot_select);
                } else {
                    view.setImageResource(R.drawable.dot_unselect);
                }
            } else {
                if (preIndex == i) {
                    view.setImageResource(R.drawable.dot_select);
                } else {
                    view.setImageResource(R.drawable.dot_unselect);
                }
            }
            dotContainer.addView(view);
        }
    }

    /**
     * 显示共同好友头像，列表为空时显示提示view
     */
    private void showFriends(List<InviteFriendBean> groups) {
        // The placeholder takes the grid's place when there are no friends.
        if (CollectionUtils.isEmpty(groups) || groups.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noFriendContainer.setVisibility(View.VISIBLE);
            noFriendText.setText(R.string.no_common_friend_des1);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noFriendContainer.setVisibility(View.GONE);
            // Only a first load rebuilds paging: a new 3 x 3 layout manager, the old divider
            // decoration removed so decorations do not stack, a new one bound to the new manager,
            // and the helper's state reset. Later loads only swap the adapter data.
            if (isFirstLoad) {
                preIndex = 0;
                layoutManager = new HorizontalPageLayoutManager(PAGE_COLUMNS, PAGE_ROWS);
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                itemDecoration = new PageDividerDecoration(getActivity(), layoutManager);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(itemDecoration);
                pagingHelper.resetState();
            }
            adapter.setData(friends);
        }
    }

    private void showAchievement(InviteAchievementBean data) {
        // A total equal to levelUp is treated like missing data and shows the no-common-friend
        // title.
        if (data == null || data.total == data.levelUp) {
            titleText.setText(ViewUtils.getString(R.string.no_common_friend));
            goodFriendTitle.setVisibility(View.INVISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            String text = "";
            // awardType 1 and 2 choose between two title formats filled with award; any other type
            // leaves the title empty but still shows the friend title row.
            if (data.awardType == 1) {
                text = ViewUtils.formatString(R.string.common_friend_title, data.award);
            } else if (data.awardType == 2) {
                text = ViewUtils.formatString(R.string.common_friend_title_coupon, data.award);
            }
            titleText.setText(text);
            goodFriendTitle.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the no-friend placeholder reloads the page data with true.
            case R.id.no_good_friend_container:
                expandRequested = true;
                presenter.loadPageData(true);
                break;
            case R.id.receive_rewards_btn:
                UmengStatistics.getInstance().clickShareNewFriend("分享");
                share();
                break;
        }
    }

    /**
     * 分享共同好友信息
     */
    private void share() {
        // Without a login the user is sent to the login screen and nothing is shared.
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLogin(getActivity());
            ToastUtils.showRes(R.string.user_info_invalid);
            return;
        }
        // Both fields are filled by showFriendList, so sharing does nothing until a friend list
        // has arrived; the share link comes from the config.
        if (config == null || achievement == null) {
            return;
        }
        String title = ViewUtils.getString(R.string.invite_common_friend_share_title);
        String content = ViewUtils.getString(R.string.invite_common_friend_share_msg);
        ShareH5Info info = new ShareH5Info(config.getFriendShareUrl(),
                title, content,
                R.drawable.normal_friend_share_icon, 1);
        ActivityNavigator.openShare(getActivity(), info);
    }

    /**
     * Reloads the page and restores first-load state, so the next showFriendList rebuilds the
     * grid, recounts the pages and recreates the dots.
     */
    public void resetPaging() {
        presenter.loadPageData(true);
        isFirstLoad=true;
        pageEndReached=false;
    }
    @Override
    public String getTitle() {
        return null;
    }
}
