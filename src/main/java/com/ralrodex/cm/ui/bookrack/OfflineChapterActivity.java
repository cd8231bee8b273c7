/*
 * Shows one book's offline chapters in two tabs, finished and downloading, each backed by an
 * AbsOfflineChapterFragment. onCreate reads the OfflineBookInfo extra and finds the views.
 * onPostCreate builds the tabs. onResume then selects a tab depending on whether the book still
 * has download tasks. The edit button puts the current fragment into edit mode and freezes paging.
 * The check-all box forwards its state to that fragment. A ReadEvent from the event bus switches
 * to the finished tab after a short delay.
 */
package com.ralrodex.cm.ui.bookrack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.event.ReadEvent;
import com.ralrodex.cm.ui.base.loadview.AbsLoadActivity;
import com.ralrodex.cm.ui.base.tab.FragmentTabAdapter;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineChapterActivity extends AbsLoadActivity implements TabHelper.OnTabPageListener {

    /**
     * These indexes are pager positions, so they must match the order of tabTitles and
     * tabFragments below.
     */
    public static final int TAB_SUCCEED = 0;//已完成
    public static final int TAB_LOADING = 1;//下载中

    private View backButton;
    private View editLayout;
    private TextView titleText;
    private View manageButton;
    private CheckBox checkAll;
    private MagicIndicator tabIndicator;
    private PageEnableViewPager viewPager;

    private FragmentTabAdapter pagerAdapter;
    private String[] tabTitles = new String[]{
            ViewUtils.getString(R.string.download_finished), ViewUtils.getString(R.string.downloading)};
    //Fragment和标题必须一一对应
    private Class[] tabFragments = new Class[]{
            OfflineDownSucceedFragment.class, OfflineDownLoadingFragment.class};

    private OfflineBookInfo bookInfo;

    private TabHelper tabHelper;

    @Override
    protected BaseDataLoader createDataMgr() {
        // The activity has no data loader of its own; each tab fragment loads its chapters itself.
        return null;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.log("", "onCreate 1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_chapter);

        // The extra may be absent. In that case the title is empty and onResume falls through to
        // the downloading tab.
        bookInfo = getIntent().getParcelableExtra("bookOfflineInfo");
        tabHelper = new TabHelper();
        initViews();
        initListeners();
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig cfg) {
        super.initActivityConfig(cfg);
        // Registering with the event bus is what lets onOfflineChanged receive ReadEvent.
        cfg.registerEventBus = true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle bundle) {
        super.onPostCreate(bundle);
        // onPostCreate runs before onResume, so the pager already has its adapter when onResume
        // selects a tab.
        initTabs();
    }

    private void initViews() {
        backButton = findView(R.id.toolbar_back);
        editLayout = findView(R.id.edit_layout);
        titleText = (TextView) findView(R.id.text_title);
        manageButton = findView(R.id.btn_edit);
        checkAll = (CheckBox) findView(R.id.check_box_all);
        tabIndicator = (MagicIndicator) findView(R.id.mt_tab_layout);
        viewPager = (PageEnableViewPager) findView(R.id.mt_view_pager);

        titleText.setText(bookInfo == null ? "" : bookInfo.bookName);

        checkAll.setOnCheckedChangeListener(checkChangeListener);
        tabHelper.init((BaseActivity) this);
    }

    private void initTabs() {
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabFragments);
        tabHelper.setIndicatorSize(80, 2f);
        tabHelper.setup(this, pagerAdapter, tabTitles, 2);
        tabHelper.setAdjustMode(true);
        tabHelper.setOnTabPageListener(this);
    }

    private void initListeners() {
        // Registers the edit and cancel buttons so that their clicks reach onClick.
        findClickableView(R.id.btn_edit);
        findClickableView(R.id.btn_cancel);
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    setChildAllChecked(b);
                }
            };

    //设置选择状态，不触发onCheckedChanged
    public void setAllChecked(boolean allChecked) {
        if (checkAll == null) {
            return;
        }
        // Without detaching the listener first, this change would reach setChildAllChecked and
        // push the state back into the current fragment.
        checkAll.setOnCheckedChangeListener(null);
        checkAll.setChecked(allChecked);
        checkAll.setOnCheckedChangeListener(checkChangeListener);//加监听
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A book with no remaining tasks opens on the finished tab. Otherwise, including when
        // bookInfo is null, the downloading tab is shown.
        if (bookInfo != null && OfflineUtils.isTaskAbsent(bookInfo.bookId)) {
            //无下载任务
            viewPager.setCurrentItem(TAB_SUCCEED, true);
        } else {
            viewPager.setCurrentItem(TAB_LOADING, true);
        }
    }

    private void setChildAllChecked(boolean allChecked) {
        //选中所有章节和没有选中所有章节
        currentFragment().dispatchVisibleHint(allChecked);
    }

    private AbsOfflineChapterFragment currentFragment() {
        // The cast holds for both tab classes in tabFragments. pagerAdapter is null until initTabs
        // has run.
        return (AbsOfflineChapterFragment) pagerAdapter.getCurrentFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflineChanged(ReadEvent event) {
        if (viewPager != null) {
            // OfflineDownLoadingFragment posts ReadEvent when it finds no unfinished chapters, so
            // an emptied downloading tab gives way to the finished tab 100 ms later.
            CMApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(TAB_SUCCEED, true);//切窗口
                }
            }, 100L);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored unless the pager is on position 0, the finished tab, as tracked by
        // onPageSelected.
        if (!pageSwipeAllowed) {
            return;
        }
        // setTabLocked passes its argument straight to setTabsEnabled, so false here disables tab
        // switching. enterEditMode, when the list is empty, and exitEditMode pass true to enable
        // it again.
        setTabLocked(false);

        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_edit:
                enterEditMode();
                break;
            case R.id.btn_cancel:
                exitEditMode();
                break;
        }
    }

    private void setTabLocked(boolean tabLocked) {
        tabHelper.setTabsEnabled(tabLocked);
    }

    private void enterEditMode() {//进入编辑模式
        // With nothing to edit, tabs are enabled again and the screen stays out of edit mode.
        if(currentFragment().isEmpty()){
            setTabLocked(true);
            return;
        }
        editLayout.setVisibility(View.VISIBLE);
        manageButton.setVisibility(View.GONE);
        // Swiping is disabled and the indicator hidden so that the page cannot change while a
        // fragment is in edit mode.
        viewPager.setProhibitSideslip(true);
        tabIndicator.setVisibility(View.GONE);
        currentFragment().setEditMode(true);
    }

    public void exitEditMode() {//退出编辑模式
        // This undoes every step of enterEditMode and enables tab switching again.
        setTabLocked(true);
        editLayout.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);
        tabIndicator.setVisibility(View.VISIBLE);
        viewPager.setProhibitSideslip(false);
        currentFragment().setEditMode(false);
    }

    /**
     * Starts true, so clicks work before any page has been selected.
     */
    private boolean pageSwipeAllowed = true;

    @Override
    public void onPageSelected(int position) {//仅在第一页时响应点击
        // For example, selecting position 1, the downloading tab, sets this to false, so onClick
        // returns at once.
        pageSwipeAllowed = position == 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
