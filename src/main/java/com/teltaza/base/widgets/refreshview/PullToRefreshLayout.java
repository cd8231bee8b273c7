package com.teltaza.base.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltaza.base.R;
import com.teltaza.base.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Layout that holds one pullable content view (a {@link PullableView}). Pulling the content down at
 * its top shows the refresh header and, once pulled past the header's height, asks the
 * {@link OnRefreshListener} to refresh; pulling up at its bottom does the same with the load-more
 * footer. The owner ends either with {@link #finishRefresh(int)} / {@link #finishLoadMore(int)}.
 * A prompt (loading, empty, error) can be laid over the content through
 * {@link #getPromptLayoutHelper()}.
 * <p>
 * Each change of the pull goes through {@link #onPullDistanceChanged(int)}; by default the content
 * and the header follow it. A subclass that overrides that hook (or one of the hooks it passes on
 * to) places them itself, with {@link #offsetTargetView(int)}, {@link #setHeaderOffset(int)} and
 * {@link #setRefreshBgHeight(int)}, for example to stretch the top of the content instead.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int STATE_INIT = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_RELEASE_TO_LOAD = 3;
    public static final int STATE_LOADING = 4;
    public static final int STATE_DONE = 5;

    /** Result passed to finishRefresh / finishLoadMore: 0 succeeded, 1 failed, 2 no more data. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    public static final int NO_MORE = 2;

    /** Pulls move the content by half the finger's travel. */
    private static final float PULL_RATIO = 0.5f;

    private int state = STATE_INIT;
    private OnRefreshListener onRefreshListener;

    /** The refresh header; the four names hold the same header. */
    protected StateViewHolder refreshHeader;
    protected StateViewHolder refreshHeaderHolder;
    protected StateViewHolder headerHolder;
    protected StateViewHolder refreshStyle;
    protected StateViewHolder loadMoreFooter;
    /** Background at the top of the layout, behind the content, shown where the content moves away. */
    protected StateViewHolder refreshBgHolder;
    /** The pulled content; the three names hold the same view. */
    protected View pullableView;
    protected View targetView;
    protected View contentView;
    private TextView refreshStateTv;
    private TextView loadStateTv;
    private FrameLayout promptRoot;
    private PromptLayout promptLayout;

    /** Positive: pulled down by that many pixels; negative: pulled up. */
    protected float pullDistance;
    private float lastY;
    private boolean pulling;
    /** Pull, in pixels, past which a release refreshes: the header's height at rest. */
    protected int headerHeight;
    private int footerHeight;
    /** Top of the content and bottom of the header, in pixels from the layout's top. */
    private int targetOffset;
    private int headerOffset;

    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private boolean canAutoLoadMore = true;
    private boolean hasMoreData = true;
    private boolean autoLoading;

    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            changeState(STATE_INIT);
            moveTo(0);
            onPullReset();
        }
    };

    /** The pull a release springs back to, step by step. */
    private int moveTarget;
    private final Runnable moveTask = new Runnable() {
        @Override
        public void run() {
            int distance = (int) pullDistance;
            int step = Math.max(1, Math.abs(moveTarget - distance) / 4);
            pull(distance < moveTarget ? Math.min(moveTarget, distance + step) : Math.max(moveTarget, distance - step));
            if (pullDistance != moveTarget) {
                postDelayed(this, 10);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A layout built in code around the content, telling the listener of refreshes.
     */
    public PullToRefreshLayout(Context context, View targetView, OnRefreshListener listener) {
        this(context);
        setOnRefreshListener(listener);
        addView(targetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A layout built in code around the content, with the header and footer the builder makes.
     */
    public PullToRefreshLayout(Context context, View contentView, RefreshLayoutBuilder builder) {
        this(context);
        setHeader(builder.buildHeader(this));
        setFooter(builder.buildFooter(this));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A layout built in code with its own refresh header (holding a TextView {@code state_tv}) around
     * the pullable content.
     */
    public PullToRefreshLayout(Context context, View header, PullableView pullableView) {
        this(context);
        setHeader((ViewGroup) header);
        addView((View) pullableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A layout built in code with its own refresh header (holding a TextView {@code state_tv}),
     * refreshing past the config's height; the content is the first view added to it.
     */
    public PullToRefreshLayout(Context context, View headerView, RefreshHeaderConfig config) {
        this(context);
        setHeader((ViewGroup) headerView);
        headerHeight = config.getRefreshHeight();
    }

    /**
     * A layout built in code with its own load-more footer (holding a TextView
     * {@code loadstate_tv}) and the header the builder makes; the content is the first view added.
     */
    public PullToRefreshLayout(Context context, View footer, PullHeaderBuilder headerBuilder) {
        this(context);
        setHeader(headerBuilder.buildHeader(this));
        setFooter((ViewGroup) footer);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setHeader((ViewGroup) inflater.inflate(R.layout.refresh_head, this, false));
        setFooter((ViewGroup) inflater.inflate(R.layout.load_more, this, false));
        refreshBgHolder = new StateViewHolder(new RelativeLayout(context));
        refreshBgHolder.getView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerHeight = getResources().getDimensionPixelSize(R.dimen.refresh_head_height);
        footerHeight = headerHeight;
    }

    private void setHeader(ViewGroup header) {
        refreshHeader = new StateViewHolder(header);
        refreshHeaderHolder = refreshHeader;
        headerHolder = refreshHeader;
        refreshStyle = refreshHeader;
        refreshStateTv = header.findViewById(R.id.state_tv);
    }

    private void setFooter(ViewGroup footer) {
        loadMoreFooter = new StateViewHolder(footer);
        loadStateTv = footer.findViewById(R.id.loadstate_tv);
    }

    /**
     * Called once the header, footer and background are in the layout; subclasses restyle them in
     * any of these four, which are called in turn.
     */
    protected void initView() {
    }

    protected void initRefreshViews() {
    }

    protected void initRefreshView() {
    }

    protected void initStateView() {
    }

    /**
     * Called when the layout is back at rest after a refresh or load-more.
     */
    protected void onPullReset() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (pullableView == null && getChildCount() > 0) {
            setPullableView(getChildAt(0));
        }
    }

    /**
     * A layout built in code takes its first view as the content once it is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pullableView == null && getChildCount() > 0) {
            setPullableView(getChildAt(0));
        }
    }

    /**
     * Takes the view as the pulled content, and places background, header, footer and prompt
     * around it.
     */
    private void setPullableView(View view) {
        pullableView = view;
        targetView = view;
        contentView = view;
        if (view instanceof PullableView) {
            ((PullableView) view).setPullToRefreshLayout(this);
        }
        addView(refreshBgHolder.getView(), 0);
        addView(refreshHeader.getView());
        addView(loadMoreFooter.getView());
        promptRoot = new FrameLayout(getContext());
        addView(promptRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
        initRefreshViews();
        initRefreshView();
        initStateView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pullableView == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        pullableView.layout(0, targetOffset, pullableView.getMeasuredWidth(),
                targetOffset + pullableView.getMeasuredHeight());
        View header = refreshHeader.getView();
        View footer = loadMoreFooter.getView();
        View bg = refreshBgHolder.getView();
        header.layout(0, headerOffset - header.getMeasuredHeight(), width, headerOffset);
        int footerTop = height + targetOffset;
        footer.layout(0, footerTop, width, footerTop + footer.getMeasuredHeight());
        bg.layout(0, 0, width, bg.getMeasuredHeight());
        promptRoot.layout(0, 0, width, height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                if (state != STATE_DONE) {
                    removeCallbacks(resetTask);
                }
                removeCallbacks(moveTask);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) * PULL_RATIO;
                lastY = ev.getY();
                if (state == STATE_REFRESHING || state == STATE_LOADING) {
                    break;
                }
                PullableView pullable = pullableView instanceof PullableView ? (PullableView) pullableView : null;
                if (pullDistance > 0 || (dy > 0 && pullDistance == 0 && canPullDown
                        && pullable != null && pullable.canPullDown())) {
                    pulling = true;
                    int distance = (int) Math.max(0, pullDistance + dy);
                    if (canPull(distance, getHeight())) {
                        pull(distance);
                        changeState(pullDistance >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_INIT);
                    }
                } else if (pullDistance < 0 || (dy < 0 && pullDistance == 0 && canPullUp && hasMoreData
                        && pullable != null && pullable.canPullUp())) {
                    pulling = true;
                    int distance = (int) Math.min(0, pullDistance + dy);
                    if (canPull(distance, getHeight())) {
                        pull(distance);
                        changeState(-pullDistance >= footerHeight ? STATE_RELEASE_TO_LOAD : STATE_INIT);
                    }
                }
                if (pulling) {
                    // The content no longer follows the finger: it is being pulled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_RELEASE_TO_REFRESH) {
                    changeState(STATE_REFRESHING);
                    moveTo(headerHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (state == STATE_RELEASE_TO_LOAD) {
                    changeState(STATE_LOADING);
                    moveTo(-footerHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onLoadMore(this);
                    }
                } else if (state != STATE_REFRESHING && state != STATE_LOADING && pullDistance != 0) {
                    moveTo(0);
                }
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveTo(int distance) {
        removeCallbacks(moveTask);
        moveTarget = distance;
        post(moveTask);
    }

    private void pull(int distance) {
        pullDistance = distance;
        onPullDistanceChanged(distance);
    }

    /**
     * Whether the content may be pulled to the distance; a move that may not is left out.
     *
     * @param pullDistance positive when pulled down, negative when pulled up
     * @param overP        the farthest pull, the layout's height
     */
    protected boolean canPull(int pullDistance, int overP) {
        return Math.abs(pullDistance) <= overP;
    }

    /**
     * Called whenever the pull changes; subclasses follow the pull here (for example by zooming a
     * header image). By default it passes on to {@link #onPullOffsetChanged(int)}, which passes on
     * to {@link #onScrollValueChanged(int)}, {@link #onOffsetChanged(int)} and
     * {@link #updateZoom(int)} in turn; the last moves the header and the content with the pull.
     *
     * @param distance positive when pulled down, negative when pulled up, 0 at rest
     */
    protected void onPullDistanceChanged(int distance) {
        onPullOffsetChanged(distance);
    }

    protected void onPullOffsetChanged(int pullDistance) {
        onScrollValueChanged(pullDistance);
    }

    protected void onScrollValueChanged(int scrollValue) {
        onOffsetChanged(scrollValue);
    }

    protected void onOffsetChanged(int offset) {
        updateZoom(offset);
    }

    protected void updateZoom(int degree) {
        updatePullDistance(degree);
        offsetTargetView(degree);
    }

    /**
     * Moves the header with the pull: its bottom edge at the distance from the layout's top.
     */
    protected void updatePullDistance(int distance) {
        setHeaderOffset(distance);
    }

    /** Same as {@link #updatePullDistance(int)}. */
    protected void updateOffset(int offset) {
        updatePullDistance(offset);
    }

    /** Same as {@link #updatePullDistance(int)}. */
    protected void setPullDistance(int distance) {
        updatePullDistance(distance);
    }

    /**
     * @param offset bottom edge of the refresh header, in pixels from the layout's top
     */
    protected void setHeaderOffset(int offset) {
        headerOffset = offset;
        requestLayout();
    }

    /** Same as {@link #setHeaderOffset(int)}. */
    protected void updateRefreshFrame(int bottom) {
        setHeaderOffset(bottom);
    }

    /**
     * @param offset top of the content, in pixels from the layout's top
     */
    protected void offsetTargetView(int offset) {
        targetOffset = offset;
        requestLayout();
    }

    /**
     * @param height height, in pixels, of the background at the layout's top
     */
    protected void setRefreshBgHeight(int height) {
        ViewUtils.setHeight(refreshBgHolder.getView(), height);
    }

    /** Same as {@link #setRefreshBgHeight(int)}. */
    protected void setMinZoomHeight(int height) {
        setRefreshBgHeight(height);
    }

    private void changeState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case STATE_INIT:
                refreshStateTv.setText(R.string.pull_to_refresh);
                loadStateTv.setText(R.string.pullup_to_load);
                break;
            case STATE_RELEASE_TO_REFRESH:
                refreshStateTv.setText(R.string.release_to_refresh);
                break;
            case STATE_REFRESHING:
                refreshStateTv.setText(R.string.refreshing);
                break;
            case STATE_RELEASE_TO_LOAD:
                loadStateTv.setText(R.string.release_to_load);
                break;
            case STATE_LOADING:
                loadStateTv.setText(R.string.loading);
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new RefreshStateEvent(newState));
    }

    /**
     * Starts a load-more without a pull, as a list does when scrolled near its end. Ignored while
     * refreshing or loading, without more data, or when automatic loading is off.
     */
    public void loadMore() {
        if (!canAutoLoadMore || !hasMoreData || state == STATE_REFRESHING || state == STATE_LOADING
                || onRefreshListener == null) {
            return;
        }
        autoLoading = true;
        changeState(STATE_LOADING);
        onRefreshListener.onLoadMore(this);
    }

    /**
     * Ends a refresh: shows its result briefly, then puts the content back.
     *
     * @param result {@link #SUCCEED} or {@link #FAIL}
     */
    public void finishRefresh(int result) {
        if (state != STATE_REFRESHING) {
            return;
        }
        refreshStateTv.setText(result == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        state = STATE_DONE;
        postDelayed(resetTask, 300);
    }

    /**
     * Ends a load-more.
     *
     * @param result {@link #SUCCEED}, {@link #FAIL}, or {@link #NO_MORE} when there is nothing left
     */
    public void finishLoadMore(int result) {
        hasMoreData = result != NO_MORE;
        if (state != STATE_LOADING) {
            return;
        }
        autoLoading = false;
        loadStateTv.setText(result == SUCCEED ? R.string.load_succeed
                : result == NO_MORE ? R.string.no_more_data : R.string.load_fail);
        state = STATE_DONE;
        postDelayed(resetTask, 300);
    }

    /** Same as {@link #finishRefresh(int)}. */
    public void refreshFinish(int result) {
        finishRefresh(result);
    }

    /** Same as {@link #finishRefresh(int)}. */
    public void stopRefresh(int result) {
        finishRefresh(result);
    }

    /** Same as {@link #finishRefresh(int)}. */
    public void setHeaderState(int result) {
        finishRefresh(result);
    }

    /** Same as {@link #finishLoadMore(int)}. */
    public void setFooterState(int result) {
        finishLoadMore(result);
    }

    /** Same as {@link #finishLoadMore(int)}. */
    public void loadMoreFinish(int result) {
        finishLoadMore(result);
    }

    public boolean isAutoLoading() {
        return autoLoading;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void setCanAutoLoadMore(boolean canAutoLoadMore) {
        this.canAutoLoadMore = canAutoLoadMore;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setRefreshViewBgColor(int color) {
        refreshHeader.getView().setBackgroundColor(color);
    }

    public void setLoadMoreViewBgColor(int color) {
        loadMoreFooter.getView().setBackgroundColor(color);
    }

    public void setPromtBgColor(int color) {
        getPromptLayoutHelper().getPromptView().setBackgroundColor(color);
    }

    /**
     * @param height height, in pixels, of the refresh header (the pull that refreshes stays
     *               {@link #headerHeight})
     */
    public void setHeaderHeight(int height) {
        ViewUtils.setHeight(refreshHeader.getView(), height);
    }

    public void setFooterHeight(int height) {
        footerHeight = height;
    }

    /**
     * The prompt laid over the content; null before the content view is set.
     */
    public PromptLayout getPromptLayoutHelper() {
        if (promptLayout == null && promptRoot != null) {
            promptLayout = new PromptLayout(promptRoot);
        }
        return promptLayout;
    }

    /**
     * Holds the view of the refresh header or of the load-more footer.
     */
    protected static class StateViewHolder {
        private final ViewGroup view;

        StateViewHolder(ViewGroup view) {
            this.view = view;
        }

        public ViewGroup getView() {
            return view;
        }

        public ViewGroup getStyleView() {
            return view;
        }
    }

    public interface OnRefreshListener {

        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }
}
