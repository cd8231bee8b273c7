/*
 * Drives the book details screen: cover or trailer video, a title bar that fades in as the page
 * scrolls, subscribe, read, share, download and card buttons, and a two-tab pager for comments and
 * chapters. The presenter is built from a bookId taken from the intent's data URI or its extra. It
 * calls back showDetails, onResult, showCardCount, showDiscount and onBookUnavailable. showDetails
 * stores bookDetails, which several click handlers check before use, and installs the scroll
 * listeners. EventBus events for the same bookId update the subscription state or the acclaim
 * ranking. The short-named player callbacks hide or restore the book info overlay as video plays.
 */
package com.ralrodex.cm.ui.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.detail.BookDetailsPresenter;
import com.ralrodex.cm.business.page.detail.BookDetailsView;
import com.ralrodex.cm.business.page.reader.ChapterSecret;
import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.data.TodaySubscriptionMgr;
import com.ralrodex.cm.analytics.EventReporter;
import com.ralrodex.cm.ui.base.ObservableScrollView;
import com.ralrodex.cm.ui.base.tab.TabPagerAdapter;
import com.ralrodex.cm.ui.base.tab.TabViewPagerHelper;
import com.ralrodex.cm.ui.details.acclaim.AcclaimChangedEvent;
import com.ralrodex.cm.ui.details.acclaim.UserAidRankView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.ui.RatioLayout;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.share.ShareManager;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.BookTag;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailsActivity extends AbsPageActivity implements BookDetailsView {

    /**
     * Tab indices match TabPagerAdapter.getItem: position 0 builds the comment fragment, and any
     * other position builds the chapter fragment.
     */
    public static final int TAB_COMMENT = 0;
    public static final int TAB_CHAPTER = 1;
    /**
     * Scroll range over which the title fades: an offset of 0 gives alpha 0 and an offset of 300
     * gives alpha 1.
     */
    private static final int MAX_SCROLL_OFFSET = 300;
    private static final int DEFAULT_OFFSET = 0;

    private BookDetailsPresenter presenter;

    private String bookId;

    private BookDetailsBean bookDetails;
    private ChapterListFragment chapterFragment;
    private BookCommentFragment commentFragment;
    /**
     * Latest vertical offset reported by scrollChangeListener; updateTitleAlpha reads it.
     */
    private int scrollY = 0;

    private View tabBar;
    private View titleLayout;
    private View circleTitleLayout;
    private TextView bookNameText;
    private ImageView coverImage;
    private TextView subscribeText;
    private TextView startReadText;
    private ImageView shareButton;
    private ImageView downloadButton;
    private ImageView backButton;
    private TextView titleText;
    private View commentButton;
    private TextView discountSign;
    private TextView cardButton;
    private TextView[] tagLabels;

    private DetailsScrollView scrollView;
    private TabHost tabHost;
    private ViewPager viewPager;
    private UserAidRankView acclaimView;

    private TabPagerAdapter tabAdapter;

    private boolean subscribed;
    /**
     * Chapter opened by the start-read button; it defaults to 1 and is replaced by showCardCount.
     */
    private int readChapter = 1;
    /**
     * True only between a user tap on subscribe and the next onResult, so only user-initiated
     * changes update TodaySubscriptionMgr. showDetails also clears it.
     */
    private boolean pendingSubscribe;
    /**
     * Makes the book-click statistics and EventReporter fire only on the first showDetails, not on
     * later reloads.
     */
    private boolean firstLoad = true;
    private RatioLayout coverLayout;

    private JZVideoPlayerStandard videoPlayer;
    private cn.jzvd.JZUserAction userAction;

    /**
     * Starts at -1, which matches neither level 0 nor 1, so the first setTitleImageLevel call
     * always updates the buttons.
     */
    private int imageLevel = -1;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        return onCreateActivityContent(savedInstanceState);
    }

    /**
     * The order is required. The layout must exist before bindViews. createPresenter sets bookId,
     * which getItem in setupTabs reads. adjustTitleHeight and setTitleAlpha need the views bound.
     * The title starts fully opaque and only follows the scroll once showDetails installs the
     * listeners.
     */
    @NonNull
    protected BookDetailsPresenter onCreateActivityContent(Bundle savedInstanceState) {
        setContentView(R.layout.book_details_activity);
        presenter = createPresenter();
        bindViews();
        adjustTitleHeight();
        setTitleAlpha(1.0f);
        setupTabs();

        return presenter;
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig activityConfig) {
        super.initActivityConfig(activityConfig);
        // registerEventBus is needed for the two @Subscribe methods to receive events.
        activityConfig.fullScreen = true;
        activityConfig.registerEventBus = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionEvent(ChapterSecret secret) {
        // Events for other books are ignored; a ChapterSecret whose secret equals bookId marks
        // this book subscribed through onResult(true).
        if (!TextUtils.equals(bookId, secret.secret)) {
            return;
        }
        if (presenter == null) {
            return;
        }
        onResult(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcclaimEvent(AcclaimChangedEvent event) {
        if (!TextUtils.equals(bookId, event.getBookId())) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // Reloads the acclaim ranking only for this book and only after the presenter exists.
        acclaimView.refresh();
    }

    private BookDetailsPresenter createPresenter() {
        // A deep link carries bookId as a URI query parameter; otherwise it comes from the
        // "bookId" extra. If neither has it, bookId is null.
        Uri uri = getIntent().getData();
        if (uri == null) {
            bookId = getIntent().getStringExtra("bookId");
        } else {
            bookId = uri.getQueryParameter("bookId");
        }
        return new BookDetailsPresenter(this, bookId);
    }

    /**
     * Used by BookCommentFragment.newPresenter, so the presenter must already exist when that
     * fragment is created.
     */
    protected Observable<BookDetailsBean> loadBookDetails() {
        return presenter.observeDetails();
    }

    @Override
    protected void bindRefreshLayout(PullToRefreshLayout layout) {
        super.bindRefreshLayout(layout);
        // Pull-up is disabled. When the layout is a PullZoomLayout, the cover becomes its zoom
        // view; coverLayout is assigned only here and is later used by updateVideo.
        layout.setCanPullUp(false);
        if (layout instanceof PullZoomLayout) {
            coverLayout = (RatioLayout) findView(R.id.layout_cover);
            coverLayout.setCanUnLockRatio(true);
            ((PullZoomLayout) layout).setZoomView(coverLayout);
        }
    }

    /**
     * 调整标题栏高度
     */
    private void adjustTitleHeight() {
        int width = ScreenUtils.getScreenWidth(getActivity());
        // Example: width 1080 gives 216, plus the status bar height on KitKat and later with
        // immersive mode.
        int height = width / 5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersiveHelper.setImmersive(this);
            // The status bar height is looked up by name in the system resources; an id of 0 means
            // it was not found, and nothing is added.
            int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarId > 0) {
                height += getResources().getDimensionPixelSize(statusBarId);
            }
        }
        ViewUtils.setHeight(titleLayout, height);
        ViewUtils.setHeight(circleTitleLayout, height);
    }

    private void bindViews() {
        tabHost = (TabHost) findView(android.R.id.tabhost);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
        tabBar = findView(R.id.layout_tab_bar);
        scrollView = (DetailsScrollView) findView(R.id.scroll_view_page);

        titleLayout = findView(R.id.layout_title);
        circleTitleLayout = findView(R.id.layout_circle_btn_title);
        bookNameText = (TextView) findView(R.id.text_book_name);
        coverImage = (ImageView) findView(R.id.img_cover);
        subscribeText = (TextView) findClickableView(R.id.text_subscription);
        startReadText = (TextView) findClickableView(R.id.text_start_read);

        backButton = (ImageView) findClickableView(R.id.btn_circle_back);
        downloadButton = (ImageView) findClickableView(R.id.btn_circle_download);
        shareButton = (ImageView) findClickableView(R.id.btn_circle_share);

        titleText = (TextView) findView(R.id.text_title);
        commentButton = findView(R.id.book_comment_btn);
        // Hidden until showDetails runs while the comment tab is current.
        commentButton.setVisibility(View.GONE);
        discountSign = (TextView) findView(R.id.discount_sign);
        cardButton = (TextView) findClickableView(R.id.book_card_btn);

        acclaimView = new UserAidRankView(this, findView(R.id.aid_rank_layout), getPageName());

        // Exactly three labels, so updateTags shows at most the first three tags.
        tagLabels = new TextView[]{
                (TextView) findView(R.id.text_label_1),
                (TextView) findView(R.id.text_label_2),
                (TextView) findView(R.id.text_label_3)
        };
        videoPlayer = (JZVideoPlayerStandard) findView(R.id.videoplayer);
    }

    private void setupScrollListeners() {
        // Runs on every showDetails; updateTitleAlpha immediately applies the current scrollY
        // instead of the opaque start value.
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        updateTitleAlpha();
        scrollView.setSubScrollableView(subScrollListener);
    }

    private void updateTitleAlpha() {
        // Linear ramp clamped to 0 to 1: scrollY 150 gives 150/300 = 0.5, scrollY 450 gives 1.0,
        // and a negative scrollY gives 0.
        setTitleAlpha(scrollY <= DEFAULT_OFFSET ? 0 : scrollY >= MAX_SCROLL_OFFSET ? 1.0f : (float) scrollY / (float) MAX_SCROLL_OFFSET);
    }

    private void setTitleAlpha(float alpha) {
        titleLayout.setAlpha(alpha);
        titleText.setAlpha(alpha);
        // Adding 0.3 and truncating switches the icon level at about alpha 0.7: alpha 0.5 gives
        // level 0, and alpha 0.8 or 1.0 gives level 1.
        setTitleImageLevel((int) (alpha + 0.3f));
    }

    private void setTitleImageLevel(int level) {
        // Skips the three setImageLevel calls when the level has not changed, which happens for
        // most scroll events.
        if (level == imageLevel) {
            return;
        }
        imageLevel = level;
        downloadButton.setImageLevel(level);
        shareButton.setImageLevel(level);
        backButton.setImageLevel(level);
    }

    private ObservableScrollView.OnScrollChangedListener scrollChangeListener = new ObservableScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int ox, int oy) {
            scrollY = y;
            updateTitleAlpha();
        }
    };

    private DetailsScrollView.SubScrollableView subScrollListener = new DetailsScrollView.SubScrollableView() {
        @Override
        public boolean canScroll(int direction) {
            // Before the adapter or the current page fragment exists, the inner content cannot
            // scroll. Otherwise the cast requires the current fragment to implement
            // ListViewSupplier.
            if (tabAdapter == null || tabAdapter.getCurrentFragment() == null) {
                return false;
            }
            return ((ListViewSupplier) tabAdapter.getCurrentFragment()).getListView().canScrollVertically(direction);
        }
    };

    private boolean scrollPending = false;

    /**
     * Posting to tabBar runs the resize after layout, when view positions are known. While
     * scrollPending is true, further calls return without posting again.
     */
    public void requestAdjustScroll() {
        if (scrollPending) {
            return;
        }
        scrollPending = true;
        tabBar.post(new Runnable() {
            @Override
            public void run() {
                adjustViewPagerHeight();
            }
        });
    }

    private void adjustViewPagerHeight() {
        int tabTop = tabBar.getTop();
        int scrollViewTop = titleLayout.getBottom();

        int vpHeight = viewPager.getHeight();
        // The pager grows by the gap between the tab bar top and the title bottom, so it fills the
        // space under the title. For example, a height of 800 with tab top 600 and title bottom
        // 216 gives 1184.
        ViewUtils.setLayoutHeight(viewPager, vpHeight + tabTop - scrollViewTop);
    }

    /**
     * Before details load, no chapter is reported as limited.
     */
    public boolean isLimited(int n) {
        if (bookDetails == null) { return false; }
        return bookDetails.isLimit(n);
    }

    private View createTabView(int index) {
        // Returns null while the activity is finishing. Index 0 gets the comment tab layout and
        // every other index gets the chapter tab layout.
        if (isFinishing()) {
            return null;
        }
        if (index == 0) {
            return ViewUtils.inflate(this, R.layout.tab_item_details_comment);
        }
        return ViewUtils.inflate(this, R.layout.tab_item_details_chapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Does nothing until details are loaded. It passes the current subscribed flag and
            // marks the change as user-initiated for onResult.
            case R.id.text_subscription:
                CustomEventManager.getInstance().putParam("viewName", getPageName());
                if (bookDetails != null) {
                    pendingSubscribe = true;
                    presenter.getPresenter().subscribe(this, subscribed, bookId);
                }
                break;
            case R.id.text_start_read:
                // Records the statistic, which is skipped when details are missing, then opens the
                // reader at readChapter whether or not details are loaded.
                startReading();
                startReadChapter(readChapter);
                break;
            case R.id.book_card_btn:
                if (bookDetails != null) {
                    UmengStatistics.getInstance().cardTomeClick(bookDetails.bookName, "作品详情");
                    ActivityNavigator.openBookCards(this, bookDetails.bookName, bookDetails.bookId, getPageName());
                }
                break;
            // Tapping the title text behaves like the back button.
            case R.id.text_title:
            case R.id.btn_circle_back:
                onTitleBack(v);
                break;
            case R.id.btn_circle_share:
                share();
                break;
            case R.id.btn_circle_download:
                // Reads bookDetails without a null check, unlike the other handlers.
                UmengStatistics.getInstance().clickdownload(getPageName(), bookDetails.bookName);
                ActivityNavigator.openChapterSelect(this, new OfflineBookInfo(bookDetails), false, getPageName());
                break;
            default:
        }
    }

    private void share() {
        if (bookDetails != null) {
            // Sharing needs the loaded details for its URL, name, summary and cover.
            ShareH5Info info = new ShareH5Info(bookDetails.shareUrl, bookDetails.bookName, bookDetails.resume, bookDetails.bookCover);
            info.targetId = bookDetails.bookId;
            info.bookName = bookDetails.bookName;
            info.viewName = getPageName();
            ActivityNavigator.openShare(this, info);
        }
    }

    private void startReading() {
        if (bookDetails == null) { return; }
        UmengStatistics.getInstance().StartReading(bookDetails.bookName);
    }

    private void setupTabs() {
        // The TabHost and ViewPager are linked through tabListener, and both are set to two pages.
        tabListener.setupTabHost(tabHost, 2);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), 2) {
            @Override
            public Fragment getItem(int position) {
                // Each created fragment is kept in a field and receives bookId as its argument.
                Bundle params = new Bundle();
                params.putString("bookId", bookId);
                if (position == 0) {
                    commentFragment = BookCommentFragment.newInstance(params);
                    return commentFragment;
                }
                chapterFragment = ChapterListFragment.newInstance(params);
                return chapterFragment;
            }
        };
        tabListener.setupViewPager(viewPager, tabAdapter);
        // Only the value TAB_CHAPTER switches tabs; a missing extra or any other value leaves the
        // default first tab.
        int tabIndex = getIntent().getIntExtra("chapter_tab_index", 0);
        if (tabIndex == TAB_CHAPTER) {
            tabHost.setCurrentTab(TAB_CHAPTER);
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreateActivityContent calls setupTabs.
     */
    private TabViewPagerHelper tabListener = new TabViewPagerHelper(this) {
        @Override
        public View getTabView(int index) {
            return createTabView(index);
        }

        @Override
        protected void onTabChanged(int position) {
            super.onTabChanged(position);
            if (position == 0) {
                if (bookDetails != null) {
                    UmengStatistics.getInstance().bookDetailCommentPage(bookDetails.bookName);
                }
                // The comment button shows on the comment tab only when the presenter has page
                // data; the chapter tab always hides it.
                if (!presenter.isPageDataEmpty()) {
                    commentButton.setVisibility(View.VISIBLE);
                }
            } else {
                commentButton.setVisibility(View.GONE);
            }
        }
    };

    public void startReadChapter(int position) {
        CustomEventManager.getInstance().putParam("viewName", getPageName());
        // viewName is stored before navigating so the reader's events record this page.
        ActivityNavigator.openRead(getActivity(), bookId, position, getPageName());
    }

    public BookDetailsBean getBookDetails() {
        return bookDetails;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player re-measure after rotation; nothing happens if the player view was not
        // bound.
        if (videoPlayer != null) {
            videoPlayer.onVideoSizeChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here only when there is a player to forward them to.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (cn.jzvd.JZVideoPlayerManager.getCurrentJzvd() != null) {
                    cn.jzvd.VideoVolume.adjustVolume(true);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (cn.jzvd.JZVideoPlayerManager.getCurrentJzvd() != null) {
                    cn.jzvd.VideoVolume.adjustVolume(false);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showDetails(@io.reactivex.annotations.NonNull BookDetailsBean bookDetailsBean) {
        // Shows the comment button only if the comment tab is current; onTabChanged handles later
        // tab switches.
        if (tabHost.getCurrentTab() == 0) {
            commentButton.setVisibility(View.VISIBLE);
        }
        bookDetails = bookDetailsBean;
        bookNameText.setText(bookDetails.bookName);
        titleText.setText(bookDetails.bookName);
        downloadButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        CustomEventManager.getInstance().putParam("bookName", bookDetails.bookName);
        ImgLoader.display(bookDetails.bookCover, coverImage, R.drawable.default_img_center_drawable);
        if (firstLoad) {
            // The source page name comes from the "view_name" intent extra.
            UmengStatistics.getInstance().book_click(bookDetails.bookName, getIntent().getStringExtra("view_name"));
            EventReporter.reportBookDetail(bookId);
            firstLoad = false;
        }
        setupScrollListeners();
        updateTags();
        // A reload ends any pending user subscribe, so a later onResult will not change
        // TodaySubscriptionMgr.
        pendingSubscribe = false;

        // The video thumbnail uses videoCover and falls back to the book cover when videoCover is
        // empty.
        updateVideo(bookDetailsBean, StringUtils.isEmpty(bookDetailsBean.videoCover) ? bookDetailsBean.bookCover : bookDetailsBean.videoCover);

        updateCardButton();
        // Loads the acclaim ranking on every showDetails with the current book name.
        acclaimView.initLoad(bookId, bookDetails.bookName);
    }

    /**
     * 更新卡片按钮状态
     */
    private void updateCardButton() {
        // Any card count above 0 enables the button and switches its label; 0 or less disables it.
        boolean enable = bookDetails.mCardCount > 0;
        cardButton.setEnabled(enable);
        int resText = enable ? R.string.book_card_btn : R.string.book_card_btn_not;
        cardButton.setText(resText);
    }

    private void updateVideo(BookDetailsBean bookDetailsBean, String cover) {
        // Without a video URL, the cover keeps its ratio and the player keeps its current
        // visibility.
        if (StringUtils.isEmpty(bookDetailsBean.videoUrl)) {
            return;
        }
        // The cover switches to a 1.78 width-to-height ratio to fit the player, and requestLayout
        // applies it.
        coverLayout.setWhRatio(1.78f);
        coverLayout.requestLayout();
        videoPlayer.setVisibility(View.VISIBLE);
        // Releases the shared media player and resets this player's state before setUp, because
        // showDetails can run more than once.
        cn.jzvd.JZMediaManager.instance().releaseMediaPlayer();
        videoPlayer.onStateNormal();
        videoPlayer.setUp(bookDetailsBean.videoUrl, 0, bookDetailsBean.videoName, this,
                bookDetailsBean.bookName);
        ImgLoader.display(cover, videoPlayer.thumbImageView, R.drawable.default_img_center_drawable);
        videoPlayer.changeUiToNormal();
    }

    private void updateTags() {
        List<BookTag> tags = bookDetails.tags;
        // Fills labels in order. With two tags, labels 1 and 2 show them and label 3 is hidden;
        // with null or empty tags, all three are hidden.
        for (int i = 0; i < tagLabels.length; i++) {
            BookTag tag = null;
            if (tags != null && tags.size() > i) {
                tag = tags.get(i);
            }
            TextView textView = tagLabels[i];
            if (tag != null) {
                textView.setText(tag.tagName);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBookUnavailable() {
        // Shows the unavailable prompt and hides the comment button so no comment can be started.
        getPromptLayoutHelper().showPrompt(40);
        commentButton.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        // The button stays hidden until the next showDetails shows it again.
        commentButton.setVisibility(View.GONE);
    }

    @Override
    public void showDiscount(double discount) {
        // Only a discount below 1.0 shows the sign: 0.8 is shown through CountFormatter, while 1.0
        // or more hides it.
        if (discount < 1.0) {
            discountSign.setVisibility(View.VISIBLE);
            discountSign.setText(CountFormatter.formatDiscountRatio(discount));
        } else {
            discountSign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean subscribed) {
        // Stores the state so the next subscribe tap passes it to the presenter. Title and
        // activated state follow the flag.
        this.subscribed = subscribed;
        subscribeText.setActivated(subscribed);
        int resId = subscribed ? R.string.subsceibed : R.string.book_details_subscribe;
        subscribeText.setText(getString(resId));

        // TodaySubscriptionMgr changes only for a user tap. pendingSubscribe is set only when
        // bookDetails is non-null, so the add and remove calls always receive loaded details.
        if (pendingSubscribe) {
            if (subscribed) {
                TodaySubscriptionMgr.INSTANCE.add(bookDetails);
            } else {
                TodaySubscriptionMgr.INSTANCE.remove(bookDetails);
            }
            pendingSubscribe = false;
        }
    }

    @Override
    public void showCardCount(int count) {
        // A count of 0 or less starts at chapter 1 with the start label. A count of 5 sets
        // readChapter to 5 and shows the continue label formatted with 5.
        if (count <= 0) {
            readChapter = 1;
            startReadText.setText(R.string.book_details_start_read);
        } else {
            readChapter = count;
            startReadText.setText(getString(R.string.read_continue, count));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user action is created once and installed again on each resume.
        if (userAction == null) {
            userAction = new cn.jzvd.VideoStatUserAction(getPageName());
        }
        JZVideoPlayer.setJzUserAction(userAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomEventManager.getInstance().putParam("viewName", getPageName());
        // Leaving the screen releases every video before calling goOnPlayOnPause.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress returns true, the player has handled back and the activity
        // stays open.
        if (JZVideoPlayer.backPress()) { return; }
        super.onBackPressed();
    }

    public void y_() {
        LogUtils.log(TAG, "-----------------onStateNormal");
    }

    public void b() {
        LogUtils.log(TAG, "-----------------onStatePreparing");
    }

    public void c() {
        LogUtils.log(TAG, "-----------------onStatePlaying");
        // Logs the playing state and hides the book info overlay so the video is unobstructed.
        hideBookInfo();
    }

    public void d() {
        LogUtils.log(TAG, "-----------------onStatePause");
        // On pause, only the discount sign and the download and share buttons come back; the name,
        // labels and info background stay hidden until e or f runs.
        discountSign.setAlpha(1.0f);
        downloadButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    public void e() {
        LogUtils.log(TAG, "-----------------onStateComplete");
        // Completion restores the full overlay through showBookInfo; f does the same on error.
        showBookInfo();
    }

    public void f() {
        LogUtils.log(TAG, "-----------------onStateError");
        showBookInfo();
    }

    public void z_() {
        LogUtils.log(TAG, "-----------------onStateQuitFullScreen");
    }

    private void hideBookInfo() {
        // Hides the discount by alpha rather than visibility, so showDiscount's GONE and VISIBLE
        // setting stays intact; showBookInfo reverses each step.
        discountSign.setAlpha(0.0f);
        downloadButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        bookNameText.setVisibility(View.GONE);
        findView(R.id.book_label_layout).setVisibility(View.GONE);
        findView(R.id.book_info_bg).setVisibility(View.GONE);
    }

    private void showBookInfo() {
        discountSign.setAlpha(1.0f);
        downloadButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        bookNameText.setVisibility(View.VISIBLE);
        findView(R.id.book_label_layout).setVisibility(View.VISIBLE);
        findView(R.id.book_info_bg).setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageName() {
        // Used as the page name in statistics, navigation parameters and the acclaim view.
        return "作品详情页";
    }
}
