/*
 * Hosts the comment screen: a TabHost and ViewPager with three comment lists, plus one reply bar
 * shared by all tabs. onCreate looks up the views, pads the layout below the translucent status
 * bar, and then connects the pager adapter and the tab host through tabHelper. Fragments reach the
 * shared reply bar through getReplyBar, and each tab switch reports that tab's statistics event.
 */
package com.ralrodex.cm.ui.comment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabViewPagerHelper;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.activity.ImmersiveHelper;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;

public class CommentActivity extends BaseActivity {

    /**
     * Tab indexes follow the order of tabTitles, and onTabChanged maps each one to its statistics
     * event.
     */
    private static final int TAB_HOT = 0;
    private static final int TAB_NEW = 1;
    private static final int TAB_DRAW = 2;

    private TabHost tabHost;
    private ViewPager viewPager;
    private CommentPagerAdapter pagerAdapter;
    private CommentSendView replyBar;
    private View submitView;

    private int[] tabTitles = {R.string.comment_tab_hot, R.string.comment_tab_news, R.string.comment_tab_draw};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // initViews must run first, because the padding step and the keyboard check use views that
        // it looks up.
        initViews();
        applyStatusBarPadding();
        setupTabs();

        // The keyboard opens only on a fresh start when the caller passed isShowKeyboard; it is
        // not reopened after recreation.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("isShowKeyboard", false)) {
                replyBar.showInput();
            }
        }
    }

    private void applyStatusBarPadding() {
        // On KitKat and later the status bar is made translucent, so the root layout is padded
        // down by the status bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int StatusHeight = ScreenUtils.getStatusBarHeight((Context) getActivity());
            ImmersiveHelper.setTranslucentStatus(this);
            ViewUtils.setPaddingTop(submitView, StatusHeight);
        }
    }

    private void initViews() {
        tabHost = (TabHost) findView(android.R.id.tabhost);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
        submitView = findView(R.id.layout_all);
        replyBar = new CommentSendView(findView(R.id.edit_submit_layout));
        addCheckable(replyBar);
    }

    private void setupTabs() {
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), tabTitles.length, tabTitles);
        tabHelper.setupViewPager(viewPager, pagerAdapter);
        tabHelper.setupTabHost(tabHost, tabTitles.length);
    }

    /**
     * Being a field initializer, tabHelper exists before onCreate calls setupTabs.
     */
    private TabViewPagerHelper tabHelper = new TabViewPagerHelper(this) {
        @Override
        public View getTabView(int position) {
            return createTabView(position);
        }

        @Override
        protected void onTabChanged(int position) {
            super.onTabChanged(position);
            switch (position) {
                case TAB_NEW:
                    UmengStatistics.getInstance().comment_new();
                    break;

                case TAB_HOT:
                    UmengStatistics.getInstance().comment_hot();
                    break;

                case TAB_DRAW:
                    UmengStatistics.getInstance().comment_FlipCARDS();
                    break;
            }
        }
    };

    private View createTabView(int position) {
        View tabView = ViewUtils.inflate(getActivity(), R.layout.tab_item_bookrack);
        TextView textTab = tabView.findViewById(R.id.text_tab);
        // position must lie in 0 to 2, the index range of tabTitles.
        textTab.setText(tabTitles[position]);
        return tabView;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Package-private accessor that CommentListFragment uses, by casting its host activity, to
     * reach the one shared reply bar.
     */
    CommentSendView getReplyBar() {
        return replyBar;
    }
}
