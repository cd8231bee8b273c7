/*
 * Task-center screen that lists sign-in, recommended tasks and daily tasks in one ListView.
 * TaskPresenter is created as the page's data loader and reports results back to this activity:
 * onData flattens the TaskListBean into the items list, and callbacks such as onVideoAd,
 * onMonthCardLoaded, updateSignIn and updateRecommendProgress edit that list in place and redraw
 * it. The toolbar switches between a transparent style, used while the sign-in card is at the top,
 * and an opaque style, with the isToolbarTransparent flag making both switches run only once per
 * change. Sign-in state is also broadcast over EventBus, and EventBus refresh and page events
 * trigger reloads.
 */
package com.ralrodex.cm.ui.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.TaskLoader;
import com.ralrodex.cm.business.TaskPresenter;
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.event.PageIndexEvent;
import com.ralrodex.cm.event.RefreshEvent;
import com.ralrodex.cm.event.SignInStatus;
import com.ralrodex.cm.event.base.CardExchangeEvent;
import com.ralrodex.cm.ui.base.LoadingDialogUtils;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.base.loadview.AbsLoadActivity;
import com.ralrodex.cm.ui.mine.MineManager;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.functional.Consumer;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.HolderClickListener;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.GeneralPullZoomLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.ad.wanka.WanKaAdManager;
import com.teltaza.ebk.provider.api.bean.comic.CardBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInImgsBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskItemBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskListBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskRecommendBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskTitleBean;
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心（我的任务）
 */
public class TaskActivity extends AbsLoadActivity implements VideoAdListener {

    /**
     * Rows in display order, rebuilt by fillTaskList. When sign-in data is present, index 0 holds
     * the SignInBean, and several methods cast items.get(0) on that basis.
     */
    private List<Object> items = new ArrayList<>();
    private TaskLoader taskDataModel = new TaskLoader();
    private GeneralPullZoomLayout pullZoomLayout;
    private PullableListView listView;
    private ListAdapter2 adapter;
    private TaskPresenter presenter;
    private View toolbarLayout;
    private TextView toolbarTitle;
    private boolean isToolbarTransparent;
    private ImageView toolbarBack;
    private View toolbarBottomLine;
    private UserMonthCardBean monthCard;
    /**
     * The last TaskListBean passed to fillTaskList; loadRecommendTasks puts a new recommend bean
     * into it and rebuilds all rows from it.
     */
    private TaskListBean taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        initViews();
        // The "viewName" extra names the entry point; a missing or empty value is reported as an
        // empty string.
        String viewName = getIntent().getStringExtra("viewName");
        // 上报任务页入口次数
        reportPageEnter(viewName);

    }

    private void reportPageEnter(String viewName) {
        if (TextUtils.isEmpty(viewName)) {
            viewName = "";
        }
        UmengStatistics.getInstance().taskPageEnterCount(viewName);
    }

    private void initViews() {
        initToolbar();
        findView(R.id.btn_circle_back).setOnClickListener(this::onTitleBack);

        pullZoomLayout = (GeneralPullZoomLayout) findView(R.id.pull_layout);
        bindPullLayout(pullZoomLayout);

        listView = (PullableListView) findView(R.id.recycler_list);

        // Registers the four row holders; the sign-in, title and task-item rows get click binders,
        // while the app-recommend row has none here.
        adapter = new AdapterBuilder()
                .addHolder(SignInHolder.class, createSignInBinder())
                .addHolder(TaskTitleHolder.class, createTitleBinder())
                .addHolder(AppRecommendTaskHolder.class)
                .addHolder(TaskItemViewHolder.class, createTaskItemBinder())
                .build(this);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Makes the toolbar transparent only while list position 0 is visible and is the
                // sign-in card; any other scroll position restores the opaque toolbar. Because
                // force is false, the width depends on how far the card has scrolled.
                boolean isSignInAtTop = isSignInAtTop();
                if (listView.getFirstVisiblePosition() == 0 && isSignInAtTop) {
                    setToolbarTransparent(false);
                } else {
                    restoreToolbar();
                }
            }
        });
    }

    private HolderClickListener<TaskTitleHolder> createTitleBinder() {
        return new HolderClickListener<TaskTitleHolder>() {
            @Override
            public void onClick(TaskTitleHolder holder, @NotNull View v) {
                super.onClick(holder, v);
                TaskTitleBean data = holder.getItemData();
                // Type 0 marks the recommend title (see fillTaskList); clicking it fetches a new
                // batch of recommendations, while clicks on the daily title (type 1) do nothing.
                if (data.type == 0) {
                    //推荐任务点击刷新
                    UmengStatistics.getInstance().welfareRecommendChange();
                    loadRecommendTasks();
                }
            }
        };
    }

    /**
     * 请求数据更新推荐任务
     */
    public void loadRecommendTasks() {
        taskDataModel.loadRecommend(false, new Consumer<TaskRecommendBean>() {
            @Override
            public void accept(@Nullable TaskRecommendBean bean) {
                // A null result leaves the list as it is. Otherwise all rows are rebuilt, so the
                // recommend title's count/total text is refreshed along with the new items.
                if (bean == null) {
                    return;
                }
                taskList.mTaskRecommendBean = bean;
                items.clear();
                fillTaskList(taskList);
                adapter.setData(items);
            }
        });
    }

    private HolderClickListener<SignInHolder> createSignInBinder() {
        return new HolderClickListener<SignInHolder>() {
            @Override
            public void onClick(SignInHolder holder, @NotNull View v) {
                super.onClick(holder, v);
                SignInBean data = holder.getItemData();
                String enableSignInId = data.getEnableSignInId();
                int resignAbleCount = data.getResignAbleCount();

                // A non-empty enableSignInId means a normal sign-in is available. Otherwise a
                // resign needs a positive resign count and a resign award, and it first fetches
                // the month card; the answer arrives in onMonthCardLoaded.
                if (!TextUtils.isEmpty(enableSignInId)) {
                    // 非补签
                    presenter.signIn(data, false);
                } else if (resignAbleCount > 0 && data.getResignAbleAward() != null) {
                    // 补签，拉取月卡
                    presenter.loadMonthCard();
                }
            }
        };
    }

    @NonNull
    private HolderClickListener<TaskItemViewHolder> createTaskItemBinder() {
        return new HolderClickListener<TaskItemViewHolder>() {
            @Override
            public void onClick(TaskItemViewHolder holder, @NotNull View v) {
                super.onClick(holder, v);
                TaskItemBean taskItemBean = holder.getItemData();
                final VideoAdBean mVideoAdBean = taskItemBean.mVideoAdBean;
                // Only type 2002 tasks, the video-ad tasks, respond to clicks, and only after
                // onVideoAd has attached a VideoAdBean to them.
                if (mVideoAdBean == null || 2002 != taskItemBean.type) {
                    return;
                }
                UmengStatistics.getInstance().viewAdTaskClick();
                TaskVideoPlayer player = new TaskVideoPlayer(TaskActivity.this, taskItemBean.mVideoAdBean, () -> onVideoWatched(mVideoAdBean));
                player.play();
            }

            private void onVideoWatched(VideoAdBean mVideoAdBean) {
                // Raises the watched count locally, asks the presenter for the next ad (which
                // comes back through onVideoAd) and redraws so the new count shows at once.
                mVideoAdBean.setCount(mVideoAdBean.getCount() + 1);
                presenter.loadVideoAd();
                adapter.setData(items);
            }

        };
    }

    private boolean isSignInAtTop() {
        // An empty list returns false, so callers can cast items.get(0) to SignInBean safely
        // whenever this returns true.
        if (items.size() == 0) {
            return false;
        }
        return items.get(0) instanceof SignInBean;
    }

    private void initToolbar() {
        setToolbarTitle(ViewUtils.getString(R.string.task));
        toolbarLayout = findView(R.id.toolbar_layout);
        toolbarTitle = (TextView) findView(R.id.toolbar_title);
        toolbarBack = (ImageView) findView(R.id.toolbar_back);
        toolbarBottomLine = findView(R.id.toolbar_bottom_line);
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        super.initActivityConfig(config);
        // registerEventBus is required for the @Subscribe methods below to receive events.
        config.immersive = true;
        config.registerEventBus = true;
    }

    /**
     * Priority 1 makes EventBus deliver the event here before it reaches subscribers with the
     * default priority in the same thread mode.
     */
    @Subscribe(priority = 1)
    public void onDataRefreshEvent(RefreshEvent event) {
        refreshData();
    }

    @Override
    protected void bindPullLayout(PullToRefreshLayout pullLayout) {
        super.bindPullLayout(pullLayout);
        // Only pull-down (refresh and zoom) is allowed; loading by pulling up is turned off.
        pullLayout.setCanPullUp(false);
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        // The presenter doubles as the data loader returned to the base class, so the presenter
        // field is set only once createDataMgr has run; refreshData checks for null because of
        // this.
        presenter = new TaskPresenter(this);
        return presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MineManager.checkAndRequestScore();
    }

    private void refreshData() {
        LogUtils.log(TAG, "refreshData");
        if (presenter != null) {
            LogUtils.log(TAG, "startLoadNewData");
            presenter.loadNewData();
        }
    }

    @Override
    public boolean handleStatus(int status) {
        // The toolbar goes back to opaque before any status view appears, so error and empty
        // states never show a transparent toolbar.
        restoreToolbar();

        // 封号状态直接返回
        if (ResultCodes.isBannedCode(status)) {
            // Banned-account codes are consumed here and never reach the base handling.
            return true;
        }
        return super.handleStatus(status);
    }

    @Override
    public void onData(Object dataBean) {
        super.onData(dataBean);
        // When the loader reports empty data, the list is left unchanged and the bean is never
        // cast.
        if (getDataMgr().isDataEmpty()) {
            return;
        }
        TaskListBean taskListBean = (TaskListBean) dataBean;
        markCanJumpTasks(taskListBean);
        // Must run before fillTaskList, because updateLayoutMargin treats an empty items list as
        // the first load when it records its statistic.
        updateLayoutMargin(taskListBean);

        fillTaskList(taskListBean);

        // Runs with refresh=false, so the presenter is asked to sign in with the loaded bean
        // instead of an award being shown.
        handleSignInResult(taskListBean.mSignInBean, false);

        adapter.setData(items);
    }

    /**
     * 更新签到任务中心里签到信息
     *
     * @param signInBean
     */
    public void updateSignIn(SignInBean signInBean) {
        // Replaces the sign-in row with the new bean and advances each type-1 task that is still
        // below its target; for example, process 0 of target 1 becomes 1, while 1 of 1 is left
        // alone.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof SignInBean) {
                items.set(i, signInBean);
            } else if (item instanceof TaskItemBean) {
                TaskItemBean taskItemBean = (TaskItemBean) item;
                if (taskItemBean.type != 1 || taskItemBean.process >= taskItemBean.target) {
                    continue;
                }
                taskItemBean.process++;
            }
        }
        adapter.setData(items);
        // refresh=true makes handleSignInResult show the reward instead of asking the presenter to
        // sign in again.
        handleSignInResult(signInBean, true);
    }

    private void handleSignInResult(SignInBean signInBean, boolean refresh) {
        // Status 4 is posted on every call, including when the bean is null and nothing else
        // happens.
        postSignInEvent(4);
        if (signInBean == null) {
            return;
        }

        if (refresh) {
            showSignInAward(signInBean);
        } else {
            presenter.signIn(signInBean, false);
        }

        // Status events and the shared image paths are updated on both paths, but only when a bean
        // is present.
        postSignInStatusEvents(signInBean);
        applySignInImages(signInBean);
    }

    /**
     * 设置本期静态图路径
     * @param signInBean
     */
    private void applySignInImages(SignInBean signInBean) {
        SignInImgsBean imgs = signInBean.imgs;
        if (imgs != null) {
            // These static fields are shared with other screens; they are overwritten only when
            // imgs is present, so otherwise earlier values stay.
            SignInConstants.awardImg = imgs.award;
            SignInConstants.bigImg = imgs.bigImg;
        }
    }

    private void showSignInAward(SignInBean signInBean) {
        // Only one reward is shown, checked in this order: beans first, then a card, then coupons.
        // mcoupons is a string, and a non-numeric value makes Integer.parseInt throw.
        if (signInBean.mSignResultBean.mbeans > 0) {
            showSignInReward(signInBean, signInBean.mSalesBookBean);
        } else if (signInBean.mSignResultBean.card != null) {
            showCardReward(signInBean.mSignResultBean.card);
        } else if (!StringUtils.isEmpty(signInBean.mSignResultBean.mcoupons) &&
                Integer.parseInt(signInBean.mSignResultBean.mcoupons) > 0) {
            showCouponReward(Integer.parseInt(signInBean.mSignResultBean.mcoupons), signInBean.mSalesBookBean);
        }
    }

    private void markCanJumpTasks(TaskListBean taskListBean) {
        List<TaskItemBean> taskItemBeanList = taskListBean.gList();
        for (TaskItemBean itemBean : taskItemBeanList) {
            // Type-3 tasks are flagged so their rows can still navigate after the award has been
            // collected.
            if (3 == itemBean.type) {
                itemBean.canJumpWhenAwardReceived = true;
            }
        }
    }

    private void updateLayoutMargin(TaskListBean taskListBean) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullZoomLayout.getLayoutParams();
        // Without sign-in data the toolbar is opaque, the list starts below the toolbar's height
        // and the zoom is turned off; with sign-in data the list runs under a transparent toolbar
        // and can zoom.
        if (taskListBean.mSignInBean == null) {
            restoreToolbar();
            params.topMargin = findViewById(R.id.toolbar_layout).getHeight();
            pullZoomLayout.setZoomable(false);
        } else {
            if (items.size() == 0) {
                // 首次加载时埋点
                UmengStatistics.getInstance().viewAdTip();
            }
            // Forced, so the toolbar is narrowed to 150dp whatever the scroll position.
            setToolbarTransparent(true);
            params.topMargin = 0;
            pullZoomLayout.setZoomable(true);
        }
        pullZoomLayout.setLayoutParams(params);
    }

    /**
     * With both sign-in and recommendations, the rows come out as [SignInBean, recommend title
     * (type 0), TaskRecommendBean, daily title (type 1), tasks...]; with neither, they are [daily
     * title, tasks...].
     */
    private void fillTaskList(TaskListBean taskListBean) {
        taskList = taskListBean;
        items.clear();
        if (taskListBean.mSignInBean != null) {
            items.add(taskListBean.mSignInBean);
        }

        TaskRecommendBean taskRecommendBean = taskListBean.mTaskRecommendBean;
        if (taskRecommendBean != null) {
            TaskTitleBean titleBean = new TaskTitleBean();
            // Fills the title with the recommend progress, for example count 2 and total 5.
            titleBean.mTaskTitle = ViewUtils.formatString(
                    R.string.RECOMMEND_TASK, taskRecommendBean.process.count,taskRecommendBean.process.total);
            titleBean.type = 0;
            items.add(titleBean);
            items.add(taskRecommendBean);
        }

        TaskTitleBean titleBean = new TaskTitleBean();
        titleBean.mTaskTitle = ViewUtils.getString(R.string.DAY_TASK);
        titleBean.type = 1;
        items.add(titleBean);

        items.addAll(taskListBean.gList());
    }

    private void setToolbarTransparent(boolean force) {
        // Once transparent, later calls return early even with force set, so the width is
        // recomputed only after restoreToolbar clears the flag.
        if (isToolbarTransparent) {
            return;
        }
        isToolbarTransparent = true;

        toolbarLayout.setBackgroundColor(ViewUtils.getColor(R.color.transparent));
        toolbarTitle.setTextColor(ViewUtils.getColor(R.color.transparent));
        toolbarBack.setImageResource(R.drawable.toolbar_back);
        toolbarBottomLine.setVisibility(View.INVISIBLE);
        ViewUtils.setStatusBarTransparent(this);
        ViewGroup.LayoutParams params = toolbarLayout.getLayoutParams();
        // The toolbar is narrowed to 150dp when forced, or when the sign-in card's top is still
        // above the toolbar's bottom edge; otherwise it spans the full width.
        if (force || (isSignInAtTop() &&
                listView.getChildAt(0) != null && listView.getChildAt(0).getTop() < toolbarLayout.getHeight())) {
            params.width = ViewUtils.dp2px(150.0F);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        toolbarLayout.setLayoutParams(params);
    }

    private void restoreToolbar() {
        // Symmetric guard: the opaque styling and the full width are applied only when coming from
        // the transparent state.
        if (!isToolbarTransparent) {
            return;
        }
        isToolbarTransparent = false;

        toolbarLayout.setBackgroundColor(ViewUtils.getColor(R.color.white));
        toolbarTitle.setTextColor(ViewUtils.getColor(R.color.black_text_first_level));
        toolbarBack.setImageResource(R.drawable.icon_top_back_arrow);
        toolbarBottomLine.setVisibility(View.VISIBLE);
        ViewUtils.setStatusBarNormal(this);
        ViewGroup.LayoutParams params = toolbarLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        toolbarLayout.setLayoutParams(params);
    }

    public void setZoomBeginHeight(int height) {
        pullZoomLayout.setBeginHeight(height);
        // Pulling starts counting from just below the status bar plus 20dp; for example, a 24px
        // status bar at 3x density gives 24 + 60 = 84px.
        pullZoomLayout.setStartY(ScreenUtils.getStatusBarHeight((Context) this) +
                ViewUtils.dp2px(20.0F));
    }

    /**
     * 设置视频任务是否存在
     *
     * @param videoAdBean
     */
    @Override
    public void onVideoAd(VideoAdBean videoAdBean) {
        // Acts only on the first type-2002 task row. A null ad removes that row, and otherwise the
        // ad is attached. The loop breaks right after the edit, so it never keeps iterating over a
        // list it just changed, and the adapter redraws only when such a row exists.
        for (Object item : items) {
            if (!(item instanceof TaskItemBean)) {
                continue;
            }

            TaskItemBean taskItemBean = (TaskItemBean) item;
            if (taskItemBean.type != 2002) {
                continue;
            } else {
                // 视频广告为空时，不显示
                if (videoAdBean == null) {
                    items.remove(item);
                } else {
                    taskItemBean.mVideoAdBean = videoAdBean;
                }
            }
            adapter.setData(items);
            break;
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * 显示签到loading
     */
    public void showSignInLoading() {
        LoadingDialogUtils.showLoading(getActivity(), R.string.sign_in_loading);
    }

    public void hideLoading() {
        LoadingDialogUtils.dismissLoading();
    }

    public void showSignInReward(SignInBean data, SalesBookBean bookBean) {
        ActivityNavigator.openSignInSucceed(getActivity(), data, bookBean);
    }

    public void showCardReward(CardBean cardBean) {
        // The card reward is not shown here; it is posted as a CardExchangeEvent for a subscriber
        // to display.
        EventBusUtils.post(new CardExchangeEvent(cardBean, ""));
    }

    public void showCouponReward(int count, SalesBookBean bookBean) {
        RewardDialogs.showCouponReward(getActivity(), count, bookBean, null);
    }

    public void postSignInEvent(int status) {
        // 签到状态
        EventBusUtils.post(new SignInStatus(status));
    }

    /**
     * 根据签到信息发送签到状态事件
     *
     * @param signInBean
     */
    private void postSignInStatusEvents(SignInBean signInBean) {
        String enableId = signInBean.getEnableSignInId();
        // Status 5 is always posted first, followed by exactly one of 1 (can sign in), 2 (can
        // resign) or 3 (cannot resign).
        EventBusUtils.post(new SignInStatus(5));

        if (!StringUtils.isEmpty(enableId)) {
            EventBusUtils.post(new SignInStatus(1));
        } else {
            if (signInBean.isResignAble()) {
                // 可补签
                EventBusUtils.post(new SignInStatus(2));
            } else {
                // 不可补签
                EventBusUtils.post(new SignInStatus(3));
            }
        }
    }

    public void onMonthCardLoaded(UserMonthCardBean monthCard) {
        this.monthCard = monthCard;
        // A missing card, or any state other than 1, leads to the purchase prompt. State 1 resigns
        // using items.get(0), which relies on fillTaskList putting the sign-in row first.
        if (monthCard == null) {
            showResignDialog();
        } else {
            if (1 == monthCard.state) {
                UmengStatistics.getInstance().clickResign("");
                TaskActivity.this.presenter.signIn((SignInBean) items.get(0), true);
            } else {
                showResignDialog();
            }
        }
    }

    /**
     * 提示用户购买月卡
     */
    private void showResignDialog() {
        // The resign click is counted here as well, so both outcomes of onMonthCardLoaded record
        // it.
        UmengStatistics.getInstance().clickResign("");
        MTDialog mtDialog = new MTDialog(TaskActivity.this);
        mtDialog.setTitle(ViewUtils.getString(R.string.abnormal_tip));
        mtDialog.setMessage(ViewUtils.getString(R.string.resignin_dialog_msg));
        mtDialog.setPositiveButton(R.string.dialog_buy_month_card, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengStatistics.getInstance().clickResignTipMonthCard("");
                dialog.dismiss();
                // The list arrives in showMonthCardList, which also passes on the card saved by
                // onMonthCardLoaded.
                TaskActivity.this.presenter.loadMonthCardList();
            }
        });
        mtDialog.setNegativeButton(R.string.vote_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengStatistics.getInstance().clickResignTipMonthCard("");
                dialog.dismiss();
            }
        });
        mtDialog.show();
    }

    public void showMonthCardList(MonthCardListBean monthCardListBean) {
        RewardDialogs.showMonthCardBuy(this, monthCardListBean, monthCard, "", "");
    }

    /**
     * 刷新签到信息
     * @param event
     */
    @Subscribe(priority = 1)
    public void onSignInEvent(PageIndexEvent event) {
        // The guard makes the cast of items.get(0) to SignInBean valid; without a sign-in row the
        // event is ignored.
        if (isSignInAtTop()) {
            presenter.refreshSignIn((SignInBean) items.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WanKaAdManager.destroy();
    }

    public void updateRecommendProgress(TaskRecommendBean mTaskRecommendBean) {
        // Rewrites only the recommend title's text. The row objects are changed in place, so
        // notifyDataSetChanged is enough and the list is not handed to the adapter again.
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof TaskTitleBean) {
                TaskTitleBean titleBean = (TaskTitleBean) obj;
                if (titleBean.type == 0) {
                    titleBean.mTaskTitle = ViewUtils.formatString(
                            R.string.RECOMMEND_TASK, mTaskRecommendBean.process.count, mTaskRecommendBean.process.total);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
