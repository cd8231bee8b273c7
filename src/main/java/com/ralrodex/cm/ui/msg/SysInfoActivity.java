/*
 * Hosts two tabs, push notices and private messages, and lets their fragments turn each tab's
 * badge on or off through one shared TabHelper. The indices TAB_PUSH and TAB_PRIVATE_MSG match
 * both the order of the fragment classes and the order of tabTitles passed to setup.
 */
package com.ralrodex.cm.ui.msg;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.utils.ViewUtils;

/**
 * 系统消息
 *
 * <br/>  用于系统消息相关tab控制
 *
 */
public class SysInfoActivity extends BaseActivity implements TabHelper.OnTabPageListener {
    public static final int TAB_PUSH = 0;
    public static final int TAB_PRIVATE_MSG = 1;

    private TabHelper tabController;
    private int selectedTab;
    /**
     * Indexed by tab number, so onTabSelected works only for tabs 0 and 1.
     */
    private String[] tabTitles = new String[]{ViewUtils.getString(R.string.push), ViewUtils.getString(R.string.private_msg)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tabController = new TabHelper();
        tabController.init(this);
        tabController.setOnTabPageListener(this);
        tabController.setup(this, getSupportFragmentManager(),
                new Class[]{SysPushInfoFragment.class, PrivateMsgFragment.class}, tabTitles, 1);
    }

    private void initToolbar() {
        findClickableView(R.id.toolbar_back);
    }


    public void selectTab(int tab) {

        // Only clears the tab's badge. selectTabAnimated and showBadge both set it, and clearBadge
        // clears it as well.
        tabController.setBadge(tab, false);
    }

    public void selectTabAnimated(int tab) {
        tabController.setBadge(tab, true);
    }

    /** Used by SysPushInfoFragment while it holds new pushes. */
    public void showBadge(int tab) {
        tabController.setBadge(tab, true);
    }

    public void clearBadge(int tab) {
        tabController.setBadge(tab, false);
    }

    @Override
    public String getPageName() {
        return "";
    }


    @Override
    public void onTabSelected(int tab) {
        // Reports the tapped tab's title to the statistics service.
        UmengStatistics.getInstance().systemMsgTabClick(tabTitles[tab]);
    }

    @Override
    public void onTabReselected(int tab) {

    }
}
