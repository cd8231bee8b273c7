/*
 * Base fragment that builds its content view once and reuses it across view recreations, and
 * tracks whether the page is visible to the user. Visibility comes from setUserVisibleHint and
 * from resume/pause, and updateVisibility merges the two. Changes made before the view exists are
 * held in pendingVisible and delivered after creation. onVisibleToUserChanged fires only when the
 * value really changes. Options filled in configure() during onViewCreated decide EventBus
 * registration, statistics page reporting, and whether onDestroyView drops the cached view.
 */
package com.ralrodex.cm.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.CMApp;
import com.ralrodex.framework.BaseApplication;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.ActivityFlags;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;

/**
 * Fragment基类，抽取可重用模板代码，及框架事件分发
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ActivityHost {

    public final String logTag = getClass().getSimpleName();

    /**
     * Cached root view; it survives onDestroyView unless recycling is on, so onCreateView can hand
     * the same view back.
     */
    public View contentView;

    private LayoutInflater layoutInflater;

    private boolean visibleToUser = false;   // 是否可见
    /**
     * Latest visibility requested before the view was created; null means nothing is waiting.
     */
    private Boolean pendingVisible;

    private boolean recycleViewable = false; // 当前视图层级是否可回收，为true时在onDestroyView()中释放视图引用
    /**
     * Stays true across onDestroyView when not recycling, because contentView is then kept and
     * still usable.
     */
    private boolean viewCreated = false;

    /**
     * Once any hint has arrived, onResume no longer forces visible, because the hint decides
     * visibility from then on.
     */
    private boolean visibleHintSet = false;
    /**
     * Marks that onPause hid a visible fragment, or one with a restore pending, so the next
     * onResume restores it.
     */
    private boolean pausedWhileVisible = false;
    private boolean visibilityTaskPending = false;

    /**
     * Restores visibility after a resume that follows a pause while visible; cancelled by
     * setUserVisibleHint and onPause.
     */
    private Runnable visibilityRunnable = new Runnable() {
        @Override
        public void run() {
            visibilityTaskPending = false;
            updateVisibility(true);
        }
    };

    /**
     * Defaults: statistics on, EventBus registration and recycling off, until configure() changes
     * them.
     */
    private Options options = new Options();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation and changes the same Options object each time.
        configure(options);
        if (options.lifecycleEnabled) {
            EventBusUtils.register(this);
        }
        // A false flag here leaves an earlier setRecycleViewable(true) in place; it only ever
        // switches recycling on.
        if (options.recycleViewable) {
            setRecycleViewable(true);
        }
    }

    protected void configure(Options options) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        // Content is built only when no cached view exists; onCreateContent should call
        // inflateLayout or setContentView.
        if (contentView == null) {
            onCreateContent(savedInstanceState);
            viewCreated = true;
            if (pendingVisible != null) {
                // A visibility requested before creation is applied after 100 ms; if
                // updateVisibility consumed it in the meantime, the inner null check skips it.
                CMApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingVisible != null) {
                            final boolean visible = pendingVisible;
                            pendingVisible = null;
                            updateVisibility(visible);
                        }
                    }
                }, 100L);
            }
        }

        // A reused view can still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        LogUtils.log(logTag, "onCreateView() this:" + this);
    }

    protected View inflateLayout(int layResId) {
        // Needs onCreateView to have run, since layoutInflater is set only there and is cleared on
        // recycling. A null root means the XML root's layout params are not applied.
        View view = layoutInflater.inflate(layResId, null);
        setContentView(view);

        return view;
    }

    protected void setContentView(View view) {
        // The first view wins; later calls are ignored until releaseViews clears contentView.
        if (contentView == null) {
            contentView = view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (options.statisticsEnabled) {
            UmengStatistics.onPageStart(getPageName());
        }

        // Without a hint, resuming means visible. With a hint, only a fragment hidden by its last
        // pause is restored, 100 ms later, so a hint arriving in that window can still cancel the
        // restore.
        if (!visibleHintSet) {
            updateVisibility(true);
        } else if (pausedWhileVisible) {
            BaseApplication.postMainTaskDelayed(visibilityRunnable, 100L);
            visibilityTaskPending = true;
        }

        pausedWhileVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (options.statisticsEnabled) {
            UmengStatistics.onPageEnd(getPageName());
        }

        // A pending restore also counts: pause, resume, then pause again within 100 ms still
        // restores on the next resume.
        if (visibleToUser || visibilityTaskPending) {
            pausedWhileVisible = true;
        }
        cancelVisibilityTask();

        updateVisibility(false);
    }

    public void setRecycleViewable(boolean allowed) {
        recycleViewable = allowed;
    }

    public boolean isRecycleViewable() {
        return recycleViewable;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        LogUtils.log(logTag, "onDestroyView() this:" + this + "   mRecycleViewable:" + recycleViewable);
        // Without recycling, a later onCreateView returns the cached view without calling
        // onCreateContent, and visibility changes apply at once.
        if (recycleViewable) {
            viewCreated = false;
        }

        releaseViews(recycleViewable);

        if (options.lifecycleEnabled) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * 释视图的引用，释放在onCreateConten()中创建的变量的引用。通常进行的操作--人为增加与mRecycleViewable相关性&&置空（所有组件的引用）
     *
     * @param recycleViewable 见{@link #setRecycleViewable(boolean)}
     */
    protected void releaseViews(boolean recycleViewable) {
        // Subclasses clear their own view references here. The base clears its references only
        // when recycling, so the next onCreateView rebuilds the content.
        if (recycleViewable) {
            contentView = null;
            layoutInflater = null;
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Cancels a pending resume restore so it cannot overwrite this hint 100 ms later.
        cancelVisibilityTask();
        visibleHintSet = true;

        updateVisibility(isVisibleToUser);
    }

    private void cancelVisibilityTask() {
        if (visibilityTaskPending) {
            BaseApplication.removeMainTask(visibilityRunnable);
            visibilityTaskPending = false;
        }
    }

    private void updateVisibility(boolean visible) {
        // Before creation, only the newest value is kept and no callback fires.
        if (!viewCreated) {
            pendingVisible = visible;
            return;
        }
        pendingVisible = null;
        // For example, onPause on an already hidden fragment calls updateVisibility(false), which
        // returns here without a callback.
        if (visible == visibleToUser) {
            return;
        }

        visibleToUser = visible;
        onVisibleToUserChanged(visibleToUser);
    }

    /**
     * Fragment对用户可见性变化的回调。视图创建之前的变化会在视图创建后再分发。
     * <p><p/>
     * 此方法被调用时{@link #isVisibleToUser()}已返回新的值
     *
     * @param isVisibleToUser 如果该Fragment可见为true，否则false
     */
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        LogUtils.log(logTag, "##onVisibleToUserChanged() isVisibleToUser = " + isVisibleToUser + "  " + this);
    }

    /**
     * 检查当前Fragment是否可见
     *
     * @return 可见时为true，否则为false
     */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * @return the page's name for statistics and for the pages it opens
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * @return the page's title, empty unless a subclass names it
     */
    public String getTitle() {
        return "";
    }

    public <V extends View> V findView(int resId) {
        // The cast is unchecked, so a mismatched target type fails with ClassCastException at the
        // caller's assignment. Returns null before content exists.
        return (V) (contentView == null ? null : contentView.findViewById(resId));
    }

    public <V extends View> V findClickableView(int resId) {
        View view = findView(resId);
        if (view != null) {
            // Clicks go to this fragment's onClick, which subclasses override.
            view.setOnClickListener(this);
        }
        return (V) view;
    }

    public <V extends View> V findViewIn(View parent, int resId) {
        return (V) (parent == null ? null : parent.findViewById(resId));
    }

    public <V extends View> V findClickableViewIn(View parent, int resId) {
        View v = findViewIn(parent, resId);
        if (v != null) {
            v.setOnClickListener(this);
        }
        return (V) v;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public BaseActivity getBaseActivity(){
        // Throws ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * 移除自己
     */
    public void removeSelf(){
        // Requires an attached fragment; commit() schedules the removal rather than running it at
        // once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Flags a subclass sets in configure(); the protected constructor keeps instance creation with
     * the fragment.
     */
    public static final class Options extends ActivityFlags {
        /** Registers the fragment with the EventBus while its view exists. */
        public boolean lifecycleEnabled;
        /** Reports the page (by getPageName) to the statistics while it is resumed. */
        public boolean statisticsEnabled = true;
        /** Releases the content view in onDestroyView; see setRecycleViewable. */
        public boolean recycleViewable;

        protected Options() {
        }
    }
}
