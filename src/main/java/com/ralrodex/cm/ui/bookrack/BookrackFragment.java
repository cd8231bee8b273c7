/*
 * Bookrack screen holding three tabbed pages in a pager, plus an edit mode for removing items from
 * the current page. The subscription, history and offline pages are indexed 0 to 2 in three
 * parallel arrays. Tapping edit shrinks the pager with a scale animation and shows the operate
 * bar. It then blocks swiping and shows a long-lived snackbar whose action starts deletion.
 * Cancel, a confirmed delete, or an incoming BookEvent restores the view. The select-all checkbox
 * forwards to the current page. Pages reach back through setBookrackFragment, updateVisibility and
 * setEditTipStyle, and a static editMode flag exposes the state to other classes.
 */
package com.ralrodex.cm.ui.bookrack;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralrodex.cm.R;
import com.ralrodex.cm.event.BookEvent;
import com.ralrodex.cm.statistics.umeng.PushStatistics;
import com.ralrodex.cm.ui.base.AlertDialogBuilder;
import com.ralrodex.cm.ui.base.BaseFragment;
import com.ralrodex.cm.ui.base.StatusBarUtils;
import com.ralrodex.cm.ui.base.tab.FragmentTabAdapter;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.framework.utils.SnackbarUtils;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

public class BookrackFragment extends BaseFragment {

    /**
     * 6,000,000 ms is 100 minutes, so the tip stays up for the whole edit session; hideEditTip
     * dismisses it explicitly.
     */
    private static final int SNACKBAR_DURATION = 6000000;
    /**
     * These indexes match the order of titles, operateTextIds and fragmentClasses, so reordering
     * one array means reordering all three.
     */
    private static final int TAB_SUBSCRIPTION = 0;
    private static final int TAB_HISTORY = 1;
    private static final int TAB_OFFLINE = 2;

    private PageEnableViewPager viewPager;
    private CheckBox selectAllBox;
    private View operateLayout;
    private View editButton;
    private View tabTitleLayout;
    /**
     * Resolved when the fragment instance is constructed, not when its view is created.
     */
    private String[] titles = {ViewUtils.getString(R.string.bookrack_subscription),
                               ViewUtils.getString(R.string.bookrack_history),
                               ViewUtils.getString(R.string.bookrack_offline)};
    /**
     * Indexed by the pager's current position to get the snackbar action label. Position 0, for
     * example, gives cancel_subscription.
     */
    private int[] operateTextIds = {
            R.string.cancel_subscription, R.string.delete_history, R.string.delete};
    private Class[] fragmentClasses = {
            SubscriptionFragment.class, HistoryFragment.class, OfflineFragment.class};
    private FragmentTabAdapter pagerAdapter;
    private ValueAnimator scaleAnimator;
    private TabHelper tabController;
    
    /**
     * Only true while the subscription tab is selected; onClick ignores edit and cancel taps
     * otherwise.
     */
    private boolean isFirstPage = true;     //当前在第一个Tab
    /**
     * Static, so one value is shared by every instance and is readable from other classes. It is
     * set in enterEditMode and cleared in exitEditMode and onPause.
     */
    public static boolean editMode = false;     //编辑模式
    /**
     * Built lazily in showEditTip and reused. Clearing it on tab selection makes the next edit
     * session build one with the new tab's label.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_bookrack);
        tabController = new TabHelper();
        initViews();
        initPager();
        bindListeners();
    }

    @Override
    protected void configure(BaseFragment.Options options) {
        super.configure(options);
        options.recycleViewable = true;
    }

    private void initViews() {
        tabTitleLayout = findView(R.id.tab_title_layout);
        // On KitKat and later, the title view is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.setTopPadding(findView(R.id.bookrack_title), StatusBarUtils
                    .getStatusBarHeight((Context) getActivity()));
        }
        operateLayout = findView(R.id.operate_layout);
        viewPager = (PageEnableViewPager) findView(R.id.mt_view_pager);
        selectAllBox = (CheckBox) findView(R.id.check_box_select_all);
        editButton = findClickableView(R.id.btn_edit);
        findClickableView(R.id.btn_cancel);

        // The tab helper is initialised here, before initPager calls setup on it, so initViews
        // must run first.
        tabController.init(this);
    }

    private void initPager() {
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new FragmentTabAdapter(fragmentManager, fragmentClasses);
        // Starting the animator shrinks the pager from full size to 95% over 200 ms, and reversing
        // it returns it to full size.
        scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.95f);
        scaleAnimator.setTarget(viewPager);
        scaleAnimator.setDuration(200);
        tabController.setup(getActivity(), pagerAdapter, titles, TAB_SUBSCRIPTION);
        tabController.setOnTabPageListener(tabListener);
    }

    private void bindListeners() {

        selectAllBox.setOnCheckedChangeListener(selectAllListener);    //全选
    }

    private AbsBookrackItemFragment getCurrentItemFragment() {
        // Looked up afresh on every call instead of cached, so it always follows the page the
        // adapter reports as current.
        AbsBookrackItemFragment fragment = (AbsBookrackItemFragment) pagerAdapter
                .getCurrentFragment();
        String name = fragment.getClass().getSimpleName();
        return (AbsBookrackItemFragment) pagerAdapter.getCurrentFragment();
    }

    /**
     * tabController监听器
     */
    private TabHelper.OnTabPageListener tabListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onTabSelected(int position) {
            // Dropping the snackbar here makes sure the next edit session shows the label for the
            // newly selected tab.
            snackbar = null;

            switch (position) {
                case TAB_SUBSCRIPTION:
                    PushStatistics.getInstance().clicksubscription();
                    break;
                case TAB_HISTORY:
                    PushStatistics.getInstance().clickhistory();
                    break;
                case TAB_OFFLINE:
                    PushStatistics.getInstance().clickoffline();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            isFirstPage = position == TAB_SUBSCRIPTION;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        editMode = false;
    }

    protected ClickFilter clickFilter = new ClickFilter();

    @Override
    public void onClick(View view) {
        // Taps within 300 ms of the previous one are dropped.
        if (clickFilter.isFastClick(300)) {     //防止快速点击
            return;
        }

        // Edit and cancel are ignored on the history and offline tabs.
        if (!isFirstPage) {     //只有在第一个Tab时允许响应点击事件
            return;
        }

        resetClickState(false);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_cancel:
                exitEditMode();
                break;
            case R.id.btn_edit:
                enterEditMode();
                break;
            default:
                break;
        }
    }

    private void enterEditMode() {    //进入编辑模式
        AbsBookrackItemFragment itemFragment = getCurrentItemFragment();
        // When the page refuses editing (the subscription page does so offline or with an empty
        // list), nothing changes on screen.
        if (itemFragment.isEditDisabled()) {
            resetClickState(true);
        } else {        //进入编辑模式
            // The flag is raised before the page is told to enter edit mode, so anything the page
            // checks in setEditMode already sees true.
            editMode = true;
            operateLayout.setVisibility(View.VISIBLE);
            tabTitleLayout.setVisibility(View.GONE);
            disableSwipe();
            // Gives the page a reference back to this fragment for the edit session; exitEditMode
            // clears it again.
            itemFragment.setBookrackFragment(this);
            itemFragment.setEditMode(true);
            showEditTip();
            // Select-all is disabled on the subscription page and enabled on any other page.
            boolean enabled = !(itemFragment instanceof SubscriptionFragment);
            setSelectAllEnabled(enabled);
        }
    }

    private void exitEditMode() {  //取消编辑模式
        //不管按钮选择状态是啥样子,都要取消&退出编辑模式
        editMode = false;
        resetClickState(true);
        // Unchecks select-all without firing its listener, so no page-wide deselect is sent.
        updateVisibility(false);
        operateLayout.setVisibility(View.GONE);
        tabTitleLayout.setVisibility(View.VISIBLE);
        enableSwipe();
        getCurrentItemFragment().setEditMode(false);
        AbsBookrackItemFragment itemFragment = getCurrentItemFragment();
        // Only the history page's adapter is refreshed here, and only when it has one.
        if (itemFragment instanceof HistoryFragment) {
            if( itemFragment.itemAdapter != null){
                itemFragment.itemAdapter.notifyDataSetChanged();
            }
        }
        getCurrentItemFragment().setBookrackFragment(null);
        hideEditTip();
    }

    private void resetClickState(boolean whetherSelectAll) {
    }

    private void selectAllItems(boolean isWhetherSelectAll) {
        getCurrentItemFragment().selectAll(isWhetherSelectAll);
    }

    /**
     * Sets the select-all box's checked state rather than any visibility. The listener is detached
     * around setChecked so that syncing the box from a page does not call selectAll back on that
     * page. Public so pages can keep the box in step.
     */
    public void updateVisibility(boolean isWhetherTrue) {
        selectAllBox.setOnCheckedChangeListener(null);
        selectAllBox.setChecked(isWhetherTrue);
        selectAllBox.setOnCheckedChangeListener(selectAllListener);
    }

    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectAllItems(isChecked);
        }
    };

    private void setSelectAllEnabled(boolean enabled) {
        ViewUtils.setViewEnabled(selectAllBox, enabled);
    }

    public void disableSwipe() {
        if (viewPager != null){
            // Stops swiping between pages while editing, so the page under edit stays current.
            viewPager.setProhibitSideslip(true);
        }
    }

    public void enableSwipe() {
        if (viewPager != null){
            viewPager.setProhibitSideslip(false);
        }
    }

    private void showEditTip() {
        // A running animation is cancelled first so that start plays from full size again.
        if (scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator.start();
        // Attached after start; addScaleListener removes old listeners first, so the pager has
        // only one updater at a time.
        addScaleListener();
        if (snackbar == null) {
            // CENTER_VERTICAL and CENTER_HORIZONTAL are separate bit flags, so adding them gives
            // the same value as OR-ing them, which is Gravity.CENTER.
            snackbar = SnackbarUtils.showWithAction(viewPager, ViewUtils.getString(operateTextIds[
                    pagerAdapter.getCurrentPosition()]), SNACKBAR_DURATION, Color.WHITE, Gravity
                    .CENTER_VERTICAL + Gravity.CENTER_HORIZONTAL, ViewUtils.getColor(R.color
                    .standard_text_color_light_gray), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClick();
                }
            });
        }
        // Each session starts with the light grey style; setEditTipStyle(true) switches to the red
        // background.
        setEditTipStyle(false);
        snackbar.show();
    }

    public void setEditTipStyle(boolean isDark) {
        if (snackbar != null) {
            View view = snackbar.getView();
            if (view != null) {
                if (isDark) {
                    view.setBackgroundResource(R.drawable.red_btn_bg);
                } else {
                    view.setBackgroundColor(ViewUtils.getColor(R.color
                            .standard_text_color_light_gray));
                }
            }
        }
    }

    private void hideEditTip() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        // Reverse plays from the current scale back to 1.0, so cancelling halfway through the
        // shrink does not jump.
        scaleAnimator.reverse();
        addScaleListener();
    }

    private void addScaleListener() {
        scaleAnimator.removeAllUpdateListeners();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs between 1.0 and 0.95 and is applied to both axes so the pager
                // keeps its proportions.
                Float value = (Float) animation.getAnimatedValue();
                viewPager.setScaleX(value);
                viewPager.setScaleY(value);
            }
        });
    }

    private void onDeleteClick() {
        // prepareDelete runs before the count is read, and the confirm dialog appears only when at
        // least one item is selected.
        getCurrentItemFragment().prepareDelete();
        int count = getCurrentItemFragment().getSelectedCount();
        if (count > 0) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setMessage(R.string.dialog_bookrack_delete);
        builder.setPositiveButton(R.string.dialog_delete_btn, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes first, then leaves edit mode, which resets the UI and unlinks the page,
                // and only then closes the dialog.
                getCurrentItemFragment().deleteItems();
                exitEditMode();
                dialog.dismiss();
            }
        });
        // The negative button has no listener, so cancelling the dialog keeps edit mode active.
        builder.setNegativeButton(R.string.dialog_delete_canel_btn);
        builder.show();
    }

    /**
     * 收到书籍事件后退出编辑模式
     * @param event
     */
    @Subscribe(priority = 1)
    public void onBookEvent(BookEvent event) {
        // The operate bar is visible only between enterEditMode and exitEditMode, so this exits
        // only an active session. Priority 1 places this subscriber ahead of lower-priority ones
        // in the same thread mode.
        if (operateLayout != null && operateLayout.getVisibility() == View.VISIBLE) {
            exitEditMode();
        }
    }

    @Override
    public String getTitle() {
        return "书架";
    }
}
