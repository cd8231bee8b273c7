/*
 * Shows the cards of one series in a horizontal, snapping RecyclerView and lets the user flip,
 * enlarge, share, download or open the book of the centred card. createPresenter reads the series
 * bean and builds the views, then hands the series id to CardTomePresenter, which delivers cards
 * through showCards; until then mCardList is null. Two scroll listeners keep mIdle,
 * mCurrentPosition, the index text and the button alpha in step, and ask the presenter for more
 * cards when the last one is fully shown at rest. Every action indexes mCardList through
 * clampPosition, so it needs a non-empty list.
 */
package com.ralrodex.cm.ui.mcard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card.CardPageState;
import com.ralrodex.cm.business.page.card.CardPageView;
import com.ralrodex.cm.business.page.card.CardTomePresenter;
import com.ralrodex.cm.business.page.share.info.ShareH5Info;
import com.ralrodex.cm.data.api.WebUrls;
import com.teltaza.ebk.provider.api.bean.comic.CardTomeBean;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.base.adapter.CardAdapter;
import com.ralrodex.cm.ui.base.list.RecyclerViewHelper;
import com.ralrodex.cm.ui.base.loadview.AbsPageActivity;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.ralrodex.framework.utils.ImageSaver;
import com.teltaza.base.utils.CollectionUtils;
import com.ralrodex.utils.Environment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.List;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 卡牌系列详情页
 */
public class CardTomeDetailActivity extends AbsPageActivity implements EasyPermissions.PermissionCallbacks, CardPageView, CardItemDelegate.CardItemListener {

    protected RecyclerView mRecyclerView;
    private TextView mIndexText;

    private CardTomePresenter mPresenter;
    private CardTomeBean mCardTome;
    /**
     * Null until showCards delivers the presenter's list; the scroll listeners check for empty
     * before touching it, and clampPosition needs it non-empty.
     */
    private List<CardDetailBean> mCardList;
    private CardAdapter<CardDetailBean> mAdapter;
    private View mShareView;
    private View mDownloadView;
    private View mBookView;
    private RelativeLayout mFlipCardLayout;
    private ImageView mOkImage;
    private CardActionHelper mCardActionHelper;
    /**
     * Book of the card in view, refreshed on scroll and after showCards; the book button does
     * nothing while it is empty. Subclasses may preset it.
     */
    protected String mBookId;
    private View mEmptyView;
    private PromptLayout mPromptView;

    /**
     * 滑动状态
     */
    private boolean mIdle = true;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mCardWidth = 0;
    private int mUnusedOffset = 0;
    private int mCenterX = 0;
    private int mCenterY = 0;
    private float mCardStep = 0;
    private AnimatorSet mFlipOutAnim;
    private AnimatorSet mFlipInAnim;
    private AnimatorSet mSlideLeftOutAnim;
    private AnimatorSet mSlideRightInAnim;
    /**
     * Raw adapter index of the first fully visible card; every read passes it through
     * clampPosition, so a stale value past the list end maps to the last card.
     */
    private int mCurrentPosition;

    private static final float SCREEN_RATIO_THRESHOLD = 1.58F;
    private static final int TOOLBAR_TEXT_SIZE = 18;
    private static final int SUFFIX_TEXT_SIZE = 12;
    private static final int CARD_MARGIN = 27;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be set before initViews, since every findView lookup depends on it.
        setContentView(R.layout.activity_card_tome_detail);
        mCardTome = (CardTomeBean) getIntent().getSerializableExtra("card_tome_detail_bean");
        // initViews runs before mPresenter is assigned, so nothing it triggers may use the
        // presenter; it also calls the initRefreshLayout hook, so a subclass override runs here,
        // after the views are looked up.
        initViews();
        initPromptView();
        // Without a series bean the presenter is given "-1" as the series id.
        String cardTomeId = mCardTome == null ? "-1" : mCardTome.seriesId;
        mPresenter = new CardTomePresenter(this, cardTomeId);
        return mPresenter;
    }

    private void initPromptView() {
        View view = findView(R.id.layout_prompt);
        mPromptView = new PromptLayout(view);
    }

    private void initViews() {

        // Toolbar styling and the right-hand info link are set only when a series bean came with
        // the intent.
        if (mCardTome != null) {
            setToolbarTitle(mCardTome.getName());
            findView(R.id.toolbar_layout).setBackgroundColor(ViewUtils.getColor(R.color.transparent));
            ((TextView) findView(R.id.toolbar_title)).setTextColor(Color.WHITE);
            ((TextView) findView(R.id.toolbar_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, TOOLBAR_TEXT_SIZE);
            TextView infoTv = (TextView) findClickableView(R.id.toolbar_right_tv);
            infoTv.setText(getString(R.string.card_tome_detail_right));
            infoTv.setTextColor(ViewUtils.getColor(R.color.card_simple_purple));
        }

        mRecyclerView = (RecyclerView) findView(R.id.recycler_view);
        mIndexText = (TextView) findClickableView(R.id.detail_index_tv);

        mFlipCardLayout = (RelativeLayout) findView(R.id.rl_flip_card);
        mOkImage = (ImageView) findClickableView(R.id.img_ok);
        findClickableView(R.id.rl_flip_card);
        // On screens with a ratio above 1.5, the index text's top margin is replaced with a value
        // from ViewUtils.scaleSize.
        if (ViewUtils.getScreenRatio() > 1.5) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIndexText.getLayoutParams();
            params.setMargins(params.leftMargin, ViewUtils.scaleSize(667, 16), params.rightMargin, params.bottomMargin);
            mIndexText.setLayoutParams(params);
        }

        mEmptyView = findView(R.id.empty_layout);
        mCardActionHelper = new CardActionHelper(this);
        initActionButtons();
        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * Empty hook called at the end of initViews; ShowBookCardsActivity overrides it to restyle the
     * page.
     */
    protected void initRefreshLayout() {

    }

    private void initActionButtons() {
        mShareView = findClickableView(R.id.card_tome_detail_share);
        mDownloadView = findClickableView(R.id.card_tome_detail_download);
        mBookView = findClickableView(R.id.card_tome_detail_book);
        // At ratio 1.5 or below, share and download get a 10dp top margin and a 50dp margin on the
        // side facing each other: share on its right, download on its left.
        if (ViewUtils.getScreenRatio() <= 1.5) {
            // 小屏手机修正布局
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShareView.getLayoutParams();
            lp.setMargins(0, ViewUtils.dp2px(10), ViewUtils.dp2px(50), 0);
            mShareView.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) mDownloadView.getLayoutParams();
            lp.setMargins(ViewUtils.dp2px(50), ViewUtils.dp2px(10), 0, 0);
            mDownloadView.setLayoutParams(lp);
        }
    }

    // 横向滚动列表
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        // Height and top margin both come from ViewUtils.scaleSize with base 670.
        params.height = ViewUtils.scaleSize(670, 419);
        params.setMargins(params.leftMargin, ViewUtils.scaleSize(670, 20), params.rightMargin, params.bottomMargin);
        mRecyclerView.setLayoutParams(params);

        mAdapter = new CardAdapter<>(this);
        mRecyclerView.setAdapter(mAdapter);
        // The delegate's third argument comes from isRalrodexCardTome and is false when no series
        // bean was passed.
        if (mCardTome != null) {
            mAdapter.addDelegate(new CardItemDelegate(this, this, mCardTome.isRalrodexCardTome()));
        } else {
            mAdapter.addDelegate(new CardItemDelegate(this, this, false));
        }

        mRecyclerView.setHasFixedSize(true);

        // LinearSnapHelper settles each fling with a card centred.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        // Both listeners receive every event: the first tracks position and idle state, the second
        // triggers loading more at rest.
        mRecyclerView.addOnScrollListener(mPageScrollListener);
        mRecyclerView.addOnScrollListener(mFlipScrollListener);

        RecyclerViewHelper.setup(mRecyclerView, 1);

        // Shows 1 of the total before any data; getTotalCount must already work here, so in this
        // class mCardTome must be non-null, and a subclass must have its count source ready before
        // calling super.createPresenter.
        updateIndexText(1);
    }

    /**
     * 页面滑动时候的监听,控制页面指示器更新
     */
    private RecyclerView.OnScrollListener mPageScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            LogUtils.debug(TAG, "onScrollStateChanged scrollState : " + scrollState);
            if (!CollectionUtils.isEmpty(mCardList)) {
                // mIdle changes only once cards exist, so it stays true while the list is empty;
                // readCard refuses to act unless it is true.
                mIdle = (scrollState == RecyclerView.SCROLL_STATE_IDLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!CollectionUtils.isEmpty(mCardList)) {
                // Each scroll step passes the list and 0.85 to ViewScaler.scale, then recomputes
                // the current card.
                ViewScaler.scale(recyclerView, 0.85F);
                updateCurrentCard();
            }
        }
    };

    private void updateCurrentCard() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Returns -1 (RecyclerView.NO_POSITION) while no card is fully visible, for example
        // mid-swipe; the previous position is then kept.
        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisible >= 0) {
            mCurrentPosition = firstVisible;
            LogUtils.debug(TAG, "mCurrentPosition : " + mCurrentPosition);
            // The index text is 1-based: position 0 shows 1.
            updateIndexText(clampPosition(mCurrentPosition) + 1);
            // Share and download dim to half opacity when the current card has not been obtained.
            setUpdateButtonAlpha(mCardList.get(clampPosition(mCurrentPosition)).hasGetCard());
            mBookId = getCurrentBookId();
        }
    }


    protected String getCurrentBookId() {
        return mCardList.get(clampPosition(mCurrentPosition)).getBookId();
    }

    protected String getCurrentBookName() {
        return mCardList.get(clampPosition(mCurrentPosition)).getBookName();
    }

    /**
     * Classifies position against the clamped initPosition: 1 for the same card, 2 for the one
     * before, 3 for the one after, 0 otherwise. With 5 cards and initPosition 9 (clamped to 4),
     * position 3 gives 2 and position 4 gives 1.
     */
    private int getCardRelation(int position, int initPosition) {
        if (position == clampPosition(initPosition)) {
            return 1;
        } else if (position == clampPosition(initPosition) - 1) {
            return 2;
        } else if (position == clampPosition(initPosition) + 1) {
            return 3;
        }
        return 0;
    }

    @Override
    public void showCards(List<CardDetailBean> list) {
        // The same list reference is given to the adapter; the scroll listeners and actions read
        // it from this field.
        mCardList = list;
        mAdapter.setData(list);
        // The book id is read on a later main-thread pass, after this method and any subclass
        // override that scrolls have returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mBookId = getCurrentBookId();
            }
        });
        showGuideIfNeeded(list);
    }

    protected void showGuideIfNeeded(List<CardDetailBean> list) {
        // The guide overlay is shown only when the stored flag is unset and at least one card is
        // obtained, and the flag is set at that moment. If no card is obtained the flag stays
        // unset and the overlay is left as it is, so a later list can still show it.
        if (!Environment.getBoolean("has_show_guide", false)) {
            for (CardDetailBean card : list) {
                if (card.hasGetCard()) {
                    setGuideVisible(true);
                    Environment.putBoolean("has_show_guide", true);
                    break;
                }
            }
        } else {
            setGuideVisible(false);
        }
    }

    private void setGuideVisible(boolean isVisible) {
        // Hiding uses INVISIBLE, so the overlay keeps its layout space.
        mFlipCardLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped before the base class sees them.
        if (clickFilter.isFastClick()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                readCard();
                break;
            case R.id.card_tome_detail_share:
                shareCard();
                break;
            case R.id.card_tome_detail_download:
                downloadCard();
                break;
            case R.id.card_tome_detail_book:
                // The book button needs a book id; it stays inert until scrolling or showCards
                // fills mBookId.
                if (!StringUtils.isEmpty(mBookId)) {
                    UmengStatistics.getInstance().production(getCurrentBookName(), getString(R.string.card_detail));
                    ActivityNavigator.openBookDetails(this, mBookId, getCurrentBookName(), getPageName());
                }
                break;
            case R.id.img_ok:
                setGuideVisible(false);
                break;
        }
    }


    private void updateIndexText(int index) {
        // For index 3 and total 12 the text holds 3 before the slash at 18dip and 12 after it at
        // 12dip, with the slash itself unstyled. The format must produce a '/', because indexOf
        // returning -1 would give an invalid span range.
        String text = ViewUtils.formatString(R.string.progress_no_brace, new Object[]{index, getTotalCount()});
        Spannable span = new SpannableString(text);
        int separator = text.indexOf("/");
        span.setSpan(new AbsoluteSizeSpan(18, true), 0, separator, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), separator + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIndexText.setText(span);
    }

    protected int getTotalCount() {
        // The total comes from the series bean, so mCardTome must be non-null whenever the index
        // text is updated.
        return mCardTome.getTotal();
    }


    private void shareCard() {
        if (CollectionUtils.isEmpty(mCardList)) {
            return;
        }
        CardDetailBean card = mCardList.get(clampPosition(mCurrentPosition));
        // Only an obtained card can be shared; the link is built from the card id, the title from
        // its score and name.
        if (card != null && card.hasGetCard()) {
            String title = ViewUtils.formatString(R.string.card_share_title, new Object[]{card.score, card.name});
            String msg = ViewUtils.getString(R.string.card_share_msg);
            ShareH5Info shareEntity = new ShareH5Info(WebUrls.getCardShareUrl(card.id), title, msg, card.img);
            shareEntity.sourceName = ViewUtils.getString(R.string.card_cartoon_tab);
            shareEntity.targetName = card.name;
            shareEntity.viewName = getPageName();

            ActivityNavigator.openShare(this, shareEntity);
        }
    }


    /**
     * Request code 123 matches requestStoragePermission, so EasyPermissions calls this method
     * again once storage permission is granted; for that it must stay public and take no
     * arguments.
     */
    @AfterPermissionGranted(123)
    public void downloadCard() {
        if (CollectionUtils.isEmpty(mCardList)) {
            return;
        }

        CardDetailBean card = mCardList.get(clampPosition(mCurrentPosition));
        // A card not yet obtained cannot be saved; the click is ignored silently, unlike the toast
        // in onCoverClicked.
        if (!card.hasGetCard()) {
            return;
        }
        // The click is counted before the URL and permission checks, so a denied or empty-URL
        // attempt is still reported.
        UmengStatistics.getInstance().cardDownloadClick(card.name, getPageName());
        String url = card.img;
        if (!StringUtils.isEmpty(url)) {
            if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                ImageSaver.save(this, url);
            } else {
                requestStoragePermission();
            }
        }
    }


    /**
     * 查看系列详情, 未滑动状态才能点击
     */
    private void readCard() {
        if (mIdle && !CollectionUtils.isEmpty(mCardList)) {
            CardDetailBean card = mCardList.get(clampPosition(mCurrentPosition));
            if (card != null && card.hasGetCard()) {
                String cardId = card.id;
                // The cover image is stored in CardPageState before the presenter is asked to open
                // the detail page with the card id and series id; this reads mCardTome, so a
                // series bean is required.
                CardPageState.setCoverImage(card.img);
                mPresenter.openCardDetail(cardId, mCardTome.seriesId);
            }
        }
    }

    /**
     * Clamps into 0..size-1: with 5 cards, 7 becomes 4 and -1 becomes 0. The list must be
     * non-empty: with size 0 the upper bound is -1 and the result is -1.
     */
    private int clampPosition(int position) {
        int maxRange = mCardList.size() - 1;
        if (position < 0) {
            position = 0;
        } else if (position > maxRange) {
            position = maxRange;
        }
        return position;
    }

    private void setUpdateButtonAlpha(boolean enabled) {
        // Alpha is visual only; the buttons still receive clicks, and shareCard and downloadCard
        // check hasGetCard themselves.
        ViewCompat.setAlpha(mShareView, enabled ? 1.0F : 0.5F);
        ViewCompat.setAlpha(mDownloadView, !enabled ? 0.5F : 1.0F);
    }

    @Override
    public PromptLayout getPromptLayoutHelper() {
        return mPromptView;
    }

    @Override
    public void showEmptyView() {
        setEmptyState(true);
    }

    public void setEmptyState(boolean state) {
        // true shows the empty layout (GONE otherwise) and hides the index text with INVISIBLE,
        // keeping its space.
        ViewUtils.setVisibleOrGone(mEmptyView, state);
        ViewUtils.setVisibleOrInvisible(mIndexText, !state);
    }

    @Override
    public void onBackPressed() {
        // CardActionHelper gets the back press first; only when it does not handle it is
        // CardPageState.backPressed set and the page closed through the base implementation.
        if (!mCardActionHelper.handleBackPressed()) {
            CardPageState.backPressed = true;
            CardTomeDetailActivity.super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    ///************************* 获取页面名称 **************************///
    @Override
    public String getPageName() {
        // Used as the page label in statistics and navigation; needs mCardTome to be non-null.
        return "卡册详情页" + mCardTome.getName();
    }


    ///*************************权限相关**************************///

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are forwarded to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the method annotated with the matching request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 权限被授予
        // do nothing. ask for permission only
    }

    /**
     * Only a permanent denial leads anywhere: an app-settings dialog with request code 125 whose
     * cancel button shows a denied toast; an ordinary denial just leaves the download undone.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // 权限被拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 一直拒绝请求
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setPositiveButton(getString(R.string.permission_sure))
                    .setNegativeButton(getString(R.string.permission_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtils.show(getString(R.string.permission_denied));
                                }
                            })
                    .setRequestCode(125)
                    .build()
                    .show();
        }
    }

    protected void requestStoragePermission() {
        // Uses request code 123, the value downloadCard is annotated with.
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_ask), 123,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.cover_img:
                //卡片放大
                LogUtils.debug("card", "------------------点击放大卡片------------------------");
                ViewGroup layout = (ViewGroup) view.getParent();
                if (layout == null) {
                    return;
                }
                // A parent with alpha below 1 marks a card not in full view; the click is passed
                // to the grandparent instead, which flips the card if that view's id is root_view,
                // while a fully opaque parent leads to the enlarged card.
                if (layout.getAlpha() < 1.0F) {
                    layout = (ViewGroup) layout.getParent();
                    if (layout != null) {
                        onItemClick(layout);
                    }
                    break;
                }
                onCoverClicked();
                break;
            case R.id.root_view:
                //卡片旋转
                LogUtils.debug("card", "------------------点击翻转卡片------------------------");
                // Animators are rebuilt on every tap so their listeners refer to this view.
                initFlipAnimators(view);
                flipCard(view);
                break;
        }
    }

    private void initFlipAnimators(final View view) {
        mFlipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        mFlipInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);

        mSlideLeftOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_left_out);
        mSlideRightInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_right_in);

        // Clicks on the card are switched off when an outgoing half starts and back on when the
        // incoming half ends, so a second tap cannot start a flip mid-animation.
        mFlipOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setClickable(false);
            }
        });

        mFlipInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setClickable(true);
            }
        });

        mSlideLeftOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setClickable(false);
            }
        });

        mSlideRightInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setClickable(true);
            }
        });
    }

    /**
     * Set to the first fully visible position on each flip.
     */
    private int mLastFirstPosition = 0;

    private void flipCard(View view) {
        LogUtils.debug("card", "------------------翻转卡片------------------------");
        int firstVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (mLastFirstPosition != firstVisible) {
            mLastFirstPosition = firstVisible;
        }
        // The card checked is the one at the first fully visible position, clamped, not the tapped
        // view's position; -1 maps to 0. A card not obtained cannot be flipped.
        CardDetailBean cardBean = mCardList.get(clampPosition(firstVisible));
        if (cardBean == null || !cardBean.hasGetCard()) {
            return;
        }

        int[] sizes = ViewUtils.getScreenSize();
        mScreenWidth = sizes[0];
        mScreenHeight = sizes[1];
        // With a 1080px screen and 27dp = 81px, card width is 1080 - 162 = 918, centre x is 540,
        // and the step is 918 / 6 = 153, divided as ints before being stored as a float.
        mCardWidth = mScreenWidth - ViewUtils.dipToPx(CARD_MARGIN) * 2;
        mCenterX = mScreenWidth / 2;
        mCenterY = mRecyclerView.getTop() + mRecyclerView.getHeight() / 2; // 不是屏幕中心
        mCardStep = mCardWidth / 6;

        playFlipAnimation((ViewGroup) view);
    }

    private void playFlipAnimation(ViewGroup layout) {
        // The item layout holds the back face at child 0 and the front at child 1.
        View frontView = layout.getChildAt(1);
        View backView = layout.getChildAt(0);
        // A camera distance of 18000 times the density keeps the rotating faces from being
        // distorted or clipped by perspective.
        float cameraDistance = 18000 * getResources().getDisplayMetrics().density;
        frontView.setCameraDistance(cameraDistance);
        backView.setCameraDistance(cameraDistance);
        // The face with alpha above 0.5 is the visible one: a visible front runs the flip out/in
        // pair, a visible back runs the left-out/right-in pair. If neither holds, for example both
        // at 0.5 mid-animation, nothing plays but the flip is still reported.
        if (frontView.getAlpha() > 0.5F && backView.getAlpha() < 0.5) {
            mFlipOutAnim.setTarget(frontView);
            mFlipInAnim.setTarget(backView);
            mFlipOutAnim.start();
            mFlipInAnim.start();
        } else if (backView.getAlpha() > 0.5F && frontView.getAlpha() < 0.5) {
            mSlideLeftOutAnim.setTarget(backView);
            mSlideRightInAnim.setTarget(frontView);
            mSlideLeftOutAnim.start();
            mSlideRightInAnim.start();
        }

        reportFlipStatistics();
    }

    protected void reportFlipStatistics() {
        // Label for flips on this page; ShowBookCardsActivity overrides it.
        UmengStatistics.getInstance().clipMCard("序列卡");
    }

    private void onCoverClicked() {
        // The cover tap arrives through onItemClick, not onClick, so it needs its own fast-click
        // check.
        if (clickFilter.isFastClick()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        CardDetailBean card = mCardList.get(clampPosition(firstVisible));
        // The view count is reported for every tap, obtained or not, with the obtained state as a
        // label.
        CustomEventManager.getInstance().putParam("viewName", getPageName());
        UmengStatistics.getInstance()
                .cardShowCount(card.name,
                        ViewUtils.getString(card.hasGetCard() ? R.string.get_card : R.string.not_get_card),
                        getPageName());
        if (!card.hasGetCard()) {
            ToastUtils.showRes(R.string.not_get_this_card);
        } else {
            // An obtained card is shown through CardActionHelper, with the series flag, or false
            // when no series bean exists.
            if (mCardTome != null) {
                mCardActionHelper.showCard(card, mCardTome.isRalrodexCardTome());
            } else {
                mCardActionHelper.showCard(card, false);
            }
        }
    }

    /**
     * 滑动停止时检查是否已到最后一张卡片
     */
    private RecyclerView.OnScrollListener mFlipScrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            LogUtils.debug(TAG, "onScrollStateChanged scrollState : " + scrollState);
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLastItemVisible(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };

    private void checkLastItemVisible(RecyclerView recyclerView) {
        if (mCardList == null || mCardList.isEmpty()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // Loads more only at rest and only when the last loaded card is fully visible: with 10
        // cards, last visible index 9 calls loadMore, and each later idle stop at the end calls it
        // again.
        if (lastVisiblePosition == mCardList.size() - 1) {
            mPresenter.loadMore();
        }
    }

    /**
     * Scrolls the tapped card into view unless it is already the first fully visible one; fast
     * repeat taps are ignored.
     */
    private CardAdapter.OnItemClickListener mItemClickListener = new CardAdapter.OnItemClickListener() {

        @Override
        public void onItemSelected(View itemView, RecyclerView.ViewHolder holder, int position) {
            if (!clickFilter.isFastClick()) {
                int currentPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
                if (currentPosition != position) {
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }
        }

        @Override
        public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

}
