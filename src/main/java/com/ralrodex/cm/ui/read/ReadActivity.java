/*
 * Runs a book reader that shows chapters as one scrolling list driven by BookReadPresenter, with a
 * title bar, a bottom menu, a comment input bar, a brightness panel and a right-hand drawer that
 * hosts ReadMenuFragment. createPresenter parses the launch intent, builds the presenter and then
 * wires the views and the list adapter, whose data is a SectionList that the presenter's callbacks
 * onDataLoaded and onSectionLoaded fill. The chapter at the top of the list, found by
 * getCurrentSection, drives the title text, comment count, sharing, saved state and reading
 * history. Lifecycle hooks track reading: onResume stamps a start time, onPause writes history
 * with the count of chapters loaded since the last pause, and onStop reports the elapsed time.
 * Finishing the activity schedules an ad on whatever activity is on top afterwards.
 */
package com.ralrodex.cm.ui.read;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment2.CommentPresenter;
import com.ralrodex.cm.business.page.comment.CommentAdapter;
import com.ralrodex.cm.business.page.comment.CommentHolder;
import com.ralrodex.cm.business.page.reader.BookDetailSection;
import com.ralrodex.cm.business.page.reader.BookReadPresenter;
import com.ralrodex.cm.business.page.reader.ChapterHBInfo;
import com.ralrodex.cm.business.page.reader.ChapterEndItem;
import com.ralrodex.cm.business.page.reader.CommentTotal;
import com.ralrodex.cm.business.page.reader.ReadBookView;
import com.ralrodex.cm.business.page.reader.ReadCardBusiness;
import com.ralrodex.cm.business.page.reader.ScrollPosition;
import com.ralrodex.cm.business.page.reader.SubscribeAlertManager;
import com.ralrodex.cm.business.page.reader.barrage.BarrageView;
import com.ralrodex.cm.business.page.read.items.acclaim.AcclaimPresenter;
import com.ralrodex.cm.business.page.read.items.acclaim.AcclaimData;
import com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.ralrodex.cm.business.page.read.items.buy.BuyChapterItemBusiness;
import com.ralrodex.cm.business.page.reader.items.buy.BuyChapterView;
import com.ralrodex.cm.business.page.read.items.vote.VotePresenter;
import com.ralrodex.cm.business.page.read.items.vote.VoteView;
import com.ralrodex.cm.business.page.share.info.ShareChapterInfo;
import com.ralrodex.cm.data.db.HistoryDBHelper;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.event.LoginEvent;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.ui.comment.CommentItemHolder;
import com.ralrodex.cm.ui.comment.CommentSendView;
import com.ralrodex.cm.ui.details.BuyDialog;
import com.ralrodex.cm.ui.details.comment.BookCommentItemHolder;
import com.ralrodex.cm.ui.read.barrage.ReadBarrageView;
import com.ralrodex.cm.ui.read.items.AcclaimRankHolder;
import com.ralrodex.cm.ui.read.items.BuyChapterItemView;
import com.ralrodex.cm.ui.read.items.QQGroupItemView;
import com.ralrodex.cm.ui.read.items.ReadAdHolder;
import com.ralrodex.cm.ui.read.items.ReadBannerView;
import com.ralrodex.cm.ui.read.items.ReadChapterTitleView;
import com.ralrodex.cm.ui.read.items.ReadCommentEntryView;
import com.ralrodex.cm.ui.read.items.ReadCommentTotalView;
import com.ralrodex.cm.ui.read.items.ReadExtraItemView;
import com.ralrodex.cm.ui.read.items.ReadImageHolder;
import com.ralrodex.cm.ui.read.items.ReadListBottomInfoView;
import com.ralrodex.cm.ui.read.items.RecommendHolder;
import com.ralrodex.cm.ui.read.items.VoteHolder;
import com.ralrodex.cm.ui.task.TaskManager;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.share.ShareManager;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.DelayTask;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.ui.item.old.ItemBusiness;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.ad.AdParam;
import com.teltaza.ebk.provider.ad.NativeAdLoader;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.ad.ui.item.AdBannerHolder;
import com.teltaza.ebk.provider.ad.ui.item.AdFeedHolder;
import com.teltaza.ebk.provider.ad.ui.item.AdHolder;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读页
 */
public class ReadActivity extends AbsPageActivity implements ReadBookView {
    /**
     * Preference key for the first-run guide overlay. It defaults to true, so the guide shows
     * until the user taps it, and onClick then stores false.
     */
    private static final String IS_GUIDE_SHOW = "is_read_guide_show";

    /**
     * Built in createPresenter before any view setup, because the comment bar and the list
     * controllers both hold references to it.
     */
    private BookReadPresenter presenter;
    private View titleLayout;
    private View bottomMenuLayout;
    private ListAdapter2 adapter;
    private DrawerLayout drawerLayout;
    private ReadMenuFragment menuFragment;
    //设置面板
    private View settingsView;
    /**
     * Status bar height, used as top padding for the title bar on API 19 and above. It stays 0 on
     * older devices and is passed to the menu fragment as "title_padding".
     */
    private int titlePadding;

    private String bookId;
    /**
     * Chapter to open, taken from the link, the extra or the saved state. Once content is loaded,
     * the live chapter comes from getSeqNum, which reads the list.
     */
    private int seqNum;
    /**
     * Set to true by initRefreshLayout. While true, setBarsVisible refuses to hide the bars, and
     * nothing in this class sets it back to false.
     */
    private boolean limited;
    /**
     * Starts true because the bars are laid out visible. setBarsVisible compares against it to
     * skip calls that would change nothing.
     */
    private boolean barsVisible = true;

    /**
     * Given a chapter's chapterComments in onDataLoaded to prestrain, and cancelled in onDestroy.
     */
    private ImagePrestrainer chapterTracker = new ImagePrestrainer();

    private PromptLayout promptLayout;
    private PullToRefreshLayout pullToRefreshLayout;

    private View guideView;

    private ReadListView readListView;
    private TextView chapterTitleView;
    private TextView commentCountView;

    private CommentSendView commentInput;

    /**
     * Counts the onDataLoaded calls with needHBInfo set since the last onPause. onPause passes it
     * to HistoryDBHelper.saveHistory and then resets it to 0.
     */
    private int pendingReadCount;
    /**
     * Set on every onResume. onStop measures the elapsed reading time from it.
     */
    private long readStartTime = 0;
    /**
     * Restarted each time the bars become visible.
     */
    private DelayTask readTimer = new DelayTask();

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // Must run first: the presenter constructor takes the bookId and seqNum that parseIntent
        // sets.
        parseIntent(savedInstanceState);
        presenter = new BookReadPresenter(this, bookId, seqNum);

        // The layout has to be inflated before initViews, since every findView call looks ids up
        // in it.
        setContentView(R.layout.read_activity);

        initViews();

        // Comes after the presenter exists, because CommentSendView receives the presenter.
        initCommentBar();

        initDrawer();
        // Runs after initViews because it pads titleLayout, which initViews looks up.
        initStatusBar();

        // Runs last: the adapter's controllers capture presenter and commentInput, both set by the
        // earlier steps.
        initList();
        return presenter;
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        super.initActivityConfig(config);
        config.immersive = true;
        // Event bus registration is what lets onDataEvent receive LoginEvent.
        config.registerEventBus = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(LoginEvent event) {
        promptLayout.hide();
        setBarsVisible(false, true);
    }

    private void initViews() {
        //界面
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        readListView = (ReadListView) findView(R.id.read_list);
        chapterTitleView = (TextView) findView(R.id.text_chapter_title);
        commentCountView = (TextView) findView(R.id.read_comment_total_tv);

        titleLayout = findView(R.id.layout_title);
        bottomMenuLayout = findView(R.id.layout_bottom_menu);

        BrightnessPanel panel = new BrightnessPanel();
        promptLayout = new PromptLayout(findViewById(R.id.prompt_root_layout));
        settingsView = panel.createView(this);

        // the bars' buttons that onClick handles
        for (int id : new int[]{R.id.text_chapter_title, R.id.comment_count_layout, R.id.btn_light, R.id.btn_menu, R.id.img_share_btn}) {
            // Registers each bar button so that its taps reach onClick. The guide view is
            // registered separately below because its reference is kept for hiding later.
            findClickableView(id);
        }
        guideView = findClickableView(R.id.guide_view);
        // A missing key reads as true, so a fresh install shows the guide.
        if (SpUtils.getBoolean(IS_GUIDE_SHOW, true)) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public PromptLayout getPromptLayoutHelper() {
        return promptLayout;
    }

    @Override
    protected void bindRefreshLayout(PullToRefreshLayout layout) {
        super.bindRefreshLayout(layout);
        pullToRefreshLayout = layout;
        // Lets reaching the bottom of the list trigger onLoadMore without a manual pull-up.
        pullToRefreshLayout.setCanAutoLoadMore(true);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout view) {
                // Pull-down does not reload anything here; it only tells the presenter to stop
                // loading.
                presenter.stopLoading();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                // The layout's auto-loading flag is passed through, so the presenter can tell an
                // automatic bottom load from a manual pull-up.
                boolean fromBelow = view.isAutoLoading();
                presenter.loadNextChapter(fromBelow);
            }
        });
    }

    private void initCommentBar() {
        // The presenter is passed in as the comment bar's collaborator. addCheckable registers the
        // bar, and onBackPressed later consults its isChecked state.
        commentInput = new CommentSendView(findViewById(R.id.layout_read_comment_send), presenter);
        commentInput.setCompactMode(true);
        commentInput.setPageName(getPageName());
        addCheckable(commentInput);
    }

    private void initStatusBar() {
        // Immersive mode and the title padding only apply on KitKat and above; on older devices
        // titlePadding stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = ScreenUtils.getStatusBarHeight(getApplicationContextActivity());
            ImmersiveHelper.apply(this);
            titlePadding = height;
            ViewUtils.setPaddingTop(titleLayout, titlePadding);
        }
    }

    private void parseIntent(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // Data on the intent means the reader was opened from a link; otherwise the values come
        // from the intent extras.
        if (uri != null) {
            bookId = uri.getQueryParameter("bookId");
            // When opened from a link, a seqNum query parameter that is not a decimal integer
            // opens chapter 1, as the extra's default; the other extras are not read on this path.
            String linkedSeqNum = uri.getQueryParameter("seqNum");
            seqNum = linkedSeqNum != null && linkedSeqNum.matches("\\d+") ? Integer.valueOf(linkedSeqNum) : 1;
            // Link opens are tagged "link_url". On the extras path, viewName is whatever
            // "view_name" holds and may be null.
            this.viewName = "link_url";
        } else {
            bookId = getIntent().getStringExtra("bookId");
            seqNum = getIntent().getIntExtra("seqNum", 1);
            this.viewName = getIntent().getStringExtra("view_name");
        }
        // A saved state overrides both paths with the chapter that onSaveInstanceState recorded,
        // falling back to 1.
        if (savedInstanceState != null) {
            seqNum = savedInstanceState.getInt("seqNum", 1);
        }
    }

    private void initDrawer() {
        // Creates the menu fragment lazily when the drawer starts moving and removes it once the
        // drawer settles closed, so the fragment only exists while the drawer is open or in
        // motion.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                LogUtils.debug(TAG, "onDrawerStateChanged:" + state + "  " + drawerLayout.isDrawerOpen(Gravity.END));
                if (state == DrawerLayout.STATE_IDLE) {
                    // Once the drawer is idle and closed, the fragment is removed and the field is
                    // cleared. The next open therefore builds a new fragment with the current
                    // seqNum and price.
                    if (!drawerLayout.isDrawerOpen(Gravity.END) && menuFragment != null && !isFinishing()) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(menuFragment);
                        // commitAllowingStateLoss is used because drawer callbacks can arrive
                        // after the state is saved, where a plain commit throws
                        // IllegalStateException.
                        ft.commitAllowingStateLoss();
                        menuFragment = null;
                    }
                } else {
                    // Any non-idle state while the drawer is still closed means an open has begun,
                    // so the fragment is added before the panel slides in.
                    if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                        addMenuFragment();
                    }
                    if (DrawerLayout.STATE_DRAGGING == state) {
                        // Drags are reported with the swipe label, while openMenu reports the
                        // click label for the same statistic.
                        reportReadingShow("滑动");
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                LogUtils.debug(TAG, "onDrawerOpened:" + drawerView);
                // Also called on open. The null check in addMenuFragment keeps this from adding a
                // second fragment after the state-change path already added one.
                addMenuFragment();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtils.debug(TAG, "onDrawerClosed:" + drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            private void addMenuFragment() {
                // Only one menu fragment is kept at a time, and none is created once the activity
                // is finishing.
                if (menuFragment == null && !isFinishing()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookId);
                    bundle.putInt("title_padding", titlePadding);
                    // Uses the chapter currently at the top of the list, not the seqNum the reader
                    // was opened with.
                    bundle.putInt("seqNum", getSeqNum());
                    BookDetailsBean details = presenter.getBookDetails();
                    if (null != details) {
                        // chapterCount is only put in when book details have loaded; otherwise the
                        // argument is left out.
                        bundle.putInt("chapterCount", details.chapterCount);
                    }
                    bundle.putInt("original_price", presenter.getPrice());
                    menuFragment = new ReadMenuFragment();
                    menuFragment.setArguments(bundle);
                    ft.add(R.id.read_menu_layout, menuFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        });
    }

    private void initList() {
        readListView.setDivider(null);
        readListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = createAdapter();
        readListView.setAdapter(adapter);
        // The scroll listener hides the bars and the comment input when the user drags the list.
        readListView.setOnScrollListener(scrollListener);
        readListView.setPageView(this);
    }

    private ListAdapter2 createAdapter() {
        // Rows come from a SectionList whose section data is a BookDetailSection or a
        // ChapterHBInfo, as getCurrentSection reads them. Each registered holder class renders one
        // kind of row.
        return new AdapterBuilder()
                .setDataList(new SectionList())
                .addHolder(ReadImageHolder.class)
                .addHolder(VoteHolder.class)
                .addHolder(AcclaimRankHolder.class)
                .addHolder(ReadAdHolder.class)
                .addHolder(CommentItemHolder.class)
                .addHolder(ReadChapterTitleView.class)
                .addHolder(QQGroupItemView.class)
                .addHolder(ReadCommentTotalView.class)
                .addHolder(ReadExtraItemView.class)
                .addHolder(ReadCommentEntryView.class)
                .addHolder(BuyChapterItemView.class)
                .addHolder(RecommendHolder.class)
                .addHolder(BookCommentItemHolder.class)
                .addAdHolder(AdHolder.class)
                .addAdHolder(AdBannerHolder.class)
                .addAdHolder(AdFeedHolder.class)
                .addAdHolder(ReadBannerView.class)
                .addHolder(ReadListBottomInfoView.class)
                .setControllerCreator(new ListDataController.ControllerCreator() {
                    @Override
                    public ListDataController create(ItemRenderer listItemRenderer) {
                        // The first matching branch wins. Renderers with no branch get a plain
                        // ItemBusiness, the controller that the older item views (AbsItemViewOld) take.
                        if (listItemRenderer.matchesType(BarrageRequest.class)) {
                            return new BarragePresenter((ReadImageHolder) listItemRenderer, presenter.getHistoryRecorder());
                        } else if (listItemRenderer.matchesType(VoteListBean.class)) {
                            return new VotePresenter((VoteView) listItemRenderer, presenter);
                        } else if (listItemRenderer.matchesType(AcclaimData.class)) {
                            return new AcclaimPresenter((AcclaimRankHolder) listItemRenderer, presenter);
                        } else if (listItemRenderer instanceof CommentItemHolder) {
                            return new CommentPresenter((CommentItemHolder) listItemRenderer, presenter, presenter) {
                                @Override
                                public void dispatchData(boolean load, boolean isDown, boolean showProgress) {
                                    // The chapter id is set before super.dispatchData so any load it
                                    // starts targets the chapter currently at the top of the list.
                                    withComicId(ReadActivity.this.getChapterId());
                                    // The chapter id is read from the top visible section at each
                                    // dispatch, so it follows the reader as they scroll.
                                    super.dispatchData(load, isDown, showProgress);
                                }
                            };
                        } else if (listItemRenderer instanceof ReadCommentTotalView) {
                            return new ItemBusiness<CommentTotal>(listItemRenderer) {
                                @Override
                                public void onItemClick() {
                                    super.onItemClick();
                                    // Tapping the comment-total row opens the current chapter's
                                    // comments without the keyboard.
                                    ReadActivity.this.openComments(false);
                                }
                            }.setNeedsUpdate(true);
                        } else if (listItemRenderer instanceof ReadCommentEntryView) {
                            return new ListDataController<ChapterEndItem>(listItemRenderer) {
                                @Override
                                public void onItemClick() {
                                    super.onItemClick();
                                    // Stops load-more on the presenter, then aims the comment at
                                    // the chapter now at the top before the input opens.
                                    presenter.stopLoadMore().setTargetId(ReadActivity.this.getChapterId());
                                    commentInput.showInput();
                                }
                            }.setNeedsUpdate(true);
                        } else if (listItemRenderer instanceof BuyChapterItemView) {
                            return new BuyChapterItemBusiness((BuyChapterView) listItemRenderer) {
                                @Override
                                public void gotoBuyMore() {
                                    // Opens chapter selection for buying, starting from the seqNum
                                    // of this buy row.
                                    ActivityNavigator.openChapterSelectForBuy(ReadActivity.this,
                                            new OfflineBookInfo(presenter.getBookDetails()), getData().getSeqNum(),
                                            ReadActivity.this.getPageName());
                                }

                                @Override
                                public void buyChapter() {
                                    // The row's data is cast to ChapterBuyInfo and handed to the
                                    // presenter together with this row's auto-buy flag.
                                    presenter.onBuySuccess((ChapterBuyInfo) getData(), isAutoBuy());
                                }

                                @Override
                                public void showPayDialog() {
                                    presenter.recharge(getData());
                                }

                                @Override
                                public void onAdReward() {
                                    presenter.unlock(getData());
                                }
                            };
                        } else if (listItemRenderer instanceof BookCommentItemHolder) {
                            // Book-level comment rows, created with the activity's bookId and an
                            // empty third argument.
                            return new CommentHolder((CommentAdapter) listItemRenderer, bookId, "", getPageName()) {
                                @Override
                                public void dispatchData(boolean isLoad, boolean isDown, boolean isShow) {
                                    // Unlike the chapter comment controller, super runs first
                                    // here, and the target id is set afterwards to
                                    // presenter.getBookName().
                                    super.dispatchData(isLoad, isDown, isShow);
                                    setTargetId(presenter.getBookName());
                                }

                                @Override
                                public void onClick() {
                                    // The page name is put into the event parameters before
                                    // navigating to the reply screen.
                                    CustomEventManager.getInstance().putParam("viewName", ReadActivity.this.getPageName());
                                    ActivityNavigator.openCommentReplyForBook(getApplicationContextActivity(),
                                            ReadActivity.this.bookId, getData().commentId,
                                            presenter.getBookName());
                                    UmengStatistics.getInstance().bookCommentTransformClick(presenter.getBookName());
                                }
                            };
                        }
                        // Fallback for every renderer that no branch above matched.
                        return new ItemBusiness(listItemRenderer);
                    }
                })
                .build(getApplicationContextActivity());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the chapter currently at the top of the list; parseIntent reads it back on
        // recreation.
        outState.putInt("seqNum", getSeqNum());
    }

    @Override
    public void setChapterTitle(int seqNum, String title) {
        chapterTitleView.setText(CountFormatter.formatChapterTitle(seqNum, title));
    }

    @Override
    public void setCommentCount(int count) {
        // Zero or negative counts show an empty label rather than "0".
        commentCountView.setText(count > 0 ? String.valueOf(count) : "");
    }

    @Override
    public BarrageView createBarrageView() {
        return new ReadBarrageView(this);
    }

    @Override
    public String getBookId() {
        // Returns the presenter's getBookName value, the same value the statistics calls in this
        // class use.
        return presenter.getBookName();
    }

    @Override
    public void showSubscribeDialog(boolean isBuy) {
        // The alert is recorded before the dialog is built, so it counts even if the dialog is
        // never answered.
        UmengStatistics.getInstance().bookSubscriptionAlert(getBookId(), PayTextFormatter.readModeName(isBuy));
        MTDialog dlg = new MTDialog(this);
        dlg.setTitle(R.string.subscribe_dialog_title);
        final SubscribeDialog subscribeDialog = new SubscribeDialog();
        subscribeDialog.attachTo(this, dlg);
        dlg.setNegativeButton(R.string.subscribe_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Both buttons dismiss and then call onBackPressed. That leaves the reader only
                // when the comment input is not checked and the drawer is closed; otherwise it
                // just closes the drawer or does nothing.
                onBackPressed();
            }
        });
        dlg.setPositiveButton(R.string.subscription, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The checkbox state is passed to the presenter before the back action runs.
                presenter.toggleSubscribe(subscribeDialog.isChecked());
                onBackPressed();
            }
        });
        dlg.show();

    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public void initRefreshLayout() {
        // Marks the reader as limited, which pins the bars visible through setBarsVisible. It also
        // shows prompt 40 and hides the bottom menu and the menu button.
        limited = true;
        getPromptLayoutHelper().showPrompt(40);
        bottomMenuLayout.setVisibility(View.GONE);
        findView(R.id.btn_menu).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        getPromptLayoutHelper().hide();
    }

    private void setBarsVisible(boolean visible, boolean animation) {
        // Calls that match the current state, or that would hide the bars while limited, return
        // without any effect.
        if (barsVisible == visible) {
            return;
        }
        if (limited && !visible) {
            return;
        }
        if (visible) {
            // The timer restarts only on show, not on hide.
            readTimer.restart();
        }
        barsVisible = visible;
        // Any change of bar state closes the brightness panel.
        settingsView.setVisibility(View.GONE);
        BookDetailSection section = getCurrentSection();
        if (null != section) {
            // Refreshes the title and comment count from the chapter now at the top, so the bars
            // show current data when they slide in.
            setChapterTitle(section.seqNum, section.chapterTitle);
            setCommentCount(section.getCommentCount());
        }
        // The slide starts after 300 ms with animation or 100 ms without; the slide itself lasts
        // 200 ms in both cases.
        int oft = animation ? 300 : 100;
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // barsVisible is read when the runnable runs, so if the state flips again within
                // the delay, the later state wins.
                float y = titleLayout.getTop();
                if (!barsVisible) {
                    // Hiding moves the title above its laid-out top by its own height. For
                    // example, a top of 0 with a height of 120 slides it to y = -120.
                    y -= titleLayout.getHeight();
                }
                ObjectAnimator.ofFloat(titleLayout, "y", y).setDuration(200).start();

                y = bottomMenuLayout.getTop();
                if (!barsVisible) {
                    // The bottom menu hides the opposite way, moving down by its own height past
                    // its laid-out top.
                    y += bottomMenuLayout.getHeight();
                }
                ObjectAnimator.ofFloat(bottomMenuLayout, "y", y).setDuration(200).start();
            }
        }, oft);
    }

    public BookDetailSection getCurrentSection() {
        // Maps the first visible row to its section through getRowArgs, whose first element is the
        // section index.
        SectionList dataList = (SectionList) adapter.getDataList();
        if (dataList.isEmpty()) {
            // Returns null on an empty list, and also when the section holds anything other than
            // the two handled types.
            return null;
        }
        int pos = readListView.getFirstVisiblePosition();
        int[] args = dataList.getRowArgs(pos);
        Object buyInfo = dataList.getSectionData(args[0]);
        if (buyInfo instanceof BookDetailSection) {
            return (BookDetailSection) buyInfo;
        } else if (buyInfo instanceof ChapterHBInfo) {
            // The appended ChapterHBInfo row counts as part of the chapter it wraps.
            return ((ChapterHBInfo) buyInfo).getSection();
        }
        return null;
    }

    //region 点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click hides the comment input before the button is handled.
        commentInput.setVisible(false);
        switch (v.getId()) {
            case R.id.text_chapter_title:
                onTitleBack(v);
                break;
            case R.id.comment_count_layout:
                reportComment("阅读页_浮层评论入口");
                UmengStatistics.getInstance().commentListEnter();
                openComments(false);
                break;
            case R.id.btn_light://亮度
                UmengStatistics.getInstance().BrightnessControl();
                toggleSettings();
                break;
            case R.id.btn_menu://菜单页
                UmengStatistics.getInstance().menu_click();
                openMenu();
                break;
            case R.id.img_share_btn://分享
                share();
                break;
            case R.id.guide_view: //新手引导
                guideView.setVisibility(View.GONE);
                // Tapping the guide hides it for good, because the stored false is read on every
                // later start.
                SpUtils.putBoolean(IS_GUIDE_SHOW, false);
                break;
        }
    }

    private void share() {
        BookDetailSection section = getCurrentSection();
        // Sharing does nothing when there is no current chapter.
        if (null != section) {
            ShareChapterInfo info = new ShareChapterInfo(section.chapterId, section.seqNum, bookId);
            info.bookName = section.bookDetails.bookName;
            info.viewName = getPageName();
            ActivityNavigator.openShare(this, info);
        }
    }

    void openComments(boolean showInput) {
        String chapterId = getChapterId();
        // getChapterId returns an empty string when no section is visible, so the comment screen
        // is not opened in that case.
        if (StringUtils.isEmpty(chapterId)) {
            return;
        }
        ActivityNavigator.openCommentsWithKeyboard(this, chapterId, showInput);
    }

    private void reportComment(String way) {
        BookDetailSection section = getCurrentSection();
        if (null == section) {
            return;
        }
        UmengStatistics.getInstance().comment(presenter.getBookName(), way,
                CountFormatter.formatChapterTitle(section.seqNum, section.chapterTitle));
    }

    private void toggleSettings() {
        if (settingsView.getVisibility() == View.VISIBLE) {
            settingsView.setVisibility(View.GONE);
        } else {
            settingsView.setVisibility(View.VISIBLE);
        }
    }

    private String getChapterId() {
        BookDetailSection piece = getCurrentSection();
        return piece != null ? piece.chapterId : "";
    }

    private int getSeqNum() {
        BookDetailSection piece = getCurrentSection();
        // Falls back to chapter 1 when the list is empty.
        return piece != null ? piece.seqNum : 1;
    }

    private void openMenu() {
        // Opening the drawer sets off the listener, which adds the menu fragment.
        drawerLayout.openDrawer(Gravity.END);
        reportReadingShow("点击");
    }

    private void reportReadingShow(String way) {
        String comicId = presenter.getBookName();
        // The statistic is skipped while the book name is empty, for example before details have
        // loaded.
        if (StringUtils.isEmpty(comicId)) {
            return;
        }
        UmengStatistics.getInstance().readingChapterShow(comicId, way);
    }

    public boolean isChapterLimited(int pos) {
        BookDetailsBean detail = presenter.getBookDetails();
        // Returns false until the book details have loaded, so nothing is treated as limited
        // before then.
        if (detail == null) {
            return false;
        }
        return detail.isLimit(pos);
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareManager so that share flows started from this
        // screen get their callbacks.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoginDialog() {
        MTDialog dialog = new MTDialog(this);
        dialog.setTitle(R.string.dialog_title_login);
        dialog.setMessage(getString(R.string.read_login_dialog_title));
        dialog.setCancelButton(R.string.dialog_cancel);
        dialog.setPositiveButton(R.string.dialog_btn_to_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityNavigator.openLogin(getApplicationContextActivity());
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the login dialog closes the reader only when the list has no rows;
                // with content shown, the reader stays open.
                if (null == adapter || adapter.getCount() <= 0) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // While the comment input reports itself checked, back does nothing here.
        if (commentInput.isChecked()) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    public void exitReader() {
        // Launched from the book details screen, the reader simply finishes. Otherwise it closes
        // the drawer and opens the details screen for this book.
        if (getApplicationContextActivity().getIntent().getBooleanExtra("is_from_details", false)) {
            finish();
        } else {
            closeMenu();
            ActivityNavigator.openBookDetails(getApplicationContextActivity(), bookId, presenter.getBookName(), getPageName());
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only finger-driven scrolling hides the bars and slides the input away; flings and
            // idle states leave them as they are.
            if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                setBarsVisible(false, true);
                commentInput.slideInput(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Field initializers run at construction, before createPresenter, so the value parseIntent
     * assigns is the one kept.
     */
    private String viewName = "";

    @Override
    public String getViewName() {
        return viewName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restamped on every resume, so the time spent in the background is not counted by onStop.
        readStartTime = TimeUtils.now();
    }

    @Override
    protected void onPause() {
        super.onPause();
        commentInput.setVisible(false);
        BookDetailSection section = getCurrentSection();
        if (null != section) {
            int position = readListView.getFirstVisiblePosition();
            //到达底部
            if (readListView.getLastVisiblePosition() >= CollectionUtils.size(section.chapterComments)) {
                position += 10000;
            }
            // The history entry records the current section's details, its seqNum, the adjusted
            // position and the pending chapter count.
            HistoryDBHelper.saveHistory(new BookDownloadInfo(section.bookDetails, section.seqNum, position), pendingReadCount);
            // Reset after saving, so the next pause counts only chapters loaded after this point.
            pendingReadCount = 0;
        }
        CustomEventManager.getInstance().putParam("viewName", getPageName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Elapsed time since the last onResume, cast to int for the two reports below.
        int duration = (int) TimeUtils.elapsedSince(readStartTime);
        reportDuration(duration);
        TaskManager.getInstance().reportReadTime(duration, 10);
        // Also notifies the reading card of a chapter change when the screen stops.
        ReadCardBusiness.getInstance().onChapterChange();
    }

    private void reportDuration(int duration) {
        BookDetailSection section = getCurrentSection();
        if (null == section) {
            return;
        }
        String bookId = presenter.getBookName();
        UmengStatistics.getInstance().readingDuration(bookId, duration);
    }

    @Override
    protected void onDestroy() {
        // Prestraining is cancelled before the superclass tears the activity down.
        chapterTracker.cancelPrestrain();
        super.onDestroy();
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (barsVisible == visible) {
            return;
        }
        // Always hides or shows without the longer animation delay, so the slide starts after 100
        // ms.
        setBarsVisible(visible, false);
    }

    @Override
    public boolean isBarsVisible() {
        return barsVisible;
    }

    @Override
    public ChapterBuyContract.BuyView createShareHelper() {
        // Supplies a BuyDialog bound to this page as the presenter's buy view.
        return new BuyDialog(this, getPageName());
    }

    @Override
    public void openDownload(OfflineBookInfo bookInfo, int seqNum) {
        ActivityNavigator.openChapterSelectForBuy(getApplicationContextActivity(), bookInfo, seqNum, getPageName());
    }

    @Override
    public EditSubmitContact.EditSubmitContactIView getCommentBar() {
        return commentInput;
    }

    @Override
    public void onDataLoaded(List<?> chapterList, BookDetailSection buyInfo, ScrollPosition scrollInfo, boolean needHBInfo) {
        // A full load turns both pull directions back on; onSectionLoaded turns them off again as
        // its modes require.
        pullToRefreshLayout.setCanPullDown(true);
        pullToRefreshLayout.setCanPullUp(true);
        addCheckable(SubscribeAlertManager.getInstance());
        // Prestraining runs only for online chapters. The loading prompt is shown only while the
        // list is still empty, so it never covers content that is already displayed.
        if (needHBInfo && !buyInfo.isOffline) {
            if (adapter.getCount() == 0) {
                getPromptLayoutHelper().showLoading();
            }
            chapterTracker.startPrestrain(buyInfo.chapterComments);
        }

        ArrayList<Object> dataList = new ArrayList<>(chapterList);
        // Takes the last element of the loaded list. When it is a chapter, a ChapterHBInfo row is
        // appended with hasMore = seqNum < chapterCount, so chapter 5 of 5 gets hasMore false.
        Object lastPage = dataList.get(dataList.size() - 1);
        if (lastPage instanceof BookDetailSection) {
            BookDetailSection lastSection = (BookDetailSection) lastPage;
            boolean hasMore = lastSection.seqNum < lastSection.bookDetails.chapterCount;
            dataList.add(new ChapterHBInfo(false, hasMore, lastSection));
        }
        adapter.setData(dataList);

        // Negative positions mean no jump: the first call jumps straight to a row, and the second
        // scrolls smoothly to put its row at the top.
        if (scrollInfo.getSelectPosition() >= 0) {
            readListView.setSelection(scrollInfo.getSelectPosition());
        }
        if (scrollInfo.getSmoothScrollPosition() >= 0) {
            readListView.smoothScrollToPositionFromTop(scrollInfo.getSmoothScrollPosition(), 0);
        }
        if (needHBInfo) {
            // Each new chapter resets the reading card and starts it with the chapter id and
            // comment count, dismisses the subscribe alert, and adds one to the history count.
            ReadCardBusiness.getInstance().onChapterChange();
            int commentCount = CollectionUtils.size(buyInfo.chapterComments);
            ReadCardBusiness.getInstance().startRead(buyInfo.chapterId, commentCount);
            SubscribeAlertManager.getInstance().onAlertDismissed();
            pendingReadCount++;
        }
    }

    @Override
    public void showLoading() {
        // Logs a stack trace so debug logs show which caller asked for the loading state.
        LogUtils.trace(TAG, "showLoading", new Throwable());
        super.showLoading();
    }

    @Override
    public void onSectionLoaded(BookDetailSection buyInfo, int mode) {
        SectionList dataList = (SectionList) adapter.getDataList();
        // Defaults to the old row count, taken before the list changes; this is what mode 3
        // selects.
        int position = adapter.getCount();

        switch (mode) {
            case 0:
            case 1:
                // Modes 0 and 1 replace the whole list with this one section, lock both pull
                // directions and jump to the top.
                dataList.clear();
                dataList.add(buyInfo);
                pullToRefreshLayout.setCanPullDown(false);
                pullToRefreshLayout.setCanPullUp(false);
                position = 0;
                break;
            case 2:
                // Mode 2 inserts the section in front of the others, locks pull-down and jumps to
                // row 0.
                dataList.add(0, buyInfo);
                pullToRefreshLayout.setCanPullDown(false);
                position = 0;
                break;
            case 3:
            case 4:
                // Modes 3 and 4 first drop a trailing ChapterHBInfo row so that the new chapter
                // follows the previous one directly, then append the section and lock pull-up.
                Object lastData = dataList.getSectionData(dataList.sectionSize() - 1);
                if (lastData instanceof ChapterHBInfo) {
                    dataList.remove(dataList.sectionSize() - 1);
                }
                dataList.add(buyInfo);
                pullToRefreshLayout.setCanPullUp(false);
                if (mode == 3) {
                    break;
                }
                // mode 4 keeps the current scroll position
            default:
                // Mode 4 and any mode not listed above leave the scroll position unchanged.
                position = -1;
                break;
        }
        // The row count is recomputed before the adapter is notified, the same pair of calls that
        // refreshList uses.
        dataList.updateSize();
        adapter.notifyDataSetChanged();
        LogUtils.debug(TAG, "buyInfo:" + buyInfo + " loadType:" + mode + " mAdapter.count:" +
                adapter.getCount() + " dataList.size:" + dataList.size());
        if (position >= 0) {
            readListView.setSelection(position);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return readListView.getFirstVisiblePosition();
    }

    public void setReadProgress(int seqNum) {
        // Only asks the presenter to load the chapter; the list itself is not changed here.
        presenter.loadChapter(seqNum);
    }

    @Override
    public void refreshList() {
        ((SectionList) adapter.getDataList()).updateSize();
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        // Fixed page name, used for statistics, navigation extras and the ad parameter.
        return "阅读页";
    }

    @Override
    public void finish() {
        super.finish();
        // The ad is scheduled after finish, and the method is static so the posted task holds no
        // reference to this activity.
        showAd();
    }

    private static void showAd() {
        // The same ad slot number is checked here and passed to createAdParam below; when it is
        // disabled, nothing is posted.
        if (!AdManager.isAdEnabled(7)) {
            return;
        }
        //广告处理
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The top activity is read when the task runs, 100 ms later, not at the moment
                // finish is called.
                Activity now = BaseApplication.context.getTopActivity();
                NativeAdLoader adLoader = AdManager.createAdLoader(now);
                AdParam adParam = AdManager.createAdParam(7, "阅读页");
                AdManager.showAd(adLoader, adParam, now);
            }
        }, 100);
    }
}
