/*
 * Base for support-library fragments: it builds the root view once and can keep it across view
 * destruction. It applies per-fragment options and turns pager hints, resume and pause, and hide
 * and show into one visibility callback. Subclasses set options in onSetupOptions and build their
 * view in onInitView, normally through inflateView. Every visibility source goes through
 * dispatchVisibleHint, which holds a hint back until the view exists and calls
 * onVisibleToUserChanged only when the state flips. The visible dispatch after a resume is delayed
 * 100 ms on BaseApplication.handler and is cancelled by a newer pause or hint.
 */
package com.teltaza.base.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.ActivityFlags;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {


    /**
     * Kept for inflateView. It is dropped together with the root view when views are recyclable.
     */
    private LayoutInflater layoutInflater;
    public final String logTag = getClass().getSimpleName();
    /**
     * Once set, every onCreateView returns it until clearViews drops it.
     */
    public View rootView;

    /**
     * Last state passed to onVisibleToUserChanged.
     */
    private boolean userVisible = false;
    private boolean recycleViewable = false;

    /**
     * False until onInitView has run, and false again after a recyclable view is destroyed. While
     * false, hints are stored in pendingVisibleHint instead of dispatched.
     */
    private boolean viewCreated = false;

    /**
     * Null means no hint arrived before the view existed; otherwise it holds the latest such hint,
     * replayed after onInitView.
     */
    private Boolean pendingVisibleHint;
    /**
     * True once setUserVisibleHint has been called. Before that, onResume alone marks the page
     * visible.
     */
    private boolean visibleHintSet = false;
    /**
     * Records that the page was visible, or about to be, at the last pause, so the next resume
     * restores visibility.
     */
    private boolean pausedWhileVisible = false;
    /**
     * True while deferredVisibleTask is posted, so cancelDeferredVisible knows to remove it.
     */
    private boolean deferredVisibleScheduled = false;

    private Runnable deferredVisibleTask = new Runnable()
    {
        @Override
        public void run()
        {
            deferredVisibleScheduled = false;
            dispatchVisibleHint(true);
        }
    };

    private FragmentOptions options = new FragmentOptions();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Options are already set here, because onCreateView runs before this callback.
        setHasOptionsMenu(options.hasMenu);
        // A reused view is kept past onDestroyView and shown again by the next onCreateView.
        if (options.reuseView) {
            setRecycleViewable(false);
        }
        // Registered for each view lifetime and matched by the unregister in onDestroyView.
        if (options.useEventBus) {
            EventBusUtils.register(this);
        }
    }

    /**
     * please overriding onInitView
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Set before onInitView, so a page's first load can follow options.autoLoad.
        onSetupOptions(options);
        // onInitView runs only when no root view exists; a kept view is returned as it is, without
        // being rebuilt.
        if (rootView == null) {
            onInitView(savedInstanceState);
            viewCreated = true;
            if (pendingVisibleHint != null)
            {
                final boolean pendingHint = pendingVisibleHint;
                // Replays the stored hint 100 ms later. Example: a pager sets the hint true before
                // the view exists, so it is stored. Now the view is ready, and
                // dispatchVisibleHint(true) fires onVisibleToUserChanged(true).
                BaseApplication.handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dispatchVisibleHint(pendingHint);
                    }
                }, 100);
            }
        }
        if (rootView != null) {
            // A kept view may still be attached to its old container, and a view can have only one
            // parent, so it is detached before being returned.
            ViewGroup par = (ViewGroup) rootView.getParent();
            if (par != null) {
                par.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * if everyone overrides this please call parent impl at first
     */
    protected void onInitView(Bundle savedInstanceState) {
        LogUtils.debug(logTag, "onCreateView() this:" + this);
    }

    /**
     * 加载布局并设为根视图（根视图已存在时不替换）
     */
    protected View inflateView(int resId) {
        // Inflated with no parent, so the layout's own root layout parameters are not applied. If
        // a root view already exists, the new view is returned but not made the root.
        View view = layoutInflater.inflate(resId, null);
        setRootView(view);
        return view;
    }

    protected void setRootView(View view) {
        if (rootView != null) return;
        rootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (options.autoStatistics) { // 开启友盟自动统计
            UmengStatistics.onPageStart(getTitle());
        }
        // With no setUserVisibleHint call yet, resume alone means visible. A page that has had
        // hints becomes visible again only if it was visible at pause, and only after a 100 ms
        // delay.
        if (!visibleHintSet) {
            dispatchVisibleHint(true);
        } else if (pausedWhileVisible) {
            BaseApplication.handler.postDelayed(deferredVisibleTask, 100);
            deferredVisibleScheduled = true;
        }
        pausedWhileVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (options.autoStatistics) { // 开启友盟自动统计
            UmengStatistics.onPageEnd(getTitle());
        }
        // A pending deferred task counts as visible, so a quick pause, resume and pause does not
        // lose the state.
        if (userVisible || deferredVisibleScheduled) {
            pausedWhileVisible = true;
        }
        // Cancelling first keeps a queued true from arriving after the false dispatched below.
        cancelDeferredVisible();
        dispatchVisibleHint(false);
    }

    /**
     * 设置 view 是否可被回收，回收之后的 view 如果需要使用需要重新初始化
     *
     * @param recycleViewable if true，可被回收
     */
    public void setRecycleViewable(boolean recycleViewable) {
        this.recycleViewable = recycleViewable;
    }

    public boolean isRecycleViewable() {
        return recycleViewable;
    }

    /*
    * 注： 这里的试图随着fragment进行缓存，如果想回收试图，需要手动调用
    * setRecycleViewable(true);
    */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(logTag, "onDestroyView() this:" + this + "   mRecycleViewable:" + recycleViewable);
        // Marking the view as not created makes later hints wait until onInitView runs again.
        if (recycleViewable) {
            viewCreated = false;
        }
        // With recycling off, the root view and inflater survive, and the next onCreateView reuses
        // them without calling onInitView.
        clearViews(recycleViewable);

        if (options.useEventBus) {
            EventBusUtils.unregister(this);
        }
    }

    protected void clearViews(boolean recycleViewable) {
        if (recycleViewable) {
            rootView = null;
            layoutInflater = null;
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A new hint overrides any visible dispatch queued by onResume.
        cancelDeferredVisible();
        visibleHintSet = true;
        dispatchVisibleHint(isVisibleToUser);
    }

    private void cancelDeferredVisible()
    {
        if (deferredVisibleScheduled)
        {
            BaseApplication.handler.removeCallbacks(deferredVisibleTask);
            deferredVisibleScheduled = false;
        }
    }

    private void dispatchVisibleHint(boolean shouldUserVisible)
    {
        if (!viewCreated)
        {
            pendingVisibleHint = shouldUserVisible;
            return;
        }
        // Repeated states are dropped, so subclasses see only real changes.
        if (shouldUserVisible == userVisible) return;
        userVisible = shouldUserVisible;
        onVisibleToUserChanged(userVisible);
    }

    protected void onVisibleToUserChanged(boolean isVisibleToUser)
    {
        LogUtils.debug(logTag, "##onVisibleToUserChanged() isVisibleToUser = " + isVisibleToUser + "  " + this);
    }

    public boolean isVisibleToUser() {
        return userVisible;
    }

    /**
     * Returns null before the root view exists. The cast is unchecked, so a wrong type fails with
     * ClassCastException where the result is assigned.
     */
    public <V extends View> V findView(int resId) {
        if (rootView == null) return null;
        return (V) rootView.findViewById(resId);
    }

    public <V extends View> V findClickableView(int resId) {
        View view = findView(resId);
        if (view != null) {
            // Clicks go to onClick, which does nothing unless a subclass overrides it.
            view.setOnClickListener(this);
        }
        return (V) view;
    }

    public <V extends View> V findViewIn(View root, int resId) {
        if (root == null) return null;
        return (V) root.findViewById(resId);
    }

    public <V extends View> V findClickableViewIn(View root, int resId) {
        View view = findViewIn(root, resId);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (V) view;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * 从FragmentManager中清除此fragment
     */
    public void removeFromManager() {
        // commit is asynchronous, so the fragment leaves the manager only when the transaction
        // runs.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * 友盟统计
     * @return 统计的名称
     */
    public String getTitle() {
        // Empty by default; used as the page name for the statistics start and end calls.
        return "";
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * By default statistics, menu and autoLoad are on, while EventBus, reuseView and visible are
     * off.
     */
    public static final class FragmentOptions extends ActivityFlags {
        /** Registers the fragment with the EventBus while its view exists. */
        public boolean useEventBus;
        /** Reports the page (by getTitle) to the statistics while it is resumed. */
        public boolean autoStatistics = true;
        /** Keeps the root view when the view is destroyed, so it is not built again. */
        public boolean reuseView;
        /** Lets the fragment add items to the host's options menu. */
        public boolean hasMenu = true;
        /** Starts the page's first load when its view is created; off, it waits until the page is visible. */
        public boolean autoLoad = true;
        /** Shown and hidden by its host: hiding makes it invisible to the user, showing visible. */
        public boolean visible;

        protected FragmentOptions() {}
    }

    protected FragmentOptions getOptions() {
        return options;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only fragments that opt in react to hide and show; for the others, visibility comes from
        // resume, pause and hints alone.
        if (options.visible) {
            dispatchVisibleHint(!hidden);
        }
    }

    /**
     * Called at the start of every onCreateView, before onInitView; subclasses change fields of
     * the given options.
     */
    protected void onSetupOptions(FragmentOptions options) {

    }
}
